/*
 * Runs one step of a repeating color cycle: it stops when the handle has reached a target color,
 * and otherwise plays the next leg, alternating reverse and forward.
 */
package com.selrodor.live.utils.helpers;

class ColorCycleRunnable implements Runnable {
    final ColorAnimator.ColorAnimatorHandleImpl handle;

    ColorCycleRunnable(ColorAnimator.ColorAnimatorHandleImpl handle) {
        this.handle = handle;
    }

    @Override
    public void run() {
        boolean found = handle.checkTargetReached();
        if (found) return;
        if (handle.forward) {
            handle.animator.start();
        } else {
            handle.animator.reverse();
        }
        handle.forward = !handle.forward;
    }
}
