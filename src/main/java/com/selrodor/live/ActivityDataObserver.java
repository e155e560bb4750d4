/*
 * Relays each non-null CUEData emission to the activity's onCueData, which rebuilds the navigation
 * drawer from it. Null emissions are dropped.
 */
package com.selrodor.live;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.selrodor.live.model.CUEData;

class ActivityDataObserver implements Observer<CUEData> {

    final CUEActivity activity;

    ActivityDataObserver(CUEActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(@Nullable CUEData data) {
        if (data == null)
            return;
        activity.onCueData(data);
    }
}
