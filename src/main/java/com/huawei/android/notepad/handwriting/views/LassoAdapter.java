/*
 * Declares the contract between the handwriting view and its lasso and has no behaviour of its
 * own. Its methods cover the selection's life from start to clear or reset, its visibility and
 * path, and drawing it on a canvas with a given paint. They also mark the start and end of an
 * erase and carry input state such as stroke type, stylus mode, scroll offset, last event time and
 * the gesture detector.
 */
package com.huawei.android.notepad.handwriting.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.GestureDetector;

import com.huawei.featurelayer.sharedfeature.stylus.tools.IHwScaleInfo;
import com.huawei.featurelayer.sharedfeature.stylus.tools.IHwSelection;

/**
 * What the handwriting view asks of its lasso: the selection, its drawing and the touch state.
 */
public interface LassoAdapter {
    void onSelectionCleared();

    Paint getSelectionPaint();

    void onSelectionStart(PointF pointF);

    void clearSelection();

    void drawSelection(Canvas canvas, Path path, Paint paint);

    void onEraseStart();

    void onEraseEnd();

    void setSelectionMode(int selectionMode);

    void setScaleInfo(IHwScaleInfo scaleInfo);

    void setSelection(IHwSelection selection);

    void setSelectionColor(int offsetY);

    void hideSelection();

    void showSelection();

    void setSelectionPath(Path path);

    void setStrokeType(int strokeType);

    int getStrokeType();

    void setStylusMode(boolean stylusMode);

    boolean isSelectionActive();

    long getLastEventTime();

    void setScrollOffset(int offset);

    GestureDetector getGestureDetector();

    void resetSelection();
}
