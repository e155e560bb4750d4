/*
 * Forwards a tap on the retake control to the fragment's retakePhoto.
 */
package com.selrodor.live.fragments;

import android.view.View;

class SelfieCamRetakeClickListener implements View.OnClickListener {

    final CUESelfieCamFragment mFragment;

    SelfieCamRetakeClickListener(CUESelfieCamFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        mFragment.retakePhoto();
    }
}
