/*
 * Dialog button handler that starts the lock screen setup intent from the share activity for a
 * result with request code 11, the same code the version-3 branch of ShareLockStateClickListener
 * uses; a null activity throws NullPointerException before anything starts.
 */
package com.huawei.android.notepad.share;

import android.content.DialogInterface;

import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.locked.mask.LockedNoteHelper;

import java.util.Objects;

public final class ShareUnlockClickListener implements DialogInterface.OnClickListener {
    public final NotePadShareActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        NotePadShareActivity notePadShareActivity = this.activity;
        Objects.requireNonNull(notePadShareActivity);
        NotepadUtils.startActivityForResultSafely(notePadShareActivity, LockedNoteHelper.createLockScreenSetupIntent(), 11);
    }

    public ShareUnlockClickListener(NotePadShareActivity notePadShareActivity) {
        this.activity = notePadShareActivity;
    }
}
