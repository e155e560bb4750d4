/*
 * Hands each ScoreJob to ScoreRepository.submitScore and returns its leaderboard LiveData. The
 * repository is read from the view model on every call, so it must be assigned before the first
 * job arrives.
 */
package com.selrodor.live.viewmodel;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.selrodor.live.repository.ScoreRepository;

class RankResultMapper implements Function<ScoreRepository.ScoreJob, LiveData<ScoreRepository.LeaderboardResult>> {
    final CUEScoreViewModel viewModel;

    RankResultMapper(CUEScoreViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public LiveData<ScoreRepository.LeaderboardResult> apply(@NonNull ScoreRepository.ScoreJob input) {
        return viewModel.repository.submitScore(input);
    }
}
