/*
 * Cancellable wrapper that passes a task's exception to an OnFailureListener on the given
 * executor.
 */
package com.huawei.hmf.tasks.impl;

import app.tasks.CancellableTask;
import app.tasks.OnFailureListener;
import app.tasks.Task;

import java.util.concurrent.Executor;

/**
 * 可取消的失败的监听器
 * <p>
 * Cancellable Failure Listener
 */
public final class CancellableFailureListener<TResult> implements CancellableTask<TResult> {

    private final Object lock = new Object();
    private OnFailureListener listener;
    private Executor executor;

    CancellableFailureListener(Executor executor, OnFailureListener listener) {
        this.listener = listener;
        this.executor = executor;
    }

    @Override
    public final void execute(final Task<TResult> task) {
        //  Task不能完成, 并且没有被cancel
        if (task.isComplete() || task.isCanceled()) {
            return;
        }
        // This point is reached only when isComplete() and isCanceled() are both false. For
        // TaskImpl, isComplete() is false once an exception is set, so after setException(e) the
        // listener receives e.
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                // cancel clears the listener under this same lock, so cancelling before the
                // Runnable runs suppresses onFailure.
                synchronized (lock) {
                    if (listener != null) {
                        listener.onFailure(task.getException());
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
