/*
 * Runnable that moves the trivia game to the question after the current one, reading the current
 * number at the moment it runs.
 */
package com.selrodor.live.fragments;

class NextQuestionRunnable implements Runnable {
    final CUETriviaGameFragment fragment;
    NextQuestionRunnable(CUETriviaGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.nextQuestion(fragment.mCurrentQuestion + 1);
    }
}
