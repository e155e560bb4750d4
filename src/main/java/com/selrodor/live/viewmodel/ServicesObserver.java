package com.selrodor.live.viewmodel;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.selrodor.live.model.CUEData;
import com.selrodor.live.model.CUEServices;

/**
 * Refreshes the tone LiveData's caches and trigger index whenever CUEData changes; null CUEData
 * leaves everything as it was.
 */
class ServicesObserver implements Observer<CUEData> {
    final CUEToneLiveData toneViewModel;

    ServicesObserver(CUEToneLiveData toneViewModel) {
        this.toneViewModel = toneViewModel;
    }

    @Override
    public void onChanged(@Nullable final CUEData cueData) {
        if (cueData == null) {
            return;
        }
        // Stored before the services check, so cueData updates even when services is null. In that
        // case the caches and indexes keep their previous contents.
        this.toneViewModel.cueData = cueData;
        CUEServices services = cueData.getServices();
        if (services == null) {
            return;
        }

        toneViewModel.lightShows = toneViewModel.lightShowCache.build(cueData);
        toneViewModel.selfieCams = toneViewModel.selfieCache.build(cueData);
        toneViewModel.triviaGames = toneViewModel.triviaCache.build(cueData);
        toneViewModel.upnContainers = toneViewModel.upnCache.build(cueData);

        // Indexing runs only after all four caches are rebuilt, in this fixed order. Demo triggers
        // are added last.
        toneViewModel.indexTriggerables(services.getLightShows());
        toneViewModel.indexTriggerables(services.getSelfieCams());
        toneViewModel.indexTriggerables(services.getTriviaGames());
        toneViewModel.indexTriggerables(services.getUpns());

        toneViewModel.populateDemoTriggers(cueData);
    }
}
