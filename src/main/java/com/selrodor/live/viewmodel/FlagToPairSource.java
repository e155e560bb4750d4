/*
 * Maps each enabled flag to a new fetch from the data repository, and PairWithFlagMapper pairs
 * every CUEData that fetch emits with that flag.
 */
package com.selrodor.live.viewmodel;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;
import android.support.v4.util.Pair;

import com.selrodor.live.model.CUEData;

class FlagToPairSource implements Function<Boolean, LiveData<Pair<Boolean, CUEData>>> {
    final CUEDataViewModel viewModel;

    FlagToPairSource(CUEDataViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public LiveData<Pair<Boolean, CUEData>> apply(final Boolean enable) {
        // A fresh fetchData call runs for every flag that is set, including a repeated value.
        final LiveData<CUEData> cueData = this.viewModel.dataRepository.fetchData();

        return Transformations.<CUEData, Pair<Boolean, CUEData>>map(cueData, new PairWithFlagMapper(this, enable));
    }
}
