/*
 * Forwards a tap on the share control to the fragment's sharePicture.
 */
package com.selrodor.live.fragments;

import android.view.View;

class SelfieCamShareClickListener implements View.OnClickListener {

    final CUESelfieCamFragment mFragment;

    SelfieCamShareClickListener(CUESelfieCamFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        mFragment.sharePicture();
    }

}
