package com.huawei.android.provider;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Stand-in for the vendor framework's SettingsEx: per-user secure settings, read the plain way as
 * this app's own user's setting.
 */
public final class SettingsEx {
    private SettingsEx() {
    }

    /** Secure settings. */
    public static final class Secure {
        private Secure() {
        }

        /**
         * This stub ignores userId and reads the calling user's setting, unlike the framework
         * call, which reads the given user's.
         */
        public static String getStringForUser(ContentResolver resolver, String name, int userId) {
            return resolver != null ? Settings.Secure.getString(resolver, name) : null;
        }
    }
}
