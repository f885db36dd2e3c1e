/*
 * Exposes a stylus drawing engine through a wrapper whose methods mostly forward to one static
 * IHwStylusTool delegate, which each constructor call sets to a new HwStylusToolImpl. Touch input
 * arrives as onDown, onMove and onUp, or as eraseDown, eraseMove and eraseUp for erasing. Pen
 * settings go through setPenColor, setPenType and setPenWidth, and stroke data leaves and returns
 * as StrokePath lists through getAllStroke and loadPathInfo. Because the delegate is static, all
 * wrapper objects share one engine. When the delegate is null, each forwarding method logs an
 * error and returns false, an empty list, an empty Rect or nothing.
 */
package com.huawei.featurelayer.sharedfeature.stylus.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.penkit.impl.adapter.HwStylusToolImpl;

import java.util.ArrayList;
import java.util.List;

public class HwStylusTool {
    private static final String TAG = "HwStylusTool";

    /**
     * Lazily created shared wrapper; it is volatile so the double-checked lock in getInstance
     * cannot hand a partly built object to another thread.
     */
    private static volatile HwStylusTool instance = null;

    /**
     * Engine that every wrapper delegates to; because it is static, replacing it through the
     * constructor or setHwStylusTool changes the engine seen by all wrapper objects, including the
     * singleton.
     */
    private static IHwStylusTool sHwStylusTool;

    /**
     * Each construction, including a direct new outside getInstance, replaces the shared engine
     * with a fresh HwStylusToolImpl, so the previous engine is no longer reachable through this
     * class.
     */
    public HwStylusTool() {
        sHwStylusTool = new HwStylusToolImpl();
    }

    /**
     * Gives direct access to the shared engine and is the only route here to save, saveBlob and
     * setEraserRatio, which the wrapper does not forward; returns null until a wrapper is
     * constructed or an engine is set.
     */
    public static IHwStylusTool getHwStylusTool() {
        return sHwStylusTool;
    }

    /**
     * The first check skips the lock once the instance exists. The second check, inside the lock,
     * stops two threads that both saw null from each building a wrapper and replacing the engine
     * twice.
     */
    public static HwStylusTool getInstance() {
        if (instance == null) {
            synchronized (HwStylusTool.class) {
                if (instance == null) {
                    instance = new HwStylusTool();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false when no engine is set, so callers treat a missing engine as having nothing to
     * redo; canUndo below follows the same rule.
     */
    public boolean canRedo() {
        if (sHwStylusTool != null) {
            return sHwStylusTool.canRedo();
        }
        Log.e(TAG, "canRedo error, sHwStylusTool is null");
        return false;
    }

    public boolean canUndo() {
        if (sHwStylusTool != null) {
            return sHwStylusTool.canUndo();
        }
        Log.e(TAG, "canUndo error, sHwStylusTool is null");
        return false;
    }

    public void destroy() {
        if (sHwStylusTool != null) {
            sHwStylusTool.destroy();
        } else {
            Log.e(TAG, "destroy error, sHwStylusTool is null");
        }
    }

    public void drawStroke(Canvas canvas) {
        if (sHwStylusTool != null) {
            sHwStylusTool.drawStroke(canvas);
        } else {
            Log.e(TAG, "drawStroke error, sHwStylusTool is null");
        }
    }

    public boolean eraseAll() {
        if (sHwStylusTool != null) {
            return sHwStylusTool.eraseAll();
        }
        Log.e(TAG, "eraseAll error, sHwStylusTool is null");
        return false;
    }

    public void eraseDown(float x, float y, float pressure) {
        if (sHwStylusTool != null) {
            sHwStylusTool.eraseDown(x, y, pressure);
        } else {
            Log.e(TAG, "eraseDown error, sHwStylusTool is null");
        }
    }

    public void eraseMove(float x, float y, float pressure) {
        if (sHwStylusTool != null) {
            sHwStylusTool.eraseMove(x, y, pressure);
        } else {
            Log.e(TAG, "eraseMove error, sHwStylusTool is null");
        }
    }

    public void eraseUp(float x, float y, float pressure) {
        if (sHwStylusTool != null) {
            sHwStylusTool.eraseUp(x, y, pressure);
        } else {
            Log.e(TAG, "eraseUp error, sHwStylusTool is null");
        }
    }

    /**
     * Without an engine this returns a new empty list, so callers can iterate without a null
     * check.
     */
    public List<StrokePath> getAllStroke() {
        if (sHwStylusTool != null) {
            return sHwStylusTool.getAllStroke();
        }
        Log.e(TAG, "getAllStroke error, sHwStylusTool is null");
        return new ArrayList<StrokePath>();
    }

    /**
     * Without an engine this returns an empty Rect with every edge at 0, which means no content
     * area.
     */
    public Rect getContentRange() {
        if (sHwStylusTool != null) {
            return sHwStylusTool.getContentRange();
        }
        Log.e(TAG, "getContentRange error, sHwStylusTool is null");
        return new Rect();
    }

    public void getThumbnail(Bitmap bitmap, RectF rect) {
        if (sHwStylusTool != null) {
            sHwStylusTool.getThumbnail(bitmap, rect);
        } else {
            Log.e(TAG, "getThumbnail error, sHwStylusTool is null");
        }
    }

    public void init(Context context, int width, int height) {
        if (sHwStylusTool != null) {
            sHwStylusTool.init(context, width, height);
        } else {
            Log.e(TAG, "init error, sHwStylusTool is null");
        }
    }

    /**
     * Unlike most methods, this one also refuses a null context before forwarding.
     */
    public void initViewImpl(Context context) {
        if (context == null || sHwStylusTool == null) {
            Log.e(TAG, "resetChangedState error, context or sHwStylusTool is null");
            return;
        }
        sHwStylusTool.initViewImpl(context);
    }

    public boolean isNoteChanged() {
        if (sHwStylusTool != null) {
            return sHwStylusTool.isNoteChanged();
        }
        Log.e(TAG, "isNoteChanged error, sHwStylusTool is null");
        return false;
    }

    /**
     * With no engine this returns false, so a missing engine reads as a non-empty note; check
     * getHwStylusTool() first if the two cases must be told apart.
     */
    public boolean isNoteEmpty() {
        if (sHwStylusTool != null) {
            return sHwStylusTool.isNoteEmpty();
        }
        Log.e(TAG, "isNoteEmpty error, sHwStylusTool is null");
        return false;
    }

    /**
     * A null list and a missing engine are refused with the same log entry; an empty list is still
     * forwarded.
     */
    public void loadPathInfo(List<StrokePath> list) {
        if (list != null && sHwStylusTool != null) {
            sHwStylusTool.loadPathInfo(list);
            return;
        }
        Log.e(TAG, "loadPathInfo error, sHwStylusTool or pathList is null");
    }

    public void onCancel(float x, float y) {
        if (sHwStylusTool != null) {
            sHwStylusTool.onCancel(x, y);
        } else {
            Log.e(TAG, "onCancel error, sHwStylusTool is null");
        }
    }

    public void onDown(float x, float y, float pressure) {
        if (sHwStylusTool != null) {
            sHwStylusTool.onDown(x, y, pressure);
        } else {
            Log.e(TAG, "onDown error, sHwStylusTool is null");
        }
    }

    public void onMove(float x, float y, float pressure) {
        if (sHwStylusTool != null) {
            sHwStylusTool.onMove(x, y, pressure);
        } else {
            Log.e(TAG, "onMove error, sHwStylusTool is null");
        }
    }

    /**
     * Overload for moves driven by a raw MotionEvent; the draw flag, offsets and scale pass
     * through unchanged.
     */
    public void onMove(boolean hasDraw, MotionEvent event, float changeX, float changeY, float expandScale) {
        if (sHwStylusTool != null) {
            sHwStylusTool.onMove(hasDraw, event, changeX, changeY, expandScale);
        } else {
            Log.e(TAG, "onMove error, sHwStylusTool is null");
        }
    }

    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        if (sHwStylusTool != null) {
            sHwStylusTool.onSizeChanged(width, height, oldWidth, oldHeight);
        } else {
            Log.e(TAG, "onSizeChanged error, sHwStylusTool is null");
        }
    }

    public void onUp(float x, float y) {
        if (sHwStylusTool != null) {
            sHwStylusTool.onUp(x, y);
        } else {
            Log.e(TAG, "onUp error, sHwStylusTool is null");
        }
    }

    /**
     * Only logs; the visibility change is not passed to the engine.
     */
    public void onVisibilityChanged(View view, int visibility) {
        Log.i(TAG, "onVisibilityChanged");
    }

    public void redo() {
        if (sHwStylusTool != null) {
            sHwStylusTool.redo();
        } else {
            Log.e(TAG, "redo error, sHwStylusTool is null");
        }
    }

    public void resetChangedState() {
        if (sHwStylusTool != null) {
            sHwStylusTool.resetChangedState();
        } else {
            Log.e(TAG, "resetChangedState error, sHwStylusTool is null");
        }
    }

    public void setActionMode(int mode) {
        if (sHwStylusTool != null) {
            sHwStylusTool.setActionMode(mode);
        } else {
            Log.e(TAG, "setActionMode error, sHwStylusTool is null");
        }
    }

    /**
     * Instance method that writes the static engine, so it swaps the engine for every wrapper. A
     * later constructor call replaces it again, and setting null makes every forwarding method
     * fall back to its logged default.
     */
    public void setHwStylusTool(IHwStylusTool tool) {
        sHwStylusTool = tool;
    }

    /**
     * Registers the listener with the engine through setPenViewListener; a null listener is
     * refused, so this cannot be used to clear an earlier one.
     */
    public void setListener(IHwStylusToolListener listener) {
        if (listener != null && sHwStylusTool != null) {
            sHwStylusTool.setPenViewListener(listener);
            return;
        }
        Log.e(TAG, "setListener error, sHwStylusTool or listener is null");
    }

    /**
     * The second argument arrives in the engine's minPages parameter.
     */
    public void setMaxPages(int maxPages, int pageLimit) {
        if (sHwStylusTool != null) {
            sHwStylusTool.setMaxPages(maxPages, pageLimit);
        } else {
            Log.e(TAG, "setMaxPages error, sHwStylusTool is null");
        }
    }

    public void setPenColor(int penColor) {
        if (sHwStylusTool != null) {
            sHwStylusTool.setPenColor(penColor);
        } else {
            Log.e(TAG, "setPenColor error, sHwStylusTool is null");
        }
    }

    public void setPenType(int penType) {
        if (sHwStylusTool != null) {
            sHwStylusTool.setPenType(penType);
        } else {
            Log.e(TAG, "setPenType error, sHwStylusTool is null");
        }
    }

    public void setPenWidth(float width) {
        if (sHwStylusTool != null) {
            sHwStylusTool.setPenWidth(width);
        } else {
            Log.e(TAG, "setPenWidth error, HwStylusTool is null");
        }
    }

    public void undo() {
        if (sHwStylusTool != null) {
            sHwStylusTool.undo();
        } else {
            Log.e(TAG, "undo error, sHwStylusTool is null");
        }
    }
}
