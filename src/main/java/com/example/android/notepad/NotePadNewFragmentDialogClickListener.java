/*
 * Dialog listener that, for any button, builds the lock-screen setup intent from LockedNoteHelper
 * and starts it for a result from the dialog listener's fragment. The request code is 11, so the
 * fragment gets the outcome under that code.
 */
package com.example.android.notepad;

import android.content.DialogInterface;
import android.content.Intent;

import com.huawei.android.notepad.locked.mask.LockedNoteHelper;
import com.huawei.haf.common.utils.ui.ActivityUtils;

import java.util.Objects;

public final class NotePadNewFragmentDialogClickListener implements DialogInterface.OnClickListener {
    public final NotePadNewFragment.DialogListener listener;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        NotePadNewFragment.DialogListener dialogListener = this.listener;
        // If the listener is null, NullPointerException is thrown here, before any intent is
        // built.
        Objects.requireNonNull(dialogListener);
        Intent intent = LockedNoteHelper.createLockScreenSetupIntent();
        ActivityUtils.startFragmentActivityForResult(dialogListener.fragment, intent, 11);
    }

    public NotePadNewFragmentDialogClickListener(NotePadNewFragment.DialogListener dialogListener) {
        this.listener = dialogListener;
    }
}
