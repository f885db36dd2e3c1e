/*
 * One shared, stateless dialog listener whose click does nothing, so a button wired to it gets
 * only the dialog's own handling.
 */
package com.example.android.notepad;

import android.content.DialogInterface;

public final class EditorFragmentNoOpClickListener implements DialogInterface.OnClickListener {
    public static final EditorFragmentNoOpClickListener INSTANCE = new EditorFragmentNoOpClickListener();

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
    }

    private EditorFragmentNoOpClickListener() {
    }
}
