// Stand-in for the CUE audio engine SDK (device-level microphone listener): the engine singleton.
package com.selrodor.engine;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

/**
 * Process-wide engine. It is ready once set up with a non-empty API key, and hands each trigger it
 * hears to the current callback while listening.
 */
public class CUEEngine {
    private static final CUEEngine sInstance = new CUEEngine();

    private String mApiKey;
    private volatile boolean mListening;
    @Nullable
    private volatile CUEReceiverCallbackInterface mCallback;

    private CUEEngine() {
    }

    public static CUEEngine getInstance() {
        return sInstance;
    }

    public synchronized void setupWithAPIKey(Context context, String apiKey) {
        mApiKey = apiKey;
    }

    public synchronized boolean isReady() {
        return !TextUtils.isEmpty(mApiKey);
    }

    public void startListening() {
        mListening = true;
    }

    public void stopListening() {
        mListening = false;
    }

    public void setReceiverCallback(@Nullable CUEReceiverCallbackInterface cb) {
        mCallback = cb;
    }

    /**
     * The microphone: a raw trigger string heard by the device (format in {@link CUETrigger}). It
     * reaches the callback only while listening with a callback set.
     */
    void hear(String raw) {
        final CUEReceiverCallbackInterface callback = mCallback;
        if (mListening && callback != null) {
            callback.run(raw);
        }
    }
}
