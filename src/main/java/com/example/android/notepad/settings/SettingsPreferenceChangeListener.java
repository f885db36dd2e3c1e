/*
 * Keeps the settings fragment's widgets in step with shared preferences. Whenever one of three
 * watched keys changes, the fragment's entrance-position summary or one of its two switches is
 * updated to the newly stored value. All other keys are ignored. Each update is skipped while the
 * target widget is still null.
 */
package com.example.android.notepad.settings;

import android.content.SharedPreferences;

class SettingsPreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final SettingsFragment fragment;

    SettingsPreferenceChangeListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Starts false so that a false stored value leaves the switch unchecked, and so does a
        // missing value, which reads as false.
        boolean isChecked = false;
        int position;
        switch (key) {
            case "entrance_posistion":
                // Defaults to 1 when unset. The value indexes positionSummaries directly, so it
                // must lie within that array; for example, 1 selects the second summary.
                position = sharedPreferences.getInt(key, 1);
                // Both fields are checked because either may not exist yet; in that case the new
                // value is simply not shown.
                if (this.fragment.positionSummaries != null && this.fragment.entrancePosition != null) {
                    this.fragment.entrancePosition.setSummary(this.fragment.positionSummaries[position]);
                    return;
                }
                return;
            case "hide_entrance_switch":
                // Key literal equals key here, so reading either is the same.
                if (sharedPreferences.getBoolean("hide_entrance_switch", false)) {
                    isChecked = true;
                }
                if (this.fragment.hideEntrance != null) {
                    this.fragment.hideEntrance.setChecked(isChecked);
                    return;
                }
                return;
            case "quick_note_switch":
                // The value is read with the key passed in, which is the same as quick_note_switch
                // within this case.
                if (sharedPreferences.getBoolean(key, false)) {
                    isChecked = true;
                }
                if (this.fragment.quickNoteSwitch != null) {
                    this.fragment.quickNoteSwitch.setChecked(isChecked);
                    return;
                }
                return;
            // Any other key leaves the UI untouched.
            default:
                return;
        }
    }
}
