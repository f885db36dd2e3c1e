/*
 * Bound service that returns a new plain Binder on each bind and exposes no methods of its own;
 * each lifecycle callback only logs its name and defers to the base Service.
 */
package com.huawei.android.notepad.distribute;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;



import app.log.HwNotePadLog;
public class DistributedService extends Service {
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    public void onCreate() {
        HwNotePadLog.info("DistributedService", "onCreate");
        super.onCreate();
    }

    public void onDestroy() {
        HwNotePadLog.info("DistributedService", "onDestroy");
        super.onDestroy();
    }

    /**
     * onStart is the older callback that the base onStartCommand calls, so one start logs both
     * onStartCommand and onStart.
     */
    public void onStart(@Nullable Intent intent, int startId) {
        HwNotePadLog.info("DistributedService", "onStart");
        super.onStart(intent, startId);
    }

    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        HwNotePadLog.info("DistributedService", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }
}
