/*
 * Lets a preference row reuse the view click listener held by the hotline preference, passing it
 * the view captured at construction.
 */
package com.example.android.notepad.settings;

import android.preference.Preference;
import android.view.View;

class HotlinePreferenceClickListener implements Preference.OnPreferenceClickListener {
    final SettingsHotline hotline;
    final View view;

    HotlinePreferenceClickListener(SettingsHotline settingsHotline, View view) {
        this.hotline = settingsHotline;
        this.view = view;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The listener is read at click time, so one assigned later still applies; with none set
        // the click is ignored.
        if (this.hotline.onClickListener != null) {
            this.hotline.onClickListener.onClick(this.view);
        }
        // Always reports the click as handled.
        return true;
    }
}
