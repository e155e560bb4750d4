/*
 * Dialog button handler that opens the stored URL through SelfieCamUtils with the fragment's
 * context. requireContext throws if the fragment is detached when the button is pressed.
 */
package com.selrodor.live.fragments;

import android.content.DialogInterface;

import com.selrodor.live.utils.helpers.SelfieCamUtils;

class SelfieDialogClickListener implements DialogInterface.OnClickListener {

    final CUESelfieCamFragment mFragment;
    final String mUrl;

    SelfieDialogClickListener(CUESelfieCamFragment fragment, String url) {
        mFragment = fragment;
        mUrl = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any dialog button opens mUrl, because the which argument is ignored.
        SelfieCamUtils.openUrl(mFragment.requireContext(), mUrl);
    }
}
