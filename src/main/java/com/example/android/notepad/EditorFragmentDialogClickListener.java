/*
 * Dialog listener that, whichever button is clicked, reports event 422 through
 * NotePadUtils.reportOnceEventCount for the stored context and does nothing else.
 */
package com.example.android.notepad;

import android.content.Context;
import android.content.DialogInterface;

import app.config.NotePadUtils;

public final class EditorFragmentDialogClickListener implements DialogInterface.OnClickListener {
    public final Context context;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        NotePadUtils.reportOnceEventCount(this.context, 422);
    }

    public EditorFragmentDialogClickListener(Context context) {
        this.context = context;
    }
}
