/*
 * Lets a preference row reuse the view click listener held by the notify preference, passing it
 * the view captured at construction.
 */
package com.example.android.notepad.settings;

import android.preference.Preference;
import android.view.View;

class NotifyPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final SettingsNotify notify;
    final View view;

    NotifyPreferenceClickListener(SettingsNotify settingsNotify, View view) {
        this.notify = settingsNotify;
        this.view = view;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The listener is looked up on each click; if it is null, nothing happens.
        if (this.notify.onClickListener != null) {
            this.notify.onClickListener.onClick(this.view);
        }
        // Always returns true to mark the click handled.
        return true;
    }
}
