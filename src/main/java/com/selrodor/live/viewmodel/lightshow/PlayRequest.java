package com.selrodor.live.viewmodel.lightshow;

import android.support.annotation.NonNull;

/**
 * Request type 8. Plays the track at {@link #path}. {@link #delay} is the wall-clock time of
 * the request, so a track that starts late seeks to join in step.
 */
public final class PlayRequest extends LightShowRequest {
    @NonNull
    public final String path;
    public final float volume;
    public final long delay;

    PlayRequest(@NonNull String path, float volume) {
        super(8);
        this.path = path;
        this.volume = volume;
        this.delay = System.currentTimeMillis();
    }
}
