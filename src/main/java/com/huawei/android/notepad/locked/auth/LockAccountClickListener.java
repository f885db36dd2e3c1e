/*
 * Cancel-button handler for the account and lock setup dialogs from
 * LockDialogHelper.showAccountDialog: it reports an event chosen by the dialog title that was
 * shown, then dismisses the dialog.
 */
package com.huawei.android.notepad.locked.auth;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import app.config.NotePadUtils;

import com.huawei.notepad.R;

import app.log.HwNotePadLog;
public final class LockAccountClickListener implements DialogInterface.OnClickListener {
    public final String title;

    public final Activity activity;

    public LockAccountClickListener(String title, Activity activity) {
        this.title = title;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Reports which lock setup dialog was cancelled
        String okDialogTitle = title;
        // With no dialog, nothing is reported or dismissed.
        if (dialog == null) {
            return;
        }
        // The three titles are the uuid strings that LockDialogHelper.buildLockTips sets, each
        // with its own event and oper 0; any other title is only logged.
        if (TextUtils.equals(okDialogTitle, activity.getResources().getString(R.string.notepad_set_lock_pin_account))) {
            NotePadUtils.reportOnceEventWithIntValue(activity, 523, "oper", 0);
        } else if (TextUtils.equals(okDialogTitle, activity.getResources().getString(R.string.notepad_set_lock_pin))) {
            NotePadUtils.reportOnceEventWithIntValue(activity, 524, "oper", 0);
        } else if (TextUtils.equals(okDialogTitle, activity.getResources().getString(R.string.notepad_login_account))) {
            NotePadUtils.reportOnceEventWithIntValue(activity, 525, "oper", 0);
        } else {
            HwNotePadLog.debug("DeviceSecureManager", "no report");
        }
        dialog.dismiss();
    }
}
