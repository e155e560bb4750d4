package com.selrodor.live.viewmodel.lightshow;

/**
 * A request built from a light show flash. The type code tells the consumer which request
 * class it is: 1 torch, 2 strobe, 3 tone, 4 vibrate, 5 link, 6 color, 7 image, 8 play,
 * 9 extension, 10 prefetch.
 */
public abstract class LightShowRequest {
    public final int type;

    LightShowRequest(int type) {
        this.type = type;
    }
}
