/*
 * Accessibility delegate that keeps the default node info but replaces its class name with
 * Spinner's, so accessibility services announce the view as a drop-down spinner.
 */
package com.example.android.notepad;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Spinner;

/**
 * 无障碍服务中将视图报告为Spinner
 */
class SpinnerAccessibilityDelegate extends View.AccessibilityDelegate {
    SpinnerAccessibilityDelegate(EditorFragment editorFragment) {
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
        // super runs first so the class name set below is not overwritten.
        super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
        accessibilityNodeInfo.setClassName(Spinner.class.getName());
    }
}
