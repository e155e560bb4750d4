/*
 * Forwards a tap on the save control to the fragment's savePicture.
 */
package com.selrodor.live.fragments;

import android.view.View;

class SelfieCamSaveClickListener implements View.OnClickListener {

    final CUESelfieCamFragment mFragment;

    SelfieCamSaveClickListener(CUESelfieCamFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        mFragment.savePicture();
    }

}
