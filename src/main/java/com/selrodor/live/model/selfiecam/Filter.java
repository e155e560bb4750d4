package com.selrodor.live.model.selfiecam;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one selfie filter: an image drawn over the photo.
 */
public class Filter {
    /**
     * A remote image or a bundled one (cue_bundle_filename prefix).
     */
    @SerializedName("url")
    private String mUrl;

    public String getUrl() {
        return mUrl;
    }
}
