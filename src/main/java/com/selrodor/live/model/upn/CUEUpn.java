/*
 * Gson-mapped model of one UPN entry. It carries a type string plus the content for that type: a
 * URL, an image list, or map coordinates with titles. It also holds its buttons, a cooldown and
 * auto-swipe settings. Getters return fields as parsed, except that the image list is wrapped
 * read-only and the two second-based durations are converted to milliseconds.
 */
package com.selrodor.live.model.upn;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class CUEUpn {
    @SerializedName("type")
    private String mType;

    @SerializedName("url")
    @Nullable
    private String mUrl;

    @SerializedName("images")
    @Nullable
    private List<String> mImages;

    @SerializedName("locationTitle")
    @Nullable
    private String mLocationTitle;

    @SerializedName("locationSubtitle")
    @Nullable
    private String mLocationSubtitle;

    @SerializedName("buttons")
    private List<CUEUpnButton> mButtons;

    @SerializedName("latitude")
    private double mLat;

    @SerializedName("longitude")
    private double mLng;

    /**
     * Boxed so that a missing JSON key stays null, which getCooldown then reports as -1.
     */
    @SerializedName("cooldown_seconds")
    @Nullable
    private Float mCooldown;

    @SerializedName("autoSwipe")
    private boolean mAutoSwipe;

    @SerializedName("autoSwipeDuration_seconds")
    private float mAutoSwipeDuration;

    public String getType() {
        return mType;
    }

    @Nullable
    public String getUrl() {
        return mUrl;
    }

    @Nullable
    public List<String> getImages() {
        // A null list is passed through as null rather than becoming an empty list, so callers can
        // tell an absent image list from an empty one.
        if (mImages == null) return null;
        return Collections.unmodifiableList(mImages);
    }

    public List<CUEUpnButton> getButtons() {
        return mButtons;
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

    public boolean isAutoSwipe() {
        return mAutoSwipe;
    }

    public long getAutoSwipeDuration() {
        // Converts seconds to milliseconds, truncated: 2.5 gives 2500, while an absent key leaves
        // the float at 0 and gives 0.
        return (long) (1000 * mAutoSwipeDuration);
    }

    /**
     * Returns the cool down in milliseconds
     * Default is -1 (No cool down)
     *
     * @return The cool down
     */
    public long getCooldown() {
        return mCooldown != null ? (long) (1000 * mCooldown) : -1;
    }
}
