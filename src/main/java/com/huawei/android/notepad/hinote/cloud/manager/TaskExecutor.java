/*
 * Provides one shared worker thread that runs submitted tasks one at a time, in the order they
 * were submitted.
 */
package com.huawei.android.notepad.hinote.cloud.manager;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private static TaskExecutor sInstance = new TaskExecutor();

    private ThreadPoolExecutor mExecutor;

    private TimeUnit mKeepAliveUnit = TimeUnit.HOURS;
    private int mMaxPoolSize = 1;

    private TaskExecutor() {
        // Core and maximum size are both 1 and the queue is unbounded, so extra tasks wait in the
        // queue instead of being rejected; the one-hour keep-alive does not retire the core
        // thread.
        mExecutor = new ThreadPoolExecutor(1, mMaxPoolSize, 1, mKeepAliveUnit,
            new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(),
            new ThreadPoolExecutor.AbortPolicy());
    }

    public static TaskExecutor getInstance() {
        return sInstance;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
