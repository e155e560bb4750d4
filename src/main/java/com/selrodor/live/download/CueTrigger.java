package com.selrodor.live.download;

import android.support.annotation.NonNull;

/**
 * A download request: fetch this URL and write the body to this file in the files directory.
 */
public class CueTrigger {
    @NonNull
    private final String mUrl;
    @NonNull
    private final String mFileName;

    public CueTrigger(@NonNull String url, @NonNull String fileName) {
        mUrl = url;
        mFileName = fileName;
    }

    @NonNull
    public String getUrl() {
        return mUrl;
    }

    @NonNull
    public String getFileName() {
        return mFileName;
    }
}
