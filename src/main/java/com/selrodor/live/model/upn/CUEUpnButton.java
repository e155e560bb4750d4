/*
 * Holds one button's title, action, optional link and map location, which Gson reads from the UPN
 * JSON, and exposes them through plain getters.
 */
package com.selrodor.live.model.upn;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one UPN button. The action is "dismiss", "openMaps" or "openUrl".
 */
public class CUEUpnButton {
    @SerializedName("title")
    private String mTitle;

    @SerializedName("action")
    private String mAction;

    /**
     * Null when the JSON has no url key.
     */
    @SerializedName("url")
    @Nullable
    private String mUrl;

    /**
     * Gson leaves a missing coordinate at 0.0, the same as a real zero, so these values cannot
     * show that a coordinate was absent.
     */
    @SerializedName("latitude")
    private double mLat;

    @SerializedName("longitude")
    private double mLng;

    @SerializedName("locationTitle")
    @Nullable
    private String mLocationTitle;

    @SerializedName("locationSubtitle")
    @Nullable
    private String mLocationSubtitle;

    public String getTitle() {
        return mTitle;
    }

    public String getAction() {
        return mAction;
    }

    @Nullable
    public String getUrl() {
        return mUrl;
    }

    public double getLat() {
        return mLat;
    }

    public double getLng() {
        return mLng;
    }

    @Nullable
    public String getLocationTitle() {
        return mLocationTitle;
    }

    @Nullable
    public String getLocationSubtitle() {
        return mLocationSubtitle;
    }
}
