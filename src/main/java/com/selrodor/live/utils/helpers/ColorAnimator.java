/*
 * Animates a view's background color between two colors and lets a caller stop the animation once
 * it lands on a chosen color. The factory methods turn a ColorAnimationSpec into an ObjectAnimator
 * on the backgroundColor property and wrap it in a handle that also listens for the animator's
 * end. When the spec repeats, each finished leg posts a ColorCycleRunnable on the main thread, and
 * that runnable plays the next leg in the other direction. setTargetColors arms a stop that is
 * checked at once and again before every later leg; on a match the cycle ends, pending steps are
 * dropped and the listener fires.
 */
package com.selrodor.live.utils.helpers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.graphics.drawable.ArgbEvaluator;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class ColorAnimator {

    public interface ColorAnimatorHandle {

        interface ColorReachedListener {
            void onColorReached(@ColorInt int color);
        }

        void setListener(@Nullable ColorReachedListener listener);

        void setTargetColors(@ColorInt int[] colors);

        boolean isRunning();

        void start(@NonNull View target);
    }

    /**
     * A null spec start color falls back to defaultColor, so the animation runs from that color to
     * spec.endColor.
     */
    static ColorAnimatorHandle createColorAnimator(@NonNull View view,
                                                   @NonNull ColorAnimationSpec spec,
                                                   @ColorInt int defaultColor) {
        int startColor = spec.startColor != null ? spec.startColor : defaultColor;
        return buildAnimator(view, startColor, spec.endColor, spec.duration, spec.holdDuration, spec.repeat);
    }

    /**
     * Same as createColorAnimator with the endpoints swapped: it runs from spec.endColor back to
     * the resolved start color.
     */
    static ColorAnimatorHandle createReverseAnimator(@NonNull View view,
                                                     @NonNull ColorAnimationSpec spec,
                                                     @ColorInt int defaultColor) {
        int startColor = spec.startColor != null ? spec.startColor : defaultColor;
        return buildAnimator(view, spec.endColor, startColor, spec.duration, spec.holdDuration, spec.repeat);
    }

    @SuppressLint("RestrictedApi")
    private static ColorAnimatorHandle buildAnimator(@NonNull View view,
                                                     @ColorInt int startColor,
                                                     @ColorInt int endColor,
                                                     @IntRange(from = 0) long duration,
                                                     @IntRange(from = 0) long holdDuration,
                                                     boolean repeat) {

        ObjectAnimator animator = ObjectAnimator.ofObject(view,
                "backgroundColor",
                new ArgbEvaluator(),
                startColor,
                endColor)
                .setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        // Starting this animator cancels any other running ObjectAnimator on the same view and
        // property, so a new animation replaces an older one instead of fighting it.
        animator.setAutoCancel(true);
        // The pause between legs is what remains of holdDuration after the leg itself: with
        // duration 500 and holdDuration 1500, the next leg starts 1000 ms after this one ends.
        ColorAnimatorHandleImpl handle = new ColorAnimatorHandleImpl(animator, holdDuration - duration, repeat);
        animator.addListener(handle);
        return handle;
    }

    static class ColorAnimatorHandleImpl extends AnimatorListenerAdapter implements ColorAnimatorHandle {

        /**
         * Bound to the main looper so posted steps run on the UI thread, where the animator is
         * started and reversed.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        private final long endDelay;

        private final boolean repeat;

        /**
         * Direction of the next leg: false makes the first repeat step call reverse, and
         * ColorCycleRunnable flips it after each leg.
         */
        boolean forward = false;

        private final Runnable stepper = new ColorCycleRunnable(this);

        @Nullable
        private ColorAnimatorHandle.ColorReachedListener listener;

        @Nullable
        private int[] targetColors;

        /**
         * Set by start and cleared when a one-shot animation ends or a target color is reached;
         * animateBackground reads it to decide whether to retarget this handle or build a new one.
         */
        private boolean running;

        @NonNull
        final ObjectAnimator animator;

        ColorAnimatorHandleImpl(@NonNull ObjectAnimator animator,
                                @IntRange(from = 0) long endDelay,
                                boolean repeat) {
            this.animator = animator;
            this.endDelay = endDelay;
            this.repeat = repeat;
        }

        @Override
        public boolean isRunning() {
            return running;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Clears any start delay so later legs begin as soon as the stepper runs.
            animation.setStartDelay(0);
            if (repeat) {
                this.handler.postDelayed(stepper, endDelay);
            } else {
                running = false;
                if (listener != null) {
                    // The value is boxed as an Integer by the ArgbEvaluator animation, and at the
                    // end of a leg it is that leg's final color.
                    int lastColor = (int) animator.getAnimatedValue();
                    listener.onColorReached(lastColor);
                }
            }
        }

        @Override
        public void setListener(@Nullable ColorReachedListener listener) {
            this.listener = listener;

        }

        @Override
        public void start(@NonNull View target) {
            Log.d("LightShowUtils", "start");
            running = true;
            animator.start();
            // The tag lets a later animateBackground call find this handle on the same view.
            target.setTag(this);
        }

        @Override
        public void setTargetColors(@ColorInt int[] colors) {
            this.targetColors = colors;
            // Checked right away, so a cycle already resting on a target color stops without
            // waiting for another leg.
            checkTargetReached();
        }

        final boolean checkTargetReached() {
            if (targetColors == null) {
                return false;
            }

            // The comparison is on exact ints; when the stepper calls this after a leg, the value
            // is that leg's end color, so a target matches there only if it equals a leg endpoint.
            int currentColor = (int) animator.getAnimatedValue();
            boolean match = false;
            for (int targetColor : targetColors) {
                if (currentColor == targetColor) {
                    match = true;
                    break;
                }
            }
            if (match) {
                running = false;
                if (listener != null) {
                    listener.onColorReached(currentColor);
                }

                // Drops every pending message on this handler, the stepper included, so no further
                // leg starts after the listener runs.
                this.handler.removeCallbacksAndMessages(null);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Immutable animation settings; a null startColor means the caller's default color is used.
     */
    public static class ColorAnimationSpec {

        @ColorInt
        public final int endColor;

        @ColorInt
        @Nullable
        public final Integer startColor;

        @IntRange(from = 1)
        public final long duration;

        @IntRange(from = 1)
        public final long holdDuration;

        public final boolean repeat;

        /**
         * One-shot form: no hold and no repeat.
         */
        public ColorAnimationSpec(@Nullable Integer startColor, int endColor, long duration) {
            this(startColor, endColor, duration, 0, false);
        }

        public ColorAnimationSpec(@Nullable Integer startColor,
                                  int endColor,
                                  long duration,
                                  long holdDuration,
                                  boolean repeat) {
            this.startColor = startColor;
            this.endColor = endColor;
            this.duration = duration;
            this.holdDuration = holdDuration;
            this.repeat = repeat;
        }
    }
}
