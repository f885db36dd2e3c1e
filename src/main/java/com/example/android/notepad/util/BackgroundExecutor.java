/*
 * Runs submitted tasks off the calling thread on one shared executor with a single worker and an
 * unbounded queue, so tasks run one at a time in the order they were submitted.
 */
package com.example.android.notepad.util;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutor  {
    private static BackgroundExecutor INSTANCE =
            new BackgroundExecutor();
    private TimeUnit unit = TimeUnit.HOURS;
    private int poolSize = 1;
    /**
     * Must stay below unit and poolSize, because instance fields initialise in declaration order;
     * placed earlier it would read a null unit and a zero pool size.
     */
    private ThreadPoolExecutor executor =
            new ThreadPoolExecutor(1, poolSize, 1L, unit,
            new LinkedBlockingQueue<>(), Executors.defaultThreadFactory(),
            new ThreadPoolExecutor.AbortPolicy());

    private BackgroundExecutor() {
    }

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
