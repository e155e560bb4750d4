/*
 * The animation can end after the fragment has left its host, so the listener first checks that
 * the fragment is still added. It resets the camera layout's vertical offset to 0, then inflates
 * the filters layout and fades it to full opacity over the fragment's animation duration. A
 * CameraReleaseAnimatorListener follows that fade.
 */
package com.selrodor.live.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides the title and bottom image when the animation ends and fades in the filters layout.
 */
class SelfieCamRevealListener extends AnimatorListenerAdapter {

    final CUESelfieCamFragment mFragment;

    SelfieCamRevealListener(CUESelfieCamFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!mFragment.isAdded()) {
            return;
        }
        mFragment.mBottomImageView.setVisibility(View.GONE);
        mFragment.mTitleView.setVisibility(View.GONE);
        mFragment.mCameraLayout.setTranslationY(0);

        // Inflating comes first because mFiltersLayout is read right after.
        mFragment.inflateFiltersLayout();
        mFragment.mFiltersLayout.animate().alpha(1).setDuration(CUESelfieCamFragment.ANIMATION_DURATION)
                .setListener(new CameraReleaseAnimatorListener(this))
                .start();

    }

}
