/*
 * Supplies a background thread pool sized from the processor count, and an executor that posts
 * work to the main thread's Looper.
 */
package com.huawei.hmf.tasks.impl;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutors {

    private final static TaskExecutors INSTANCE = new TaskExecutors();

    private final static int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 processors, the core size is 5 and the maximum is 9.
     */
    final static int CORE_POOL_SIZE = CPU_COUNT + 1;
    final static int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    //  后台能够共同调度执行的Executor

    /**
     * 用于后台调度的ExecutorService
     * @return ExecutorService
     */
    public static ExecutorService newBackgroundExecutor() {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                1,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        // Every thread idle for 1 second exits, core threads included. Because the
        // LinkedBlockingQueue is unbounded, extra work waits in the queue rather than starting
        // threads beyond the core size.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        return threadPoolExecutor;
    }

    private final Executor mainThreadExecutor = new MainThreadExecutor();

    /**
     * 在主线程执行任务的Executor
     */
    final static class MainThreadExecutor implements Executor {

        @Override
        public final void execute(Runnable command) {
            // Posting goes to the main Looper's queue, so commands run later on the main thread,
            // even when execute is called from it.
            new Handler(Looper.getMainLooper()).post(command);
        }
    }


    public static Executor getMainThreadExecutor() {
        return INSTANCE.mainThreadExecutor;
    }

}
