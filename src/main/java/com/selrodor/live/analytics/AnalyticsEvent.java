package com.selrodor.live.analytics;

import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An immutable analytics event: a name and its String parameters.
 */
public class AnalyticsEvent {
    @NonNull
    private final String mName;
    @NonNull
    private final Map<String, String> mParams;

    AnalyticsEvent(@NonNull String name, @NonNull Map<String, String> params) {
        mName = name;
        mParams = Collections.unmodifiableMap(new LinkedHashMap<>(params));
    }

    /**
     * Name and parameters, as the log shows them.
     */
    @Override
    public String toString() {
        return mName + " " + mParams;
    }

    /**
     * Collects the name and parameters of one event.
     */
    public static class Builder {
        @NonNull
        private final String mName;
        @NonNull
        private final Map<String, String> mParams = new LinkedHashMap<>();

        public Builder(@NonNull String name) {
            mName = name;
        }

        @NonNull
        public Builder addParameter(@NonNull String key, String value) {
            mParams.put(key, value);
            return this;
        }

        @NonNull
        public AnalyticsEvent build() {
            return new AnalyticsEvent(mName, mParams);
        }
    }
}
