package com.selrodor.live.fragments;

import android.os.CountDownTimer;

import com.selrodor.live.utils.helpers.SoundPlayer;

/**
 * Count down timer that runs for each question.
 * - updates the progress dots text
 * - updates the count down bar
 */
class QuestionCountDownTimer extends CountDownTimer {
    final CUETriviaGameFragment fragment;
    final int totalMillis;

    QuestionCountDownTimer(CUETriviaGameFragment fragment, long millisInFuture, long countDownInterval, int totalMillis) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
        this.totalMillis = totalMillis;
    }

    @Override
    public void onFinish() {
        SoundPlayer.stopAll();
        // The bar is filled fully here because the last tick may stop short of the end.
        fragment.mCountDownBar.setProgress(fragment.mCountDownBar.getMax());
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Dots cycle every 500 ms over four phases. The phase falls 3, 2, 1, 0 as time runs down,
        // giving 0 to 3 dots. For example, 1200 ms left gives phase 2 and one dot.
        int phase = (int) (millisUntilFinished / 500) % 4;
        // A new char array is filled with '\0', so replacing that character yields exactly that
        // many dots.
        String dotsString = new String(new char[4 - phase - 1]).replace('\0', '.');
        fragment.mQuestionNumberDots.setText(dotsString);

        fragment.mCountDownBar.setProgress((int) (totalMillis - millisUntilFinished));
    }
}
