package com.huawei.android.notepad.shared.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.annotation.StringRes;

import app.log.HwNotePadLog;

/**
 * Builds and shows the plain dialogs of the shop screens.
 */
public final class DialogFactory {
    private static final String TAG = "DialogFactory";

    private DialogFactory() {
    }

    /**
     * Shows a dialog with the given message and an OK button that closes it.
     *
     * @param activity  the screen that owns the dialog
     * @param messageId the message text
     * @return the dialog shown, or null when the screen is gone
     */
    public static AlertDialog showMessageDialog(Activity activity, @StringRes int messageId) {
        // Showing a dialog on a finishing or destroyed activity can throw, so no dialog is built
        // then and callers must handle null.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            HwNotePadLog.warn(TAG, "showMessageDialog: activity is not usable");
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();
        return dialog;
    }
}
