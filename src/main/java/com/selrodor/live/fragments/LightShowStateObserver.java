/*
 * Turns a change in the light show's running state into a start or end callback on the fragment
 * for the view model's current light show; a null state or no current show is ignored.
 */
package com.selrodor.live.fragments;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.selrodor.live.model.lightshow.LightShow;

class LightShowStateObserver implements Observer<Boolean> {
    final BaseLightShowFragment fragment;
    LightShowStateObserver(BaseLightShowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(@Nullable Boolean state) {
        if (state == null) {
            return;
        }
        final LightShow lightShow = fragment.mLightShowViewModel.getCurrentLightShow();
        if (lightShow == null) {
            return;
        }
        if (state) {
            fragment.onLightShowStarted(lightShow);
        } else {
            fragment.onLightShowEnded(lightShow);
        }
    }
}
