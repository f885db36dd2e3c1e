/*
 * Keeps one process-wide holder of the default SharedPreferences and reads or writes the layout
 * mode stored under layout_mode. getInstance must receive a non-null context at least once before
 * the getter or setter runs, because preferences stays null until then.
 */
package com.example.android.notepad.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LayoutModePreferences {
    private static LayoutModePreferences instance = new LayoutModePreferences();
    private SharedPreferences preferences;

    public static LayoutModePreferences getInstance(Context context) {
        if (instance.preferences == null && context != null) {
            // Uses the application context, so the stored preferences are not tied to the lifetime
            // of the context passed in.
            instance.init(context.getApplicationContext());
        }
        return instance;
    }

    private void init(Context context) {
        instance.onCreate(context);
    }

    private void onCreate(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getLayoutMode() {
        // Yields 0 when nothing has been stored yet, the same value setLayoutMode(true) writes.
        return this.preferences.getInt("layout_mode", 0);
    }

    public boolean setLayoutMode(boolean auto) {
        // true stores 0 and false stores 1; commit writes synchronously and returns whether the
        // write succeeded.
        return this.preferences.edit().putInt("layout_mode", !auto ? 1 : 0).commit();
    }
}
