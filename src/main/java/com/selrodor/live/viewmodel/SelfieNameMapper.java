package com.selrodor.live.viewmodel;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

/**
 * Each name goes to emitAfterDelay, and a newer name replaces a pending one.
 */
class SelfieNameMapper implements Function<String, LiveData<String>> {
    final CUESelfieCamViewModel viewModel;

    SelfieNameMapper(CUESelfieCamViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public LiveData<String> apply(@NonNull String input) {
        return viewModel.repository.emitAfterDelay(input);
    }
}
