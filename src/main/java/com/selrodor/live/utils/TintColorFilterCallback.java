/*
 * A Lottie value callback that returns a PorterDuff SRC_ATOP filter in the stored color. The color
 * is drawn over each layer's non-transparent pixels, so shapes keep their alpha.
 */
package com.selrodor.live.utils;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;

final class TintColorFilterCallback implements SimpleLottieValueCallback<ColorFilter>
{
    final int color;

    TintColorFilterCallback(int color) {
        this.color = color;
    }

    @Override
    public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
        // A new filter object is built on every call.
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }
}
