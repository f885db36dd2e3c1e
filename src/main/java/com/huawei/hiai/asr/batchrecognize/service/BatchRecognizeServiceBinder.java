/*
 * Binder stub that takes init, getResult, start and destroy calls from clients and forwards each
 * to the BatchRecognizeEngineManager returned by getInstance for the held context. Each call first
 * checks that a context is held. Every call except destroy also requires both intent and listener
 * to be non-null. When a check fails, the call logs and returns without notifying the listener, so
 * the client gets no error callback. The binder keeps no state besides the context.
 */
package com.huawei.hiai.asr.batchrecognize.service;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.huawei.hiai.asr.batchrecognize.IBatchRecognizeListener;
import com.huawei.hiai.asr.batchrecognize.IBatchRecognizeService;
import com.huawei.hiai.asr.batchrecognize.batch.BatchRecognizeEngineManager;
import app.log.HwNotePadLog;

public class BatchRecognizeServiceBinder extends IBatchRecognizeService.Stub {
    private static final String TAG = "BatchRecognizePluginServiceBinder";

    private Context mContext;

    public BatchRecognizeServiceBinder(Context context) {
        this.mContext = context;
    }

    @Override
    public void init(Intent intent, IBatchRecognizeListener listener) throws RemoteException {
        // mContext is set only in the constructor, so this check covers a binder that was built
        // with a null context.
        if (mContext == null) {
            HwNotePadLog.error(TAG, "init: mContext is null");
            return;
        }
        if (intent == null || listener == null) {
            HwNotePadLog.error(TAG, "init: input params is null");
            return;
        }

        // listener.asBinder() identifies the caller in the log. It runs after the null check, so
        // listener is non-null at this point.
        HwNotePadLog.debug(TAG, "init called by: " + listener.asBinder());
        BatchRecognizeEngineManager batchRecognizeEngineManager = BatchRecognizeEngineManager
                .getInstance(mContext);
        batchRecognizeEngineManager.init(intent, listener);
    }

    @Override
    public void getResult(Intent intent, IBatchRecognizeListener listener) throws RemoteException {
        if (mContext == null) {
            HwNotePadLog.error(TAG, "getResult: mContext is null");
            return;
        }
        if (intent == null || listener == null) {
            HwNotePadLog.error(TAG, "getResult: input params is null");
            return;
        }

        HwNotePadLog.debug(TAG, "getResult called by: " + listener.asBinder());
        BatchRecognizeEngineManager.getInstance(mContext).getResult(intent,
                listener);
    }

    @Override
    public void start(Intent intent, IBatchRecognizeListener listener) throws RemoteException {
        if (mContext == null) {
            HwNotePadLog.error(TAG, "start: mContext is null");
            return;
        }
        if (intent == null || listener == null) {
            HwNotePadLog.error(TAG, "start: input params is null");
            return;
        }

        HwNotePadLog.debug(TAG, "start called by: " + listener.asBinder());
        BatchRecognizeEngineManager batchRecognizeEngineManager = BatchRecognizeEngineManager
                .getInstance(mContext);
        // The client's start call reaches the manager as startListening, together with the intent
        // and the caller's listener.
        batchRecognizeEngineManager.startListening(intent, listener);
    }

    @Override
    public void destroy(IBatchRecognizeListener listener) throws RemoteException {
        if (mContext == null) {
            HwNotePadLog.error(TAG, "destroy: mContext is null");
            return;
        }

        HwNotePadLog.debug(TAG, "destroy called by: " + listener.asBinder());
        BatchRecognizeEngineManager batchRecognizeEngineManager = BatchRecognizeEngineManager
                .getInstance(mContext);
        // The listener here is used only for the log line above. The manager's destroy() takes no
        // argument, so it can't tell which caller asked for it.
        batchRecognizeEngineManager.destroy();
    }
}
