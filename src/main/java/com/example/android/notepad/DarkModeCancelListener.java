/*
 * Handles the cancel button of the editor's dark mode dialog. It holds no state and only writes a
 * log line, so one shared instance serves every dialog.
 */
package com.example.android.notepad;

import android.content.DialogInterface;



import app.log.HwNotePadLog;
public final class DarkModeCancelListener implements DialogInterface.OnClickListener {
    public static final DarkModeCancelListener INSTANCE = new DarkModeCancelListener();

    private DarkModeCancelListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        HwNotePadLog.info("EditorFragment", "Dark mode Dialog cancel click");
    }
}
