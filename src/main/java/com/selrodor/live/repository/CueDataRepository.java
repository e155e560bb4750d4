/*
 * Loads the CUE data JSON, exposes it as LiveData and starts prefetching of the resources that
 * data refers to. fetchData hands a FetchCueDataTask to the disk executor, which calls loadData
 * and posts the parsed result into the shared data field. prefetchResources hands a PrefetchTask
 * to the network executor, which uses buildStringList and posts a count. Both methods return their
 * LiveData before any value is posted.
 */
package com.selrodor.live.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.selrodor.live.R;
import com.selrodor.live.AppConstants;
import com.selrodor.live.model.CUEData;
import com.selrodor.live.utils.AppExecutors;
import com.selrodor.live.utils.IoUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CueDataRepository {
    private static final String dataFileName = AppConstants.DATA_FILE_NAME;

    final Gson gson = new Gson();
    /**
     * A single instance is returned by every fetchData call, so observers from one call also
     * receive results of later calls.
     */
    final MutableLiveData<CUEData> data = new MutableLiveData<>();
    final Context context;

    public CueDataRepository(@NonNull Context context) {
        this.context = context;
    }

    @Nullable
    final String loadData() {
        // Try to get cached data
        String json = readLocalCache();
        // Whenever the cache read yields nothing, the JSON comes from the file named by the
        // cue_data_json_file string resource.
        if (json == null) {
            json = IoUtils.readFile(context, context.getString(R.string.cue_data_json_file));
        }
        return json;
    }

    public LiveData<CUEData> fetchData() {
        AppExecutors.getInstance().getDiskExecutor().execute(new FetchCueDataTask(this));
        return data;
    }

    @Nullable
    private String readLocalCache() {
        return null;
    }

    public LiveData<Integer> prefetchResources(@NonNull CUEData cueData){
        final MutableLiveData<Integer> cachedCount = new MutableLiveData<>();

        AppExecutors.getInstance().getNetworkExecutor().execute(
            new PrefetchTask(this, cueData, cachedCount)
        );

        return cachedCount;
    }

    @NonNull
    final List<String> buildStringList(@NonNull Resources resources, @Nullable String name, @StringRes final int id) {
        // The result holds the resource string first, then name when it is non-null, so a null
        // name gives a one-element list. The ArrayList copy is needed because a singletonList
        // cannot be added to.
        final String stringStart = resources.getString(id);
        List<String> input = new ArrayList<>(Collections.singletonList(stringStart));
        if (name != null)
            input.add(name);
        return input;
    }
}
