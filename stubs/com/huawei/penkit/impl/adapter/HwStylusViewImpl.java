/*
 * Keeps pen strokes in a private StrokeEngine and turns the view callbacks into calls on it.
 * onTouchEvent sends down, move (historical points first, then the current one) and up events as
 * pen or erase strokes, chosen by the current tool action. onDraw paints the background colour,
 * then the background bitmap, then the strokes. Each finished stroke, undo, redo or clear that
 * removed something reports the engine's step to the listener and invalidates the host view. A
 * successful load reports onLoaded instead.
 */
package com.huawei.penkit.impl.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.featurelayer.sharedfeature.stylus.tools.IHwSelection;
import com.huawei.featurelayer.sharedfeature.stylus.tools.IHwSelectionChangeListener;
import com.huawei.featurelayer.sharedfeature.stylus.tools.IHwSelectionData;
import com.huawei.featurelayer.sharedfeature.stylus.view.IHwPenViewListener;
import com.huawei.featurelayer.sharedfeature.stylus.view.IHwStylusView;
import com.huawei.featurelayer.sharedfeature.stylus.view.IPenColor;

/**
 * Stand-in for the pen kit's HwStylusViewImpl, the engine behind HwStylusView. Strokes are kept
 * exactly as drawn, erased by touch, undone and redone, drawn, and saved or loaded as bytes. Lasso
 * selection, zoom, shape and table recognition are not available: their calls answer false, null
 * or empty.
 */
public class HwStylusViewImpl implements IHwStylusView {
    /** Tool action: draw strokes. */
    static final int ACTION_HANDWRITING = 1;

    /** Tool action: erase whole strokes. */
    static final int ACTION_ERASE = 2;

    /** Tool action: soft erase, handled like erase here. */
    static final int ACTION_SOFTERASE = 3;

    /** Height of one page of the note canvas, as the notepad lays its pages out. */
    private static final int PAGE_HEIGHT = 1414;

    /** Most pages a note canvas holds. */
    private static final int MAX_PAGES = 100;

    private final StrokeEngine engine = new StrokeEngine();
    private View hostView;
    private IHwPenViewListener listener;
    private IPenColor penColorGetter;
    private int toolAction = ACTION_HANDWRITING;
    private int bgColor;
    private Bitmap background;
    private int gridLineColor;
    private float gridLineWidth;
    private boolean isGridLineVisible;
    private boolean isGridTextVisible;
    private int penColorIndex;
    private int engineMode;

    @Override
    public void initViewImpl(Context context) {
        if (listener != null) {
            listener.onEngineInit();
        }
    }

    @Override
    public void setHandWritingView(View view) {
        this.hostView = view;
    }

    @Override
    public int init(int width, int height) {
        engine.setSize(width, height);
        return 0;
    }

    @Override
    public void setEngineFactory() {
    }

    @Override
    public void setEngineMode(int mode) {
        this.engineMode = mode;
    }

    /** No lasso engine: there is never a selection. */
    @Override
    public IHwSelection getSelection() {
        return null;
    }

    @Override
    public boolean canRedo() {
        return engine.canRedo();
    }

    @Override
    public boolean canUndo() {
        return engine.canUndo();
    }

    @Override
    public void clearAll() {
        if (engine.clearAll()) {
            stepChanged();
        }
    }

    @Override
    public void undo() {
        engine.undo();
        stepChanged();
    }

    @Override
    public void redo() {
        engine.redo();
        stepChanged();
    }

    /** Touches are handled in onTouchEvent; this only sees them first. */
    @Override
    public void dispatchTouchEvent(MotionEvent event, View targetView) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, View targetView) {
        if (event == null) {
            return false;
        }
        boolean isErase = toolAction == ACTION_ERASE || toolAction == ACTION_SOFTERASE;
        if (toolAction != ACTION_HANDWRITING && !isErase) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isErase) {
                    engine.eraseDown(x, y);
                } else {
                    engine.penDown(x, y, event.getPressure());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    moveTo(isErase, event.getHistoricalX(i), event.getHistoricalY(i),
                            event.getHistoricalPressure(i));
                }
                moveTo(isErase, x, y, event.getPressure());
                break;
            case MotionEvent.ACTION_UP:
                if (isErase) {
                    engine.eraseUp(x, y);
                } else {
                    engine.penUp(x, y);
                }
                stepChanged();
                break;
            case MotionEvent.ACTION_CANCEL:
                engine.penCancel();
                engine.eraseUp(x, y);
                break;
            default:
                break;
        }
        refresh(targetView);
        return true;
    }

    private void moveTo(boolean isErase, float x, float y, float pressure) {
        if (isErase) {
            engine.eraseMove(x, y);
        } else {
            engine.penMove(x, y, pressure);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        if (bgColor != 0) {
            canvas.drawColor(bgColor);
        }
        if (background != null && !background.isRecycled()) {
            canvas.drawBitmap(background, 0f, 0f, null);
        }
        engine.draw(canvas, penColorGetter == null ? null : penColorGetter::getPenColor);
    }

    @Override
    public Rect getContentRange() {
        return engine.getContentRange();
    }

    /** The canvas holds up to MAX_PAGES pages of PAGE_HEIGHT px across the host view's width. */
    @Override
    public Rect getPagesMaxRange() {
        int width = hostView != null && hostView.getWidth() > 0 ? hostView.getWidth() : engine.getWidth();
        Rect range = new Rect(0, 0, width, PAGE_HEIGHT * MAX_PAGES);
        range.union(engine.getContentRange());
        return range;
    }

    @Override
    public Rect getVisibleRange() {
        return new Rect(0, 0, engine.getWidth(), engine.getHeight());
    }

    @Override
    public void getThumbnail(Bitmap bitmap, RectF rectF) {
        engine.drawThumbnail(bitmap, rectF, penColorGetter == null ? null : penColorGetter::getPenColor);
    }

    @Override
    public boolean getSelectBitmap(Bitmap bitmap) {
        return false;
    }

    @Override
    public PointF getSelectBitmapSize() {
        return new PointF();
    }

    @Override
    public boolean getTableSelectedStatus() {
        return false;
    }

    @Override
    public boolean isInTableRect(float x, float y) {
        return false;
    }

    @Override
    public int getToolAction() {
        return toolAction;
    }

    @Override
    public void setToolAction(int action) {
        this.toolAction = action;
    }

    @Override
    public boolean isNoteChanged() {
        return engine.isChanged();
    }

    @Override
    public boolean isNoteEmpty() {
        return engine.isEmpty();
    }

    @Override
    public void resetChangedState() {
        engine.resetChangedState();
    }

    /** Nothing to reload without a file: the canvas is left as it is. */
    @Override
    public boolean load() {
        loaded();
        return true;
    }

    @Override
    public boolean load(String filePath) {
        boolean isLoaded = engine.loadFrom(filePath);
        if (isLoaded) {
            loaded();
        }
        return isLoaded;
    }

    @Override
    public boolean loadBlob(byte[] blob) {
        boolean isLoaded = engine.fromBytes(blob);
        if (isLoaded) {
            loaded();
        }
        return isLoaded;
    }

    @Override
    public boolean loadFromEnt(String filePath) {
        return load(filePath);
    }

    @Override
    public boolean save(String savePath) {
        return engine.saveTo(savePath);
    }

    @Override
    public byte[] saveBlob() {
        return engine.toBytes();
    }

    @Override
    public boolean saveEnt(String filepath) {
        return save(filepath);
    }

    @Override
    public void notifyRefreshVisiableSize() {
        refresh(hostView);
    }

    @Override
    public void notifyScrollChanged(int left, int top, int oldleft, int oldtop) {
    }

    @Override
    public void notifyVisibleSizeChanged(int width, int height, int oldwidth, int oldheight) {
    }

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    public void onDetachedFromWindow() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        engine.setSize(width, height);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
    }

    /** Zoom is not supported by this engine. */
    @Override
    public void resetScale(boolean enable) {
    }

    @Override
    public boolean setCanvasScaleSupport(boolean enable) {
        return false;
    }

    @Override
    public void setScaleTouchEvent(MotionEvent event) {
    }

    /** Shapes are not recognised: strokes stay as drawn. */
    @Override
    public boolean setInstantShapeSupport(boolean isSupportInstantShape) {
        return false;
    }

    /** Tables are not recognised: strokes stay as drawn. */
    @Override
    public boolean setInstantTableSupport(boolean isSupportInstantTable) {
        return false;
    }

    @Override
    public void setBackground(Bitmap bitmap) {
        this.background = bitmap;
        refresh(hostView);
    }

    @Override
    public void setBgColor(int color) {
        this.bgColor = color;
        refresh(hostView);
    }

    @Override
    public void setComposeParam(boolean edesk, int headId, int scmtId) {
    }

    @Override
    public void setEraserRatio(int ratio) {
        engine.setEraserRatio(ratio);
    }

    @Override
    public void setGlobalPenColor(Bitmap image) {
    }

    @Override
    public void setGridLineColor(int color) {
        this.gridLineColor = color;
    }

    @Override
    public void setGridLineVisible(boolean visible) {
        this.isGridLineVisible = visible;
    }

    @Override
    public void setGridLineWidth(float width) {
        this.gridLineWidth = width;
    }

    @Override
    public void setGridTextVisible(boolean visible) {
        this.isGridTextVisible = visible;
    }

    @Override
    public void setMaxPoints(int maxPoints) {
        engine.setMaxPoints(maxPoints);
    }

    @Override
    public void setPenColor(int color) {
        engine.setPenColor(color);
    }

    @Override
    public void setPenColorGetter(IPenColor getter) {
        this.penColorGetter = getter;
    }

    @Override
    public void setPenColorIndex(int index) {
        this.penColorIndex = index;
    }

    @Override
    public void setPenType(int type) {
        engine.setPenType(type);
    }

    @Override
    public void setPenViewListener(IHwPenViewListener penViewListener) {
        this.listener = penViewListener;
    }

    @Override
    public void setPenWidth(float penWidth) {
        engine.setPenWidth(penWidth);
    }

    @Override
    public void setPredictEnable(boolean enable) {
    }

    /** No lasso engine: selection listeners are never called. */
    @Override
    public void setSelectionChangeListener(IHwSelectionChangeListener selectionListener) {
    }

    /** No lasso engine: copied selections cannot be pasted. */
    @Override
    public void setSelectionData(IHwSelectionData data) {
    }

    private void stepChanged() {
        if (listener != null) {
            listener.onStepChanged(engine.getStep());
            listener.onRefreshWindow();
        }
        refresh(hostView);
    }

    private void loaded() {
        if (listener != null) {
            listener.onLoaded();
        }
        refresh(hostView);
    }

    private void refresh(View view) {
        View target = view != null ? view : hostView;
        if (target != null) {
            target.postInvalidate();
        }
    }
}
