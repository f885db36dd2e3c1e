package com.huawei.android.notepad.handwriting;

/**
 * Marks a view that handles the menus of the handwriting tool box; it adds no calls of its own.
 */
public interface ToolBoxMenuListener {
}
