/*
 * Calls takePicture on the timer's fragment from whichever thread runs it; SelfieCountDownTimer
 * queues it on the disk executor.
 */
package com.selrodor.live.fragments;

class TakePictureRunnable implements Runnable {

    final SelfieCountDownTimer mTimer;

    TakePictureRunnable(SelfieCountDownTimer timer) {
        mTimer = timer;
    }

    @Override
    public void run() {
        mTimer.mFragment.takePicture();
    }
}
