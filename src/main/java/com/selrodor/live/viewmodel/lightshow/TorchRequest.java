package com.selrodor.live.viewmodel.lightshow;

import android.support.annotation.Nullable;

/**
 * Request type 1. Switches the torch; with a duration only for that long.
 */
public final class TorchRequest extends LightShowRequest {
    public static final TorchRequest ON = new TorchRequest(true, null);
    public static final TorchRequest OFF = new TorchRequest(false, null);

    public final boolean on;
    @Nullable
    public final Long duration;

    TorchRequest(boolean on, @Nullable Long duration) {
        super(1);
        this.on = on;
        this.duration = duration;
    }
}
