/*
 * A TimerTask that, each time the timer fires, hands a new CountdownRunnable built from this task
 * to the activity's UI thread.
 */
package com.huawei.android.notepad.distribute;

import java.util.TimerTask;

class RemoteAgreeTimerTask extends TimerTask {
    final RemoteAgreeActivity activity;

    RemoteAgreeTimerTask(RemoteAgreeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(new CountdownRunnable(this));
    }
}
