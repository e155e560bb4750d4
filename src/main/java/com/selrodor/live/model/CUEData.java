package com.selrodor.live.model;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * Gson root of the CUE data of an event: theme, menu texts, demo settings, rank timing, FAQs and
 * services. Times are in ms; the theme colour is a "#RRGGBB" string converted in its getter.
 */
public class CUEData {
    /**
     * Items of the navigation drawer (live, demo, help, info).
     */
    private static final int MENU_SIZE = 4;

    @SerializedName("clientImageUrl")
    @Nullable
    private String mClientImageUrl;

    @SerializedName("clientThemeColor")
    @Nullable
    private String mClientThemeColor;

    @SerializedName("menuTexts")
    @Nullable
    private String[] mMenuTexts;

    @SerializedName("demoTrackUrl")
    @Nullable
    private String mDemoTrackUrl;

    @SerializedName("demoTriggerLightShow")
    @Nullable
    private String mDemoTriggerLightShow;

    @SerializedName("demoTriggerSelfieCam")
    @Nullable
    private String mDemoTriggerSelfieCam;

    @SerializedName("demoTriggerTrivia")
    @Nullable
    private String mDemoTriggerTrivia;

    @SerializedName("demoLightShow")
    private boolean mDemoLightShow;

    @SerializedName("demoSelfieCam")
    private boolean mDemoSelfieCam;

    @SerializedName("demoTrivia")
    private boolean mDemoTrivia;

    @SerializedName("demoMessaging")
    private boolean mDemoMessaging;

    @SerializedName("demoDJMode")
    private boolean mDemoDJMode;

    @SerializedName("rankQueryDelayTime")
    private long mRankQueryDelayTime = 5000;

    @SerializedName("rankQueryRetryInterval")
    private long mRankQueryRetryInterval = 2000;

    /**
     * Used as a random jitter bound, so it must stay at least 1.
     */
    @SerializedName("triviaMaxDelayTime")
    private long mTriviaMaxDelayTime = 3000;

    @SerializedName("rankerQueryTimeout")
    private long mRankerQueryTimeout = 30000;

    @SerializedName("faqs")
    @Nullable
    private CUEFaq[] mFaqs;

    @SerializedName("services")
    @Nullable
    private CUEServices mServices;

    @Nullable
    public String getClientImageUrl() {
        return mClientImageUrl;
    }

    /**
     * ARGB, or null when the data has no theme colour.
     */
    @Nullable
    public Integer getClientThemeColor() {
        return TextUtils.isEmpty(mClientThemeColor) ? null : Color.parseColor(mClientThemeColor);
    }

    /**
     * At least one entry per menu item; missing entries are null.
     */
    public String[] getMenuTexts() {
        if (mMenuTexts != null && mMenuTexts.length >= MENU_SIZE) return mMenuTexts;
        return Arrays.copyOf(mMenuTexts != null ? mMenuTexts : new String[0], MENU_SIZE);
    }

    /**
     * Never null; missing services read as empty lists.
     */
    public CUEServices getServices() {
        return mServices != null ? mServices : new CUEServices();
    }

    @Nullable
    public String getDemoTrackUrl() {
        return mDemoTrackUrl;
    }

    @Nullable
    public String getDemoTriggerLightShow() {
        return mDemoTriggerLightShow;
    }

    @Nullable
    public String getDemoTriggerSelfieCam() {
        return mDemoTriggerSelfieCam;
    }

    @Nullable
    public String getDemoTriggerTrivia() {
        return mDemoTriggerTrivia;
    }

    public boolean hasDemoLightShow() {
        return mDemoLightShow;
    }

    public boolean hasDemoSelfieCam() {
        return mDemoSelfieCam;
    }

    public boolean hasDemoTrivia() {
        return mDemoTrivia;
    }

    public boolean hasDemoMessaging() {
        return mDemoMessaging;
    }

    public boolean hasDemoDJMode() {
        return mDemoDJMode;
    }

    public long getRankQueryDelayTime() {
        return mRankQueryDelayTime;
    }

    public long getRankQueryRetryInterval() {
        return mRankQueryRetryInterval;
    }

    public long getTriviaMaxDelayTime() {
        return mTriviaMaxDelayTime;
    }

    public long getRankerQueryTimeout() {
        return mRankerQueryTimeout;
    }

    /**
     * Null means the FAQs from string resources.
     */
    @Nullable
    public CUEFaq[] getFaqs() {
        return mFaqs;
    }
}
