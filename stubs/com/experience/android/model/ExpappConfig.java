// Stand-in for the Experience SDK (outside ticketing SDK): the app's Experience settings.
package com.experience.android.model;

public class ExpappConfig {
    private final String mSubdomain;

    public ExpappConfig(String subdomain, String appId, String appName, String appSource) {
        mSubdomain = subdomain;
    }

    public String getSubdomain() {
        return mSubdomain;
    }
}
