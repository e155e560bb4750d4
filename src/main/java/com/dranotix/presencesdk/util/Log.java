package com.dranotix.presencesdk.util;

/**
 * The SDK's log: a thin wrapper over android.util.Log.
 */
public final class Log {

    private Log(){}

    public static void e(String tag, String msg){
        android.util.Log.e(tag, msg);
    }
}
