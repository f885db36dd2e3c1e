/*
 * Lets a preference row reuse the view click listener held by the feedback preference, passing it
 * the view captured at construction.
 */
package com.example.android.notepad.settings;

import android.preference.Preference;
import android.view.View;

class FeedbackPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFeedback feedback;
    final View view;

    FeedbackPreferenceClickListener(SettingsFeedback settingsFeedback, View view) {
        this.feedback = settingsFeedback;
        this.view = view;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The listener is read at click time, so one assigned after construction is still used;
        // with none set the click does nothing.
        if (this.feedback.onClickListener != null) {
            this.feedback.onClickListener.onClick(this.view);
        }
        // Returns true in every case, so the click counts as handled even when no listener ran.
        return true;
    }
}
