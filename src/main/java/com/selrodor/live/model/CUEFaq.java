package com.selrodor.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one FAQ entry; also built in code from string resources.
 */
public class CUEFaq {
    @SerializedName("title")
    private String mTitle;

    @SerializedName("body")
    private String mBody;

    public CUEFaq(String title, String body) {
        mTitle = title;
        mBody = body;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getBody() {
        return mBody;
    }
}
