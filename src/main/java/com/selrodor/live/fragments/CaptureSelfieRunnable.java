/*
 * Defers handing one photo's bytes to the fragment's captureSelfie, so the call runs on whichever
 * thread this runnable is posted to.
 */
package com.selrodor.live.fragments;

class CaptureSelfieRunnable implements Runnable {

    final CUESelfieCamFragment mFragment;
    final byte[] mData;

    CaptureSelfieRunnable(CUESelfieCamFragment fragment, byte[] data) {
        mFragment = fragment;
        mData = data;
    }

    @Override
    public void run() {
        mFragment.captureSelfie(mData);
    }
}
