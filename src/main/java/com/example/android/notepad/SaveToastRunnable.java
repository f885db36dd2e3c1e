/*
 * Shows the save toast for a sketch fragment, or logs an error when the fragment has no activity.
 */
package com.example.android.notepad;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.Toast;



import com.huawei.android.widget.ToastEx;
import com.huawei.notepad.R;

import app.log.HwNotePadLog;
public final class SaveToastRunnable implements Runnable {
    public final SketchFragment fragment;

    @Override
    public final void run() {
        Activity activity = this.fragment.getActivity();
        if (activity != null) {
            Toast toast = Toast.makeText(activity, R.string.toast_save_notepad, Toast.LENGTH_LONG);
            WindowManager.LayoutParams windowParams = ToastEx.getWindowParams(toast);
            if (windowParams != null) {
                // FLAG_SHOW_WHEN_LOCKED lets the toast window appear over the lock screen. It is
                // set only when ToastEx returns window parameters; otherwise the toast shows with
                // its defaults.
                windowParams.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            }
            toast.show();
            return;
        }
        HwNotePadLog.error("SketchFragment", "activity is null.");
    }

    public SaveToastRunnable(SketchFragment sketchFragment) {
        this.fragment = sketchFragment;
    }
}
