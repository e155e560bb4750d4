/*
 * Passes a change to the delegate only if the source's pending flag is true, resetting the flag in
 * the same atomic step, so each pending value reaches at most one wrapping observer, once.
 */
package com.selrodor.live.viewmodel;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

class SingleEventObserver<T> implements Observer<T> {
    final ResultLiveData<T> source;
    final Observer<T> delegate;

    SingleEventObserver(ResultLiveData<T> source, Observer<T> delegate) {
        this.source = source;
        this.delegate = delegate;
    }

    @Override
    public void onChanged(@Nullable T t) {
        if (source.pending.compareAndSet(true, false)) {
            delegate.onChanged(t);
        }
    }
}
