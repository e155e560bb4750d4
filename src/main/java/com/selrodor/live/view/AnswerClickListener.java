/*
 * Reports one button's fixed answer index to its AnswersView's listener, which is read at click
 * time. A click with no listener set does nothing.
 */
package com.selrodor.live.view;

import android.view.View;

class AnswerClickListener implements View.OnClickListener {
    final AnswersView view;
    final int answer;

    AnswerClickListener(AnswersView view, int answer) {
        this.view = view;
        this.answer = answer;
    }

    @Override
    public void onClick(View v) {
        if (view.mListener != null) {
            view.mListener.onAnswerSelected(answer);
        }
    }
}
