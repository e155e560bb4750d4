/*
 * Forwards each non-null tone to the fragment's triggerTone, which ignores it when the fragment is
 * not added.
 */
package com.selrodor.live;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.selrodor.live.model.CUETone;

class ToneObserver implements Observer<CUETone> {
    final CUEFragment fragment;

    ToneObserver(final CUEFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(@Nullable CUETone tone) {
        if (tone != null)
            fragment.triggerTone(tone);
    }
}
