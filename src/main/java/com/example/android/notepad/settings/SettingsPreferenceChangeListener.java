package com.example.android.notepad.settings;

import android.content.SharedPreferences;

/**
 * Keeps fragment widgets in step when these shared preferences change from elsewhere.
 */
class SettingsPreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final SettingsFragment fragment;

    SettingsPreferenceChangeListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        boolean z = false;
        int i;
        // A null key would throw here, since switching on a null String raises
        // NullPointerException.
        switch (str) {
            case "entrance_posistion":
                // Default position is 1; the stored value indexes positionSummaries directly, so
                // it must stay within the array bounds.
                i = sharedPreferences.getInt(str, 1);
                // Updates are skipped while the fragment's views are not yet built.
                if (this.fragment.positionSummaries != null && this.fragment.entrancePosition != null) {
                    this.fragment.entrancePosition.setSummary(this.fragment.positionSummaries[i]);
                    return;
                }
                return;
            case "hide_entrance_switch":
                // Key literal equals str here, so reading either is the same.
                if (sharedPreferences.getBoolean("hide_entrance_switch", false)) {
                    z = true;
                }
                if (this.fragment.hideEntrance != null) {
                    this.fragment.hideEntrance.setChecked(z);
                    return;
                }
                return;
            case "quick_note_switch":
                if (sharedPreferences.getBoolean(str, false)) {
                    z = true;
                }
                if (this.fragment.quickNoteSwitch != null) {
                    this.fragment.quickNoteSwitch.setChecked(z);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
