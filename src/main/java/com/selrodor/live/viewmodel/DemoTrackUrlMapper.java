/*
 * Unwraps the CUEData from a flag-and-data pair. When the data is non-null, it also posts its demo
 * track URL as the view model's show id; a null CUEData passes through unchanged.
 */
package com.selrodor.live.viewmodel;

import android.arch.core.util.Function;
import android.support.v4.util.Pair;

import com.selrodor.live.model.CUEData;

class DemoTrackUrlMapper implements Function<Pair<Boolean,CUEData>, CUEData> {
    final CUEDataViewModel viewModel;

    DemoTrackUrlMapper(CUEDataViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public CUEData apply(Pair<Boolean,CUEData> input) {
        if (input.second != null) {
            this.viewModel.showId.postValue(input.second.getDemoTrackUrl());
        }
        return input.second;
    }
}
