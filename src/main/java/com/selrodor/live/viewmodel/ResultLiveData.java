/*
 * Wraps every observer passed to observe or observeForever in a SingleEventObserver that gets this
 * instance and so shares the pending flag. Wrappers are kept per original observer, so adding the
 * same observer twice reuses one wrapper and removing the original finds it.
 */
package com.selrodor.live.viewmodel;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Single-event LiveData: each value set reaches at most one observer, once. Observers are wrapped
 * in a SingleEventObserver, which clears the pending flag.
 */
public class ResultLiveData<T> extends MutableLiveData<T> {
    /**
     * Raised by setValue before each dispatch; package-private so the wrapper can read and clear
     * it.
     */
    final AtomicBoolean pending = new AtomicBoolean(false);

    /**
     * Wrapper per original observer, so removeObserver works with the original.
     */
    private final Map<Observer<T>, Observer<T>> mWrappers = new HashMap<>();

    @MainThread
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<T> observer) {
        super.observe(owner, wrap(observer));
    }

    @MainThread
    @Override
    public void observeForever(@NonNull Observer<T> observer) {
        super.observeForever(wrap(observer));
    }

    @MainThread
    @Override
    public void removeObserver(@NonNull Observer<T> observer) {
        final Observer<T> wrapper = mWrappers.remove(observer);
        // An observer that was never wrapped is removed as passed.
        super.removeObserver(wrapper != null ? wrapper : observer);
    }

    @MainThread
    @Override
    public void setValue(T value) {
        // Raised before super.setValue, because dispatch to active observers happens inside that
        // call.
        pending.set(true);
        super.setValue(value);
    }

    @NonNull
    private Observer<T> wrap(@NonNull Observer<T> observer) {
        Observer<T> wrapper = mWrappers.get(observer);
        if (wrapper == null) {
            wrapper = new SingleEventObserver<>(this, observer);
            mWrappers.put(observer, wrapper);
        }
        return wrapper;
    }
}
