/*
 * Counts down the trivia instructions screen, filling a progress bar and showing the seconds left
 * on each tick. Near the end it plays a sound once and starts a camera strobe once, each guarded
 * by a flag on the fragment. When it finishes, it replaces the instructions fragment in its
 * container with a trivia game fragment built from the same arguments.
 */
package com.selrodor.live.fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;

import com.selrodor.live.R;
import com.selrodor.live.utils.SupportFragmentUtils;
import com.selrodor.live.utils.helpers.SoundPlayer;

import java.util.concurrent.TimeUnit;

class InstructionsCountDownTimer extends CountDownTimer {

    final CUETriviaInstructionsFragment fragment;
    /**
     * Full duration, used to turn the remaining time into elapsed progress.
     */
    final long totalMillis;

    InstructionsCountDownTimer(CUETriviaInstructionsFragment fragment, long millisInFuture, long countDownInterval, long totalMillis) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
        this.totalMillis = totalMillis;
    }

    @Override
    public void onFinish() {
        fragment.mCountDownProgressBar.setProgress(fragment.mCountDownProgressBar.getMax());

        final Bundle data = fragment.getArguments(); // trivia game data
        final View fragmentView = fragment.getView();
        if (fragmentView != null && data != null) {
            final ViewGroup container = (ViewGroup) fragmentView.getParent();
            // With no parent container, or once the fragment is detached, there is nowhere to
            // place the game fragment, so the timer ends quietly.
            if (container == null) {
                return;
            }
            if (!fragment.isAdded())
                return;

            SupportFragmentUtils.replaceFragment(fragment.requireFragmentManager(), container.getId(),
                    CUETriviaGameFragment.newInstance(data), fragment.getTag(), true);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Elapsed time; for example, 10000 total with 3000 left sets the progress to 7000.
        fragment.mCountDownProgressBar.setProgress((int) (totalMillis - millisUntilFinished));
        // toSeconds truncates, so 2999 ms left shows 2.
        final long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
        fragment.mCountDownProgressText.setText(fragment.getString(R.string.trivia_game_instruction_countdown, seconds));

        // The flags make the sound and the strobe fire once each, even though many ticks fall
        // below the thresholds.
        if (millisUntilFinished <= CUETriviaInstructionsFragment.ENDING_TRIVIA_TIMEOUT && !fragment.mIsEnding) {
            SoundPlayer.play(1, false);
            fragment.mIsEnding = true;
        }
        if (millisUntilFinished <= CUETriviaInstructionsFragment.ENDING_STROBE_TIMEOUT && !fragment.mIsStrobing) {
            fragment.getCameraController().startStrobe(0, CUETriviaInstructionsFragment.ENDING_STROBE_TIMEOUT, 50);
            fragment.mIsStrobing = true;
        }
    }
}
