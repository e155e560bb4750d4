/*
 * One-shot observer for fetchCueTheme. It waits for the first non-null CUEData, unregisters
 * itself, caches the client image when a URL is present, then hands the API key to the optional
 * callback.
 */
package com.selrodor.live;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.selrodor.live.model.CUEData;
import com.selrodor.live.utils.helpers.MediaResources;

/**
 * @see CUEController#fetchCueTheme(Context, String, CUEController.ThemeFetchCallback)
 */
final class ThemeFetchObserver implements Observer<CUEData> {

    final LiveData<CUEData> liveData;
    final Context context;
    final CUEController.ThemeFetchCallback callback;
    final String apiKey;

    @Override
    public void onChanged(@Nullable CUEData data) {

        // A null leaves the observer registered, so it keeps waiting for real data.
        if (data == null)
            return;

        // Added with observeForever, so this is the only place it is removed. Removing it first
        // means later emissions are ignored.
        liveData.removeObserver(this);

        final String url = data.getClientImageUrl();

        if (!TextUtils.isEmpty(url)) {
            MediaResources.ensureCached(context, url);
        }

        // Passes back the key given to fetchCueTheme, which may be null.
        if (callback != null)
            callback.onApiKeyReady(apiKey);
    }

    ThemeFetchObserver(LiveData<CUEData> liveData, Context context, CUEController.ThemeFetchCallback callback, String apiKey) {
        this.liveData = liveData;
        this.context = context;
        this.callback = callback;
        this.apiKey = apiKey;
    }

}
