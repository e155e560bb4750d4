// Stand-in for the sign-in/ticket SDK (outside SDK): its Experience settings.
package com.dranotix.presencesdk;

/**
 * The Experience app and API key the SDK configures the Experience API client with.
 */
public class ExperienceConfiguration {
    final String mSubdomain;
    final String mAppId;
    final String mApiKey;

    private ExperienceConfiguration(Builder builder) {
        mSubdomain = builder.mSubdomain;
        mAppId = builder.mAppId;
        mApiKey = builder.mApiKey;
    }

    public static class Builder {
        private final String mSubdomain;
        private final String mAppId;
        private String mApiKey;

        /**
         * appName and appSource name the app to the Experience; the API client needs only the first two.
         */
        public Builder(String subdomain, String appId, String appName, String appSource) {
            mSubdomain = subdomain;
            mAppId = appId;
        }

        public Builder setApiKey(String apiKey) {
            mApiKey = apiKey;
            return this;
        }

        public ExperienceConfiguration build() {
            return new ExperienceConfiguration(this);
        }
    }
}
