/*
 * Translates one flash into the device requests it should trigger, choosing them by the flash's
 * type code. Each case returns a new array, or shared torch and strobe constants, in the order the
 * requests are dispatched. Null is returned for unknown codes and whenever a code needs data the
 * flash lacks, such as an empty url, missing colors or a missing extension value, so the caller
 * emits nothing.
 */
package com.selrodor.live.viewmodel.lightshow;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;

import com.selrodor.live.model.lightshow.Flash;
import com.selrodor.live.utils.helpers.ColorAnimator;
import com.selrodor.live.utils.helpers.LightShowUtils;

class DefaultFlashProcessor extends FlashProcessor {
    DefaultFlashProcessor(@NonNull FlashController.FlashResultListener listener) {
        super(listener);
    }

    @Nullable
    @Override
    public LightShowRequest[] buildResults(@NonNull Flash flash) {
        final short type = flash.getType();
        final String url = flash.getUrl();
        final long duration = flash.getDuration();
        switch (type) {
            // Codes 0 and 1 switch the torch or the strobe on for the flash's duration.
            case 0:
                return new LightShowRequest[]{
                        new TorchRequest(true, duration)
                };
            case 1:
                return new LightShowRequest[]{
                        new StrobeRequest(true, duration)
                };
            case 3:
                return new LightShowRequest[]{
                        new VibrateRequest()
                };
            case 4:
                // Vibration is listed before the torch, so listeners receive the requests in that
                // order.
                return new LightShowRequest[]{
                        new VibrateRequest(),
                        new TorchRequest(true, duration)
                };
            case 5:
                final int[] colors = flash.getColors();
                // Without a color list there is nothing to animate, so the flash yields no
                // request.
                if (null == colors) {
                    return null;
                }
                // The color returned by LightShowUtils.chooseColor is passed as the spec's second
                // argument, with null first and the flash duration last.
                return new LightShowRequest[]{
                        new ColorFlashResult(
                                new ColorAnimator.ColorAnimationSpec(
                                        null,
                                        LightShowUtils.chooseColor(colors,
                                                new float[]{
                                                        flash.getSecondaryProb(),
                                                        flash.getSecondaryProb(),
                                                        flash.getTertiaryProb()}),
                                        duration))
                };
            case 7: // fade in
                final AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
                fadeIn.setDuration(duration);
                // fillAfter keeps the final alpha after the animation ends, so the view stays
                // fully shown.
                fadeIn.setFillAfter(true);
                return new LightShowRequest[]{
                        new AnimationFlashResult(null, fadeIn)
                };
            case 8: // fade out
                final AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
                fadeOut.setDuration(duration);
                // Here fillAfter keeps the view fully transparent once the fade-out finishes.
                fadeOut.setFillAfter(true);
                return new LightShowRequest[]{
                        new AnimationFlashResult(null, fadeOut)
                };
            // With an empty or null url these codes break and fall through to the final null.
            case 12:
            case 13:
            case 31:
                // Fade in the content at the url
                if (!TextUtils.isEmpty(url)) {
                    final AlphaAnimation urlAnimation = new AlphaAnimation(0f, 1f);
                    urlAnimation.setDuration(duration);
                    urlAnimation.setFillAfter(true);
                    return new LightShowRequest[]{
                            new AnimationFlashResult(url, urlAnimation)
                    };
                }
                break;
            // Codes 16, 17 and 43 only ask for the url to be prefetched.
            case 16:
            case 17:
            case 43:
                if (!TextUtils.isEmpty(url)) {
                    return new LightShowRequest[]{
                            new PrefetchRequest(url)
                    };
                }
                break;
            case 32:
                // The extension value is read as a tone id here, and as a magnitude for code 45.
                final Integer toneId = flash.getExtension();
                if (null != toneId) {
                    return new LightShowRequest[]{
                            new ToneRequest(toneId)
                    };
                }
                break;
            // Codes 35 to 38 reuse shared constant requests instead of building new ones.
            case 35:
                return new LightShowRequest[]{
                        TorchRequest.ON
                };
            case 36:
                return new LightShowRequest[]{
                        TorchRequest.OFF
                };
            case 37:
                return new LightShowRequest[]{
                        StrobeRequest.SLOW
                };
            case 38:
                return new LightShowRequest[]{
                        StrobeRequest.FAST
                };
            // Code 42 produces a looping uri result and code 40 a one-shot one.
            case 40:
            case 42:
                if (!TextUtils.isEmpty(url)) {
                    return new LightShowRequest[]{
                            new UriFlashResult(Uri.parse(url), type == 42)
                    };
                }
                break;
            case 44:
                if (TextUtils.isEmpty(url)) {
                    return null;
                }
                // The prefetch is listed before play, so listeners receive it first; play also
                // carries the flash volume.
                final PrefetchRequest prefetchRequest = new PrefetchRequest(url);
                final PlayRequest playRequest = new PlayRequest(url, flash.getVolume());
                return new LightShowRequest[] {
                        prefetchRequest, playRequest
                };
            case 45:
                final Integer magnitude = flash.getExtension();
                if (null != magnitude) {
                    return new LightShowRequest[] {
                            new ExtensionRequest(magnitude)
                    };
                }
                break;
            // Codes 50 and 51 set fast strobe, then turn the torch on or off.
            case 50:
                return new LightShowRequest[]{
                        StrobeRequest.FAST,
                        TorchRequest.ON
                };
            case 51:
                return new LightShowRequest[]{
                        StrobeRequest.FAST,
                        TorchRequest.OFF
                };
            case 52:
                return new LightShowRequest[]{
                        StrobeRequest.STOP
                };
        }
        // Reached by unknown codes and by the url or extension cases whose data is missing.
        return null;
    }
}
