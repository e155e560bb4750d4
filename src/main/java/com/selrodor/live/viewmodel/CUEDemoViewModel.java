/*
 * Turns demo requests into demo text. requestDemo wraps a CUEData and a model type in a
 * DemoRequest and sets it on demoStatus. switchMap then passes each request to DemoStatusMapper,
 * which asks DemoRepository for the text. Observers of getDemoTrack see only the result of the
 * latest request.
 */
package com.selrodor.live.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.selrodor.live.model.CUEData;
import com.selrodor.live.repository.DemoRepository;

public class CUEDemoViewModel extends AndroidViewModel {
    @NonNull
    private final MutableLiveData<DemoRepository.DemoRequest> demoStatus;
    @NonNull
    private final LiveData<String> demoTrack;

    @NonNull
    DemoRepository repository;

    public CUEDemoViewModel(@NonNull Application application) {
        super(application);

        demoStatus = new MutableLiveData<>();
        // The mapper reads repository, which is assigned below; this is fine because switchMap
        // calls it only after demoStatus first gets a value.
        demoTrack = Transformations.switchMap(demoStatus, new DemoStatusMapper(this));

        repository = new DemoRepository(application);
    }

    @NonNull
    public LiveData<String> getDemoTrack() {
        return demoTrack;
    }

    @MainThread
    public void requestDemo(@NonNull CUEData cueData, int modelType) {
        demoStatus.setValue(new DemoRepository.DemoRequest(cueData, modelType));
    }
}
