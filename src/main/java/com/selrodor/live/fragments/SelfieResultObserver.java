/*
 * Handles the result of a selfie action as a pair of action type and image URI. It drops the
 * result when there is no activity, and logs a message and stops when either part is null. A
 * "share" result launches a share with the fragment's share request code, sets the forwarding URL
 * on the view model and notifies the listener if one is set. A "save" result writes the image to
 * the gallery and shows the saved message; any other type does nothing.
 */
package com.selrodor.live.fragments;

import android.arch.lifecycle.Observer;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.Pair;

import com.selrodor.live.analytics.Analytics;
import com.selrodor.live.utils.helpers.SelfieCamUtils;

class SelfieResultObserver implements Observer<Pair<String, Uri>> {

    final CUESelfieCamFragment mFragment;

    SelfieResultObserver(CUESelfieCamFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onChanged(@Nullable Pair<String, Uri> result) {
        if (result == null) {
            return;
        }
        final FragmentActivity activity = mFragment.getActivity();
        if (activity == null) {
            return;
        }
        // This check must come before the switch, since switching on a null String throws a
        // NullPointerException.
        if (result.first == null) {
            Analytics.logMessage(mFragment.requireContext(),
                                 "Selfiecam: No type is defined");
            return;
        }
        if (result.second == null) {
            Analytics.logMessage(mFragment.requireContext(),
                                 "Selfiecam: No picture created");
            return;
        }
        switch (result.first) {
            case "share":
                // The share outcome is kept in mResult so the listener below receives it.
                mFragment.mResult = SelfieCamUtils.shareImage(mFragment,
                                                              result.second,
                                                              "",
                                                              mFragment.mSelfieCam.getShareText(),
                                                              CUESelfieCamFragment.SHARE_REQUEST_CODE);
                // The forwarding URL is passed to the view model only for shares, not for saves.
                mFragment.mSelfieCamViewModel.setForwardingUrl(mFragment.mSelfieCam.getForwardingURL());
                if (mFragment.mListener != null) {
                    mFragment.mListener.onSelfieCamResult(mFragment.mResult);
                }
                break;
            case "save":
                // The activity fetched above is used as the context for saving to the gallery.
                mFragment.mResult = SelfieCamUtils.saveImageToGallery(activity,
                                                                      result.second,
                                                                      "",
                                                                      mFragment.mSelfieCam.getShareText());
                mFragment.displayPictureSavedMessage(mFragment.mResult);
                break;
        }

    }

}
