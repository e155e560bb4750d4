/*
 * Looks up a single media resource by URL off the main thread. getResource returns a fresh
 * LiveData on each call, and a ResourceCheckTask on the network executor posts one ResourceInfo to
 * it. That ResourceInfo gives the resource's type and whether it ended up cached. The stored
 * context is read by that task for caching.
 */
package com.selrodor.live.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.support.annotation.NonNull;

import com.selrodor.live.utils.AppExecutors;

public class ResourceRepository {
    Context context;

    public ResourceRepository(@NonNull Context context) {
        this.context = context;
    }

    public LiveData<ResourceInfo> getResource(@NonNull String url) {
        MutableLiveData<ResourceInfo> liveData = new MutableLiveData<>();
        AppExecutors.getInstance().getNetworkExecutor().execute(new ResourceCheckTask(this, url, liveData));
        return liveData;
    }

    /**
     * Immutable result of one check: loaded is false for an "unknown" type and otherwise reflects
     * MediaResources.ensureCached.
     */
    public static class ResourceInfo {
        @NonNull private final String url;
        private final String type;
        private final boolean loaded;

        ResourceInfo(@NonNull String url, String type, boolean loaded) {
            this.url = url;
            this.type = type;
            this.loaded = loaded;
        }

        public String getType() {
            return type;
        }

        @NonNull
        public String getUrl() {
            return url;
        }

        public boolean isLoaded() {
            return loaded;
        }

        @NonNull
        @Override
        public String toString() {
            // Debug form, for example CUEResource{url='x', type='unknown', loaded=false}.
            return "CUEResource{" +
                    "url='" + url + '\'' +
                    ", type='" + type + '\'' +
                    ", loaded=" + loaded +
                    '}';
        }
    }
}
