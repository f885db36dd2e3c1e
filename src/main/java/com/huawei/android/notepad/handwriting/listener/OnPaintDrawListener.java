package com.huawei.android.notepad.handwriting.listener;

import android.graphics.Bitmap;

/**
 * Paint draw listener.
 *
 */
public interface OnPaintDrawListener {
    /**
     * Listener of refresh view after undo/redo operation.
     */
    void onRefresh();

    /**
     * Listener of size change.
     *
     * @param w      view width
     * @param h      view height
     */
    default void onSizeChanged(int w, int h) {}

    /**
     * Create a bitmap with given width, height and font size.
     *
     * @param w       bitmap width
     * @param h       bitmap height
     * @param fontSize font size
     * @return the created bitmap
     */
    Bitmap createBitmap(float w, float h, float fontSize);

    /**
     * Listener of undo/redo operation result.
     *
     * @param canUndo whether undo is available
     * @param canRedo whether redo is available
     */
    void updateViewState(boolean canUndo, boolean canRedo);

    /**
     * set clear all button enable status.
     *
     * @param enable true if the clear all button should be enabled, false otherwise
     */
    void setClearAllEnable(boolean enable);

    /**
     * Listener of view reset.
     */
    void onViewReset();

    /**
     * Tells the panel whether the control view is currently active.
     */
    boolean getControlViewState();
}
