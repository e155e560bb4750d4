/*
 * Count-down timer for one trivia question. Each tick passes the remaining milliseconds and the
 * fixed mTotalDuration to the game fragment, and the finish calls onQuestionTimeout. Because the
 * total is kept apart from millisInFuture, a timer started with 6000 ms left of a 10000 ms
 * question reports its first tick against 10000.
 */
package com.selrodor.live.fragments;

import android.os.CountDownTimer;

class TriviaQuestionTimer extends CountDownTimer {

    final CUETriviaGameFragment mFragment;
    final long mTotalDuration;

    TriviaQuestionTimer(CUETriviaGameFragment fragment, long millisInFuture, long countDownInterval, long totalDuration) {
        super(millisInFuture, countDownInterval);
        mFragment = fragment;
        mTotalDuration = totalDuration;
    }

    @Override
    public void onFinish() {
        mFragment.onQuestionTimeout();
    }

    @Override
    public void onTick(long millisUntilFinished) {
       mFragment.updateQuestionProgress(millisUntilFinished, mTotalDuration);
    }
}
