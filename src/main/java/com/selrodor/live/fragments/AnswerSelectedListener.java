/*
 * Relays an answer picked in the answers view to the trivia game fragment, which stores it, shows
 * the question's score and highlights that answer.
 */
package com.selrodor.live.fragments;

import com.selrodor.live.view.AnswersView;

class AnswerSelectedListener implements AnswersView.OnAnswerSelectedListener {
    final CUETriviaGameFragment fragment;

    AnswerSelectedListener(CUETriviaGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnswerSelected(int answer) {
        fragment.mSelectedAnswer = answer;
        fragment.mScoreView.setScore(fragment.mQuestionScore);

        fragment.mAnswersView.selectAnswer(answer);

    }
}
