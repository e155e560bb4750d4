/*
 * Passes each non-null light show request from the observed LiveData to the light show fragment's
 * processRequest; null values are skipped.
 */
package com.selrodor.live.fragments;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.selrodor.live.viewmodel.lightshow.LightShowRequest;

class LightShowRequestObserver implements Observer<LightShowRequest> {
    final BaseLightShowFragment fragment;

    LightShowRequestObserver(BaseLightShowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(@Nullable LightShowRequest lightShowRequest) {
        if (lightShowRequest == null) {
            return;
        }
        fragment.processRequest(lightShowRequest);
    }
}
