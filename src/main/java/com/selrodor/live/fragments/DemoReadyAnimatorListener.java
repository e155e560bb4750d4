/*
 * When an animation ends, switches the demo fragment to its ready state by setting the ready title
 * and description strings. The submit button is enabled only if mTriggerUri is non-null at that
 * moment.
 */
package com.selrodor.live.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.selrodor.live.R;

class DemoReadyAnimatorListener extends AnimatorListenerAdapter
{
    final CUEDemoTriggerFragment demoFragment;

    DemoReadyAnimatorListener(CUEDemoTriggerFragment demoFragment)
    {
        this.demoFragment = demoFragment;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        // The enabled state is read when the animation ends, so a URI set later does not enable
        // the button here.
        demoFragment.mDemoSubmitButton.setEnabled(demoFragment.mTriggerUri != null);
        demoFragment.mDemoTitle.setText(R.string.cue_demo_ready);
        demoFragment.mDemoDescription.setText(R.string.cue_demo_ready_description);
    }
}
