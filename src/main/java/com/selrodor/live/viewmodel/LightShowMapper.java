/*
 * Parses light shows from each CUEData with the view model's shared LightShowParser; a null
 * CUEData gives a null map instead of calling the parser.
 */
package com.selrodor.live.viewmodel;

import android.arch.core.util.Function;

import com.selrodor.live.model.CUEData;
import com.selrodor.live.model.lightshow.LightShow;

import java.util.Map;

class LightShowMapper implements Function<CUEData, Map<String, LightShow>> {
    final CUEDataViewModel viewModel;

    LightShowMapper(CUEDataViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public Map<String, LightShow> apply(CUEData input) {
        if (input == null) {
            return null;
        }
        return viewModel.lightShowParser.build(input);
    }
}
