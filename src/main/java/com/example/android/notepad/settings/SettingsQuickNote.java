package com.example.android.notepad.settings;

import android.content.Context;
import android.view.View;

import com.huawei.notepad.R;

/**
 * The settings row that opens the quick-note settings; it shows whether quick notes are on.
 */
public class SettingsQuickNote extends SettingsCardPreference {
    public SettingsQuickNote(Context context) {
        super(context);
        setTitle(R.string.notepad_quick_notes_settings);
        // Read once on creation. The row does not watch the switch, so callers must call
        // refreshQuickNoteState after it changes.
        refreshQuickNoteState();
    }

    /**
     * Reads the quick-note switch again and shows its state.
     */
    public void refreshQuickNoteState() {
        boolean isOn = SettingsFragment.isQuickNoteSwitchOn(getContext());
        // A null summary shows no summary line while quick notes are off.
        setSummary(isOn ? getContext().getString(R.string.notepad_quick_notes_open) : null);
    }

    @Override
    OnPreferenceClickListener createClickListener(View view) {
        return new QuickNotePreferenceClickListener(this, view);
    }
}
