package com.huawei.android.notepad;

import app.log.HwNotePadLog;

import com.huawei.hmf.tasks.impl.TaskExecutors;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's background executor: one shared pool for the work that must stay off the main thread,
 * plus a single timer thread that hands delayed work to that pool.
 */
public final class ThreadPoolManager2 {
    private static final String TAG = "ThreadPoolManager2";

    /**
     * Created when the class loads; nothing here shuts the pools down, so they last as long as the
     * process.
     */
    private static final ThreadPoolManager2 INSTANCE = new ThreadPoolManager2();

    private final ExecutorService executor;

    private final ScheduledExecutorService scheduler;

    private ThreadPoolManager2() {
        executor = TaskExecutors.newBackgroundExecutor();
        // The single timer thread only hands tasks over; the work runs on the background pool, so
        // one long task never delays the other timers.
        ScheduledThreadPoolExecutor timer = new ScheduledThreadPoolExecutor(1, runnable -> {
            Thread thread = new Thread(runnable, "NotePadScheduler");
            // Daemon, so a pending timer does not keep the process's threads alive at exit.
            thread.setDaemon(true);
            return thread;
        });
        // A cancelled timer leaves the queue at once instead of waiting out its delay.
        timer.setRemoveOnCancelPolicy(true);
        scheduler = timer;
    }

    /**
     * Returns the shared instance.
     *
     * @return the pool
     */
    public static ThreadPoolManager2 getInstance() {
        return INSTANCE;
    }

    /**
     * Runs the task on the background pool; a null task is ignored.
     *
     * @param task the work
     */
    public void execute(Runnable task) {
        if (task == null) {
            HwNotePadLog.warn(TAG, "execute: task is null");
            return;
        }
        try {
            executor.execute(task);
        } catch (RejectedExecutionException e) {
            // The refusal is logged and swallowed; the caller cannot tell that the task never ran.
            HwNotePadLog.error(TAG, "execute rejected: ", e.getMessage());
        }
    }

    /**
     * Runs the task on the background pool after the delay.
     *
     * @param task the work
     * @param delayMillis the delay in milliseconds
     */
    public void schedule(Runnable task, long delayMillis) {
        if (task == null) {
            HwNotePadLog.warn(TAG, "schedule: task is null");
            return;
        }
        try {
            // A negative delay becomes zero. The task goes through execute, so a refusal at run
            // time is logged there, not thrown. No future is returned, so the caller cannot cancel
            // it.
            scheduler.schedule(() -> execute(task), Math.max(0L, delayMillis), TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException e) {
            HwNotePadLog.error(TAG, "schedule rejected: ", e.getMessage());
        }
    }

    /**
     * Returns the pool itself, e.g. for {@code AsyncTask.executeOnExecutor}.
     *
     * @return the executor service
     */
    public ExecutorService getExecutor() {
        // Tasks given straight to this executor skip the null check and the rejection logging
        // above.
        return executor;
    }

    /**
     * Submits the task to the background pool.
     *
     * @param task the work
     * @return its future, or null when the task is null or was refused
     */
    public Future<?> submitTask(Runnable task) {
        if (task == null) {
            return null;
        }
        try {
            // An exception thrown by the task is kept in the future and shows only through get().
            return executor.submit(task);
        } catch (RejectedExecutionException e) {
            HwNotePadLog.error(TAG, "submitTask rejected: ", e.getMessage());
            return null;
        }
    }

    /**
     * Submits the task to the background pool.
     *
     * @param task the work
     * @param <T> the type of its result
     * @return its future, or null when the task is null or was refused
     */
    public <T> Future<T> submitTask(Callable<T> task) {
        if (task == null) {
            return null;
        }
        try {
            return executor.submit(task);
        } catch (RejectedExecutionException e) {
            HwNotePadLog.error(TAG, "submitTask rejected: ", e.getMessage());
            return null;
        }
    }
}
