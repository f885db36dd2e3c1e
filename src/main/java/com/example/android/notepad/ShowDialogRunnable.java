/*
 * Builds the editor fragment's notice dialog and shows it only while the fragment is added and its
 * activity exists and is not finishing; a null dialog is logged. These checks run when the
 * runnable executes, not when it is posted.
 */
package com.example.android.notepad;

import android.app.Activity;
import android.app.AlertDialog;



import app.log.HwNotePadLog;
public final class ShowDialogRunnable implements Runnable {
    public final EditorFragment.LockStateCallback task;

    @Override
    public final void run() {
        EditorFragment.LockStateCallback callback = this.task;
        AlertDialog dialog = callback.fragment.createNoticeDialog(false, false);
        if (dialog == null) {
            HwNotePadLog.error("EditorFragment", "dialog is null");
            return;
        }
        Activity activity = callback.fragment.getActivity();
        if (callback.fragment.isAdded() && activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    public ShowDialogRunnable(EditorFragment.LockStateCallback lockStateCallback) {
        this.task = lockStateCallback;
    }
}
