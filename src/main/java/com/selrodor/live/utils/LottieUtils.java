/*
 * Tints or untints every layer of a Lottie animation. It registers color-filter value callbacks on
 * the "**" key path, which matches all content.
 */
package com.selrodor.live.utils;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;

public class LottieUtils
{
    public static void clearColorFilter(@NonNull LottieAnimationView animationView)
    {
        // The callback supplies no filter, so layers draw with their own colors.
        animationView.addValueCallback(
                new KeyPath("**"),
                LottieProperty.COLOR_FILTER,
                new NullColorFilterCallback()
        );
    }

    public static void setColorFilter(@NonNull LottieAnimationView animationView,
                                      @ColorInt int tint)
    {
        // Installs the null filter on the same path and property before adding the tint callback.
        clearColorFilter(animationView);
        animationView.addValueCallback(
                new KeyPath("**"),
                LottieProperty.COLOR_FILTER,
                new TintColorFilterCallback(tint)
        );
    }
}
