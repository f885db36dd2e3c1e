/*
 * Runs a queue of batch work steps one after another on a single background thread. Callers set
 * the shared task data and listener, add steps in order and then call execute; each step is given
 * that data and listener just before it runs. The chain ends at the first step that does not
 * finish as SUCCESS or once the cancel flag is set, and any steps not yet run are discarded.
 * isBusy and isCancel are volatile flags read and written across the caller and worker threads.
 */
package com.huawei.hiai.asr.batchrecognize.works;

import com.huawei.hiai.asr.batchrecognize.batch.IBatchRecognizeListenerLocal;
import app.log.HwNotePadLog;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 任务管理器
 *
*/
public class WorkManager {

    private static final String TAG = "WorkManager";

    private static final int CORE_POOL_SIZE = 1;

    private static final int DEFAULT_QUEUE_SIZE = 200;

    private WorkContinuation continuation;

    private ThreadPoolExecutor executor;

    private volatile boolean isBusy;

    private volatile boolean isCancel;

    private IBatchRecognizeListenerLocal listener;

    private TaskData taskData;

    public WorkManager() {
        // With core and maximum size both 1, a second execute waits in this queue; once 200 runs
        // are waiting, further submissions are rejected.
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>(DEFAULT_QUEUE_SIZE);
        executor =
            new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                CORE_POOL_SIZE,
                0L,
                TimeUnit.MILLISECONDS,
                queue
            );
        continuation = new WorkContinuation();
        isBusy = false;
        isCancel = false;
    }

    /**
     * Plain FIFO of pending steps; next returns null when empty, and the worker checks isEmpty
     * before each call.
     */
    public static class WorkContinuation {
        private Queue<BaseBatchWork> workQueue = new LinkedList<>();

        public void add(BaseBatchWork task) {
            workQueue.add(task);
        }

        public void clear() {
            workQueue.clear();
        }

        public boolean isEmpty() {
            return workQueue.isEmpty() ? true : false;
        }

        public BaseBatchWork next() {
            return workQueue.poll();
        }
    }

    public WorkManager add(BaseBatchWork task) {
        continuation.add(task);
        return this;
    }

    public void execute() {
        try {
            executor.execute(
                () -> {
                    HwNotePadLog.info(TAG, "executor has start!");
                    // Steps are drained in the order they were added; the loop reads taskData and
                    // listener at run time, so values set after execute but before a step starts
                    // are the ones it receives.
                    while (!continuation.isEmpty()) {
                        isBusy = true;
                        BaseBatchWork task = continuation.next();
                        task.setData(taskData);
                        task.setListener(listener);
                        if (task.call() != TaskData.TaskStatus.SUCCESS) {
                            break;
                        }
                        // Cancel is checked only between steps, so a step already running is
                        // allowed to finish.
                        if (isCancel) {
                            break;
                        }
                    }
                    // Steps left after a failure or cancel are dropped so a later execute does not
                    // resume them.
                    continuation.clear();
                    isBusy = false;
                }
            );
        } catch (RejectedExecutionException e) {
            HwNotePadLog.error(TAG, "execute RejectedExecutionException");
        }
    }

    public boolean isBusy() {
        return isBusy;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    public void setListener(IBatchRecognizeListenerLocal listener) {
        this.listener = listener;
    }

    public void setTaskData(TaskData data) {
        this.taskData = data;
    }

    public void stop() {
        executor.shutdown();
        try {
            // Waits in 2-second rounds until the current run finishes, since shutdown lets queued
            // and running work complete.
            while (!executor.awaitTermination(2, TimeUnit.SECONDS)) {}
            HwNotePadLog.info(TAG, "executor has been stoped!");
        } catch (InterruptedException e) {
            HwNotePadLog.error(TAG, "Shutdown executor occurs InterruptedException");
        }
        continuation = null;
    }
}
