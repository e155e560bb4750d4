package com.selrodor.live.model.lightshow;

import android.graphics.Color;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one event of a light-show sequence, or the payload of a live trigger. Times are
 * in ms; colours are "#RRGGBB" strings converted in their getter.
 */
public class Flash {
    @SerializedName("type")
    private short mType;

    @SerializedName("startTime")
    private long mStartTime;

    @SerializedName("duration")
    private long mDuration;

    @SerializedName("url")
    @Nullable
    private String mUrl;

    @SerializedName("colors")
    @Nullable
    private String[] mColors;

    @SerializedName("secondaryProb")
    private float mSecondaryProb;

    @SerializedName("tertiaryProb")
    private float mTertiaryProb;

    @SerializedName("extension")
    @Nullable
    private Integer mExtension;

    @SerializedName("volume")
    private float mVolume = 1f;

    public short getType() {
        return mType;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getDuration() {
        return mDuration;
    }

    @Nullable
    public String getUrl() {
        return mUrl;
    }

    /**
     * ARGB values, or null when the flash has no colours.
     */
    @Nullable
    public int[] getColors() {
        if (mColors == null) return null;
        final int[] colors = new int[mColors.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color.parseColor(mColors[i]);
        }
        return colors;
    }

    public float getSecondaryProb() {
        return mSecondaryProb;
    }

    public float getTertiaryProb() {
        return mTertiaryProb;
    }

    @Nullable
    public Integer getExtension() {
        return mExtension;
    }

    public float getVolume() {
        return mVolume;
    }
}
