/*
 * Reads the curved-edge side widths from each window insets pass and either hands them to a
 * callback or applies them as left and right padding on a content view.
 * ActivityStyleHelper.setInsetsListener installs it on an activity's decor view, and only on a
 * curved screen.
 */
package com.huawei.notepad.settings;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import com.huawei.android.view.DisplaySideRegionEx;
import com.huawei.android.view.WindowManagerEx;

/**
 * Curved Screen Insets Listener
 */
class CurvedScreenInsetsListener implements View.OnApplyWindowInsetsListener {
    final ActivityStyleHelper.CurvedInsetsCallback insetsCallback;
    final View view;
    final Activity activity;

    CurvedScreenInsetsListener(ActivityStyleHelper.CurvedInsetsCallback insetsCal, View view, Activity activity) {
        this.insetsCallback = insetsCal;
        this.view = view;
        this.activity = activity;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        // The side region can be null, and then no widths are read or applied; the insets still go
        // on to the view below.
        DisplaySideRegionEx displaySideRegionEx = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(insets);
        if (v != null && v.getRootWindowInsets() != null) {
            if (displaySideRegionEx != null) {
                int left = displaySideRegionEx.getSideWidth(0);
                int right = displaySideRegionEx.getSideWidth(2);
                // A callback takes priority: when one is set, the view's padding is left for the
                // callback to handle.
                if (insetsCallback != null) {
                    insetsCallback.onSideInsetsChanged(left, right);
                } else {
                    // With no view given, the padding goes on the activity's android.R.id.content
                    // view, and its top and bottom padding are kept as they are.
                    View contentView = view;
                    if (contentView == null) {
                        Window rootWindow = activity.getWindow();
                        contentView = rootWindow.getDecorView().findViewById(android.R.id.content);
                    }
                    contentView.setPadding(left, contentView.getPaddingTop(),
                        right, contentView.getPaddingBottom());
                }
            }
        }
        // Handing the insets on to v.onApplyWindowInsets keeps the view's default inset handling,
        // which a listener set on the view would otherwise replace.
        if (v != null && insets != null) {
            return v.onApplyWindowInsets(insets);
        }
        return insets;
    }
}
