package com.huawei.android.notepad;

import android.view.View;
import android.view.WindowInsets;

import com.huawei.android.view.DisplaySideRegionEx;
import com.huawei.android.view.WindowManagerEx;

/**
 * Reads the curved-edge widths from each insets dispatch on the activity's decor view and hands
 * them to the activity; the insets then take their normal course.
 */
final class CurvedScreenInsetsListener implements View.OnApplyWindowInsetsListener {
    private final BaseCurvedScreenActivity activity;

    CurvedScreenInsetsListener(BaseCurvedScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        // Null input passes back unchanged, and no curved-edge update is made.
        if (view == null || insets == null) {
            return insets;
        }
        // Skipped until the view is attached and has root insets.
        if (view.getRootWindowInsets() != null) {
            // The side region comes from the dispatched insets; the root-insets check only decides
            // whether to read it.
            DisplaySideRegionEx sideRegion = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(insets);
            activity.dealWithCurvedScreen(sideRegion);
        }
        return view.onApplyWindowInsets(insets);
    }
}
