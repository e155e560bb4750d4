/*
 * Request of type 6 carrying a color animation spec and whether it loops; the one-argument
 * constructor leaves looping false.
 */
package com.selrodor.live.viewmodel.lightshow;

import android.support.annotation.NonNull;

import com.selrodor.live.utils.helpers.ColorAnimator;

public final class ColorFlashResult extends LightShowRequest {

    @NonNull
    public final ColorAnimator.ColorAnimationSpec colorData;
    public final boolean looping;

    ColorFlashResult(@NonNull ColorAnimator.ColorAnimationSpec colorData) {
        this(colorData, false);
    }

    ColorFlashResult(@NonNull ColorAnimator.ColorAnimationSpec colorData, boolean looping) {
        super(6);
        this.colorData = colorData;
        this.looping = looping;
    }
}
