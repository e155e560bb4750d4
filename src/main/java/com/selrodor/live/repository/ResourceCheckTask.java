/*
 * Background step for ResourceRepository.getResource: classifies the URL through MediaResources
 * and posts a ResourceInfo, attempting to cache the resource only when its type is known.
 */
package com.selrodor.live.repository;

import android.arch.lifecycle.MutableLiveData;

import com.selrodor.live.utils.helpers.MediaResources;

class ResourceCheckTask implements Runnable {
    final ResourceRepository repository;
    final String url;
    final MutableLiveData liveData;

    ResourceCheckTask(ResourceRepository repository, String url, MutableLiveData liveData) {
        this.repository = repository;
        this.url = url;
        this.liveData = liveData;
    }

    @Override
    public void run() {
        String type = MediaResources.getResourceType(url);
        ResourceRepository.ResourceInfo info;
        // An "unknown" type is reported as not loaded without any caching attempt.
        if (type.equals("unknown")) {
            info = new ResourceRepository.ResourceInfo(url, type, false);
        } else {
            // loaded holds whatever ensureCached reports for this URL.
            boolean loaded = MediaResources.ensureCached(repository.context, url);
            info = new ResourceRepository.ResourceInfo(url, type, loaded);
        }
        
        liveData.postValue(info);
    }
}
