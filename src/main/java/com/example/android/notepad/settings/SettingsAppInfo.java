package com.example.android.notepad.settings;

import android.content.Context;

/**
 * The app-info row shown when the settings screen is opened from the system's app info: the
 * title and summary the system gave.
 */
public class SettingsAppInfo extends SettingsCardPreference {
    public SettingsAppInfo(Context context, String title, String summary) {
        // Title and summary are set once here; this row has no refresh of its own.
        super(context);
        setTitle(title);
        setSummary(summary);
    }
}
