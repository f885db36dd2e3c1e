/*
 * Shared singleton dialog button handler whose onClick has no effect, for buttons that need a
 * listener object but no action of their own.
 */
package com.huawei.notepad.base.privacy;

import android.content.DialogInterface;

/**
 * Dialog click listener that does nothing.
 *
 */
public final class IgnoreDialogClickListener implements DialogInterface.OnClickListener {
    public static final IgnoreDialogClickListener INSTANCE = new IgnoreDialogClickListener();

    private IgnoreDialogClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int intVal = PrivacyBaseActivity.DEFAULT_VALUE;
    }
}
