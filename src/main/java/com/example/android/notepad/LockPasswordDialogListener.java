/*
 * Opens lock screen setup from the editor when the password dialog button is clicked. It starts
 * the activity for a result with request code 11, which the fragment's result callback must check
 * for.
 */
package com.example.android.notepad;

import android.content.DialogInterface;

import com.huawei.android.notepad.locked.mask.LockedNoteHelper;
import com.huawei.haf.common.utils.ui.ActivityUtils;

import java.util.Objects;

public final class LockPasswordDialogListener implements DialogInterface.OnClickListener {
    public final EditorFragment fragment;

    public LockPasswordDialogListener(EditorFragment editorFragment) {
        this.fragment = editorFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        EditorFragment editorFragment = this.fragment;
        // If the fragment reference is null, this throws NullPointerException before the launch.
        Objects.requireNonNull(editorFragment);
        ActivityUtils.startFragmentActivityForResult(editorFragment, LockedNoteHelper.createLockScreenSetupIntent(), 11);
    }
}
