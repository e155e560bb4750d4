/*
 * Forwards each built request to the view model's results with setValue, which LiveData allows
 * only on the main thread.
 */
package com.selrodor.live.viewmodel.lightshow;

import android.support.annotation.Nullable;

class ProcessorResultListener implements FlashController.FlashResultListener {
    final CUELightShowViewModel viewModel;

    ProcessorResultListener(CUELightShowViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onResult(@Nullable LightShowRequest result) {
        viewModel.results.setValue(result);
    }
}
