/*
 * Reacts to the response posted for one download request. On failure it logs and posts false to
 * the repository's mediator. Otherwise it hands the response to a JsonParseTask on the network
 * executor, which posts the final result. In both cases it then detaches the repository's current
 * pending source from the mediator, so it receives no further values from that source.
 */
package com.selrodor.live.repository;

import android.arch.lifecycle.Observer;

import com.selrodor.live.analytics.Analytics;
import com.selrodor.live.download.CueTrigger;
import com.selrodor.live.utils.AppExecutors;

import okhttp3.Response;

class DownloadObserver implements Observer<Response> {
    final DownloadRepository repository;
    final CueTrigger request;

    DownloadObserver(DownloadRepository repository, CueTrigger request) {
        this.repository = repository;
        this.request = request;
    }

    @Override
    public void onChanged(Response response) {
        if (response == null || !response.isSuccessful() || response.body() == null) {
            // A null response produces the message "Fail to download data: null".
            final String msg = "Fail to download data: " + (response != null ? response.message() : null);
            Analytics.logError(repository.context, msg);
            repository.mediatorLiveData.postValue(false);
        } else {
            // Process data
            AppExecutors.getInstance().getNetworkExecutor().execute(new JsonParseTask(this, response));
        }

        // Remove source
        repository.mediatorLiveData.removeSource(repository.pendingSource);
    }
}
