/*
 * Observes the captured photo URI and ignores nulls and a fragment without an activity. It stores
 * the URI in mPhoto before calling onPhotoReady, so the field already holds the new photo while
 * that method runs.
 */
package com.selrodor.live.fragments;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.net.Uri;
import android.support.annotation.Nullable;

class SelfiePhotoObserver implements Observer<Uri> {

    final CUESelfieCamFragment mFragment;

    SelfiePhotoObserver(CUESelfieCamFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onChanged(@Nullable Uri uri) {
        if (uri == null) {
            return;
        }
        final Activity activity = mFragment.getActivity();
        if (activity == null) {
            return;
        }
        mFragment.mPhoto = uri;
        mFragment.onPhotoReady(uri);
    }

}
