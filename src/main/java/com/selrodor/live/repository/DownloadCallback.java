/*
 * OkHttp callback that turns the outcome of one download call into a value on the given
 * ResultLiveData: the open Response when the HTTP status is successful, otherwise null.
 */
package com.selrodor.live.repository;

import java.io.IOException;

import com.selrodor.live.viewmodel.ResultLiveData;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class DownloadCallback implements Callback {
    final DownloadRepository repository;
    final ResultLiveData liveData;

    DownloadCallback(DownloadRepository repository, ResultLiveData liveData) {
        this.repository = repository;
        this.liveData = liveData;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        liveData.postValue(null);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // An unsuccessful response is closed here because nothing downstream reads it, while a
        // successful one stays open so the observer can consume its body.
        if (!response.isSuccessful()) response.close();
        liveData.postValue(response.isSuccessful() ? response : null);
    }
}
