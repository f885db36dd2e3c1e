package com.huawei.hiai.pdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * ThreadPool encapsulation, including fixed thread count thread pool and cache thread pool
 *
 */
public class ThreadPoolManager {
    private static final int CORE_THREAD_SIZE = 4;

    private static final int MAXIMUM_POOL_SIZE = 8;

    private static final int KEEP_ALIVE_TIME = 1;

    private static final String THREAD_POOL_NAME_PREFIX = "PDK";

    private ExecutorService fixedExecutorService;

    private ExecutorService cachedExecutorService;

    private ThreadPoolManager() {
        // Threads above the core count of 4 stop after one idle minute. The queue is unbounded, so
        // submissions are queued rather than rejected.
        fixedExecutorService = new ThreadPoolExecutor(CORE_THREAD_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME,
                TimeUnit.MINUTES, new LinkedBlockingQueue<>(), new CusThreadFactory(THREAD_POOL_NAME_PREFIX));
        // This pool uses the default thread factory, so its threads get neither the PDK names nor
        // the logging handler.
        cachedExecutorService = Executors.newCachedThreadPool();
    }

    /**
     * The holder class creates the single instance lazily and thread-safely on first call.
     */
    public static ThreadPoolManager getInstance() {
        return ThreadPoolManagerHolder.INSTANCE;
    }

    /**
     * Execute a task using a thread pool that can be cached. The task is executed as needed.
     * If a thread can be reused, a previously constructed thread must be reused. Otherwise, a new thread must be created and put into the thread pool for use.
     * Useful for executing many short-lived asynchronous tasks.
     *
     * @param runnable Task to be performed
     */
    public void cachedExecute(Runnable runnable) {
        cachedExecutorService.execute(runnable);
    }

    /**
     * Execute a task using a thread pool of fixed size. Execute this task.
     *
     * @param runnable Task to be performed
     */
    public void fixedExecute(Runnable runnable) {
        fixedExecutorService.execute(runnable);
    }

    static class CusThreadFactory implements ThreadFactory {
        public static final int ZERO_VALUE = 0;

        /**
         * Shared by all factories, so each new factory gets its own pool number in its thread
         * names.
         */
        private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);

        private static final String SPACING = "-";

        private static final String NAME_PREFIX_THREAD = "-thread-";

        private static final String TAG = "CusThreadFactory";

        private final ThreadGroup threadGroup;

        private final String namePrefix;

        private final AtomicInteger threadNumber = new AtomicInteger(1);

        /**
         * The thread group comes from the security manager when one is installed, otherwise from
         * the constructing thread.
         */
        CusThreadFactory(String name) {
            SecurityManager securityManager = System.getSecurityManager();
            threadGroup = (securityManager != null) ? securityManager.getThreadGroup()
                    : Thread.currentThread().getThreadGroup();
            // For example, the first factory made with "PDK" names its threads PDK-1-thread-1,
            // PDK-1-thread-2 and so on.
            namePrefix = name + SPACING + POOL_NUMBER.getAndIncrement() + NAME_PREFIX_THREAD;
        }

        @Override
        public Thread newThread(final Runnable runnable) {
            // A stack size of zero lets the platform choose its default.
            final Thread newThread = new Thread(threadGroup, runnable, namePrefix + threadNumber.getAndIncrement(),ZERO_VALUE);
            newThread.setUncaughtExceptionHandler(UncaughtExceptionLogger.INSTANCE);
            // Threads inherit daemon status and priority from the creating thread, so both are
            // reset to plain user threads at normal priority.
            if (newThread.isDaemon()) {
                newThread.setDaemon(false);
            }
            if (newThread.getPriority() != Thread.NORM_PRIORITY) {
                newThread.setPriority(Thread.NORM_PRIORITY);
            }
            return newThread;
        }
    }

    private static final class ThreadPoolManagerHolder {
        private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
    }
}
