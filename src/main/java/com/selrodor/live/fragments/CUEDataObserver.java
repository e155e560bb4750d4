/*
 * Forwards CUE data changes to the owning fragment: non-null data goes to onCUEDataUpdate, while a
 * null value is treated as a failure and shows the generic error message.
 */
package com.selrodor.live.fragments;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.selrodor.live.model.CUEData;

class CUEDataObserver implements Observer<CUEData> {
    final CUEDataFragment fragment;

    CUEDataObserver(CUEDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(@Nullable CUEData cueData) {
        if (cueData != null) {
            fragment.onCUEDataUpdate(cueData);
        } else {
            fragment.displayGenericErrorMessage();
        }
    }
}
