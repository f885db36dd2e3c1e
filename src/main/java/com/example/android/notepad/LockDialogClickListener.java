/*
 * Opens lock screen setup from the notes list when the dialog button is clicked. It starts the
 * activity for a result with request code 15, so the outcome comes back through the fragment's
 * result callback under that code.
 */
package com.example.android.notepad;

import android.content.DialogInterface;

import com.huawei.android.notepad.locked.mask.LockedNoteHelper;
import com.huawei.haf.common.utils.ui.ActivityUtils;

import java.util.Objects;

public final class LockDialogClickListener implements DialogInterface.OnClickListener {
    public final NotePadNewFragment fragment;

    public LockDialogClickListener(NotePadNewFragment notePadNewFragment) {
        this.fragment = notePadNewFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        NotePadNewFragment notePadNewFragment = this.fragment;
        // If the fragment reference is null, this throws NullPointerException before anything is
        // launched.
        Objects.requireNonNull(notePadNewFragment);
        ActivityUtils.startFragmentActivityForResult(notePadNewFragment, LockedNoteHelper.createLockScreenSetupIntent(), 15);
    }
}
