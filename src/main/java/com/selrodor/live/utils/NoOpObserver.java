/*
 * An Observer whose onChanged ignores every value it receives.
 */
package com.selrodor.live.utils;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

final class NoOpObserver<T> implements Observer<T>
{
    @Override
    public void onChanged(@Nullable T t) { }
}
