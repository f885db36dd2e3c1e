/*
 * Dialog button handler that acts on the lock version of a note's LockInfo. Version 2 opens the
 * cloud switch page. Versions 3 and 4 start the lock screen setup intent for a result with request
 * codes 11 and 12, which come back to the activity's onActivityResult. Each of these three
 * branches first reports its own event with value 1. Any other version does nothing.
 */
package com.huawei.android.notepad.share;

import android.content.DialogInterface;
import android.content.Intent;


import com.example.android.notepad.cloud2.HiCloudLauncher;
import app.config.NotePadUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.locked.auth.LockInfo;
import com.huawei.android.notepad.locked.mask.LockedNoteHelper;

import java.util.Objects;

public final class ShareLockStateClickListener implements DialogInterface.OnClickListener {

    public final NotePadShareActivity activity;

    public final LockInfo lockInfo;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        NotePadShareActivity notePadShareActivity = this.activity;
        LockInfo lockInfo = this.lockInfo;
        // A null activity fails here with NullPointerException before any event is reported.
        Objects.requireNonNull(notePadShareActivity);
        int version = lockInfo.getVersion();
        int noFlag = LockedNoteHelper.NO_FLAG;
        Intent createLockScreenSetupIntent = LockedNoteHelper.createLockScreenSetupIntent();
        // Example: version 4 passes both inequality checks, reports event 523 and starts setup
        // with code 12; version 5 reaches the bare return.
        if (version != 2) {
            if (version != 3) {
                if (version == 4) {
                    NotePadUtils.reportOnceEventWithIntValue(notePadShareActivity, 523, "oper", 1);
                    NotepadUtils.startActivityForResultSafely(notePadShareActivity, createLockScreenSetupIntent, 12);
                    return;
                }
                return;
            }
            NotePadUtils.reportOnceEventWithIntValue(notePadShareActivity, 524, "oper", 1);
            NotepadUtils.startActivityForResultSafely(notePadShareActivity, createLockScreenSetupIntent, 11);
            return;
        }
        NotePadUtils.reportOnceEventWithIntValue(notePadShareActivity, 525, "oper", 1);
        HiCloudLauncher.openHiCloudSwitchPage(notePadShareActivity);
    }

    public ShareLockStateClickListener(NotePadShareActivity notePadShareActivity, LockInfo lockInfo) {
        this.activity = notePadShareActivity;
        this.lockInfo = lockInfo;
    }
}
