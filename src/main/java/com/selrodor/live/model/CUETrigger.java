package com.selrodor.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one trigger symbol of a service, with its time offset from the start of the
 * experience.
 */
public class CUETrigger {
    @SerializedName("symbol")
    private String mSymbol;

    @SerializedName("timeOffset")
    private long mTimeOffset;

    public String getSymbol() {
        return mSymbol;
    }

    /**
     * Milliseconds from the start of the experience to this trigger.
     */
    public long getTimeOffset() {
        return mTimeOffset;
    }
}
