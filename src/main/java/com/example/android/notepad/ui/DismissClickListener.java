/*
 * Shared singleton dialog click listener whose onClick only reads a constant into a local variable
 * and takes no action of its own.
 */
package com.example.android.notepad.ui;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener instance = new DismissClickListener();

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        int i = UrlClickableSpan.ACTION_OPEN;
    }

    private DismissClickListener() {
    }
}
