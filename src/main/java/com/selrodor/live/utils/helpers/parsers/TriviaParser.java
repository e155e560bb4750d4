package com.selrodor.live.utils.helpers.parsers;

import android.support.annotation.NonNull;

import com.selrodor.live.model.CUEServices;
import com.selrodor.live.model.trivia.TriviaGame;

import java.util.List;

/**
 * Maps trigger symbols to the trivia games of the data.
 */
public class TriviaParser extends TriggerableParser<TriviaGame> {
    @NonNull
    @Override
    List<TriviaGame> select(@NonNull CUEServices services) {
        return services.getTriviaGames();
    }
}
