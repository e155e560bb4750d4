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
 * pass a selfie name to emitAfterDelay.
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
    private final MutableLiveData<String> nameData;
    @NonNull
    private final LiveData<String> nameResult;

    @NonNull
    ImageRepository repository;

    public CUESelfieCamViewModel(@NonNull Application application) {
        super(application);

        captureData = new MutableLiveData<>();
        // Each switchMap follows only the newest request, so results of a superseded capture,
        // upload or name are dropped.
        captureUri = Transformations.switchMap(captureData, new SelfieUriMapper(this));

        uploadData = new MutableLiveData<>();
        uploadResult = Transformations.switchMap(uploadData, new SelfieUploadMapper(this));

        nameData = new MutableLiveData<>();
        nameResult = Transformations.switchMap(nameData, new SelfieNameMapper(this));

        repository = new ImageRepository(application);
    }

    @NonNull
    public LiveData<Pair<String, Uri>> getUploadResult() {
        return uploadResult;
    }

    @NonNull
    public LiveData<String> getNameResult() {
        return nameResult;
    }

    @NonNull
    public LiveData<Uri> getCaptureUri() {
        return captureUri;
    }

    @MainThread
    public void captureSelfie(@NonNull byte[] data, int rotation) {
        // Rotation is passed through as given, with no range check here.
        captureData.setValue(new ImageRepository.ImageBytesRequest(data, rotation));
    }

    @MainThread
    public void uploadSelfie(@NonNull String name, @NonNull Uri photo, @Nullable String filterUrl) {
        uploadData.setValue(new ImageRepository.NamedImageRequest(name, photo, filterUrl));
    }

    @MainThread
    public void setSelfieName(@Nullable String selfieName) {
        // A null name is accepted here and reaches emitAfterDelay unchanged through
        // SelfieNameMapper.
        nameData.setValue(selfieName);
    }
}
