/*
 * Dialog button handler that launches LockedNoteHelper.createLockScreenSetupIntent() for result
 * with request code 11, so FolderCreateActivity receives the outcome under that code.
 */
package com.huawei.android.notepad.folder.ui;

import android.content.DialogInterface;

import com.huawei.android.notepad.locked.mask.LockedNoteHelper;

public final class FolderCreateLockClickListener implements DialogInterface.OnClickListener {
    public final FolderCreateActivity folderActivity;

    public FolderCreateLockClickListener(FolderCreateActivity folderCreateActivity) {
        this.folderActivity = folderCreateActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The button index is not checked, so any button wired to this listener starts the screen.
        this.folderActivity.startActivityForResult(LockedNoteHelper.createLockScreenSetupIntent(), 11);
    }
}
