/*
 * Hides the fragment's shutter view when its animator ends; a cancelled animator also reaches
 * onAnimationEnd, so the view is hidden in that case too.
 */
package com.selrodor.live.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ShutterAnimationEndListener extends AnimatorListenerAdapter {

    final CUESelfieCamFragment mFragment;

    ShutterAnimationEndListener(CUESelfieCamFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        mFragment.mShutterView.setVisibility(View.GONE);
    }
}
