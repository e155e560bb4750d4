package com.selrodor.live.viewmodel.lightshow;

import android.support.annotation.NonNull;

/**
 * Request type 10. Asks for the resource at {@link #url} to be downloaded ahead of use.
 */
public final class PrefetchRequest extends LightShowRequest {
    @NonNull
    public final String url;

    PrefetchRequest(@NonNull String url) {
        super(10);
        this.url = url;
    }
}
