/*
 * Background step behind DemoRepository.getDemoText: resolves the demo trigger for the type,
 * caches the assets of the matching triggerable, then posts the fallback text. It posts null
 * without caching when the type has no trigger.
 */
package com.selrodor.live.repository;

import com.selrodor.live.model.CUEData;
import com.selrodor.live.viewmodel.ResultLiveData;

class LoadDemoTextTask implements Runnable {
    final DemoRepository repository;
    final CUEData data;
    final int triggerType;
    final ResultLiveData liveData;

    LoadDemoTextTask(DemoRepository repository, CUEData data, int triggerType, ResultLiveData liveData) {
        this.repository = repository;
        this.data = data;
        this.triggerType = triggerType;
        this.liveData = liveData;
    }

    @Override
    public void run() {
        String demoTrigger = repository.getDemoTriggerText(data, triggerType);
        if (demoTrigger == null) {
            liveData.postValue(null);
            return;
        }

        String fallback = repository.getFallbackText(data, triggerType);
        // Caching runs before the post, so observers receive the text only after the asset caching
        // call has returned.
        repository.cacheAssets(data, triggerType, demoTrigger);
        liveData.postValue(fallback);
    }
}
