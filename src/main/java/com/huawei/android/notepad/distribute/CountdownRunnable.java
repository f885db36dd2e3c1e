/*
 * Runs one countdown tick for the consent dialog. It lowers the activity's counter, and at zero
 * cancels the remote request and closes the activity. Otherwise it relabels the negative button
 * (-2, BUTTON_NEGATIVE) with the seconds left, so a count starting at 60 ends on the sixtieth
 * tick.
 */
package com.huawei.android.notepad.distribute;

import com.huawei.notepad.R;

public final class CountdownRunnable implements Runnable {
    public final RemoteAgreeTimerTask task;

    public CountdownRunnable(RemoteAgreeTimerTask payload) {
        this.task = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        RemoteAgreeTimerTask task = this.task;
        task.activity.countdown--;
        if (task.activity.countdown == 0) {
            task.activity.cancelRemoteRequest();
            task.activity.finishActivity();
        } else if (task.activity.dialog != null) {
            task.activity.dialog.getButton(-2).setText(task.activity.getResources().getQuantityString(R.plurals.forbid_launch, task.activity.countdown, Integer.valueOf(task.activity.countdown)));
        }
    }
}
