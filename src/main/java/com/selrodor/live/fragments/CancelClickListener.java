/*
 * Cancels the trivia game: it notifies the listener if one is set, and then goes back whether or
 * not a listener exists.
 */
package com.selrodor.live.fragments;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final CUETriviaGameFragment fragment;

    CancelClickListener(CUETriviaGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.mListener != null) {
            fragment.mListener.onTriviaGameCanceled();
        }
        fragment.goBack();
    }
}
