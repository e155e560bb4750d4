/*
 * Starts the selfie countdown with the time left until the absolute time mTime, measured when the
 * runnable runs, so a late run still ends at the same moment.
 */
package com.selrodor.live.fragments;

class CountDownStartRunnable implements Runnable {

    final CUESelfieCamFragment mFragment;
    final long mTime;

    CountDownStartRunnable(CUESelfieCamFragment fragment, long time) {
        mFragment = fragment;
        mTime = time;
    }

    @Override
    public void run() {
        mFragment.startCountDown(mTime - System.currentTimeMillis());
    }
}
