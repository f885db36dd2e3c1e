/*
 * Android bound service that exposes batch recognition over Binder. onCreate builds one
 * BatchRecognizeServiceBinder around this service. onBind returns that same instance on every
 * bind, so all clients share one binder and, through it, one context.
 */
package com.huawei.hiai.asr.batchrecognize.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.log.HwNotePadLog;

public class BatchRecognizeService extends Service {
    private static final String TAG = "PluginService";

    private BatchRecognizeServiceBinder mBinder;

    public BatchRecognizeService() {
        HwNotePadLog.debug(TAG, "BatchRecognizeService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        HwNotePadLog.debug(TAG, "onBind. mBinder = " + mBinder);
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        HwNotePadLog.debug(TAG, "BatchRecognizeServiceBinder:" + this);

        mBinder = new BatchRecognizeServiceBinder(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}
