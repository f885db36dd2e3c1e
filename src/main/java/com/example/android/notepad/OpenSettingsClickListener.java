/*
 * Dialog click listener that only reports a one-time event count, id 420, for the stored context;
 * the button index is ignored and nothing else is started.
 */
package com.example.android.notepad;

import android.content.Context;
import android.content.DialogInterface;

import app.config.NotePadUtils;

public final class OpenSettingsClickListener implements DialogInterface.OnClickListener {
    public final Context context;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        NotePadUtils.reportOnceEventCount(this.context, 420);
    }

    public OpenSettingsClickListener(Context context) {
        this.context = context;
    }
}
