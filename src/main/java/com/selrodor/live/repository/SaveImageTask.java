package com.selrodor.live.repository;

import android.arch.lifecycle.MutableLiveData;
import android.net.Uri;

import com.selrodor.live.repository.ImageRepository.ImageBytesRequest;
import com.selrodor.live.utils.helpers.SelfieCamUtils;

class SaveImageTask implements Runnable {

    final ImageBytesRequest request;
    final MutableLiveData result;
    final ImageRepository repository;

    SaveImageTask(ImageRepository repository, ImageBytesRequest data, MutableLiveData result) {
        this.repository = repository;
        this.request = data;
        this.result = result;
    }

    @Override
    public void run() {
        // rotation is not passed on; only the raw bytes are saved. Whatever URI comes back,
        // null included, is posted unchanged.
        Uri uri = SelfieCamUtils.savePhotoBytes(
                repository.context,
                request.imageBytes);
        result.postValue(uri);
    }
}
