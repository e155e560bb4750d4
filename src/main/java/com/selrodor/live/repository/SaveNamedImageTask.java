/*
 * Copies an image from a URI to a new scaled file on the disk executor and posts the request's
 * name paired with the new URI. ImageRepository.saveNamedImage creates this task and returns the
 * LiveData it fills.
 */
package com.selrodor.live.repository;

import android.arch.lifecycle.MutableLiveData;
import android.net.Uri;
import android.support.v4.util.Pair;

import com.selrodor.live.repository.ImageRepository.NamedImageRequest;
import com.selrodor.live.utils.helpers.SelfieCamUtils;

class SaveNamedImageTask implements Runnable {

    final NamedImageRequest request;
    final MutableLiveData result;
    final ImageRepository repository;

    SaveNamedImageTask(ImageRepository repository, NamedImageRequest data, MutableLiveData result) {
        this.repository = repository;
        this.request = data;
        this.result = result;
    }

    @Override
    public void run() {
        Uri uri = SelfieCamUtils.saveScaledImage(
                repository.context,
                request.uri,
                request.filterUrl,
                4,
                5);

        // A failed save posts nothing, so observers of this result never receive a value for that
        // request.
        if (uri != null) {
            result.postValue(new Pair<>(request.name, uri));
        }
    }
}
