/*
 * Passes each CueTrigger to DownloadRepository.download and returns its Boolean LiveData, which
 * CUEDataViewModel exposes as the session enabled flag.
 */
package com.selrodor.live.viewmodel;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.selrodor.live.download.CueTrigger;

class StateEnabledMapper implements Function<CueTrigger, LiveData<Boolean>> {
    final CUEDataViewModel viewModel;

    StateEnabledMapper(CUEDataViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public LiveData<Boolean> apply(@NonNull final CueTrigger trigger) {
        return this.viewModel.stateRepository.download(trigger);
    }
}
