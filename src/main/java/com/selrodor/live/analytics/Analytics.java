/*
 * Sends every report to the Android log under one tag: errors and exceptions at error level,
 * messages and events at info level, tracked messages at warning level. No state is kept between
 * calls.
 */
package com.selrodor.live.analytics;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

/**
 * Reports errors, messages and events of the SDK to the log.
 */
public class Analytics {
    private static final String TAG = "CUEAnalytics";

    public static void logError(@NonNull Context context, @Nullable String message) {
        // String.valueOf turns a null message into the text "null", so it is still logged.
        Log.e(TAG, String.valueOf(message));
    }

    public static void logError(@NonNull Context context, @Nullable String message, @Nullable Throwable error) {
        Log.e(TAG, String.valueOf(message), error);
    }

    public static void logException(@NonNull Context context, @Nullable String message, @Nullable Throwable error) {
        Log.e(TAG, String.valueOf(message), error);
    }

    public static void logMessage(@NonNull Context context, @Nullable String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void track(@NonNull Context context, @Nullable String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void logEvent(@NonNull Context context, @NonNull AnalyticsEvent event) {
        // The event's toString adds its name and parameter map after the word "event".
        Log.i(TAG, "event " + event);
    }

    public static void trackEvent(@NonNull Context context, @NonNull AnalyticsEvent event) {
        Log.i(TAG, "track " + event);
    }
}
