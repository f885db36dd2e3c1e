/*
 * Lets a preference row reuse the view click listener held by the watermark preference, passing it
 * the view captured at construction.
 */
package com.example.android.notepad.settings;

import android.preference.Preference;
import android.view.View;

class WatermarkPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final SettingsWatermark watermark;
    final View view;

    WatermarkPreferenceClickListener(SettingsWatermark settingsWatermark, View view) {
        this.watermark = settingsWatermark;
        this.view = view;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The listener is read on every click, so one assigned after construction is used; if it
        // is null, nothing runs.
        if (this.watermark.onClickListener != null) {
            this.watermark.onClickListener.onClick(this.view);
        }
        // Reports the click as handled whether or not a listener existed.
        return true;
    }
}
