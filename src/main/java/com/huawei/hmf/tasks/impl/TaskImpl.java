/*
 * A task completes once, by setResult, setException or trySetCanceled, and then runs its queued
 * listener wrappers. Wrappers added before completion wait in a list and run from notifyListeners;
 * those added after it run at once. All state changes happen under one lock, and the first
 * completion call wins while later ones are ignored.
 */
package com.huawei.hmf.tasks.impl;

import app.tasks.CancellableTask;
import app.tasks.OnCompleteListener;
import app.tasks.OnFailureListener;
import app.tasks.OnSuccessListener;
import app.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public final class TaskImpl<TResult> extends Task<TResult> {

    /**
     * 是否已完成
     */
    private boolean isComplete;
    /**
     * 是否已经被取消
     */
    private volatile boolean isCanceled;

    private final Object lock;
    /**
     * Task可能携带的Result
     */
    private TResult result;
    /**
     * 或者是携带的异常
     */
    private Exception exception;

    /**
     * Holds the wrappers added before completion. notifyListeners sets it to null, and after that
     * addListener no longer touches it because isComplete is true.
     */
    private List<CancellableTask<TResult>> listeners;

    public TaskImpl() {
        this.lock = new Object();
        this.listeners = new ArrayList<CancellableTask<TResult>>();
    }

    /**
     * 向此Task当中, 添加一个可取消的Task
     *
     * @param task 可以被取消的Task
     * @return 此task本身
     */
    private Task<TResult> addListener(CancellableTask<TResult> task) {
        boolean shouldExecute;
        synchronized (lock) {
            /// 这里自动取一个Lock, 并缓存要返回的值
            synchronized (lock) {
                shouldExecute = this.isComplete;
            }
            if (!shouldExecute) {
                this.listeners.add(task);
            }
        }
        // If the task is already complete, the wrapper runs right away, outside the lock.
        // Otherwise it was queued above and runs when the task completes.
        if (shouldExecute) {
            task.execute(this);
        }
        return this;
    }


    @Override
    public final Task<TResult> addOnCompleteListener(
            OnCompleteListener<TResult> listener) {
        addListener(new CancellableCompleteListener<TResult>(
                app.tasks.TaskExecutors.getExecutor(), listener));
        return this;
    }

    @Override
    public final Task<TResult> addOnFailureListener(OnFailureListener listener) {
        addListener(new CancellableFailureListener<TResult>(
                app.tasks.TaskExecutors.getExecutor(), listener));
        return this;
    }

    @Override
    public final Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        addListener(new CancellableSuccessListener<TResult>(
                app.tasks.TaskExecutors.getExecutor(), listener));
        return this;
    }


    @Override
    public final boolean isComplete() {
        synchronized (lock) {
            // True only for success: after setException or trySetCanceled the internal flag is
            // true but this returns false, which the success and failure wrappers rely on.
            return isComplete && !this.isCanceled && this.exception == null;
        }
    }

    private void notifyListeners() {
        synchronized (lock) {
            // This runs under the completion lock. For the wrappers in this package, execute only
            // posts to an executor. Checked exceptions are rethrown wrapped in a RuntimeException.
            for (CancellableTask<TResult> task : listeners) {
                try {
                    task.execute(this);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            listeners = null;
        }
    }


    /**
     * 设置异常
     */
    public final void setException(Exception error) {
        synchronized (lock) {
            if (isComplete) {
                return;
            }
            isComplete = true;
            this.exception = error;
            // Wakes any thread waiting on the lock before the listeners are notified.
            lock.notifyAll();
            notifyListeners();
        }
    }

    @Override
    public final Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public final TResult getResult() {
        synchronized (lock) {
            if (exception != null) {
                // A failed task rethrows its exception wrapped in a RuntimeException. A canceled
                // or unfinished task returns null here.
                throw new RuntimeException(exception);
            }

            return result;
        }
    }

    @Override
    public final boolean isCanceled() {
        return isCanceled;
    }

    public final void setResult(TResult result) {
        synchronized (lock) {
            // The first completion wins: setResult(a) followed by setResult(b) keeps a and drops
            // b.
            if (isComplete) {
                return;
            }
            isComplete = true;
            this.result = result;
            lock.notifyAll();
            notifyListeners();
        }
    }

    public final boolean trySetCanceled() {
        synchronized (lock) {
            if (isComplete) {
                // Returns false when the task has already completed, leaving its result or
                // exception untouched. A successful cancel sets both flags, so isComplete() then
                // reports false.
                return false;
            }
            isComplete = true;
            isCanceled = true;
            lock.notifyAll();
            notifyListeners();
            return true;
        }
    }
}
