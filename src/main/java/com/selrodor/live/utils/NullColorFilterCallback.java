/*
 * A Lottie value callback that returns no color filter for any frame.
 */
package com.selrodor.live.utils;

import android.graphics.ColorFilter;

import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;

final class NullColorFilterCallback implements SimpleLottieValueCallback<ColorFilter>
{
    @Override
    public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
        return null;
    }
}
