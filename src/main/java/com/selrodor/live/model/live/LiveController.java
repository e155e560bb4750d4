package com.selrodor.live.model.live;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a live controller: flashes started by live triggers.
 */
public class LiveController {
    @SerializedName("triggers")
    @Nullable
    private List<CUELiveTrigger> mTriggers;

    @Nullable
    public List<CUELiveTrigger> getTriggers() {
        return mTriggers;
    }

    /**
     * Live controller; also the key of its flash processor.
     */
    public int getType() {
        return 5;
    }
}
