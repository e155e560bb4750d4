package com.selrodor.live.model.live;

import com.google.gson.annotations.SerializedName;
import com.selrodor.live.model.lightshow.Flash;

/**
 * Gson model of one live trigger: the symbol and the flash it shows.
 */
public class CUELiveTrigger {
    @SerializedName("symbol")
    private String mSymbol;

    @SerializedName("flash")
    private Flash mFlash;

    public String getSymbol() {
        return mSymbol;
    }

    public Flash getFlash() {
        return mFlash;
    }
}
