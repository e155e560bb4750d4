/*
 * Request of type 5 carrying the uri to show and whether it loops; DefaultFlashProcessor sets
 * looping only for flash code 42.
 */
package com.selrodor.live.viewmodel.lightshow;

import android.net.Uri;
import android.support.annotation.NonNull;

public final class UriFlashResult extends LightShowRequest {
    @NonNull
    public final Uri uri;
    public final boolean looping;

    UriFlashResult(@NonNull Uri uri, boolean looping) {
        super(5);
        this.uri = uri;
        this.looping = looping;
    }
}
