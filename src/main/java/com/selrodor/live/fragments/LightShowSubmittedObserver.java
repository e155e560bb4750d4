/*
 * Observes the light show's submission status and stores each non-null value in mSubmitted. True
 * releases the light show, and false re-enables the submit form.
 */
package com.selrodor.live.fragments;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

class LightShowSubmittedObserver implements Observer<Boolean>
{
    final CUELightShowFragment fragment;

    LightShowSubmittedObserver(CUELightShowFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(@Nullable Boolean submitted)
    {
        // Null updates are ignored, leaving mSubmitted and the form unchanged.
        if (submitted == null)
            return;

        fragment.mSubmitted = submitted;

        if (fragment.mSubmitted)
            fragment.releaseLightShow();
        else
            fragment.mSubmitForm.setEnabled(true);
    }
}
