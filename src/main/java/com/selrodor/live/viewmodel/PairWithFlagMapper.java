/*
 * Pairs each CUEData, null included, with the flag captured when the mapper was built, so every
 * emission from one fetch carries the same flag.
 */
package com.selrodor.live.viewmodel;

import android.arch.core.util.Function;
import android.support.v4.util.Pair;

import com.selrodor.live.model.CUEData;

class PairWithFlagMapper implements Function<CUEData, Pair<Boolean, CUEData>> {
    final FlagToPairSource owner;
    final Boolean flag;

    PairWithFlagMapper(FlagToPairSource owner, Boolean flag) {
        this.owner = owner;
        this.flag = flag;
    }

    @Override
    public Pair<Boolean, CUEData> apply(CUEData input) {
        return new Pair<>(flag, input);
    }
}
