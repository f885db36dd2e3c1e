/*
 * On any dialog button, logs the agreement and stores true under pull_sync_count_notify in the
 * common preferences; which button was pressed is not checked. With a null context, only an error
 * is logged and nothing is stored.
 */
package com.example.android.notepad;

import android.content.Context;
import android.content.DialogInterface;

import app.log.HwNotePadLog;

import com.huawei.notepad.settings.PreferenceUtil;

/**
 * Records that the user agreed to the sync-count notice in the data switch dialog.
 */
public final class SyncSwitchDialogListener implements DialogInterface.OnClickListener {
    public final Context context;

    public SyncSwitchDialogListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Context context = this.context;
        HwNotePadLog.info("BaseMainListFragment", "syncDataSwitchDialog：agree");
        if (context == null) {
            HwNotePadLog.error("NotesUtils", "setIsFirstSyncCountNotify context is null ");
        } else {
            // apply writes in the background, so the click returns without waiting for the disk.
            PreferenceUtil.getCommonPreferences(context).edit().putBoolean("pull_sync_count_notify", true).apply();
        }
    }
}
