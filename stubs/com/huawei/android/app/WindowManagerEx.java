package com.huawei.android.app;

import android.content.res.Resources;
import android.graphics.Point;
import android.os.RemoteException;
import android.util.DisplayMetrics;

/**
 * Stand-in for the vendor framework's app-level WindowManagerEx: a device without a folding
 * screen has one display, so every screen asked for reports the size of that display.
 */
public final class WindowManagerEx {
    private WindowManagerEx() {
    }

    /**
     * Writes the size of the given screen (main or outer) into outSize; both are the one display.
     * Declares the system-service failure the vendor call can report.
     */
    public static void getDisplaySize(int displayMode, int displayId, Point outSize) throws RemoteException {
        if (outSize == null) {
            return;
        }
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        outSize.set(metrics.widthPixels, metrics.heightPixels);
    }
}
