/*
 * Routes selfie actions to ImageRepository through three MutableLiveData requests, each mapped by
 * switchMap to a repository LiveData: captureSelfie goes to saveImage, uploadSelfie to
 * saveNamedImage and setForwardingUrl to emitAfterDelay. The three chains share only the
 * repository, so requests on one chain leave the other results untouched. Each result LiveData
 * emits nothing until its request is first set.
 */
package com.selrodor.live.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.net.Uri;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.selrodor.live.repository.ImageRepository;

/**
 * Holds three independent request and result pairs: save captured bytes, save a named image, and
 * pass a forwarding URL to emitAfterDelay.
 */
public class CUESelfieCamViewModel extends AndroidViewModel {
    @NonNull
    private final MutableLiveData<ImageRepository.ImageBytesRequest> captureData;
    @NonNull
    private final LiveData<Uri> captureUri;

    @NonNull
    private final MutableLiveData<ImageRepository.NamedImageRequest> uploadData;
    @NonNull
    private final LiveData<Pair<String, Uri>> uploadResult;

    @NonNull
    private final MutableLiveData<String> forwardingData;
    @NonNull
    private final LiveData<String> forwardingResult;

    @NonNull
    ImageRepository repository;

    public CUESelfieCamViewModel(@NonNull Application application) {
        super(application);

        captureData = new MutableLiveData<>();
        // Each switchMap follows only the newest request, so results of a superseded capture,
        // upload or forwarding URL are dropped.
        captureUri = Transformations.switchMap(captureData, new SelfieUriMapper(this));

        uploadData = new MutableLiveData<>();
        uploadResult = Transformations.switchMap(uploadData, new SelfieUploadMapper(this));

        forwardingData = new MutableLiveData<>();
        forwardingResult = Transformations.switchMap(forwardingData, new SelfieForwardingMapper(this));

        // Assigned after the switchMap chains are built; the mappers read it only when a request
        // arrives, which is after the constructor has finished.
        repository = new ImageRepository(application);
    }

    /**
     * Emits whatever String and Uri pair saveNamedImage publishes for the latest upload request.
     */
    @NonNull
    public LiveData<Pair<String, Uri>> getUploadResult() {
        return uploadResult;
    }

    @NonNull
    public LiveData<String> getForwardingResult() {
        return forwardingResult;
    }

    @NonNull
    public LiveData<Uri> getCaptureUri() {
        return captureUri;
    }

    @MainThread
    public void captureSelfie(@NonNull byte[] data, int rotation) {
        captureData.setValue(new ImageRepository.ImageBytesRequest(data, rotation));
    }

    @MainThread
    public void uploadSelfie(@NonNull String name, @NonNull Uri photo, @Nullable String filterUrl) {
        // filterUrl may be null; it is stored in the request next to the name and photo Uri.
        uploadData.setValue(new ImageRepository.NamedImageRequest(name, photo, filterUrl));
    }

    @MainThread
    public void setForwardingUrl(@Nullable String forwardingUrl) {
        // A null URL is accepted here and reaches emitAfterDelay unchanged through
        // SelfieForwardingMapper.
        forwardingData.setValue(forwardingUrl);
    }
}
