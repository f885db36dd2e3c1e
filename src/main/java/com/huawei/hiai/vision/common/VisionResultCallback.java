/*
 * Base binder callback that turns a service Bundle into a typed result through the subclass's
 * process method. Success and failure go to the given VisionCallback in asynchronous mode, which
 * applies when a callback is supplied. In synchronous mode the shared Condition is signalled under
 * its Lock so that a waiting caller wakes. Slot 0 of the caller's resultCodeArr receives 0 or the
 * error code, and isSuccess turns false after any error.
 */
package com.huawei.hiai.vision.common;

import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

public abstract class VisionResultCallback<T> extends IHiAIVisionCallback.Stub {
    private String tag;

    private int[] resultCodeArr;

    private boolean isSuccess = true;

    private VisionCallback<T> visionCallback;

    private boolean isAsync;

    private Lock callbackLock;

    private Condition condition;

    public VisionResultCallback(String tag, VisionCallback<T> visionCallback,
                                int[] resultCodeArr, Lock callbackLock, Condition condition) {
        this.tag = tag;
        this.visionCallback = visionCallback;
        this.isAsync = visionCallback != null;
        this.resultCodeArr = resultCodeArr;
        this.callbackLock = callbackLock;
        this.condition = condition;
    }

    /**
     * Signalling requires holding the lock, so the lock is taken around signalAll and released
     * even if signalling throws.
     */
    private void signal(Lock lock, Condition condition) {
        lock.lock();
        try {
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public abstract T process(Bundle bundle) throws RemoteException;

    @Override
    public void onError(int resultCode) throws RemoteException {
        HiAILog.d(tag, "onError-->" + resultCode);
        isSuccess = false;
        if (resultCodeArr != null) {
            resultCodeArr[0] = resultCode;
        }
        if (isAsync) {
            visionCallback.onError(resultCode);
        } else {
            signal(callbackLock, condition);
        }
    }

    @Override
    public void onInfo(Bundle info) throws RemoteException {

    }

    @Override
    public void onResult(Bundle result) throws RemoteException {
        HiAILog.d(tag, "onResult");
        // A null from process counts as failure: onError(101) records the code, clears isSuccess
        // and forwards or signals, and the success branch is skipped.
        T t = process(result);

        if (t == null) {
            HiAILog.d(tag, "process is null");
            onError(101);
            return;
        }
        if (resultCodeArr != null) {
            resultCodeArr[0] = 0;
        }

        if (isAsync) {
            visionCallback.onResult(t);
        } else {
            signal(callbackLock, condition);
        }
    }
}
