/*
 * Maps a show id to its resource status from ResourceRepository. A null id returns null, which
 * switchMap treats as no source, so the status LiveData keeps its last value.
 */
package com.selrodor.live.viewmodel;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.support.annotation.Nullable;

import com.selrodor.live.repository.ResourceRepository;

class ShowStatusMapper implements Function<String, LiveData<ResourceRepository.ResourceInfo>> {
    final CUEDataViewModel viewModel;

    ShowStatusMapper(CUEDataViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public LiveData<ResourceRepository.ResourceInfo> apply(@Nullable String showId) {
        if (showId == null) {
            return null;
        }
        return this.viewModel.showRepository.getResource(showId);
    }
}
