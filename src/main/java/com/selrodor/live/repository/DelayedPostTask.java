/*
 * Runnable that posts its stored string into the given LiveData when run;
 * ImageRepository.emitAfterDelay schedules it on the main looper after five seconds.
 */
package com.selrodor.live.repository;

import android.arch.lifecycle.MutableLiveData;

class DelayedPostTask implements Runnable {

    final String value;
    final MutableLiveData result;
    final ImageRepository repository;

    DelayedPostTask(ImageRepository repository, MutableLiveData result, String value) {
        this.repository = repository;
        this.result = result;
        this.value = value;
    }

    @Override
    public void run() {
        result.postValue(value);
    }
}
