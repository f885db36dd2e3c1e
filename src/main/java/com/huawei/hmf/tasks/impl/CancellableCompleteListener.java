/*
 * Wraps an OnCompleteListener so that its delivery can be cancelled: execute posts the call to the
 * executor, and cancel clears the listener. Unlike the success and failure wrappers, it runs for
 * any task state.
 */
package com.huawei.hmf.tasks.impl;

import app.tasks.CancellableTask;
import app.tasks.OnCompleteListener;
import app.tasks.Task;

import java.util.concurrent.Executor;

/**
 * 可取消的完成的监听器
 */
public final class CancellableCompleteListener<TResult> implements CancellableTask<TResult> {
    private final Object lock = new Object();
    private OnCompleteListener<TResult> listener;
    Executor executor;

    CancellableCompleteListener(
            Executor executor,
            OnCompleteListener<TResult> listener) {
        this.listener = listener;
        this.executor = executor;
    }

    @Override
    public final void execute(final Task<TResult> task) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                // The null check happens when the Runnable runs, so a cancel between posting and
                // running suppresses the call. Because onComplete is called while holding the
                // lock, cancel waits for a callback in progress.
                synchronized (lock) {
                    if (listener != null) {
                        listener.onComplete(task);
                    }
                }
            }
        });
    }

    @Override
    public final void cancel() {
        synchronized (lock) {
            this.listener = null;
        }
    }
}
