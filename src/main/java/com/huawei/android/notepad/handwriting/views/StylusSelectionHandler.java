package com.huawei.android.notepad.handwriting.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.GestureDetector;

import com.huawei.featurelayer.sharedfeature.stylus.tools.IHwScaleInfo;
import com.huawei.featurelayer.sharedfeature.stylus.tools.IHwSelection;

/**
 * Handler of handwriting selection.
 */
public interface StylusSelectionHandler {
    /**
     * get the paint of selections.
     *
     * @return the paint of selections
     */
    Paint getSelectionPaint();

    /**
     * get the gesture detector to determine whether select candidates.
     *
     * @return the gesture detector to determine whether select candidates.
     */
    GestureDetector getGestureDetector();

    /**
     * called when the selection process starts.
     *
     * @param curEvent current touch event info
     */
    void onSelectionStart(PointF curEvent);

    /**
     * called when the selection process ends.
     */
    void onSelectionCleared();

    /**
     * check whether the current selection is valid and displayed.
     *
     * @return true if the current selection is valid and displayed, false otherwise.
     */
    boolean isSelectionActive();

    /**
     * draw the selection content and container.
     *
     * @param canvas the canvas drawing on
     * @param selectPath the selection path result
     * @param selectPaint the selection paint
     */
    void drawSelection(Canvas canvas, Path selectPath, Paint selectPaint);

    /**
     * @param selectionMode selection mode
     */
    void setSelectionMode(int selectionMode);

    /**
     * @param isStylusMode stylus mode
     */
    void setStylusMode(boolean isStylusMode);

    /**
     * set current selection type(stroke).<br>
     *
     * @param strokeType stroke style.
     */
    void setStrokeType(int strokeType);

    /**
     * Replaces the current selection object that later draw and clear calls act on.
     */
    void setSelection(IHwSelection hwSelection);

    /**
     * clear the last selection.
     */
    void clearSelection();

    /**
     * Vertical scroll offset, applied so the selection stays aligned with scrolled content.
     */
    void setScrollOffset(int scrollOffset);

    void setSelectionPath(Path selectionPath);

    void setScaleInfo(IHwScaleInfo scaleInfo);

    void setSelectionColor(int color);

    /**
     * Pairs with hideSelection to toggle visibility without discarding the selection state.
     */
    void showSelection();

    void hideSelection();

    /**
     * Time of the last handled event, available for gesture timing decisions.
     */
    long getLastEventTime();

    int getStrokeType();

    /**
     * Returns the handler to its initial state; this differs from clearSelection, which only drops
     * the last selection.
     */
    void resetSelection();

    /**
     * Called around an erase so the selection can react before and after strokes change.
     */
    void onEraseStart();

    void onEraseEnd();
}
