/*
 * Wraps a stylus drawing engine in an Android View by holding one IHwStylusView delegate and
 * forwarding nearly every public call and view callback to it. The constructor picks the delegate:
 * it is loaded through FeatureLoader when Utils.isTenVersion reports true, and is a bundled
 * HwStylusViewImpl otherwise. The delegate is then handed this view and the context. Each
 * forwarding method first checks that the delegate exists, and some also ask
 * Utils.checkFuntionValid whether the named method may be called, or ask HwEngineFactory whether
 * lasso is available. When a check fails the method logs an error and returns a fixed fallback
 * instead of throwing, so callers must expect false, 0, -1, empty rectangles, empty arrays or
 * null.
 */
package com.huawei.featurelayer.sharedfeature.stylus.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.featurelayer.featureframework.FeatureLoader;
import com.huawei.featurelayer.featureframework.IFeature;
import com.huawei.featurelayer.sharedfeature.stylus.engine.HwEngineFactory;
import com.huawei.featurelayer.sharedfeature.stylus.tools.IHwSelection;
import com.huawei.featurelayer.sharedfeature.stylus.tools.IHwSelectionChangeListener;
import com.huawei.featurelayer.sharedfeature.stylus.tools.IHwSelectionData;
import com.huawei.featurelayer.sharedfeature.stylus.utils.Utils;
import com.huawei.penkit.impl.adapter.HwStylusViewImpl;

/**
 * Subclasses View so it can be placed in layouts, but keeps no drawing state of its own. Content,
 * tools and history are reached only through mHwStylusView, which is assigned only during
 * construction.
 */
public class HwStylusView extends View {
    /**
     * Log tag, which resolves to "StylusSdk-HwStylusView"; every failure path below logs at error
     * level under it.
     */
    private static final String TAG = "StylusSdk-" + HwStylusView.class.getSimpleName();

    /**
     * Key passed together with each method name to Utils.checkFuntionValid, so the check is made
     * per method of this view, e.g. ("HwStylusView", "isNoteEmpty").
     */
    private static final String HUAWEI_STYLUS_VIEW = "HwStylusView";

    /**
     * Package name given to FeatureLoader.loadFeature, together with the canonical name of
     * IHwStylusView, when the delegate is loaded as a shared feature.
     */
    private static final String HUAWEI_PENKIT_RUNTIME_PACKAGE_NAME = "com.huawei.featurelayer.sharedfeature.stylus";

    /**
     * Inclusive lower bound that setMaxPoints enforces before it forwards a value; MAX_POINTS
     * below is the inclusive upper bound.
     */
    private static final int MIN_POINTS = 0;

    private static final int MAX_POINTS = 10000;

    /**
     * Fallback width and height of the PointF that getSelectBitmapSize returns when the call
     * cannot be made.
     */
    private static final int NULL_SIZE = 0;

    private static final int ACTION_NONE = 0;
    private static final int ACTION_HANDWRITING = 1;
    private static final int ACTION_ERASE = 2;
    private static final int ACTION_SOFTERASE = 3;
    /**
     * Value that init returns when there is no delegate to initialise.
     */
    private static final int ERROR_CODE = -1;

    /**
     * The single implementation that every public method forwards to. It stays null if feature
     * loading fails or returns an object of another type, and then every method takes its logging
     * fallback path.
     */
    private IHwStylusView mHwStylusView;

    /**
     * Both undo-state queries return false without a delegate, so nothing appears undoable or
     * redoable.
     */
    public boolean canRedo() {
        if (mHwStylusView != null) {
            return mHwStylusView.canRedo();
        }
        Log.e(TAG, "HwStylusView canRedo error, mHwStylusView is null !");
        return false;
    }

    public boolean canUndo() {
        if (mHwStylusView != null) {
            return mHwStylusView.canUndo();
        }
        Log.e(TAG, "HwStylusView canUndo error, mHwStylusView is null !");
        return false;
    }

    public void clearAll() {
        if (mHwStylusView != null) {
            mHwStylusView.clearAll();
        } else {
            Log.e(TAG, "HwStylusView clearAll error, mHwStylusView is null !");
        }
    }

    /**
     * The delegate sees the event first, then View's own dispatch runs, which normally calls
     * onTouchEvent below and hands the same event to the delegate a second time through that entry
     * point. Without a delegate, super is skipped and false is returned, so the view declines the
     * whole gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mHwStylusView != null) {
            mHwStylusView.dispatchTouchEvent(event, this);
            return super.dispatchTouchEvent(event);
        }
        Log.e(TAG, "HwStylusView dispatchTouchEvent error, mHwStylusView is null !");
        return false;
    }

    /**
     * The range getters fall back to a new empty Rect with all edges 0, never to null. Callers can
     * read the fields directly but should treat an empty rect as no data.
     */
    public Rect getContentRange() {
        if (mHwStylusView != null) {
            return mHwStylusView.getContentRange();
        }
        Log.e(TAG, "HwStylusView getContentRange error, mHwStylusView is null !");
        return new Rect();
    }

    public Rect getPagesMaxRange() {
        if (mHwStylusView != null) {
            return mHwStylusView.getPagesMaxRange();
        }
        Log.e(TAG, "HwStylusView setGridTextVisible error, mHwStylusView is null !");
        return new Rect();
    }

    /**
     * Returns 0 without a delegate, the same value as ACTION_NONE.
     */
    public int getToolAction() {
        if (mHwStylusView != null) {
            return mHwStylusView.getToolAction();
        }
        Log.e(TAG, "HwStylusView getToolAction error, mHwStylusView is null !");
        return 0;
    }

    public Rect getVisibleRange() {
        if (mHwStylusView != null) {
            return mHwStylusView.getVisibleRange();
        }
        Log.e(TAG, "HwStylusView getVisibleRange error, mHwStylusView is null !");
        return new Rect();
    }

    /**
     * Forwards the size to the delegate and returns its status. onAttachedToWindow calls this with
     * the view's current width and height, and a missing delegate yields ERROR_CODE (-1).
     */
    public int init(int width, int height) {
        if (mHwStylusView != null) {
            return mHwStylusView.init(width, height);
        }
        Log.e(TAG, "HwStylusView init error, mHwStylusView is null !");
        return ERROR_CODE;
    }

    /**
     * Gated calls like this one need both a delegate and a positive Utils.checkFuntionValid result
     * for the method name. Either failure returns false, so false can also mean the call was
     * refused rather than that the note is unchanged.
     */
    public boolean isNoteChanged() {
        if (null != mHwStylusView && Utils.checkFuntionValid(HUAWEI_STYLUS_VIEW, "isNoteChanged")) {
            return mHwStylusView.isNoteChanged();
        } else {
            Log.e(TAG, "HwStylusView isNoteChanged error,mHwStylusView is null or isNoteChanged is not implemented!");
            return false;
        }
    }

    /**
     * False on the fallback path means the delegate was not asked, not that the note has content.
     */
    public boolean isNoteEmpty() {
        if (null != mHwStylusView && Utils.checkFuntionValid(HUAWEI_STYLUS_VIEW, "isNoteEmpty")) {
            return mHwStylusView.isNoteEmpty();
        } else {
            Log.e(TAG, "HwStylusView isNoteEmpty error,mHwStylusView is null or isNoteEmpty is not implemented!");
            return false;
        }
    }

    public boolean load() {
        if (mHwStylusView != null) {
            return mHwStylusView.load();
        }
        Log.e(TAG, "HwStylusView restore error, mHwStylusView is null !");
        return false;
    }

    /**
     * TextUtils.isEmpty rejects both a null and an empty path, so the delegate never receives
     * either.
     */
    public boolean load(String path) {
        if (null != mHwStylusView && !TextUtils.isEmpty(path)) {
            return mHwStylusView.load(path);
        } else {
            Log.e(TAG, "HwStylusView restore error, mHwStylusView is null !");
            return false;
        }
    }

    /**
     * Only a null array is rejected here; a zero-length array is still forwarded, and its handling
     * is left to the delegate.
     */
    public boolean loadBlob(byte[] data) {
        if (null != mHwStylusView && data != null) {
            return mHwStylusView.loadBlob(data);
        } else {
            Log.e(TAG, "HwStylusView load error, mHwStylusView is null !");
            return false;
        }
    }

    /**
     * Needs a delegate, a non-empty path and a positive check for loadFromEnt, tested left to
     * right. Short-circuiting means checkFuntionValid is not consulted when the path is empty.
     */
    public boolean loadFromEnt(String path) {
        if (null != mHwStylusView && !TextUtils.isEmpty(path) &&
                Utils.checkFuntionValid(HUAWEI_STYLUS_VIEW, "loadFromEnt")) {
            return mHwStylusView.loadFromEnt(path);
        } else {
            Log.e(TAG, "HwStylusView restoreEnt error,mHwStylusView is null or loadFromEnt is not implemented!");
            return false;
        }
    }

    /**
     * Forwards to the delegate's notifyRefreshVisiableSize; the method name is kept as it stands.
     */
    public void nofityRefreshVisiableSize() {
        if (mHwStylusView != null) {
            mHwStylusView.notifyRefreshVisiableSize();
        } else {
            Log.e(TAG, "HwStylusView notifyRefreshVisiableSize error, mHwStylusView is null !");
        }
    }

    public void notifyScrollChanged(int nWidth, int nHeight, int oldNWidth, int oldNHeight) {
        if (mHwStylusView != null) {
            mHwStylusView.notifyScrollChanged(nWidth, nHeight, oldNWidth, oldNHeight);
        } else {
            Log.e(TAG, "HwStylusView notifyScrollChanged error, mHwStylusView is null !");
        }
    }

    public void notifyVisibleSizeChanged(int nWidth, int nHeight, int nOldWidth, int nOldHeight) {
        if (mHwStylusView != null) {
            mHwStylusView.notifyVisibleSizeChanged(nWidth, nHeight, nOldWidth, nOldHeight);
        } else {
            Log.e(TAG, "HwStylusView notifyVisibleSizeChanged error, mHwStylusView is null !");
        }
    }

    /**
     * Runs super first, then init with the current size, then the delegate's attach hook, so init
     * reaches the delegate before it is told it is attached. The int result of init is ignored
     * here, so a failed init does not stop the attach call.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        int width = getWidth();
        int height = getHeight();
        init(width, height);

        if (mHwStylusView != null) {
            mHwStylusView.onAttachedToWindow();
        } else {
            Log.e(TAG, "HwStylusView onAttachedToWindow error, mHwStylusView is null !");
        }
    }

    /**
     * The delegate is notified before super here, the reverse of onSizeChanged and
     * onAttachedToWindow, where super runs first.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        if (mHwStylusView != null) {
            mHwStylusView.onConfigurationChanged(newConfig);
        }
        else {
            Log.e(TAG, "HwStylusView onConfigurationChanged error, mHwStylusView is null !");
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The delegate's detach hook runs before View's own detach, while the view is still attached.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (mHwStylusView != null) {
            mHwStylusView.onDetachedFromWindow();
        } else {
            Log.e(TAG, "HwStylusView onDetachedFromWindow error, mHwStylusView is null !");
        }
        super.onDetachedFromWindow();
    }

    /**
     * super.onDraw is not called: all content drawing is left to the delegate, and without one
     * onDraw draws nothing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mHwStylusView != null) {
            mHwStylusView.onDraw(canvas);
        } else {
            Log.e(TAG, "HwStylusView onDraw error, mHwStylusView is null !");
        }
    }

    /**
     * super runs first, then the delegate receives the new and old sizes unchanged.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (mHwStylusView != null) {
            mHwStylusView.onSizeChanged(width, height, oldWidth, oldHeight);
        } else {
            Log.e(TAG, "HwStylusView onSizeChanged error, mHwStylusView is null !");
        }
    }

    /**
     * The delegate's result is returned as the consumed flag, so the delegate decides whether this
     * view keeps receiving the rest of a gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mHwStylusView != null) {
            return mHwStylusView.onTouchEvent(event, this);
        }
        Log.e(TAG, "HwStylusView onTouchEvent error, mHwStylusView is null !");
        return false;
    }

    /**
     * Forwarding also requires HwEngineFactory.checkLassoAvailable(). If lasso is unavailable, the
     * delegate is not told about visibility changes even when it exists.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        boolean isNotLassoAvailable = !HwEngineFactory.checkLassoAvailable() || null == mHwStylusView;
        if (isNotLassoAvailable) {
            Log.e(TAG, "HwStylusView onVisibilityChanged error, mHwStylusView is null !");
            return;
        }
        mHwStylusView.onVisibilityChanged(changedView, visibility);
    }

    public void redo() {
        if (mHwStylusView != null) {
            mHwStylusView.redo();
        } else {
            Log.e(TAG, "HwStylusView redo error, mHwStylusView is null !");
        }
    }

    /**
     * Overload that takes a Bitmap and passes it only to the delegate; View's own background, set
     * transparent in the constructor, is not changed.
     */
    public void setBackground(Bitmap setBackground) {
        if (mHwStylusView != null) {
            mHwStylusView.setBackground(setBackground);
        } else {
            Log.e(TAG, "HwStylusView setBackground error, mHwStylusView is null !");
        }
    }

    /**
     * Goes to the delegate only and does not call View.setBackgroundColor.
     */
    public void setBgColor(int bgColor) {
        if (mHwStylusView != null) {
            mHwStylusView.setBgColor(bgColor);
        } else {
            Log.e(TAG, "HwStylusView setBgColor error, mHwStylusView is null !");
        }
    }

    /**
     * The boolean result comes from the delegate. On the fallback path false is returned without
     * touching the delegate, so the setting is not passed on.
     */
    public boolean setCanvasScaleSupport(boolean isSupportCanvasScale) {
        if (null != mHwStylusView && Utils.checkFuntionValid(HUAWEI_STYLUS_VIEW, "setCanvasScaleSupport")) {
            return mHwStylusView.setCanvasScaleSupport(isSupportCanvasScale);
        } else {
            Log.e(TAG,
                "HwStylusView setCanvasScaleSupport error,mHwStylusView is null or setCanvasScaleSupport is not "
                    + "implemented!");
            return false;
        }
    }

    /**
     * Uses the same lasso gate as onVisibilityChanged: the three compose values are dropped when
     * lasso is unavailable or there is no delegate.
     */
    public void setComposeParam(boolean composeMode, int composeActivityRectTop, int composeActivityRectAlignBottom) {
        boolean isNotLassoAvailable = !HwEngineFactory.checkLassoAvailable() || null == mHwStylusView;
        if (isNotLassoAvailable) {
            Log.e(TAG, "HwStylusView setComposeParam error, mHwStylusView is null !");
            return;
        }
        mHwStylusView.setComposeParam(composeMode, composeActivityRectTop, composeActivityRectAlignBottom);
    }

    public void setEngineFactory() {
        if (mHwStylusView != null) {
            mHwStylusView.setEngineFactory();
        } else {
            Log.e(TAG, "HwStylusView setEngineFactory error, mHwStylusView is null !");
        }
    }

    public void setEngineMode(int mode) {
        if (mHwStylusView != null) {
            mHwStylusView.setEngineMode(mode);
        } else {
            Log.e(TAG, "HwStylusView setEngineMode error, mHwStylusView is null !");
        }
    }

    public void setEraserRatio(int nRatio) {
        if (mHwStylusView != null) {
            mHwStylusView.setEraserRatio(nRatio);
        } else {
            Log.e(TAG, "HwStylusView setEraserRatio error, mHwStylusView is null !");
        }
    }

    public void setGlobalPenColor(Bitmap image) {
        if (mHwStylusView != null) {
            mHwStylusView.setGlobalPenColor(image);
        } else {
            Log.e(TAG, "HwStylusView setGlobalPenColor error, mHwStylusView is null !");
        }
    }

    public void setGridLineColor(int color) {
        if (mHwStylusView != null) {
            mHwStylusView.setGridLineColor(color);
        } else {
            Log.e(TAG, "HwStylusView setGridLineColor error, mHwStylusView is null !");
        }
    }

    public void setGridLineVisible(boolean isShowGridLine) {
        if (mHwStylusView != null) {
            mHwStylusView.setGridLineVisible(isShowGridLine);
        } else {
            Log.e(TAG, "HwStylusView setGridLineVisible error, mHwStylusView is null !");
        }
    }

    public void setGridLineWidth(float width) {
        if (mHwStylusView != null) {
            mHwStylusView.setGridLineWidth(width);
        } else {
            Log.e(TAG, "HwStylusView setGridLineWidth error, mHwStylusView is null !");
        }
    }

    public void setGridTextVisible(boolean isShowGridText) {
        if (mHwStylusView != null) {
            mHwStylusView.setGridTextVisible(isShowGridText);
        } else {
            Log.e(TAG, "HwStylusView setGridTextVisible error, mHwStylusView is null !");
        }
    }

    public boolean setInstantShapeSupport(boolean isSupportInstantShape) {
        if (null != mHwStylusView && Utils.checkFuntionValid(HUAWEI_STYLUS_VIEW, "setInstantShapeSupport")) {
            return mHwStylusView.setInstantShapeSupport(isSupportInstantShape);
        } else {
            Log.e(TAG,
                "HwStylusView setInstantShapeSupport error,mHwStylusView is null or setInstantShapeSupport is not "
                    + "implemented!");
            return false;
        }
    }

    public boolean setInstantTableSupport(boolean isSupportInstantTable) {
        if (null != mHwStylusView && Utils.checkFuntionValid(HUAWEI_STYLUS_VIEW, "setInstantTableSupport")) {
            return mHwStylusView.setInstantTableSupport(isSupportInstantTable);
        } else {
            Log.e(TAG,
                "HwStylusView setInstantTableSupport error,mHwStylusView is null or setInstantTableSupport is not "
                            + "implemented!");
            return false;
        }
    }

    /**
     * The range check runs before the delegate check and is inclusive at both ends. For example, 0
     * and 10000 are forwarded, while -1 or 10001 are logged and dropped without reaching the
     * delegate.
     */
    public void setMaxPoints(final int maxPoints) {
        if (maxPoints < MIN_POINTS || maxPoints > MAX_POINTS) {
            Log.e(TAG, "maxPoints less than 0 or greater than 10000!");
            return;
        }

        if (mHwStylusView != null) {
            mHwStylusView.setMaxPoints(maxPoints);
        } else {
            Log.e(TAG, "HwStylusView setMaxPoints error, mHwStylusView is null !");
        }
    }

    public void setPenColor(int color) {
        if (mHwStylusView != null) {
            mHwStylusView.setPenColor(color);
        } else {
            Log.e(TAG, "HwStylusView setPenColor error, mHwStylusView is null !");
        }
    }

    public void setPenColorGetter(IPenColor penColor) {
        if (mHwStylusView != null) {
            mHwStylusView.setPenColorGetter(penColor);
        } else {
            Log.e(TAG, "HwStylusView setPenColorGetter error, mHwStylusView is null !");
        }
    }

    public void setPenColorIndex(int index) {
        if (mHwStylusView != null) {
            mHwStylusView.setPenColorIndex(index);
        } else {
            Log.e(TAG, "HwStylusView setPenColorIndex error, mHwStylusView is null !");
        }
    }

    public void setPenType(int type) {
        if (mHwStylusView != null) {
            mHwStylusView.setPenType(type);
        } else {
            Log.e(TAG, "HwStylusView setPenType error, mHwStylusView is null !");
        }
    }

    public void setPenViewListener(IHwPenViewListener penViewListener) {
        if (mHwStylusView != null) {
            mHwStylusView.setPenViewListener(penViewListener);
        } else {
            Log.e(TAG, "HwStylusView setPenViewListener error, mHwStylusView is null !");
        }
    }

    public void setPenWidth(float width) {
        if (mHwStylusView != null) {
            mHwStylusView.setPenWidth(width);
        } else {
            Log.e(TAG, "HwStylusView setPenWidth error, mHwStylusView is null !");
        }
    }

    public void setPredictEnable(boolean enable) {
        if (mHwStylusView != null) {
            mHwStylusView.setPredictEnable(enable);
        } else {
            Log.e(TAG, "HwStylusView setPredictEnable error, mHwStylusView is null !");
        }
    }

    /**
     * Unlike dispatchTouchEvent, this passes the event without the view, and only when the check
     * for setScaleTouchEvent passes; a refused event is simply dropped.
     */
    public void setScaleTouchEvent(MotionEvent event) {
        if (null != mHwStylusView && Utils.checkFuntionValid(HUAWEI_STYLUS_VIEW, "setScaleTouchEvent")) {
            mHwStylusView.setScaleTouchEvent(event);
        } else {
            Log.e(TAG,
                "HwStylusView setScaleTouchEvent error,mHwStylusView is null or setScaleTouchEvent is not "
                            + "implemented!");
        }
    }

    /**
     * Listener and selection data are passed through as given; no null check is made at this
     * layer.
     */
    public void setSelectionChangeListener(IHwSelectionChangeListener listener) {
        if (mHwStylusView != null) {
            mHwStylusView.setSelectionChangeListener(listener);
        } else {
            Log.e(TAG, "HwStylusView setSelectionChangeListener error, mHwStylusView is null !");
        }
    }

    public void setSelectionData(IHwSelectionData selectionData) {
        if (mHwStylusView != null) {
            mHwStylusView.setSelectionData(selectionData);
        } else {
            Log.e(TAG, "HwStylusView setSelectionData error, mHwStylusView is null !");
        }
    }

    public void setToolAction(int action) {
        if (mHwStylusView != null) {
            mHwStylusView.setToolAction(action);
        } else {
            Log.e(TAG, "HwStylusView setToolAction error, mHwStylusView is null !");
        }
    }

    public void undo() {
        if (mHwStylusView != null) {
            mHwStylusView.undo();
        } else {
            Log.e(TAG, "HwStylusView undo error, mHwStylusView is null !");
        }
    }

    public boolean getTableSelectedStatus() {
        if (null != mHwStylusView && Utils.checkFuntionValid(HUAWEI_STYLUS_VIEW, "getTableSelectedStatus")) {
            return mHwStylusView.getTableSelectedStatus();
        } else {
            Log.e(TAG,
                "HwStylusView getTableSelectedStatus error,mHwStylusView is null or getTableSelectedStatus is not "
                            + "implemented!");
            return false;
        }
    }

    /**
     * The caller supplies the Bitmap and the delegate's boolean is returned. On the fallback path
     * false is returned and the bitmap is not handed to anything.
     */
    public boolean getSelectBitmap(Bitmap outSelectBitmap) {
        if (null != mHwStylusView && Utils.checkFuntionValid(HUAWEI_STYLUS_VIEW, "getSelectBitmap")) {
            return mHwStylusView.getSelectBitmap(outSelectBitmap);
        } else {
            Log.e(TAG,
                "HwStylusView getSelectBitmap error,mHwStylusView is null or getSelectBitmap is not implemented!");
            return false;
        }
    }

    /**
     * The fallback is a new PointF(0, 0) built from NULL_SIZE, never null.
     */
    public PointF getSelectBitmapSize() {
        if (null != mHwStylusView && Utils.checkFuntionValid(HUAWEI_STYLUS_VIEW, "getSelectBitmapSize")) {
            return mHwStylusView.getSelectBitmapSize();
        } else {
            Log.e(TAG,
                "HwStylusView getSelectBitmapSize error,mHwStylusView is null or getSelectBitmapSize is not "
                            + "implemented!");
            return new PointF(NULL_SIZE, NULL_SIZE);
        }
    }

    /**
     * Unlike the other getters, this returns null without a delegate, so callers must check before
     * use.
     */
    public IHwSelection getSelection() {
        if (mHwStylusView != null) {
            return mHwStylusView.getSelection();
        }
        Log.e(TAG, "HwStylusView getSelection error, mHwStylusView is null !");
        return null;
    }

    /**
     * Void pass-through of a caller's Bitmap and RectF; without a delegate, both are left as the
     * caller gave them.
     */
    public void getThumbnail(Bitmap bmp, RectF rect) {
        if (mHwStylusView != null) {
            mHwStylusView.getThumbnail(bmp, rect);
        } else {
            Log.e(TAG, "HwStylusView getThumbnail error, mHwStylusView is null !");
        }
    }

    public boolean isInTableRect(float posX, float posY) {
        if (null != mHwStylusView && Utils.checkFuntionValid(HUAWEI_STYLUS_VIEW, "isInTableRect")) {
            return mHwStylusView.isInTableRect(posX, posY);
        } else {
            Log.e(TAG,
                "HwStylusView isInTableRect error,mHwStylusView is null or isInTableRect is not implemented!");
            return false;
        }
    }

    /**
     * Gated by checkFuntionValid like isNoteChanged; when the call is refused, the delegate is not
     * called at all.
     */
    public void resetChangedState() {
        if (null != mHwStylusView && Utils.checkFuntionValid(HUAWEI_STYLUS_VIEW, "resetChangedState")) {
            mHwStylusView.resetChangedState();
        } else {
            Log.e(TAG,
                "HwStylusView resetChangedState error,mHwStylusView is null or resetChangedState is not implemented"
                        + "!");
        }
    }

    public void resetScale(boolean isResetScale) {
        if (null != mHwStylusView && Utils.checkFuntionValid(HUAWEI_STYLUS_VIEW, "resetScale")) {
            mHwStylusView.resetScale(isResetScale);
        } else {
            Log.e(TAG,
                "HwStylusView resetScale error,mHwStylusView is null or resetScale is not implemented!");
        }
    }

    /**
     * Rejects null and "" by explicit checks, the same cases that TextUtils.isEmpty covers in
     * load(String).
     */
    public boolean save(String path) {
        if (mHwStylusView != null && path != null && !path.isEmpty()) {
            return mHwStylusView.save(path);
        }

        Log.e(TAG, "HwStylusView save error, mHwStylusView is null !");
        return false;
    }

    /**
     * Without a delegate, a zero-length array is returned rather than null, so callers can read
     * the result's length without a null check.
     */
    public byte[] saveBlob() {
        if (mHwStylusView != null) {
            return mHwStylusView.saveBlob();
        }
        Log.e(TAG, "HwStylusView save error, mHwStylusView is null !");
        return new byte[0];
    }

    /**
     * Mirrors loadFromEnt: a delegate, a non-empty path and a positive check for saveEnt are all
     * required, evaluated left to right.
     */
    public boolean saveEnt(String path) {
        if (null != mHwStylusView && !TextUtils.isEmpty(path) &&
            Utils.checkFuntionValid(HUAWEI_STYLUS_VIEW, "saveEnt")) {
            return mHwStylusView.saveEnt(path);
        } else {
            Log.e(TAG, "HwStylusView saveEnt error,mHwStylusView is null or saveEnt is not implemented!");
            return false;
        }
    }

    /**
     * The code-side constructors pass a null AttributeSet and a zero defStyleAttr down the chain,
     * so all construction work happens in the three-argument form.
     */
    public HwStylusView(Context context) {
        this(context, null);
    }

    public HwStylusView(Context context, AttributeSet set) {
        this(context, set, 0);
    }

    public HwStylusView(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        // Color 0 is fully transparent ARGB, so whatever lies behind the view shows through
        // wherever the delegate does not draw.
        setBackgroundColor(0);

        // On Ten-version systems the implementation is loaded as a shared feature; otherwise the bundled one is used.
        if (Utils.isTenVersion(context)) {
            if (mHwStylusView == null) {
                // The loaded feature is kept only if it implements IHwStylusView; any other
                // result, including null, leaves the field null.
                IFeature feature  = FeatureLoader.loadFeature(HUAWEI_PENKIT_RUNTIME_PACKAGE_NAME,
                    IHwStylusView.class.getCanonicalName());
                if (feature instanceof IHwStylusView) {
                    mHwStylusView = (IHwStylusView) feature;
                }
            }
        } else {
            if (mHwStylusView == null) {
                mHwStylusView = new HwStylusViewImpl();
            }
        }

        // Construction does not fail when no delegate was obtained; it only logs, and the view
        // then runs with every method on its fallback path.
        if (mHwStylusView == null) {
            Log.e(TAG, "HwStylusView created failed !");
        }
        initViewImpl(context);
    }

    /**
     * Runs once from the constructor. The delegate first receives this view through
     * setHandWritingView and then runs its own initViewImpl with the context, so the view
     * reference is passed before that initialisation.
     */
    private void initViewImpl(Context context) {
        if (mHwStylusView != null) {
            setHandWritingView();
            mHwStylusView.initViewImpl(context);
        } else {
            Log.e(TAG, "HwStylusView initViewImpl error, mHwStylusView is null !");
        }
    }

    /**
     * Passes this view to the delegate only if checkFuntionValid allows setHandWritingView. When
     * the call is refused, initViewImpl still goes on with the context alone.
     */
    private void setHandWritingView() {
        Log.i(TAG, "setHandWritingView");
        if (null != mHwStylusView && Utils.checkFuntionValid(HUAWEI_STYLUS_VIEW, "setHandWritingView")) {
            mHwStylusView.setHandWritingView(this);
        } else {
            Log.e(TAG,
                "HwStylusView setHandWritingView error,mHwStylusView is null or setHandWritingView is not "
                            + "implemented!");
        }
    }
}
