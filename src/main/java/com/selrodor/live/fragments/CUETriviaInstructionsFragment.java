/*
 * Shows the trivia rules with a countdown bar once a recognized tone matches a trivia game in the
 * CUE data. onCUEDataUpdate fills the labels, picks the first game that matches the tone and
 * passes the time left until the rules end to startCountDown. startCountDown logs an analytics
 * event, cancels any running timer and starts an InstructionsCountDownTimer sized to that time.
 * mCountDownTimer is the single timer slot: resetCountDown empties it, and onDetach calls
 * resetCountDown too. The volume is muted while the fragment is resumed and restored when it
 * pauses.
 */
package com.selrodor.live.fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.IntRange;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrodor.live.R;
import com.selrodor.live.analytics.Analytics;
import com.selrodor.live.analytics.AnalyticsEvent;
import com.selrodor.live.model.CUEData;
import com.selrodor.live.model.CUETone;
import com.selrodor.live.model.trivia.TriviaGame;
import com.selrodor.live.utils.helpers.CueUtils;
import com.selrodor.live.utils.helpers.SoundPlayer;
import com.selrodor.live.utils.helpers.VolumeUtils;

import java.util.List;

@Keep
public class CUETriviaInstructionsFragment extends CameraPreviewFragment {

    /**
     * Tick interval in milliseconds handed to the countdown timer, so the progress is updated in
     * very small steps.
     */
    private static final int COUNT_DOWN_INTERVAL = 5;
    static final int ENDING_TRIVIA_TIMEOUT = 5000;
    static final int ENDING_STROBE_TIMEOUT = 3000;

    /**
     * Log tag cut to its first 23 characters, the length Android caps log tags at; the class name
     * is longer than that, so substring does not throw.
     */
    private static final String TAG = CUETriviaInstructionsFragment.class.getSimpleName().substring(0, 23);

    protected TextView mTitleLabel;
    protected TextView mBodyRightFirstLabel;
    protected TextView mBodyRightSecondLabel;
    protected TextView mBodyRightThirdLabel;

    ProgressBar mCountDownProgressBar;
    TextView mCountDownProgressText;

    boolean mIsEnding = false;
    boolean mIsStrobing = false;

    public static CUETriviaInstructionsFragment newInstance(@NonNull CUETone tone) {
        final Bundle arguments = new Bundle(1);

        arguments.putParcelable(BUNDLE_ARG_TONE, tone);

        CUETriviaInstructionsFragment fragment = new CUETriviaInstructionsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    private CountDownTimer mCountDownTimer;
    private TriviaGame mTriviaGame;
    /**
     * Volume level saved by onResume and handed back in onPause; -1 until the first save.
     */
    private int mPreviousVolume = -1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cue_fragment_trivia_instructions, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTitleLabel = view.findViewById(R.id.instructionalview_title);

        mBodyRightFirstLabel = view.findViewById(R.id.instructionalview_bodyright1);
        mBodyRightSecondLabel = view.findViewById(R.id.instructionalview_bodyright2);
        mBodyRightThirdLabel = view.findViewById(R.id.instructionalview_bodyright3);

        mCountDownProgressBar = view.findViewById(R.id.instructionalview_progress);
        mCountDownProgressText = view.findViewById(R.id.instructionalview_progress_text);
        final View countDownContainer = view.findViewById(R.id.instructionalview_progress_container);
        countDownContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean isToneRequired() {
        return true;
    }



    @Override
    protected void onCUEDataUpdate(@NonNull CUEData data) {

        // The static texts are set on every data update, before the trivia list is checked.
        mTitleLabel.setText(R.string.trivia_game_instruction_title);
        mBodyRightFirstLabel.setText(R.string.trivia_game_instruction_01);
        mBodyRightSecondLabel.setText(R.string.trivia_game_instruction_02);
        mBodyRightThirdLabel.setText(R.string.trivia_game_instruction_03);

        final List<TriviaGame> triviaGames = data.getServices().getTriviaGames();
        // With no trivia list, only the texts are shown and no countdown starts.
        if (triviaGames == null) {
            return;
        }

        final CUETone recognizedTone = getTone();
        final String trigger = recognizedTone.getTrigger();

        for (TriviaGame triviaGame : triviaGames) {
            // The first matching game wins and the break ignores any later ones; if none match, no
            // countdown starts.
            if (CueUtils.matchesTone(triviaGame, recognizedTone)) {
                mTriviaGame = triviaGame;
                long triggerTime = CueUtils.getTriggerTime(mTriviaGame, trigger,
                                                                    recognizedTone.getDetectionLatency());
                // Time left until the rules screen ends: the tone timestamp minus now is minus the
                // time since detection, then the trigger time is subtracted and the rules duration
                // added. For example, a tone detected 200 ms ago with a 1000 ms trigger time and
                // 8000 ms of rules gives -200 - 1000 + 8000 = 6800 ms.
                startCountDown(recognizedTone.getTimestamp() - System.currentTimeMillis() - triggerTime +
                               mTriviaGame.getRulesDisplayDuration());
                break;
            }
        }

    }

    private void startCountDown(@IntRange(from = 100) long triggerTimeout) {

        final AnalyticsEvent event = new AnalyticsEvent.Builder("trivia")
                .addParameter("trigger", getTone().getTrigger())
                .build();
        Analytics.logEvent(requireContext(), event);

        // Cancelling first keeps at most one timer running when data updates arrive more than
        // once.
        resetCountDown();

        // Max and secondary progress both take the full duration cast to int, so the secondary
        // track starts full.
        mCountDownProgressBar.setMax((int) triggerTimeout);
        mCountDownProgressBar.setSecondaryProgress((int) triggerTimeout);


        // The duration is passed both as the timer length and as the total, along with this
        // fragment for the timer's callbacks.
        mCountDownTimer = new InstructionsCountDownTimer(
                this,triggerTimeout, COUNT_DOWN_INTERVAL, triggerTimeout).start();
    }

    @Override
    public boolean isRunning() {
        return true;
    }

    @Override
    protected int getCameraType() {
        return -1;
    }


    @Override
    public void onDetach() {
        // The timer is cancelled and all sounds are stopped before detaching, so neither keeps
        // running after the fragment leaves its host.
        resetCountDown();
        SoundPlayer.stopAll();
        super.onDetach();
    }

    @Override
    public void onPause() {
        // Restores the level saved in onResume; the returned value replaces mPreviousVolume, so
        // onResume and onPause must stay paired.
        mPreviousVolume = VolumeUtils.restoreVolume(requireContext(), mPreviousVolume);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPreviousVolume = VolumeUtils.saveAndMuteVolume(requireContext());
    }


    /**
     * Does nothing when no timer is set, so it can be called any number of times.
     */
    private void resetCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }
}
