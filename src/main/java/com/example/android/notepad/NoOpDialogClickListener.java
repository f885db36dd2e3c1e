package com.example.android.notepad;

import android.content.DialogInterface;

/**
 * NoOp click listener for dialogs that do not need button click behaviour.
 *
 */
public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * One shared instance serves every dialog that needs no button behaviour.
     */
    public static final NoOpDialogClickListener INSTANCE = new NoOpDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }

    private NoOpDialogClickListener() {
    }
}
