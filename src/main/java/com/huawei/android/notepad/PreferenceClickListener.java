package com.huawei.android.notepad;

import android.preference.Preference;
import android.view.View;

/**
 * Passes a click on the third-party SDK settings row to the row's view listener, with the bound
 * view; the click is always taken.
 */
final class PreferenceClickListener implements Preference.OnPreferenceClickListener {
    private final SettingsThirdSdk preference;

    private final View view;

    PreferenceClickListener(SettingsThirdSdk preference, View view) {
        this.preference = preference;
        this.view = view;
    }

    @Override
    public boolean onPreferenceClick(Preference clicked) {
        // The listener is read at click time, so one set after this object was made is still used;
        // with none set the click simply ends.
        if (preference.clickListener != null) {
            preference.clickListener.onClick(view);
        }
        return true;
    }
}
