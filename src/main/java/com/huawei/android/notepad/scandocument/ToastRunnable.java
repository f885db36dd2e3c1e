/*
 * When run, shows a short toast with the stored message using the activity's themed context. As a
 * Runnable, it can be posted to the UI thread from other code.
 */
package com.huawei.android.notepad.scandocument;

import android.app.Activity;
import android.widget.Toast;

import com.example.android.notepad.util.NotepadUtils;

public final class ToastRunnable implements Runnable {
    public final Activity activity;
    public final String message;

    public ToastRunnable(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        // Toast creation needs a thread with a Looper, so this should run on the activity's UI
        // thread.
        Toast.makeText(NotepadUtils.getThemedContext(this.activity), this.message, Toast.LENGTH_SHORT).show();
    }
}
