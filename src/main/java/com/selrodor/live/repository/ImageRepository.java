/*
 * Saves image data off the main thread and reports the outcome through LiveData. Each public
 * method makes a new MutableLiveData, hands it to a Runnable run on the shared disk executor or on
 * the main looper, and returns it at once. Callers therefore get an empty LiveData first and
 * observe the value the task posts later. Every call has its own result object, so two saves never
 * share or overwrite each other's output.
 */
package com.selrodor.live.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.selrodor.live.utils.AppExecutors;

public class ImageRepository {

    public static class ImageBytesRequest {
        @NonNull final byte[] imageBytes;
        final int rotation;

        public ImageBytesRequest(@NonNull byte[] data, int rotation) {
            this.imageBytes = data;
            this.rotation = rotation;
        }
    }

    public static class NamedImageRequest {
        @NonNull final String name;
        @NonNull final Uri uri;
        @Nullable  final String filterUrl;

        public NamedImageRequest(@NonNull String name,
                                 @NonNull Uri uri,
                                 @Nullable String filterUrl) {
            this.name = name;
            this.uri = uri;
            this.filterUrl = filterUrl;
        }
    }

    final Context context;

    public ImageRepository(@NonNull Context context){
        this.context = context;
    }

    /**
     * Returns before any bytes are written; the saved image's URI, or null if saving gave none,
     * arrives through postValue from SaveImageTask on the disk executor.
     */
    public LiveData<Uri> saveImage(@NonNull ImageBytesRequest request){
        final MutableLiveData<Uri> result = new MutableLiveData<>();

        AppExecutors.getInstance().getDiskExecutor().execute(
                new SaveImageTask(this, request, result)
        );

        return result;
    }

    /**
     * The Pair keeps the request's name next to the saved URI so observers can tell results apart.
     * If saving yields no URI, nothing is ever posted.
     */
    public LiveData<Pair<String, Uri>> saveNamedImage(@NonNull NamedImageRequest request){
        final MutableLiveData<Pair<String, Uri>> result = new MutableLiveData<>();

        AppExecutors.getInstance().getDiskExecutor().execute(
                new SaveNamedImageTask(this, request, result)
        );

        return result;
    }


    /**
     * A null name posts null without delay, though postValue still delivers it on the main thread
     * later. Any other name reaches observers 5000 ms after the call.
     */
    public LiveData<String> emitAfterDelay(@Nullable String name){
        final MutableLiveData<String> result = new MutableLiveData<>();
        if (name == null) {
            result.postValue(null);
        } else {
            new Handler(Looper.getMainLooper())
                    .postDelayed(
                            new DelayedPostTask(
                                        this,
                                        result,
                                        name),
                            5000);
        }
        return result;
    }
}
