/*
 * Sends each captured-bytes request to ImageRepository.saveImage and returns the LiveData that
 * carries its Uri, which CUESelfieCamViewModel exposes through getCaptureUri.
 */
package com.selrodor.live.viewmodel;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.selrodor.live.repository.ImageRepository;

class SelfieUriMapper implements Function<ImageRepository.ImageBytesRequest, LiveData<Uri>> {
    final CUESelfieCamViewModel viewModel;

    SelfieUriMapper(CUESelfieCamViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public LiveData<Uri> apply(@NonNull ImageRepository.ImageBytesRequest input) {
        return viewModel.repository.saveImage(input);
    }
}
