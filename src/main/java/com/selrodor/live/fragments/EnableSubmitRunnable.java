/*
 * Runnable that re-enables the demo trigger fragment's submit button when it runs.
 */
package com.selrodor.live.fragments;

class EnableSubmitRunnable implements Runnable {
    final CUEDemoTriggerFragment fragment;
    EnableSubmitRunnable(CUEDemoTriggerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.mDemoSubmitButton.setEnabled(true);
    }
}
