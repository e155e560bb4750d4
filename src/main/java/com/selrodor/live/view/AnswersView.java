package com.selrodor.live.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Vertical list of answer buttons. A click reports the answer's index to the listener; the
 * selected answer stays opaque while the others fade.
 */
public class AnswersView extends LinearLayout {

    public interface OnAnswerSelectedListener {
        void onAnswerSelected(int answer);
    }

    @Nullable
    OnAnswerSelectedListener mListener;

    public AnswersView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnAnswerSelectedListener(@Nullable OnAnswerSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Replaces the buttons with one per answer, none selected.
     */
    public void setAnswers(@NonNull List<String> answers) {
        removeAllViews();
        for (int i = 0; i < answers.size(); i++) {
            final Button button = new Button(getContext());
            button.setText(answers.get(i));
            button.setOnClickListener(new AnswerClickListener(this, i));
            addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void selectAnswer(int answer) {
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            child.setSelected(i == answer);
            child.setAlpha(i == answer ? 1f : .5f);
        }
    }

    /**
     * Enables or disables every answer button too.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }
}
