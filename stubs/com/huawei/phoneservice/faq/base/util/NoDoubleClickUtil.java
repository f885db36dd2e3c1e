package com.huawei.phoneservice.faq.base.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Stand-in for the FAQ SDK's NoDoubleClickUtil: tells a second tap within a short time of the
 * previous one (on any view), so click handlers can ignore it.
 */
public final class NoDoubleClickUtil {
    private static final long MIN_INTERVAL_MS = 500L;

    private static long sLastClickTime;

    private NoDoubleClickUtil() {
    }

    /**
     * True when this tap comes less than half a second after the last accepted one.
     */
    public static synchronized boolean isDoubleClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (sLastClickTime != 0 && now - sLastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
