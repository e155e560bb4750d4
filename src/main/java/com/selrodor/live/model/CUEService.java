package com.selrodor.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the identity and triggers every triggerable shares.
 */
public class CUEService {
    @SerializedName("id")
    private int mId;

    /**
     * Epoch milliseconds.
     */
    @SerializedName("modifiedDate")
    private long mModifiedDate;

    @SerializedName("triggers")
    private CUETrigger[] mTriggers;

    public int getId() {
        return mId;
    }

    public long getModifiedDate() {
        return mModifiedDate;
    }

    /**
     * Never null; a missing key gives an empty array.
     */
    public CUETrigger[] getTriggers() {
        return mTriggers != null ? mTriggers : new CUETrigger[0];
    }
}
