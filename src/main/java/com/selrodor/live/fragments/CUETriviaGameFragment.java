package com.selrodor.live.fragments;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selrodor.live.R;
import com.selrodor.live.model.CUEData;
import com.selrodor.live.model.trivia.TriviaGame;
import com.selrodor.live.utils.LiveDataUtils;
import com.selrodor.live.utils.SupportFragmentUtils;
import com.selrodor.live.utils.helpers.LightShowUtils;
import com.selrodor.live.utils.helpers.SoundPlayer;
import com.selrodor.live.view.AnswersView;
import com.selrodor.live.view.ScoreView;
import com.selrodor.live.viewmodel.CUEScoreViewModel;

import java.util.List;

/**
 * The trivia game that follows the rules screen: each question is open for the game's question
 * time, a right answer adds the points left on the clock when it was picked, and after the last
 * question the score is ranked. A winner gets the contact form and then the sponsor's prize.
 */
@Keep
public class CUETriviaGameFragment extends CameraPreviewFragment {

    /**
     * Implemented optionally by a parent fragment or the activity.
     */
    public interface TriviaGameListener {
        void onTriviaGameCanceled();
    }

    /**
     * Points for an answer picked the moment a question opens; they fall with the time left.
     */
    static final int MAX_QUESTION_SCORE = 100;
    /**
     * How long the outcome of a question stays before the next one.
     */
    static final long ANSWER_DISPLAY_DURATION = 2000;
    private static final long COUNT_DOWN_INTERVAL = 50;

    @Nullable
    TriviaGameListener mListener;
    @Nullable
    TriviaGame mTriviaGame;
    @Nullable
    private CUEData mCueData;
    private CUEScoreViewModel mScoreViewModel;

    @NonNull
    private final Handler mHandler = new Handler();
    @Nullable
    private CountDownTimer mQuestionTimer;
    @Nullable
    private CountDownTimer mCountDownTimer;

    TextView mQuestionNumberText;
    TextView mQuestionNumberDots;
    TextView mQuestionText;
    ProgressBar mCountDownBar;
    AnswersView mAnswersView;
    ScoreView mScoreView;
    private View mForm;
    private EditText mNameInput;
    private EditText mEmailInput;
    private EditText mPhoneInput;
    View mSubmitForm;
    private SimpleDraweeView mPrizeView;

    int mCurrentQuestion = -1;
    /**
     * -1 while no answer is picked for the current question.
     */
    int mSelectedAnswer = -1;
    int mQuestionScore;
    int mScore;
    boolean mFinished;
    boolean mWinner;
    boolean mSubmitted;

    /**
     * Takes the rules screen's arguments as they are; the tone is under "cue:tone".
     */
    public static CUETriviaGameFragment newInstance(@NonNull Bundle args) {
        final CUETriviaGameFragment fragment = new CUETriviaGameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.cue_fragment_trivia_game, container, false);
        mQuestionNumberText = view.findViewById(R.id.cue_trivia_question_number);
        mQuestionNumberDots = view.findViewById(R.id.cue_trivia_question_dots);
        mQuestionText = view.findViewById(R.id.cue_trivia_question_text);
        mCountDownBar = view.findViewById(R.id.cue_trivia_countdown_bar);
        mAnswersView = view.findViewById(R.id.cue_trivia_answers);
        mScoreView = view.findViewById(R.id.cue_trivia_score);
        mForm = view.findViewById(R.id.cue_trivia_form);
        mNameInput = view.findViewById(R.id.cue_trivia_form_name);
        mEmailInput = view.findViewById(R.id.cue_trivia_form_email);
        mPhoneInput = view.findViewById(R.id.cue_trivia_form_phone);
        mSubmitForm = view.findViewById(R.id.cue_trivia_form_button);
        mPrizeView = view.findViewById(R.id.cue_trivia_prize);

        mAnswersView.setOnAnswerSelectedListener(new AnswerSelectedListener(this));
        mSubmitForm.setOnClickListener(new FormButtonClickListener(this));
        view.findViewById(R.id.cue_trivia_cancel).setOnClickListener(new CancelClickListener(this));
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = SupportFragmentUtils.getOptionalListener(this, TriviaGameListener.class);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mScoreViewModel = ViewModelProviders.of(this).get(CUEScoreViewModel.class);
        LiveDataUtils.reObserve(getCueDataViewModel().getTriviaGames(), getViewLifecycleOwner(),
                new TriviaGamesObserver(this));
        LiveDataUtils.reObserve(mScoreViewModel.getRankResult(), getViewLifecycleOwner(),
                new ScoreResultObserver(this));
        LiveDataUtils.reObserve(mScoreViewModel.getSubmitResult(), getViewLifecycleOwner(),
                new SubmittedObserver(this));
    }

    @Override
    protected void onCUEDataUpdate(@NonNull CUEData cueData) {
        mCueData = cueData;
    }

    @Override
    protected boolean isToneRequired() {
        return true;
    }

    /**
     * True from creation until the last question ends, so other tones do not replace the game.
     */
    @Override
    public boolean isRunning() {
        return !mFinished;
    }

    @Override
    protected int getCameraType() {
        return Integer.MIN_VALUE;
    }

    /**
     * The first question opens when the rules end: rulesDelayMs after the tone.
     */
    void startGame(@NonNull TriviaGame game, long toneTimestamp, long rulesDelayMs) {
        mTriviaGame = game;
        mScore = 0;
        mCurrentQuestion = 0;
        mScoreView.setScore(mScore);
        final long delay = toneTimestamp + rulesDelayMs - System.currentTimeMillis();
        mHandler.postDelayed(new ShowQuestionRunnable(this), Math.max(0, delay));
    }

    /**
     * Shows the current question with its answers, then starts its clock.
     */
    void showQuestion() {
        final List<TriviaGame.Question> questions = mTriviaGame.getQuestions();
        if (mCurrentQuestion >= questions.size()) {
            finishGame();
            return;
        }
        final TriviaGame.Question question = questions.get(mCurrentQuestion);
        mSelectedAnswer = -1;
        mQuestionScore = MAX_QUESTION_SCORE;
        mQuestionNumberText.setText(getString(R.string.trivia_game_question_number,
                mCurrentQuestion + 1, questions.size()));
        mQuestionText.setText(question.getText());
        mAnswersView.setAnswers(question.getAnswers());
        mAnswersView.setEnabled(true);
        mCountDownBar.setProgress(0);
        mHandler.post(new LaunchQuestionTimerRunnable(this, mCurrentQuestion));
    }

    void launchQuestionTimer(int questionIndex) {
        // A stale launch for a question that is no longer shown does nothing.
        if (questionIndex != mCurrentQuestion || mTriviaGame == null) {
            return;
        }
        resetTimers();
        final long duration = mTriviaGame.getQuestionDuration();
        mCountDownBar.setMax((int) duration);
        SoundPlayer.play(2, false);
        mCountDownTimer = new QuestionCountDownTimer(this, duration, COUNT_DOWN_INTERVAL, (int) duration).start();
        mQuestionTimer = new TriviaQuestionTimer(this, duration, COUNT_DOWN_INTERVAL, duration).start();
    }

    /**
     * The points a right answer earns fall with the time left, until an answer is picked.
     */
    void updateQuestionProgress(long millisUntilFinished, long totalMillis) {
        if (mSelectedAnswer < 0) {
            mQuestionScore = (int) (MAX_QUESTION_SCORE * millisUntilFinished / totalMillis);
        }
    }

    /**
     * Scores the picked answer once the question's time is up, then moves on.
     */
    void onQuestionTimeout() {
        // The countdown is ended here so its stopAll cannot cut the answer sound.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer.onFinish();
            mCountDownTimer = null;
        }
        mQuestionTimer = null;
        mAnswersView.setEnabled(false);

        final TriviaGame.Question question = mTriviaGame.getQuestions().get(mCurrentQuestion);
        if (mSelectedAnswer >= 0 && mSelectedAnswer == question.getCorrectAnswer()) {
            mScore += mQuestionScore;
            SoundPlayer.play(3, false);
        } else {
            SoundPlayer.play(4, false);
        }
        mScoreView.setScore(mScore);
        mHandler.postDelayed(new NextQuestionRunnable(this), ANSWER_DISPLAY_DURATION);
    }

    void nextQuestion(int questionIndex) {
        mCurrentQuestion = questionIndex;
        showQuestion();
    }

    /**
     * Sends the score for ranking; ScoreResultObserver shows the outcome.
     */
    private void finishGame() {
        mFinished = true;
        SoundPlayer.stopAll();
        mAnswersView.setVisibility(View.GONE);
        mCountDownBar.setVisibility(View.GONE);
        mQuestionText.setText(R.string.trivia_game_ranking);
        if (mCueData == null) {
            displayGenericErrorMessage();
            return;
        }
        mScoreViewModel.startRanking();
        mScoreViewModel.requestTriviaRank(mCueData, mTriviaGame.getService(), mScore,
                mTriviaGame.getWinnerThreshold());
    }

    /**
     * A winner sees the form with a submit button, then a prize button once submitted; a loser
     * sees neither.
     */
    void refreshFormButtonText() {
        mForm.setVisibility(mWinner && !mSubmitted ? View.VISIBLE : View.GONE);
        mSubmitForm.setVisibility(mWinner ? View.VISIBLE : View.GONE);
        ((Button) mSubmitForm).setText(mSubmitted ? R.string.trivia_form_prize : R.string.trivia_form_submit);
    }

    void submitForm() {
        if (mTriviaGame == null) {
            return;
        }
        mSubmitForm.setEnabled(false);
        mScoreViewModel.submitScore(mTriviaGame.getService(), mNameInput.getText().toString(),
                mEmailInput.getText().toString(), mPhoneInput.getText().toString());
    }

    /**
     * Shows the sponsor's image in place of the form button.
     */
    void gotoPrize() {
        mSubmitForm.setVisibility(View.GONE);
        final String sponsorImage = mTriviaGame != null ? mTriviaGame.getSponsorImageURL() : null;
        if (sponsorImage != null) {
            mPrizeView.setVisibility(View.VISIBLE);
            LightShowUtils.showImage(mPrizeView, sponsorImage, null);
        }
    }

    /**
     * Pops the whole back stack, back to the screen before the rules.
     */
    void goBack() {
        final FragmentManager fragmentManager = requireFragmentManager();
        final FragmentManager.BackStackEntry backStartEntry = fragmentManager.getBackStackEntryAt(0);
        fragmentManager.popBackStack(backStartEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.executePendingTransactions();
    }

    /**
     * Back leaves the game like cancel, rather than returning to the rules.
     */
    @Override
    public boolean onBackPressed() {
        goBack();
        return true;
    }

    @Override
    public void onDestroyView() {
        mHandler.removeCallbacksAndMessages(null);
        resetTimers();
        SoundPlayer.stopAll();
        if (mScoreViewModel != null) {
            mScoreViewModel.stopRanking();
        }
        super.onDestroyView();
    }

    private void resetTimers() {
        if (mQuestionTimer != null) {
            mQuestionTimer.cancel();
            mQuestionTimer = null;
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }
}
