// Stand-in for the Experience SDK (outside ticketing SDK): opens Experience "doors" and holds the API client.
package com.experience.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.experience.android.api.ExpApiClient;
import com.experience.android.model.ExpappConfig;
import com.experience.android.model.UserInfo;
import com.experience.android.requests.WebViewRequest;

import java.util.Map;

/**
 * Process-wide SDK. A door opens as a VIEW intent for https://{subdomain}/{door path}?{query params}.
 */
public class ExperienceSDK {
    @Nullable
    private static ExpApiClient sExpApiClient;
    private static final ExperienceSDK sShared = new ExperienceSDK();

    private ExpappConfig mConfig;

    /**
     * Returns the shared SDK, now set up with this config.
     */
    public static ExperienceSDK sharedExperienceSDK(ExpappConfig config) {
        sShared.mConfig = config;
        return sShared;
    }

    public void launchExperienceActivity(Activity activity, UserInfo userInfo, WebViewRequest request) {
        Uri.Builder uri = new Uri.Builder().scheme("https").authority(mConfig.getSubdomain()).path(request.getPath());
        for (Map.Entry<String, String> param : request.getQueryParams().entrySet()) {
            uri.appendQueryParameter(param.getKey(), param.getValue());
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri.build()));
    }

    /**
     * The configured API client, or null when none is configured (or after logout).
     */
    @Nullable
    public static ExpApiClient getExpApiClient() {
        return sExpApiClient;
    }

    /**
     * Configures the API client; the sign-in SDK does this from its ExperienceConfiguration.
     */
    public static void setExpApiClient(@Nullable ExpApiClient client) {
        sExpApiClient = client;
    }

    /**
     * Ends the session: the API client is dropped until it is configured again.
     */
    public static void logout() {
        sExpApiClient = null;
    }
}
