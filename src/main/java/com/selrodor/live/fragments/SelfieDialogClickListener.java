package com.selrodor.live.fragments;

import android.content.DialogInterface;

import com.selrodor.live.utils.helpers.SelfieCamUtils;

class SelfieDialogClickListener implements DialogInterface.OnClickListener {

    final CUESelfieCamFragment mFragment;
    final String mText;

    SelfieDialogClickListener(CUESelfieCamFragment fragment, String text) {
        mFragment = fragment;
        mText = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any dialog button opens mText as a URL, because the which argument is ignored.
        SelfieCamUtils.openUrl(mFragment.requireContext(), mText);
    }
}
