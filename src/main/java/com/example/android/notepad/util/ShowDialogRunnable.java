/*
 * Shows the builder's dialog only while the activity is not finishing. The activity must be
 * non-null; a null builder just shows nothing.
 */
package com.example.android.notepad.util;

import android.app.Activity;
import android.app.AlertDialog;

public final class ShowDialogRunnable implements Runnable {
    public final Activity activity;
    public final AlertDialog.Builder builder;

    public ShowDialogRunnable( Activity activity, AlertDialog.Builder builder) {
        this.activity = activity;
        this.builder = builder;
    }
    @Override
    public final void run() {
        Activity activity = this.activity;
        AlertDialog.Builder builder = this.builder;
        if (!(activity.isFinishing())) { //排除activity已经finish的情况
            if (builder != null) {
                builder.show();
            }
        }
    }
}
