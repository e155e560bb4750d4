/*
 * Observes leaderboard results for the light show fragment. A null or qualified result is stored
 * in mScoreResult, while a non-qualified result releases the light show instead.
 */
package com.selrodor.live.fragments;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.selrodor.live.repository.ScoreRepository;

class LightShowScoreObserver implements Observer<ScoreRepository.LeaderboardResult>
{
    final CUELightShowFragment fragment;

    LightShowScoreObserver(CUELightShowFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(@Nullable ScoreRepository.LeaderboardResult leaderboardResult)
    {
        // A null result overwrites any earlier stored score with null rather than triggering a
        // release.
        if (leaderboardResult == null || leaderboardResult.getQualified())
        {
            fragment.mScoreResult = leaderboardResult;
        }
        else
        {
            fragment.releaseLightShow();
        }
    }
}
