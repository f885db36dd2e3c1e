package com.huawei.phoneservice.faq.base.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Collection;

/**
 * Stand-in for the FAQ SDK's common helpers: empty-collection check, screen height and the
 * tablet check (large screen layout of the system resources).
 */
public final class FaqCommonUtils {
    private FaqCommonUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Screen height in pixels of the given context's display.
     */
    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * True on a large or extra-large screen.
     */
    public static boolean isPad() {
        int layout = Resources.getSystem().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return layout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
