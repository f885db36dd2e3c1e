/*
 * Process-wide executor that runs submitted tasks one at a time, in submission order, on a single
 * worker thread. The holder class creates the instance lazily and thread-safely on the first
 * getInstance call. The queue is unbounded, so execute does not reject for capacity, and null
 * tasks are ignored.
 */
package com.huawei.hiai.asr.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 串行任务工具类
 *
 */
public final class SerialTaskRunner {
    private ThreadPoolExecutor executor;

    /**
     * 单例实现
     */
    private static final class InstanceHolder {
        static SerialTaskRunner instance = new SerialTaskRunner();
    }

    public static SerialTaskRunner getInstance() {
        return InstanceHolder.instance;
    }

    private SerialTaskRunner() {
        LinkedBlockingQueue<Runnable> linkedBlockingQueue = new LinkedBlockingQueue<>();
        executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, linkedBlockingQueue);
    }

    public void execute(Runnable runnable) {
        if (runnable == null || executor == null) {
            return;
        }
        executor.execute(runnable);
    }
}
