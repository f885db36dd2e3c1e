package com.huawei.android.view.inputmethod;

import android.view.inputmethod.InputMethodManager;

/**
 * Stand-in for the vendor framework's InputMethodManagerEx: toggles the soft keyboard the plain
 * Android way.
 */
public final class InputMethodManagerEx {
    private InputMethodManagerEx() {
    }

    @SuppressWarnings("deprecation")
    public static void toggleSoftInput(InputMethodManager manager, int showFlags, int hideFlags) {
        if (manager != null) {
            manager.toggleSoftInput(showFlags, hideFlags);
        }
    }
}
