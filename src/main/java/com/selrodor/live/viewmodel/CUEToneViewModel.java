/*
 * Exposes tone triggers through a CUEToneLiveData. bindData connects it to a CUEData stream, and
 * processTone hands a tone id to emitTriggerable, whose result reaches observers of getTrigger.
 * The constructor and bindData are package-private, so only code in this package can create or
 * bind it.
 */
package com.selrodor.live.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.support.annotation.IntRange;
import android.support.annotation.Keep;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.selrodor.live.model.CUEData;
import com.selrodor.live.model.CUETone;

public class CUEToneViewModel extends AndroidViewModel {
    @NonNull
    private final CUEToneLiveData toneLiveData;

    CUEToneViewModel(@NonNull Application application) {
        super(application);
        toneLiveData = new CUEToneLiveData(application);
    }

    void bindData(@NonNull LiveData<CUEData> cueData) {
        toneLiveData.observeCueData(cueData);
    }

    @Keep
    @NonNull
    public LiveData<CUETone> getTrigger() {
        return toneLiveData;
    }

    @Keep
    @MainThread
    public void processTone(@IntRange(from = 1) int toneId) {
        toneLiveData.emitTriggerable(toneId);
    }
}
