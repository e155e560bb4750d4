/*
 * Shows a trivia score by formatting it into the trivia_game_score string resource each time
 * setScore is called.
 */
package com.selrodor.live.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selrodor.live.R;

/**
 * Text view showing a trivia score.
 */
public class ScoreView extends TextView {

    public ScoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScore(int score) {
        setText(getContext().getString(R.string.trivia_game_score, score));
    }
}
