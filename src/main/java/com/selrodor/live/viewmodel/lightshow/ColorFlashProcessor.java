package com.selrodor.live.viewmodel.lightshow;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.selrodor.live.model.lightshow.Flash;
import com.selrodor.live.utils.helpers.ColorAnimator;

/**
 * Flash processor of live controllers. A color flash keeps the background bouncing between its
 * first two colors until the next color flash, which takes over after one leg; other flash types
 * map as in light shows.
 */
class ColorFlashProcessor extends DefaultFlashProcessor {
    ColorFlashProcessor(@NonNull FlashController.FlashResultListener listener) {
        super(listener);
    }

    @Nullable
    @Override
    public LightShowRequest[] buildResults(@NonNull Flash flash) {
        final int[] colors = flash.getColors();
        if (flash.getType() != 5 || null == colors) {
            return super.buildResults(flash);
        }
        final long duration = flash.getDuration();
        // A leg from the colour shown now hands over to the first colour; the cycle waits for it.
        return new LightShowRequest[]{
                new ColorFlashResult(new ColorAnimator.ColorAnimationSpec(null, colors[0], duration)),
                new ColorFlashResult(
                        new ColorAnimator.ColorAnimationSpec(colors[0], colors[1], duration, duration, true),
                        true)
        };
    }
}
