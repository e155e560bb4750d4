package com.selrodor.live.utils.helpers;

/**
 * One step of a repeating cycle. It stops if a target color is showing; otherwise it runs the next
 * leg in the opposite direction.
 */
class ColorCycleRunnable implements Runnable {
    final ColorAnimator.ColorAnimatorHandleImpl target;

    ColorCycleRunnable(ColorAnimator.ColorAnimatorHandleImpl handle) {
        target = handle;
    }

    @Override
    public void run() {
        boolean found = target.checkTargetReached();
        if (found) return;
        if (target.forward) {
            target.animator.start();
        } else {
            target.animator.reverse();
        }
        target.forward = !target.forward;
    }
}
