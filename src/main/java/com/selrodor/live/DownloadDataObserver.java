/*
 * Copies each non-null session-enabled value into the controller's view model. That view model is
 * set in the controller's ON_CREATE handler before this observer is registered.
 */
package com.selrodor.live;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

/**
 * Forwards the session enabled state to the view model
 */
class DownloadDataObserver implements Observer<Boolean> {

    final CUEController controller;

    DownloadDataObserver(CUEController controller) {
        this.controller = controller;
    }

    @Override
    public void onChanged(@Nullable Boolean download) {
        if (download != null)
            controller.mViewModel.setEnabled(download);
    }
}
