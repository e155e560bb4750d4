/*
 * Routes sequencer callbacks to the view model. Catch-up flashes go to processFlash to be held,
 * and start, flash and stop events go to onSequenceEvent.
 */
package com.selrodor.live.viewmodel.lightshow;

import android.support.annotation.NonNull;

class ViewModelSequenceListener implements LightShowSequencer.FlashEventListener {
    final CUELightShowViewModel viewModel;

    ViewModelSequenceListener(CUELightShowViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onFlashCatchUp(@NonNull LightShowSequencer.FlashEvent flash) {
        viewModel.processFlash(flash);
    }

    @Override
    public void onSequenceEvent(@NonNull LightShowSequencer.FlashEvent event) {
        viewModel.onSequenceEvent(event);
    }
}
