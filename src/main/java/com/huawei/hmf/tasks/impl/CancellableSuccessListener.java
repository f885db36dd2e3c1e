/*
 * Cancellable wrapper that passes a task's result to an OnSuccessListener on the given executor.
 */
package com.huawei.hmf.tasks.impl;

import app.tasks.CancellableTask;
import app.tasks.OnSuccessListener;
import app.tasks.Task;

import java.util.concurrent.Executor;

/**
 * 可取消的成功的监听器
 */
public final class CancellableSuccessListener<TResult> implements CancellableTask<TResult> {
    private final Object lock = new Object();
    private OnSuccessListener<TResult> listener;
    private Executor executor;

    CancellableSuccessListener(
            Executor executor,
            OnSuccessListener<TResult> listener) {
        this.listener = listener;
        this.executor = executor;
    }

    @Override
    public final void execute(final Task<TResult> task) {
        //  如果task未完成, 或者已取消. 那么不处理. 只有当他结束且成功, 才会回调此接口
        if (!task.isComplete() || task.isCanceled()) {
            return;
        }
        // This point is reached only when isComplete() is true and the task is not canceled.
        // TaskImpl reports isComplete() true only after setResult, so a failed or canceled
        // TaskImpl never reaches onSuccess.
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                // The lock is shared with cancel, so cancelling before the Runnable runs
                // suppresses onSuccess.
                synchronized (lock) {
                    if (listener != null) {
                        listener.onSuccess(task.getResult());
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
