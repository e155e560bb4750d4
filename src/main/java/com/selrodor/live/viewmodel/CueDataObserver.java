package com.selrodor.live.viewmodel;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.selrodor.live.model.CUEData;

class CueDataObserver implements Observer<CUEData> {
    final CUEDataViewModel viewModel;
    CueDataObserver(CUEDataViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onChanged(@Nullable final CUEData cueData) {
        // Prefetch runs only for non-null data, but null is still forwarded to cueData and the maps
        // built on it.
        if (cueData != null) {
            this.viewModel.cacheRepository.prefetchResources(cueData);
        }
        this.viewModel.cueData.postValue(cueData);
    }
}
