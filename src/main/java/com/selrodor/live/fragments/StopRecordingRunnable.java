/*
 * When run, stops the light show fragment's camera recording and then restores tone listening, in
 * that order.
 */
package com.selrodor.live.fragments;

class StopRecordingRunnable implements Runnable
{
    final CUELightShowFragment fragment;

    StopRecordingRunnable(CUELightShowFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        fragment.stopCameraRecording();
        fragment.restoreToneListening();
    }
}
