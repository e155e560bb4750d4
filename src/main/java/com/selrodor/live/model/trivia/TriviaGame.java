package com.selrodor.live.model.trivia;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.selrodor.live.model.CUEService;
import com.selrodor.live.model.CUETriggerable;

import java.util.Collections;
import java.util.List;

/**
 * Gson model of one trivia game: its service, the rules time, the questions and the result
 * titles. Times are in ms.
 */
public class TriviaGame implements CUETriggerable {
    @SerializedName("service")
    private CUEService mService;

    @SerializedName("sponsorImageURL")
    @Nullable
    private String mSponsorImageURL;

    @SerializedName("rulesDisplayDuration")
    private long mRulesDisplayDuration;

    @SerializedName("questionDuration")
    private long mQuestionDuration;

    /**
     * Ranks up to and including this one win.
     */
    @SerializedName("winnerThreshold")
    private int mWinnerThreshold = 1;

    @SerializedName("resultViewTitleWinner")
    private String mResultViewTitleWinner;

    @SerializedName("resultViewTitleLoser")
    private String mResultViewTitleLoser;

    @SerializedName("questions")
    @Nullable
    private List<Question> mQuestions;

    @Override
    public CUEService getService() {
        return mService;
    }

    @Override
    public int getType() {
        return 4;
    }

    @Nullable
    public String getSponsorImageURL() {
        return mSponsorImageURL;
    }

    public long getRulesDisplayDuration() {
        return mRulesDisplayDuration;
    }

    /**
     * How long each question stays open for an answer.
     */
    public long getQuestionDuration() {
        return mQuestionDuration;
    }

    public int getWinnerThreshold() {
        return mWinnerThreshold;
    }

    public String getResultViewTitleWinner() {
        return mResultViewTitleWinner;
    }

    public String getResultViewTitleLoser() {
        return mResultViewTitleLoser;
    }

    /**
     * Never null; a read-only view of the questions in play order.
     */
    @NonNull
    public List<Question> getQuestions() {
        if (mQuestions == null) return Collections.emptyList();
        return Collections.unmodifiableList(mQuestions);
    }

    /**
     * One question with its answers; correctAnswer is the index of the right one.
     */
    public static class Question {
        @SerializedName("question")
        private String mText;

        @SerializedName("answers")
        private List<String> mAnswers;

        @SerializedName("correctAnswer")
        private int mCorrectAnswer;

        public String getText() {
            return mText;
        }

        public List<String> getAnswers() {
            return mAnswers;
        }

        public int getCorrectAnswer() {
            return mCorrectAnswer;
        }
    }
}
