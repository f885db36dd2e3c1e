/*
 * Starts one sync session with the watch for each intent it receives that has a non-null action.
 * The work runs on a thread pool. A new client is created, and a timer is armed to disconnect it
 * after 300,000 ms (five minutes). The timer is given to the client as its stop callback, so
 * ending the sync cancels it, and then the client connects.
 */
package com.huawei.android.notepad.devicesync.wear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.HwNotePadLog;
import com.huawei.android.notepad.ThreadPoolManager2;

import java.util.Timer;
import java.util.TimerTask;

public class WearReceiver extends BroadcastReceiver {
    private static final String TAG = "WearReceiver";

    // 连接手表设备的超时时间
    private static final int DISCONNECT_DELAY_TIME_MILL = 300_000;

    public static final int DEFAULT_VALUE = 0;

    /**
     * Moves session setup off the broadcast callback and onto the pool.
     */
    private class SyncStartRunnable implements Runnable {

        private Context context;

        SyncStartRunnable(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            startSyncService(this.context);
        }
    }

    /**
     * Runs on the timer's own thread and closes the session through disconnect, which ends the
     * sync.
     */
    private static class DisconnectTimerTask extends TimerTask {

        WearSyncClient client;

        Context context;

        DisconnectTimerTask(WearReceiver wearReceiver, WearSyncClient client, Context context) {
            this.client = client;
            this.context = context;
        }

        @Override
        public void run() {
            HwNotePadLog.info(WearReceiver.TAG, "timeout disconnect");
            this.client.disconnect(this.context);
        }
    }

    public interface StopCallback {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        HwNotePadLog.info(TAG, "WearReceiver onReceive " + action);
        if (action == null) {
            return;
        }
        ThreadPoolManager2.getInstance().execute(new SyncStartRunnable(context));
    }

    private void startSyncService(Context context) {
        HwNotePadLog.info(TAG, "start sync service");

        WearSyncClient client = new WearSyncClient();

        // Each session gets its own timer. endSync cancels it through the holder, so the timeout
        // does not fire for a session that has already ended.
        Timer timer = new Timer();
        timer.schedule(new DisconnectTimerTask(this, client, context), DISCONNECT_DELAY_TIME_MILL);
        client.setStopCallback(new SyncTimerHolder(timer));
        // The stop callback is set before connect, so a failure early in connect can already
        // cancel the timer.
        client.connect(context);
    }

}
