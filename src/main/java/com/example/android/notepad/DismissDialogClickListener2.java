/*
 * Shared stateless dialog button listener that dismisses whichever dialog reported the click.
 */
package com.example.android.notepad;

import android.content.DialogInterface;

/**
 * Dismisses the dialog when a button is clicked.
 */
public final class DismissDialogClickListener2 implements DialogInterface.OnClickListener {
    public static final DismissDialogClickListener2 INSTANCE = new DismissDialogClickListener2();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // A null dialog is ignored instead of throwing.
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
    }

    private DismissDialogClickListener2() {
    }
}
