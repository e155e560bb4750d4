/*
 * Runnable that starts the trivia game fragment's timer for the question number captured when the
 * runnable was created.
 */
package com.selrodor.live.fragments;

class LaunchQuestionTimerRunnable implements Runnable {
    final CUETriviaGameFragment fragment;
    final int question;

    LaunchQuestionTimerRunnable(CUETriviaGameFragment fragment, int question) {
        this.fragment = fragment;
        this.question = question;
    }

    @Override
    public void run() {
        fragment.launchQuestionTimer(question);
    }
}
