package com.selrodor.live.viewmodel.lightshow;

/**
 * Request type 3. Launches the experience of the service with the id {@link #tone}.
 */
public final class ToneRequest extends LightShowRequest {
    public final int tone;

    ToneRequest(int tone) {
        super(3);
        this.tone = tone;
    }
}
