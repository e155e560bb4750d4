/*
 * Downloads the JSON at a CueTrigger's URL and reports success as a Boolean on a single mediator
 * shared across calls. download replaces any earlier pending source with a new one from
 * fetchResponse and attaches a DownloadObserver, which starts a JsonParseTask to validate and
 * write the file. pendingSource is shared with DownloadObserver, which removes it once a value
 * arrives.
 */
package com.selrodor.live.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.selrodor.live.download.CueTrigger;
import com.selrodor.live.viewmodel.ResultLiveData;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadRepository {
    final MediatorLiveData<Boolean> mediatorLiveData = new MediatorLiveData<>();
    Context context;
    LiveData<Response> pendingSource;

    public DownloadRepository(@NonNull Context context) {
        this.context = context;
    }

    public LiveData<Boolean> download(@NonNull CueTrigger request) {
        // Detaching the previous source first means a response to an older request no longer
        // reaches the mediator.
        if (pendingSource != null) mediatorLiveData.removeSource(pendingSource);
        pendingSource = fetchResponse(request.getUrl());
        mediatorLiveData.addSource(pendingSource, new DownloadObserver(this, request));

        return mediatorLiveData;
    }

    @NonNull
    private LiveData<Response> fetchResponse(@Nullable String url) {
        final ResultLiveData<Response> liveData = new ResultLiveData<>();

        // A null or empty URL skips the network and posts null, which DownloadObserver handles as
        // a failed download.
        if (!TextUtils.isEmpty(url)) {
            // Creates a new client for each call; the enqueued call runs on OkHttp's own threads
            // and reports back to DownloadCallback.
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().addHeader("Accept-Encoding:", "gzip").url(url).build();
            client.newCall(request).enqueue(new DownloadCallback(this, liveData));
        } else {
            liveData.postValue(null);
        }

        return liveData;
    }
}
