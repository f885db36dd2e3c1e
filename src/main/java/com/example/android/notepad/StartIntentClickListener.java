package com.example.android.notepad;

import android.content.DialogInterface;

import com.huawei.android.notepad.locked.mask.LockedNoteHelper;
import com.huawei.haf.common.utils.ui.ActivityUtils;

import java.util.Objects;

/**
 * Dialog button handler that opens the locked-note settings screen for a result.
 */
public final class StartIntentClickListener implements DialogInterface.OnClickListener {
    public final LockPromptDialog.SettingsClickListener host;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        LockPromptDialog.SettingsClickListener listener = this.host;
        Objects.requireNonNull(listener);
        // Request code 14 identifies this result in the activity's onActivityResult.
        ActivityUtils.startActivityForResult(listener.outer.mActivity, LockedNoteHelper.createSettingsIntent(), 14);
    }

    public StartIntentClickListener(LockPromptDialog.SettingsClickListener listener) {
        this.host = listener;
    }
}
