package com.selrodor.live.viewmodel;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

/**
 * Each forwarding URL goes to emitAfterDelay, and a newer one replaces a pending one.
 */
class SelfieForwardingMapper implements Function<String, LiveData<String>> {
    final CUESelfieCamViewModel viewModel;

    SelfieForwardingMapper(CUESelfieCamViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public LiveData<String> apply(@NonNull String input) {
        return viewModel.repository.emitAfterDelay(input);
    }
}
