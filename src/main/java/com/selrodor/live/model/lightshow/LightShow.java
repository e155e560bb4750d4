package com.selrodor.live.model.lightshow;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.selrodor.live.model.CUEService;
import com.selrodor.live.model.CUETriggerable;

import java.util.Collections;
import java.util.List;

/**
 * Gson model of one light show: its service, the flash sequence (sorted by start time) and the
 * alert texts shown before a link opens.
 */
public class LightShow implements CUETriggerable {
    @SerializedName("service")
    private CUEService mService;

    @SerializedName("sequence")
    private List<Flash> mSequence;

    @SerializedName("alertTitle")
    @Nullable
    private String mAlertTitle;

    @SerializedName("alertBody")
    @Nullable
    private String mAlertBody;

    @SerializedName("alertButtonTitle")
    @Nullable
    private String mAlertButtonTitle;

    @SerializedName("winnerThreshold")
    private int mWinnerThreshold = 1;

    @Override
    public CUEService getService() {
        return mService;
    }

    /**
     * Light show; also the key of its flash processor.
     */
    @Override
    public int getType() {
        return 2;
    }

    /**
     * Never null; a missing key gives an empty sequence.
     */
    public List<Flash> getSequence() {
        return mSequence != null ? mSequence : Collections.<Flash>emptyList();
    }

    @Nullable
    public String getAlertTitle() {
        return mAlertTitle;
    }

    @Nullable
    public String getAlertBody() {
        return mAlertBody;
    }

    @Nullable
    public String getAlertButtonTitle() {
        return mAlertButtonTitle;
    }

    /**
     * The worst rank that still wins (1 = only the best).
     */
    public int getWinnerThreshold() {
        return mWinnerThreshold;
    }
}
