/*
 * Started, unbound service that hands one intent action to a helper and then stops. A matching
 * action goes to ContinueBackHelper, the service stops that start request, and it returns the
 * not-sticky code. An intent that is null or has no action is not processed and also stops the
 * request. An unknown action is logged and left to the default Service return, without stopSelf.
 */
package com.huawei.android.notepad;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.log.HwNotePadLog;

import com.huawei.android.notepad.utils.ContinueBackHelper;

public class ContinueBackService extends Service {
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind to this service; it is used only through
        // startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            String action = intent.getAction();
            if (!"huawei.service.notepad.action.continueback".equals(action)) {
                HwNotePadLog.error("ContinueBackService", "onStartCommand -> get unknown action:" + action);
                return super.onStartCommand(intent, flags, startId);
            }
            ContinueBackHelper.handleIntent(this, intent);
            stopSelf(startId);
            // The value 2 is Service.START_NOT_STICKY, so the system does not restart the service
            // after killing it.
            return 2;
        }
        stopSelf(startId);
        return 2;
    }
}
