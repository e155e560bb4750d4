/*
 * Offers a factory for an observer that ignores values, and a way to re-register an observer.
 */
package com.selrodor.live.utils;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

@Keep
public class LiveDataUtils
{
    @Keep
    public static <T> Observer<T> createDumbObserver()
    {
        return new NoOpObserver();
    }

    @Keep
    public static <T> void reObserve(@NonNull LiveData<T> liveData,
                                     @NonNull LifecycleOwner lifecycle,
                                     @NonNull Observer<T> observer)
    {
        // Removing first lets the same observer be bound to a new owner; LiveData rejects adding
        // one observer with two owners.
        liveData.removeObserver(observer);
        liveData.observe(lifecycle, observer);
    }
}
