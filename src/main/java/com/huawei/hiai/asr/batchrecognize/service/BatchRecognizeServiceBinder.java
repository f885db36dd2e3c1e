package com.huawei.hiai.asr.batchrecognize.service;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.huawei.hiai.asr.batchrecognize.IBatchRecognizeListener;
import com.huawei.hiai.asr.batchrecognize.IBatchRecognizeService;
import com.huawei.hiai.asr.batchrecognize.batch.BatchRecognizeEngineManager;
import com.huawei.hiai.asr.batchrecognize.log.Log;

/**
 * Binder calls run on binder threads; each checks its input and then hands off to the shared
 * engine manager singleton.
 */
public class BatchRecognizeServiceBinder extends IBatchRecognizeService.Stub {
    private static final String TAG = "BatchRecognizePluginServiceBinder";

    private Context mContext;

    public BatchRecognizeServiceBinder(Context context) {
        this.mContext = context;
    }

    @Override
    public void init(Intent intent, IBatchRecognizeListener listener) throws RemoteException {
        // A failed check only logs and returns, so the caller gets no callback and no exception.
        if (mContext == null) {
            Log.e(TAG, "init: mContext is null");
            return;
        }
        // Both arguments are required because the manager reports back through the listener.
        if (intent == null || listener == null) {
            Log.e(TAG, "init: input params is null");
            return;
        }

        Log.d(TAG, "init called by: " + listener.asBinder());
        BatchRecognizeEngineManager batchRecognizeEngineManager = BatchRecognizeEngineManager
                .getInstance(mContext);
        batchRecognizeEngineManager.init(intent, listener);
    }

    @Override
    public void getResult(Intent intent, IBatchRecognizeListener listener) throws RemoteException {
        if (mContext == null) {
            Log.e(TAG, "getResult: mContext is null");
            return;
        }
        if (intent == null || listener == null) {
            Log.e(TAG, "getResult: input params is null");
            return;
        }

        Log.d(TAG, "getResult called by: " + listener.asBinder());
        BatchRecognizeEngineManager.getInstance(mContext).getResult(intent,
                listener);
    }

    @Override
    public void start(Intent intent, IBatchRecognizeListener listener) throws RemoteException {
        if (mContext == null) {
            Log.e(TAG, "start: mContext is null");
            return;
        }
        if (intent == null || listener == null) {
            Log.e(TAG, "start: input params is null");
            return;
        }

        Log.d(TAG, "start called by: " + listener.asBinder());
        BatchRecognizeEngineManager batchRecognizeEngineManager = BatchRecognizeEngineManager
                .getInstance(mContext);
        batchRecognizeEngineManager.startListening(intent, listener);
    }

    @Override
    public void destroy(IBatchRecognizeListener listener) throws RemoteException {
        // Unlike the other calls, listener is not checked for null, so a null listener throws at
        // the log line below.
        if (mContext == null) {
            Log.e(TAG, "destroy: mContext is null");
            return;
        }

        Log.d(TAG, "destroy called by: " + listener.asBinder());
        BatchRecognizeEngineManager batchRecognizeEngineManager = BatchRecognizeEngineManager
                .getInstance(mContext);
        // Destroys the shared manager no matter which listener asked, which affects all clients.
        batchRecognizeEngineManager.destroy();
    }
}
