/*
 * Applies the observed form submission state to the trivia fragment: it stores the flag,
 * re-enables the submit button and refreshes the button's text; null values are ignored.
 */
package com.selrodor.live.fragments;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

class SubmittedObserver implements Observer<Boolean> {
    final CUETriviaGameFragment fragment;

    SubmittedObserver(CUETriviaGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(@Nullable Boolean submitted) {
        if (submitted == null) {
            return;
        }
        fragment.mSubmitted = submitted;
        fragment.mSubmitForm.setEnabled(true);

        fragment.refreshFormButtonText();
    }
}
