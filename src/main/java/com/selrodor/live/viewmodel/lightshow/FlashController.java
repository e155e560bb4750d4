package com.selrodor.live.viewmodel.lightshow;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.selrodor.live.model.lightshow.Flash;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Passes flashes to the flash processor registered for their type and keeps
 * the latest catch-up results until they are flushed.
 */
class FlashController {
    /**
     * The tag is never used in this class.
     */
    private static final String TAG = "LightShowFlashController".substring(0, 23);

    /**
     * Types that get a flash processor.
     */
    private static final int[] processorTypes = new int[]{
            2,
            5
    };

    /**
     * Result types kept from catch-up flashes.
     */
    private static final Set<Integer> immediateTypes;
    static {
        Set<Integer> types = new HashSet<>();
        types.add(6); types.add(7);
        types.add(10);
        immediateTypes = Collections.unmodifiableSet(types);
    }

    /**
     * Holds at most one result per type: a later catch-up result of the same type replaces the
     * earlier one.
     */
    private SparseArray<LightShowRequest> pendingResults = new SparseArray<>();

    @NonNull
    private final FlashResultListener listener;

    FlashController(@NonNull FlashResultListener listener) {
        this.listener = listener;

        // processors is already initialized here, because field initializers run before the
        // constructor body.
        for (int i : processorTypes) {
            processors.put(i, FlashProcessor.create(i, listener));
        }
    }

    /**
     * Sends the last stored result of each kept type, then empties the store.
     */
    synchronized void flushPending() {
        for (int i : immediateTypes) {
            final LightShowRequest request = pendingResults.get(i);
            if (null != request) {
                listener.onResult(request);
            }
        }
        pendingResults.clear();
    }

    public interface FlashResultListener {
        void onResult(@Nullable LightShowRequest result);
    }

    private final SparseArray<FlashProcessor> processors = new SparseArray<>();

    /**
     * Processes a catch-up flash. Only light show flashes are handled; of their results
     * the kept types are sent at once (type 10) or stored until {@link #flushPending()}.
     *
     * @param flash flash from light show passed for processing
     */
    synchronized void process(int processorType, @NonNull Flash flash) {
        // Only light show flashes (type 2) are caught up; other types are ignored.
        switch (processorType) {
            case 2:
                FlashProcessor processor = processors.get(processorType);
                if (null == processor) {
                    // We have no processor for this type of flash
                    break;
                }

                final LightShowRequest[] results = processor.buildResults(flash);
                if (null == results) {
                    break;
                }

                for (LightShowRequest v : results) {
                    // Type 10 goes out at once, the other kept types wait for flushPending()
                    if (immediateTypes.contains(v.type)) {
                        switch (v.type) {
                            case 10:
                                listener.onResult(v);
                                break;
                            default:
                                pendingResults.put(v.type, v);
                                break;
                        }
                    }
                }
            default:
                // We may not yet support particular flash processor - then it's OK to ignore the flash.
                break;
        }
    }

    /**
     * A flash whose type has no processor is ignored.
     */
    synchronized void dispatchFlash(int type, @NonNull Flash flash) {
        final FlashProcessor processor = processors.get(type);
        if (null != processor) {
            processor.process(flash);
        }
    }
}
