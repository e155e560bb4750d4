/*
 * Countdown timer for the selfie camera. Each tick writes the remaining time, formatted by the
 * fragment, into the countdown view. On finish it hides that view and queues a TakePictureRunnable
 * on the disk executor.
 */
package com.selrodor.live.fragments;

import android.os.CountDownTimer;
import android.view.View;

import com.selrodor.live.utils.AppExecutors;

import java.util.concurrent.Executor;

class SelfieCountDownTimer extends CountDownTimer {

    final CUESelfieCamFragment mFragment;

    SelfieCountDownTimer(CUESelfieCamFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mFragment = fragment;
    }

    @Override
    public void onFinish() {
        // The view is hidden in the timer callback, before the capture is queued on another
        // thread.
        mFragment.mCountDownView.setVisibility(View.GONE);

        // Take the picture off the UI thread.
        final Executor diskIO = AppExecutors.getInstance().getDiskExecutor();
        diskIO.execute(new TakePictureRunnable(this));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mFragment.mCountDownView.setText(CUESelfieCamFragment.formatCountDownText(millisUntilFinished));
    }
}
