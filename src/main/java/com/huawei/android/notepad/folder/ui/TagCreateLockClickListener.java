/*
 * Dialog button handler that starts LockedNoteHelper.createLockScreenSetupIntent() for result with
 * request code 11, so TagCreateActivity sees the outcome under that code.
 */
package com.huawei.android.notepad.folder.ui;

import android.content.DialogInterface;

import com.huawei.android.notepad.locked.mask.LockedNoteHelper;

public final class TagCreateLockClickListener implements DialogInterface.OnClickListener {
    public final TagCreateActivity tagActivity;

    public TagCreateLockClickListener(TagCreateActivity tagCreateActivity) {
        this.tagActivity = tagCreateActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The button index is ignored, so every button using this listener starts the screen.
        this.tagActivity.startActivityForResult(LockedNoteHelper.createLockScreenSetupIntent(), 11);
    }
}
