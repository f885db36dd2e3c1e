/*
 * Broadcast receiver that logs every delivery and calls NotesUtils.notifyFaChanged only for the
 * system manager's lock-change action when a context is present.
 */
package com.huawei.android.notepad.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;



import com.example.android.notepad.util.NotesUtils;

import app.log.HwNotePadLog;
public class AppLockChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        HwNotePadLog.info("AppLockChangeReceiver", "onReceive");
        String action = intent.getAction();
        // The literal is on the left of equals, so a null action fails the check instead of
        // throwing.
        if ("com.huawei.systemmanager.LOCKCHANGE".equals(action) && context != null) {
            NotesUtils.notifyFaChanged(context);
        }
    }
}
