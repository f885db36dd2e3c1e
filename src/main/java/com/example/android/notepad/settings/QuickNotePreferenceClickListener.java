/*
 * Lets a preference row reuse the view click listener held by the quick-note preference, passing
 * it the view captured at construction.
 */
package com.example.android.notepad.settings;

import android.preference.Preference;
import android.view.View;

class QuickNotePreferenceClickListener implements Preference.OnPreferenceClickListener {
    final SettingsQuickNote note;
    final View view;

    QuickNotePreferenceClickListener(SettingsQuickNote settingsQuickNote, View view) {
        this.note = settingsQuickNote;
        this.view = view;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The listener is read at click time, so one set later is honoured; when it is null the
        // click is ignored.
        if (this.note.onClickListener != null) {
            this.note.onClickListener.onClick(this.view);
        }
        // Returns true in every case.
        return true;
    }
}
