/*
 * Starts the trivia game when the game map arrives, but only if the fragment is visible and no
 * game has begun yet. The game used is the one keyed by the current tone's trigger.
 */
package com.selrodor.live.fragments;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.selrodor.live.model.CUETone;
import com.selrodor.live.model.trivia.TriviaGame;
import com.selrodor.live.utils.helpers.CueUtils;

import java.util.Map;

class TriviaGamesObserver implements Observer<Map<String, TriviaGame>> {
    final CUETriviaGameFragment fragment;

    TriviaGamesObserver(CUETriviaGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(@Nullable Map<String, TriviaGame> triviaGames) {
        if (triviaGames == null) {
            return;
        }
        if (fragment.isVisible() && fragment.mTriviaGame == null) {
            // launch trivia game if not started
            final CUETone cueTone = fragment.getTone();

            // If no game matches the trigger, the fragment waits for a later map update.
            TriviaGame triviaGame = triviaGames.get(cueTone.getTrigger());
            if (triviaGame == null) {
                return;
            }
            // The trigger time from CueUtils is subtracted from the rules display duration; for
            // example, 5000 and 1200 give a remaining 3800 passed to startGame.
            long triggerTime = CueUtils.getTriggerTime(triviaGame, cueTone.getTrigger(), cueTone.getDetectionLatency());
            fragment.startGame(triviaGame, cueTone.getTimestamp(), triviaGame.getRulesDisplayDuration() - triggerTime);
        }
    }
}
