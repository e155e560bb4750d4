package com.selrodor.live;

import android.support.annotation.Nullable;

import com.selrodor.live.model.CUETone;

/**
 * Optionally implemented by the host activity to follow light show playback.
 */
public interface LightShowListener
{
    void onLightShowStarted(@Nullable CUETone tone);

    void onLightShowEnded();

    void onLightShowCanceled();
}
