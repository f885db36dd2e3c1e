/*
 * Runs a Callable on a given Executor and exposes its outcome as a Task from a
 * TaskCompletionSource.
 */
package com.huawei.hmf.tasks.impl;

import app.tasks.Task;
import app.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Task Runner
 * <p>
 *     运行Task
 */
public final class TaskRunner {

    public final <TResult> Task<TResult> submit(final Executor executor, final Callable<TResult> callable) {
        final TaskCompletionSource<TResult> source = new TaskCompletionSource<TResult>();
        try {
            executor.execute(new Runnable() {
                @Override
                public final void run() {
                    try {
                        TResult result = callable.call();
                        source.setResult(result);
                    } catch (Exception e) {
                        source.setException(e);
                    }
                }
            });
        } catch (Exception e) {
            // If execute itself throws, for example on a rejection, the task fails at once with
            // that exception.
            source.setException(e);
        }
        // The task is returned immediately, usually before the callable has finished.
        return source.getTask();
    }
}
