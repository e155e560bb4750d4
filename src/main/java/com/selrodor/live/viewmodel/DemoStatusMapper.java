/*
 * Maps each demo request to the LiveData that DemoRepository.getDemoText returns for it, reading
 * the repository from the owning view model on every call.
 */
package com.selrodor.live.viewmodel;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.selrodor.live.repository.DemoRepository;

class DemoStatusMapper implements Function<DemoRepository.DemoRequest, LiveData<String>> {
    final CUEDemoViewModel viewModel;

    DemoStatusMapper(CUEDemoViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public LiveData<String> apply(@NonNull DemoRepository.DemoRequest input) {
        return viewModel.repository.getDemoText(input);
    }
}
