/*
 * Opens the quick-note settings screen from the settings activity, passing along whether settings
 * was reached from the notepad. It then reports an open event. The launch is guarded so that a
 * missing activity is only logged.
 */
package com.example.android.notepad.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import app.common.util.AppUtils;
import app.log.HwNotePadLog;
import com.example.android.notepad.util.EventReporter;

public final class QuickNoteClickListener implements View.OnClickListener {
    public final SettingsActivity activity;

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, QuickNoteSettingsActivity.class);
        // With no launching intent, or no is_from_notepad extra, the flag is false.
        boolean isFromNotepad = this.activity.getIntent() != null ? AppUtils.getSafeBooleanExtra(this.activity.getIntent(), "is_from_notepad", false) : false;
        if (isFromNotepad) {
            // The extra is added only when it is true; otherwise the new screen finds it absent
            // instead of false.
            intent.putExtra("is_from_notepad", isFromNotepad);
        }
        try {
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            HwNotePadLog.error("SettingsActivity", "mOnQuickNoteClickListener ActivityNotFoundException");
        }
        // Runs after the try block, so the event is reported even when the launch failed and only
        // a log line was written.
        EventReporter.reportSuOpen(this.activity);
    }

    public QuickNoteClickListener(SettingsActivity activity) {
        this.activity = activity;
    }
}
