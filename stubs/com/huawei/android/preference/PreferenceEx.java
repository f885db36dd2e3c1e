package com.huawei.android.preference;

import android.preference.Preference;

/**
 * Stand-in for the vendor framework's PreferenceEx: a plain preference has no view id field, so
 * setting one leaves the preference as it is.
 */
public final class PreferenceEx {
    private PreferenceEx() {
    }

    public static void setPreferenceId(Preference preference, int id) {
        // The plain framework gives a preference no id of its own; nothing to set.
    }
}
