package com.selrodor.live.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.selrodor.live.model.CUEData;
import com.selrodor.live.utils.AppExecutors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CueDataRepository2 {

    Context context;

    public CueDataRepository2(@NonNull Context context){
        this.context = context;
    }

    /**
     * The LiveData is returned before the task runs and has no value until the PrefetchTask run on
     * the network executor posts one.
     */
    public LiveData<Integer> loadRank(@NonNull CUEData cueData){
        final MutableLiveData<Integer> ranks = new MutableLiveData<>();

        AppExecutors.getInstance().getNetworkExecutor().execute(
            new PrefetchTask(this, cueData, ranks)
        );

        return ranks;
    }

    /**
     * The list always starts with the resource string, and the name is appended only when
     * non-null, so it holds one or two entries.
     */
    @NonNull
    final List<String> buildStringList(@NonNull Resources resources, @Nullable String name, @StringRes final int id) {
        final String stringStart = resources.getString(id);
        List<String> input = new ArrayList<>(Collections.singletonList(stringStart));
        if (name != null)
            input.add(name);
        return input;
    }
}
