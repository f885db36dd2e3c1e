/*
 * A click starts the system screen for this app's notification settings, naming the app by its
 * package name.
 */
package com.example.android.notepad.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import app.log.HwNotePadLog;

/**
 * Opens the system's notification settings of the app from the settings screen.
 */
final class NotifyClickListener implements View.OnClickListener {
    private static final String TAG = "NotifyClickListener";

    private final SettingsActivity activity;

    NotifyClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            HwNotePadLog.error(TAG, "notification settings not found");
        }
    }
}
