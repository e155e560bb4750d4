/*
 * Passes each named image request to ImageRepository.saveNamedImage and returns the LiveData of a
 * String and Uri pair for it. Because CUESelfieCamViewModel uses this as its switchMap function,
 * that output is followed only until the next upload request.
 */
package com.selrodor.live.viewmodel;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.selrodor.live.repository.ImageRepository;

class SelfieUploadMapper implements Function<ImageRepository.NamedImageRequest, LiveData<Pair<String, Uri>>> {
    final CUESelfieCamViewModel viewModel;

    SelfieUploadMapper(CUESelfieCamViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public LiveData<Pair<String, Uri>> apply(@NonNull ImageRepository.NamedImageRequest input) {
        return viewModel.repository.saveNamedImage(input);
    }
}
