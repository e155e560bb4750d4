package com.selrodor.live.model.selfiecam;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.selrodor.live.model.CUEService;
import com.selrodor.live.model.CUETriggerable;

import java.util.List;

/**
 * Gson model of one selfie cam: the countdown to the photo, the filters offered on it and what
 * sharing sends along.
 */
public class SelfieCam implements CUETriggerable {
    @SerializedName("service")
    private CUEService mService;

    @SerializedName("title")
    @Nullable
    private String mTitle;

    /**
     * Milliseconds from the start of the experience to the photo.
     */
    @SerializedName("countdownDuration")
    private long mCountdownDuration;

    @SerializedName("bottomImageUrl")
    @Nullable
    private String mBottomImageUrl;

    @SerializedName("shareText")
    @Nullable
    private String mShareText;

    /**
     * A link offered after sharing; null or empty when there is none.
     */
    @SerializedName("forwardingURL")
    @Nullable
    private String mForwardingURL;

    @SerializedName("filters")
    @Nullable
    private List<Filter> mFilters;

    @Override
    public CUEService getService() {
        return mService;
    }

    @Override
    public int getType() {
        return 3;
    }

    @Nullable
    public String getTitle() {
        return mTitle;
    }

    public long getCountdownDuration() {
        return mCountdownDuration;
    }

    @Nullable
    public String getBottomImageUrl() {
        return mBottomImageUrl;
    }

    @Nullable
    public String getShareText() {
        return mShareText;
    }

    @Nullable
    public String getForwardingURL() {
        return mForwardingURL;
    }

    @Nullable
    public List<Filter> getFilters() {
        return mFilters;
    }
}
