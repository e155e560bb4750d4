/*
 * Describes a strobe change. The three constants start the strobe at a fixed period or stop it,
 * leaving delay and duration null. The package constructor switches it on or off for an optional
 * duration, leaving rate and delay null.
 */
package com.selrodor.live.viewmodel.lightshow;

import android.support.annotation.Nullable;

/**
 * Request type 2. Null fields leave the strobe's current setting as it is.
 */
public final class StrobeRequest extends LightShowRequest {
    /**
     * Flash periods in ms.
     */
    private static final int SLOW_RATE = 200;
    /**
     * 50 ms, four times as fast as SLOW_RATE.
     */
    private static final int FAST_RATE = 50;

    public static final StrobeRequest SLOW = new StrobeRequest(SLOW_RATE, true, null, null);
    public static final StrobeRequest FAST = new StrobeRequest(FAST_RATE, true, null, null);
    public static final StrobeRequest STOP = new StrobeRequest(null, false, null, null);

    @Nullable
    public final Integer rate;
    @Nullable
    public final Boolean enabled;
    @Nullable
    public final Long delay;
    @Nullable
    public final Long duration;

    /**
     * Rate stays null, so the strobe keeps its current period.
     */
    StrobeRequest(boolean enabled, @Nullable Long duration) {
        this(null, enabled, null, duration);
    }

    private StrobeRequest(@Nullable Integer rate, @Nullable Boolean enabled,
                          @Nullable Long delay, @Nullable Long duration) {
        super(2);
        this.rate = rate;
        this.enabled = enabled;
        this.delay = delay;
        this.duration = duration;
    }
}
