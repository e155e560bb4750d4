/*
 * On each cue data change, restarts listening when listening was requested or started.
 * startListening redoes the engine setup if the engine is not ready.
 */
package com.selrodor.live;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.selrodor.live.model.CUEData;

class CueDataObserver implements Observer<CUEData> {
    final CUEController controller;

    CueDataObserver(final CUEController controller) {
        this.controller = controller;
    }

    @Override
    public void onChanged(@Nullable CUEData data) {
        if (controller.isListening()) {
            controller.startListening();
        }
    }
}
