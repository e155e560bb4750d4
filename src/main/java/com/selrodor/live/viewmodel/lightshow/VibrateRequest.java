package com.selrodor.live.viewmodel.lightshow;

/**
 * Request type 4. Vibrates the device once.
 */
public final class VibrateRequest extends LightShowRequest {
    VibrateRequest() {
        super(4);
    }
}
