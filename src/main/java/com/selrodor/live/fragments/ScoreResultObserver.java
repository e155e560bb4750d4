/*
 * Shows the leaderboard result once a trivia score comes back. It records whether the player
 * qualified and sets the question text to a winner or loser title with rank and total. It then
 * updates the form button text and hides the question number and dots.
 */
package com.selrodor.live.fragments;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.selrodor.live.R;
import com.selrodor.live.repository.ScoreRepository;

class ScoreResultObserver implements Observer<ScoreRepository.LeaderboardResult> {
    final CUETriviaGameFragment fragment;

    ScoreResultObserver(CUETriviaGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(@Nullable ScoreRepository.LeaderboardResult result) {
        // A null result is logged and shown as the generic error, and the winner flag keeps its
        // earlier value.
        if (result == null) {
            Log.w("CUETriviaGameFragment", "score result null");
            fragment.displayErrorMessage(fragment.getString(R.string.cue_generic_error_message));
            return;
        }

        fragment.mWinner = result.getQualified();

        // Both titles come from the game data; the error branch below does not use the chosen
        // title.
        String resultViewTitle = fragment.mWinner ? fragment.mTriviaGame.getResultViewTitleWinner() : fragment.mTriviaGame.getResultViewTitleLoser();
        // A negative rank means there is no usable ranking, so an error title replaces the rank
        // and total template.
        if(result.getRankInfo().getRank() < 0) {
            fragment.mQuestionText.setText(fragment.getString(R.string.trivia_form_result_title_error));
        } else {
            fragment.mQuestionText.setText(fragment.getString(R.string.trivia_form_result_title_template, resultViewTitle, result
                    .getRankInfo()
                    .getRank(), result.getRankInfo().getTotal()));

        }
        fragment.refreshFormButtonText();

        fragment.mQuestionNumberText.setVisibility(View.GONE);
        fragment.mQuestionNumberDots.setVisibility(View.GONE);
    }
}
