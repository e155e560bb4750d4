// Stand-in for the Experience SDK (outside ticketing SDK): a web page ("door") of the Experience.
package com.experience.android.requests;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A door: its path and its query params, in the order they were added.
 */
public abstract class WebViewRequest {
    private final String mPath;
    private final Map<String, String> mQueryParams = new LinkedHashMap<>();

    protected WebViewRequest(String path) {
        mPath = path;
    }

    public void addQueryParam(String key, String value) {
        mQueryParams.put(key, value);
    }

    public String getPath() {
        return mPath;
    }

    public Map<String, String> getQueryParams() {
        return mQueryParams;
    }
}
