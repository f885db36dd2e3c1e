/*
 * Declares the contract a stylus engine meets for HwStylusTool, which forwards its calls here.
 * Touch input arrives as down, move, up or cancel calls with coordinates and pressure, and erasing
 * uses its own down, move and up sequence. Strokes are exported and imported as StrokePath lists.
 * init and initViewImpl set the engine up, destroy tears it down, and progress is reported to an
 * IHwStylusToolListener.
 */
package com.huawei.featurelayer.sharedfeature.stylus.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.List;

public interface IHwStylusTool {
    /**
     * Mode codes declared next to setActionMode; nothing in the interface checks that a mode
     * passed in is one of them.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_HANDWRITING = 1;
    public static final int ACTION_ERASE = 2;
    public static final int ACTION_SOFTERASE = 3;
    public static final int ACTION_SELECTION = 4;

    void setActionMode(int mode);

    void onMove(boolean hasDraw, MotionEvent event, float changeX, float changeY, float expandScale);

    void getThumbnail(Bitmap b, RectF rect);

    void resetChangedState();

    boolean save(String path);

    byte[] saveBlob();

    void setPenColor(int penColor);

    void setPenType(int penType);

    void setPenWidth(float width);

    void setMaxPages(int maxPages, int minPages);

    void setPenViewListener(IHwStylusToolListener listener);

    void setEraserRatio(int pressure);

    void init(Context context, int width, int height);

    void destroy();

    void onCancel(float x, float y);

    void onDown(float x, float y, float pressure);

    void onMove(float x, float y, float pressure);

    void onUp(float x, float y);

    void initViewImpl(Context context);

    boolean canUndo();

    boolean canRedo();

    boolean isNoteChanged();

    boolean isNoteEmpty();

    void undo();

    void redo();

    void eraseDown(float x, float y, float pressure);

    void eraseMove(float x, float y, float pressure);

    void eraseUp(float x, float y, float pressure);

    Rect getContentRange();

    List<StrokePath> getAllStroke();

    void loadPathInfo(List<StrokePath> pathList);

    void onSizeChanged(int width, int height, int oldWidth, int oldHeight);

    boolean eraseAll();

    void drawStroke(Canvas canvas);
}
