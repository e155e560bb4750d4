/*
 * Keeps the tone in the fragment arguments under BUNDLE_ARG_TONE and reads it back in getTone,
 * whose strictness depends on isToneRequired. By default a missing bundle or key gives null. A
 * subclass returning true gets an IllegalStateException when there are no arguments and an
 * IllegalArgumentException when the tone is absent. Because clearTone removes the key, getTone
 * then throws in such a subclass.
 */
package com.selrodor.live.fragments;

import android.os.Bundle;

import com.selrodor.live.model.CUETone;

/**
 * Base fragment for fragments that carry a tone argument.
 */
public abstract class ToneFragment extends CUEDataFragment {

    protected static final String BUNDLE_ARG_TONE = "cue:tone";

    public void clearTone() {
        Bundle arguments = getArguments();
        // Without arguments there is nothing to remove.
        if (arguments == null) {
            return;
        }
        arguments.remove(BUNDLE_ARG_TONE);
    }

    public abstract boolean isRunning();

    protected CUETone getTone() {
        final Bundle arguments = getArguments();
        // Optional case: a missing bundle or a missing key both give null.
        if (!isToneRequired()) {
            return arguments != null ? arguments.getParcelable(BUNDLE_ARG_TONE) : null;
        }

        if (arguments == null) {
            throw new IllegalStateException("Missed mandatory argument " + BUNDLE_ARG_TONE);
        }

        final CUETone argument = arguments.getParcelable(BUNDLE_ARG_TONE);
        if (argument == null) {
            throw new IllegalArgumentException(BUNDLE_ARG_TONE + " shouldn't be null");
        }
        return argument;
    }

    protected boolean isToneRequired() {
        return false;
    }

}
