package com.selrodor.live.fragments;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

class SelfieForwardingObserver implements Observer<String> {

    final CUESelfieCamFragment mFragment;

    SelfieForwardingObserver(CUESelfieCamFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onChanged(@Nullable final String url) {
        // Any non-null URL turns forwarding on; its content is not read. Nothing here turns
        // forwarding off.
        if (url == null) {
            return;
        }
        final Activity activity = mFragment.getActivity();
        if (activity == null) {
            return;
        }
        mFragment.mForwardingEnabled = true;
    }

}
