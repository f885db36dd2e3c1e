package com.huawei.hiai.asr.batchrecognize.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.huawei.hiai.asr.batchrecognize.log.Log;

/**
 * Bound service that exposes the batch recognition binder to clients.
 */
public class BatchRecognizeService extends Service {
    private static final String TAG = "PluginService";

    private BatchRecognizeServiceBinder mBinder;

    public BatchRecognizeService() {
        Log.d(TAG, "BatchRecognizeService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind. mBinder = " + mBinder);
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(TAG, "BatchRecognizeServiceBinder:" + this);

        // Binder keeps this service as its context, so it lives as long as the service.
        mBinder = new BatchRecognizeServiceBinder(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}
