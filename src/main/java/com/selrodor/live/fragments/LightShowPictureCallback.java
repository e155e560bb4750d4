package com.selrodor.live.fragments;

import android.content.Context;
import android.hardware.Camera;

import com.selrodor.live.utils.AppExecutors;

/**
 * Gets the crowd photo of a light show, saves it off the main thread and restarts the preview,
 * which stops for the capture.
 */
class LightShowPictureCallback implements Camera.PictureCallback {
    final CUELightShowFragment fragment;

    LightShowPictureCallback(CUELightShowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        camera.startPreview();
        final Context context = fragment.getContext();
        if (context != null && data != null) {
            AppExecutors.getInstance().getDiskExecutor()
                    .execute(new LightShowUriRunnable(fragment, context.getApplicationContext(), data));
        }
    }
}
