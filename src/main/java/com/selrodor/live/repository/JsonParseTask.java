/*
 * Reads the body of a successful download response as text, checks that it is a non-empty JSON
 * object and writes it under the request's file name. It posts true only when the write succeeds.
 * Every failure path posts false to the mediator owned by the observer's repository. All of them
 * except the null-text path also log through Analytics.
 */
package com.selrodor.live.repository;

import com.selrodor.live.analytics.Analytics;
import com.selrodor.live.utils.IoUtils;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class JsonParseTask implements Runnable {
    final DownloadObserver observer;
    final Response response;

    JsonParseTask(DownloadObserver observer, Response response) {
        this.observer = observer;
        this.response = response;
    }

    @Override
    public void run() {
        try {
            final String json = IoUtils.readStream(response.body().byteStream());
            if (json == null) {
                observer.repository.mediatorLiveData.postValue(false);
                return;
            }

            // Validate data
            JSONObject obj = new JSONObject(json);
            // A body such as "{}" parses but has no keys, so it is rejected and nothing is
            // written.
            if (obj.length() == 0) {
                String msg = "JSON is empty from " + observer.request.getUrl();
                Analytics.logError(observer.repository.context, msg);
                observer.repository.mediatorLiveData.postValue(false);
                return;
            }

            // Write to file
            boolean writeSuccess = IoUtils.writeFile(observer.repository.context, json, observer.request.getFileName());
            observer.repository.mediatorLiveData.postValue(writeSuccess);
        } catch (IllegalStateException e) {
            String msg = "Fail to load JSON from " + observer.request.getUrl() + " to " + observer.request.getFileName();
            Analytics.logException(observer.repository.context, msg, e);
            observer.repository.mediatorLiveData.postValue(false);
        } catch (JSONException e) {
            String msg = "Fail to parse JSON from " + observer.request.getUrl();
            Analytics.logException(observer.repository.context, msg, e);
            observer.repository.mediatorLiveData.postValue(false);
        } catch (Exception e) {
            String msg = "Fail to load JSON from " + observer.request.getUrl();
            Analytics.logException(observer.repository.context, msg, e);
            observer.repository.mediatorLiveData.postValue(false);
        }
    }
}
