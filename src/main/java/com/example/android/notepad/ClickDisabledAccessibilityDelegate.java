/*
 * Builds the default node info for the host, then takes away the clickable flag and the click
 * action, so accessibility services offer no tap.
 */
package com.example.android.notepad;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Accessibility delegate that reports the view as not clickable.
 */
class ClickDisabledAccessibilityDelegate extends View.AccessibilityDelegate {

    ClickDisabledAccessibilityDelegate(ToDoListAdapter toDoListAdapter) {
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setClickable(false);
        // Clearing the flag alone would still leave the click action listed.
        info.removeAction(AccessibilityNodeInfo.ACTION_CLICK);
    }
}
