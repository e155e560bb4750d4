package com.selrodor.live.fragments;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

/**
 * Receives the JPEG bytes of a selfie and hands them to the main thread, where the view model
 * takes them.
 */
class SelfiePictureCallback implements Camera.PictureCallback {

    final CUESelfieCamFragment mFragment;

    SelfiePictureCallback(CUESelfieCamFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        new Handler(Looper.getMainLooper()).post(new CaptureSelfieRunnable(mFragment, data));
    }
}
