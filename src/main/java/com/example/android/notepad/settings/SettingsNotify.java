/*
 * A settings row titled with the to-do notifications string; taps go to a
 * NotifyPreferenceClickListener, which is given this row and the clicked view.
 */
package com.example.android.notepad.settings;

import android.content.Context;
import android.view.View;

import com.huawei.notepad.R;

/**
 * The settings row that opens the app's notification settings.
 */
public class SettingsNotify extends SettingsCardPreference {
    public SettingsNotify(Context context) {
        super(context);
        setTitle(R.string.notepad_notifications_to_dos);
    }

    @Override
    OnPreferenceClickListener createClickListener(View view) {
        return new NotifyPreferenceClickListener(this, view);
    }
}
