package com.huawei.android.notepad.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen-mode checks for layouts that depend on how the app's window is shown.
 */
public final class ScreenUtils {
    /**
     * The marker the system puts in the configuration of an app shown as two side-by-side pages
     * of one task on a wide screen.
     */
    private static final String MAGIC_WINDOW_MARKER = "hw-magic-windows";

    private ScreenUtils() {
    }

    /**
     * Whether the app is shown in the two-page wide-screen mode; false on systems without it.
     */
    public static boolean isMagicWindowMode(Context context) {
        if (context == null) {
            return false;
        }
        Configuration configuration = context.getResources().getConfiguration();
        // The mode is read from the configuration's string form, so a system whose text lacks the
        // marker gives false.
        return configuration != null && configuration.toString().contains(MAGIC_WINDOW_MARKER);
    }
}
