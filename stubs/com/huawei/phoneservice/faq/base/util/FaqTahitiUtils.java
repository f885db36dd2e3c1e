package com.huawei.phoneservice.faq.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the FAQ SDK's foldable/tablet layout helper: tells a large screen, and sets
 * margins and widths on views.
 */
public final class FaqTahitiUtils {
    private static final int LARGE_WIDTH_DP = 600;

    private FaqTahitiUtils() {
    }

    /**
     * True on a wide (unfolded) screen: at least 600dp wide and not a large tablet layout.
     */
    public static boolean isTahiti(Context context) {
        if (context == null) {
            return false;
        }
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.smallestScreenWidthDp >= LARGE_WIDTH_DP
                && (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                < Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * True on a tablet or a wide screen.
     */
    public static boolean isPadOrTahiti(Context context) {
        return FaqCommonUtils.isPad() || isTahiti(context);
    }

    /**
     * Sets the start and end margin of a view in a margin layout.
     */
    public static void setMargins(View view, int start, int end) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMarginStart(start);
        params.setMarginEnd(end);
        view.setLayoutParams(params);
    }

    /**
     * Sets a view's width in pixels.
     */
    public static void setWidth(View view, int width) {
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }

    /**
     * Gives the activity's content view the default side margin (a dimension resource), except
     * for the views with the given ids.
     */
    public static void setDefaultMargin(Activity activity, int[] excludeIds, int marginRes) {
        if (activity == null || marginRes == 0) {
            return;
        }
        View content = activity.findViewById(android.R.id.content);
        if (!(content instanceof ViewGroup)) {
            return;
        }
        int margin = activity.getResources().getDimensionPixelSize(marginRes);
        ViewGroup group = (ViewGroup) content;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (!isExcluded(child.getId(), excludeIds)) {
                setMargins(child, margin, margin);
            }
        }
    }

    private static boolean isExcluded(int id, int[] excludeIds) {
        if (excludeIds == null) {
            return false;
        }
        for (int excluded : excludeIds) {
            if (excluded == id) {
                return true;
            }
        }
        return false;
    }
}
