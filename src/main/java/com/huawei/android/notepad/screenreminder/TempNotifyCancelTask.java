package com.huawei.android.notepad.screenreminder;

import android.app.NotificationManager;
import android.content.Context;

import app.log.HwNotePadLog;

import java.lang.ref.WeakReference;

/**
 * Cancels the short-lived notification that the full-screen reminder posts to cut off the running
 * reminder sound. It holds the activity weakly, so a delayed run does not keep a closed screen
 * alive.
 */
public final class TempNotifyCancelTask implements Runnable {
    /**
     * The id LockFullScreenActivity posts its temporary notification under.
     */
    static final int TEMP_NOTIFY_ID = 99999;

    private static final String TAG = "TempNotifyCancelTask";

    private final WeakReference<Context> contextRef;

    public TempNotifyCancelTask(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public void run() {
        Context context = contextRef.get();
        // Once the activity has been collected, the task does nothing and the notification stays.
        if (context == null) {
            HwNotePadLog.warn(TAG, "context is gone, temp notify not cancelled");
            return;
        }
        // The manager may be null; then nothing is cancelled.
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager != null) {
            // Cancelling an id with no posted notification has no effect, so running twice does no
            // harm.
            manager.cancel(TEMP_NOTIFY_ID);
            HwNotePadLog.info(TAG, "temp notify cancelled");
        }
    }
}
