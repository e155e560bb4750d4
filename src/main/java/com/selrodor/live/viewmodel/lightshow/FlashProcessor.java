package com.selrodor.live.viewmodel.lightshow;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.selrodor.live.model.lightshow.Flash;

/**
 * Base flash processor: builds results for a single flash
 * and passes them to the listener.
 */
abstract class FlashProcessor {
    /**
     * Base class for flash processors. Subclasses build the requests for one flash; this class
     * passes them to the listener in array order.
     */
    @NonNull
    private final FlashController.FlashResultListener listener;

    FlashProcessor(@NonNull FlashController.FlashResultListener listener) {
        this.listener = listener;
    }

    protected void dispatchResults(@NonNull LightShowRequest[] results) {
        for (LightShowRequest result : results) {
            listener.onResult(result);
        }
    }

    /**
     * A null result from buildResults dispatches nothing.
     */
    void process(@NonNull Flash flash) {
        final LightShowRequest[] results = buildResults(flash);
        if (null != results) {
            dispatchResults(results);
        }
    }

    /**
     * Only types 5 and 2 are accepted; any other type throws IllegalArgumentException.
     */
    @NonNull
    static FlashProcessor create(int type,
                                 @NonNull FlashController.FlashResultListener listener) {
        switch (type) {
            case 5:
                return new ColorFlashProcessor(listener);
            case 2:
                return new DefaultFlashProcessor(listener);
        }
        throw new IllegalArgumentException("Fail to create processor for type " + type);
    }

    /**
     * Builds result. Makes any processing needed and assembles update values to be posted to pipes.
     *
     * @param flash flash to be processed by the thing
     */
    @Nullable
    protected abstract LightShowRequest[] buildResults(@NonNull Flash flash);

}
