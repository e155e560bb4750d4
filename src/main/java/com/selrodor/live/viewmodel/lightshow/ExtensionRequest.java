package com.selrodor.live.viewmodel.lightshow;

/**
 * Request type 9. Asks the screen for a camera capture; {@link #magnitude} is the flash's
 * extension value.
 */
public final class ExtensionRequest extends LightShowRequest {
    public final int magnitude;

    ExtensionRequest(int magnitude) {
        super(9);
        this.magnitude = magnitude;
    }
}
