package com.selrodor.live;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.selrodor.live.model.CUEData;

class ActivityDataObserver implements Observer<CUEData> {

    final CUEActivity activity;

    ActivityDataObserver(CUEActivity CUEActivity) {
        this.activity = CUEActivity;
    }

    @Override
    public void onChanged(@Nullable CUEData CUEData) {
        // Null values are ignored. Otherwise the activity rebuilds its navigation drawer from the
        // data.
        if (CUEData == null)
            return;
        activity.onCueData(CUEData);
    }
}
