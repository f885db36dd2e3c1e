/*
 * Each time the host's node info is built, puts the stored view in as a child of that node.
 */
package com.example.android.notepad;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Re-adds the given view as a child of the accessibility node.
 *
 */
class ChildViewAccessibilityDelegate extends View.AccessibilityDelegate {
    final View view;

    ChildViewAccessibilityDelegate(ToDoListAdapter toDoListAdapter, View view) {
        this.view = view;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // Removing the view first keeps it listed once when it was already a child.
        info.removeChild(view);
        info.addChild(view);
    }
}
