/*
 * Opens the quick-note settings screen from the list tip, after reporting the tap. The intent
 * names the tips entry action, so the settings screen can tell where it was opened from.
 */
package com.example.android.notepad;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;



import com.example.android.notepad.settings.QuickNoteSettingsActivity;
import com.example.android.notepad.util.EventReporter;

import app.log.HwNotePadLog;
class QuickNoteTipClickListener implements View.OnClickListener {
    QuickNoteTipClickListener(NotesAdapter notesAdapter) {}

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        // A view without a context does nothing, not even the report.
        if (context != null) {
            EventReporter.reportClickTipsEnable(context);
            try {
                // The intent is built from the application context, but it is started through the
                // view's context.
                Intent intent = new Intent(context.getApplicationContext(), QuickNoteSettingsActivity.class);
                intent.setAction("com.example.android.notepad.settings.QUICK_SETTINGS_OPEN_FROM_TIPS");
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                HwNotePadLog.error("NotesAdapterWrapper", "mOnQuickNoteClickListener ActivityNotFoundException");
            }
        }
    }
}
