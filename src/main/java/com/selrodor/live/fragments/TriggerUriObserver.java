/*
 * Stores the latest trigger URI on the demo trigger fragment. For a non-null URI, it cancels any
 * running icon animation and plays frames 120 to 180 once.
 */
package com.selrodor.live.fragments;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

class TriggerUriObserver implements Observer<String> {
    final CUEDemoTriggerFragment fragment;

    TriggerUriObserver(CUEDemoTriggerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(@Nullable String uri) {
        final boolean playAnim = uri != null;
        fragment.mTriggerUri = uri;

        if (playAnim) {
            fragment.mIconImage.cancelAnimation();
            fragment.mIconImage.setRepeatCount(0);
            fragment.mIconImage.setMinAndMaxFrame(120, 180);
            fragment.mIconImage.playAnimation();
        }
    }
}
