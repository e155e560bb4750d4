package com.selrodor.live.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.selrodor.live.R;
import com.selrodor.live.AppConstants;
import com.selrodor.live.model.CUEData;
import com.selrodor.live.utils.AppExecutors;
import com.selrodor.live.utils.IoUtils;
import com.google.gson.Gson;

/**
 * fetchData always returns the same LiveData; each call queues another read on the disk executor.
 */
public class CueDataRepository {
    private static final String dataFileName = AppConstants.DATA_FILE_NAME;

    final Gson gson = new Gson();
    final MutableLiveData<CUEData> data = new MutableLiveData<>();
    private final Context context;

    public CueDataRepository(@NonNull Context context) {
        this.context = context;
    }

    /**
     * When no cached copy is returned, reads the file named by the cue_data_json_file string.
     */
    @Nullable
    final String loadData() {
        // Try to get cached data
        String json = readLocalCache();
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
}
