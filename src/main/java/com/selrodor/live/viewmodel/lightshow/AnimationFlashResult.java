/*
 * Request of type 7 carrying an optional content url and the animation to run; the url is null for
 * plain fades.
 */
package com.selrodor.live.viewmodel.lightshow;

import android.support.annotation.Nullable;
import android.view.animation.Animation;

public final class AnimationFlashResult extends LightShowRequest {
    @Nullable
    public final String url;
    @Nullable
    public final Animation animation;

    AnimationFlashResult(@Nullable String url, @Nullable Animation animation) {
        super(7);
        this.url = url;
        this.animation = animation;
    }
}
