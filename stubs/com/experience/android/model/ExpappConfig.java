// Stand-in for the Experience SDK (outside ticketing SDK): the app's Experience settings.
package com.experience.android.model;

public class ExpappConfig {
    private final String mSubdomain;
    private final String mAppId;
    private final String mAppName;
    private final String mAppSource;

    public ExpappConfig(String subdomain, String appId, String appName, String appSource) {
        mSubdomain = subdomain;
        mAppId = appId;
        mAppName = appName;
        mAppSource = appSource;
    }

    public String getSubdomain() {
        return mSubdomain;
    }
}
