/*
 * Holds one process-wide set of executors: a three-thread pool for disk work, a two-thread pool
 * for network work, and an executor that runs tasks on the main thread. init must run before
 * getInstance, which otherwise throws a RuntimeException. Any later init call returns early and
 * keeps the first instance.
 */
package com.selrodor.live.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors
{
    private static AppExecutors instance;

    private final Executor diskExecutor;
    private final Executor networkExecutor;
    private final Executor mainExecutor;

    private AppExecutors()
    {
        diskExecutor = Executors.newFixedThreadPool(3);
        networkExecutor = Executors.newFixedThreadPool(2);
        mainExecutor = new MainThreadExecutor();
    }

    public static AppExecutors getInstance()
    {
        if (instance == null) {
            throw new RuntimeException("App Executors never called init");
        }
        return instance;
    }

    public static void init()
    {
        if (instance != null) {
            return;
        }
        instance = new AppExecutors();
    }

    public Executor getDiskExecutor()
    {
        return diskExecutor;
    }

    public Executor getNetworkExecutor()
    {
        return networkExecutor;
    }

    private static class MainThreadExecutor implements Executor
    {
        private Handler handler;

        MainThreadExecutor()
        {
            // The Handler is bound to the main Looper, so commands run on the UI thread whichever
            // thread calls execute.
            handler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void execute(@NonNull Runnable command)
        {
            // post queues the command, so it runs after the current main-thread message even when
            // called from the main thread.
            handler.post(command);
        }
    }
}
