package com.selrodor.engine;

/**
 * Test-side microphone: hands the engine stand-in a heard raw trigger ({@code mode:symbol:latencyMs}).
 */
public final class EngineMic {
    private EngineMic() {
    }

    public static void hear(String raw) {
        CUEEngine.getInstance().hear(raw);
    }
}
