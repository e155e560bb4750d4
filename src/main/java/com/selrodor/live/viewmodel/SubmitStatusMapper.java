/*
 * Passes each UserData request to ScoreRepository.submitUserData and returns its Boolean LiveData;
 * the switchMap in CUEScoreViewModel follows only the result of the latest submission.
 */
package com.selrodor.live.viewmodel;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.selrodor.live.repository.ScoreRepository;

class SubmitStatusMapper implements Function<ScoreRepository.UserData, LiveData<Boolean>> {
    final CUEScoreViewModel viewModel;

    SubmitStatusMapper(CUEScoreViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public LiveData<Boolean> apply(@NonNull ScoreRepository.UserData input) {
        return this.viewModel.repository.submitUserData(input);
    }
}
