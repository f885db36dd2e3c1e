/*
 * Copies changes from the watched SharedPreferences onto the switches of
 * LockedSettingNaviActivity. When the finger or face bind flag is written, the matching toggle
 * shows the new value. Any other key is ignored.
 */
package com.huawei.android.notepad.locked.view;

import android.content.SharedPreferences;

class LockedPreferencesChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final LockedSettingNaviActivity activity;

    LockedPreferencesChangeListener(LockedSettingNaviActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The value is read for every key before the switch, even for keys that are then ignored.
        boolean isCheck = sharedPreferences.getBoolean(key, false);
        switch (key) {
            // These keys are the same literals that onPreferenceChange commits, so a user toggle
            // also comes back here and sets the same checked value again.
            case "LOCK_PREFERENCE_FINGERS_BIND":
                this.activity.setSwitchChecked(this.activity.fingerPreference, isCheck);
                break;
            case "LOCK_PREFERENCE_FACES_BIND":
                this.activity.setSwitchChecked(this.activity.facePreference, isCheck);
                break;
            default:
                break;
        }
    }
}
