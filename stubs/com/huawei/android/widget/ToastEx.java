package com.huawei.android.widget;

import android.view.WindowManager;
import android.widget.Toast;

/**
 * Stand-in for the vendor ToastEx helper: the window params of a plain toast are not reachable
 * here, so getWindowParams answers null and callers show the toast unchanged.
 */
public final class ToastEx {
    private ToastEx() {
    }

    /**
     * Returns the toast's window params; not available here.
     *
     * @param toast the toast
     * @return null, as the params are not available
     */
    public static WindowManager.LayoutParams getWindowParams(Toast toast) {
        return null;
    }
}
