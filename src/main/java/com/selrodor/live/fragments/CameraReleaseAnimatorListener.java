/*
 * Animator callback that releases the camera of the host's fragment when the animation ends, which
 * includes ending by cancellation.
 */
package com.selrodor.live.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class CameraReleaseAnimatorListener extends AnimatorListenerAdapter {
	final SelfieCamRevealListener host;

	CameraReleaseAnimatorListener(SelfieCamRevealListener host) {
		this.host = host;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		host.mFragment.getCameraController().releaseCamera();
	}
}
