/*
 * Parses trivia games from each CUEData with the view model's shared TriviaParser; null data
 * returns a null map, so getTriviaGames can emit null.
 */
package com.selrodor.live.viewmodel;

import android.arch.core.util.Function;

import com.selrodor.live.model.CUEData;
import com.selrodor.live.model.trivia.TriviaGame;

import java.util.Map;

class TriviaGameMapper implements Function<CUEData, Map<String, TriviaGame>> {
    final CUEDataViewModel viewModel;

    TriviaGameMapper(CUEDataViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public Map<String, TriviaGame> apply(CUEData input) {
        if (input == null) {
            return null;
        }
        return viewModel.triviaParser.build(input);
    }
}
