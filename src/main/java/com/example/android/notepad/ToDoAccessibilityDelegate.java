/*
 * Reports to-do rows to accessibility services as clickable in every display mode, and as
 * long-clickable in every mode except mode 3.
 */
package com.example.android.notepad;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

class ToDoAccessibilityDelegate extends View.AccessibilityDelegate {
    final ToDoListAdapter adapter;

    ToDoAccessibilityDelegate(ToDoListAdapter toDoListAdapter) {
        this.adapter = toDoListAdapter;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // Only the long-click flag depends on the mode; clickable is set true on both branches.
        if (3 == this.adapter.displayMode) {
            info.setClickable(true);
            info.setLongClickable(false);
        } else {
            info.setClickable(true);
            info.setLongClickable(true);
        }
    }
}
