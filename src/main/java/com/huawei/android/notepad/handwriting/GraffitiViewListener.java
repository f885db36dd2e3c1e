package com.huawei.android.notepad.handwriting;

/**
 * Marks a view that follows the graffiti view of a note (the handwriting tool box); it adds no
 * calls of its own.
 */
public interface GraffitiViewListener {
}
