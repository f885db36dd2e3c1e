package com.huawei.android.notepad.handwriting;

/**
 * Marks a view that keeps the state of the handwriting tool box (brush, color, stroke); it adds
 * no calls of its own.
 */
public interface ToolBoxStateListener {
}
