// Stand-in for the CUE audio engine SDK (device-level microphone listener): a parsed heard trigger.
package com.selrodor.engine;

/**
 * A heard trigger in the stand-in's raw format {@code mode:symbol:latencyMs}, e.g. {@code 0:201.1:40}.
 * Mode 1 is a live trigger. Missing or unreadable fields give mode 0, an empty symbol or latency 0.
 */
public class CUETrigger {
    private final int mMode;
    private final String mRawIndices;
    private final float mLatency;

    private CUETrigger(int mode, String rawIndices, float latency) {
        mMode = mode;
        mRawIndices = rawIndices;
        mLatency = latency;
    }

    public static CUETrigger parse(String raw) {
        final String[] parts = raw == null ? new String[0] : raw.split(":", 3);
        return new CUETrigger(parts.length > 0 ? toInt(parts[0]) : 0,
                parts.length > 1 ? parts[1].trim() : "",
                parts.length > 2 ? toInt(parts[2]) : 0);
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getMode() {
        return mMode;
    }

    /**
     * The trigger symbol; empty when none was heard.
     */
    public String getRawIndices() {
        return mRawIndices;
    }

    /**
     * How late the trigger was heard, in ms.
     */
    public float getLatency() {
        return mLatency;
    }
}
