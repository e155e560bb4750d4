/*
 * Runnable that shows the trivia game fragment's current question when it runs.
 */
package com.selrodor.live.fragments;

class ShowQuestionRunnable implements Runnable {
    final CUETriviaGameFragment fragment;
    ShowQuestionRunnable(CUETriviaGameFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void run() {
        fragment.showQuestion();
    }
}
