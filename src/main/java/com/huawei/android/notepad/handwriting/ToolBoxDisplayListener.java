package com.huawei.android.notepad.handwriting;

/**
 * Marks a view that shows the handwriting tool box (its layout and popups); it adds no calls of
 * its own.
 */
public interface ToolBoxDisplayListener {
}
