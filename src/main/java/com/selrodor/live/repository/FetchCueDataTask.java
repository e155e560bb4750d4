/*
 * Runs on the disk executor: loads the CUE JSON through the repository, parses it with Gson and
 * posts the result, or posts null when the text is not valid JSON.
 */
package com.selrodor.live.repository;

import android.text.TextUtils;
import android.util.Log;

import com.selrodor.live.model.CUEData;
import com.google.gson.JsonSyntaxException;

class FetchCueDataTask implements Runnable {
    final CueDataRepository repository;

    FetchCueDataTask(CueDataRepository repository) {
        this.repository = repository;
    }

    @Override
    public void run() {
        // Try to load data
        String dataStr = repository.loadData();
        // Null or empty text returns without posting anything, so observers of the data LiveData
        // see no new value.
        if (TextUtils.isEmpty(dataStr)) {
            return;
        }

        try {
            CUEData parsed = repository.gson.fromJson(dataStr, CUEData.class);
            repository.data.postValue(parsed);
        } catch (JsonSyntaxException e) {
            repository.data.postValue(null);
            Log.e("FetchCueDataRepository", "Fail to parse data", e);
        }
    }
}
