/*
 * Wraps one StrokeEngine behind the paint-view interface. Touches on the PaintView, which is
 * created on the first getView call, become engine strokes, and so do processPoint calls. A
 * finished stroke, undo, redo or a clear that removed something reports the undo depth to the
 * listener. Redraws go through postInvalidate, so they do nothing until getView has made the view.
 * The stored matrix is applied only when drawing, not to touch points.
 */
package com.huawei.penkit.impl.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.featurelayer.sharedfeature.stylus.view.IHwStylusPaintListener;
import com.huawei.featurelayer.sharedfeature.stylus.view.IHwStylusPaintView;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the pen kit's HwStylusPaintImpl, the engine behind HwStylusPaintView. Its view
 * keeps strokes exactly as drawn (with undo, redo, save and load); the grid and toolbox views are
 * plain empty views, as this stand-in has no pen toolbox. Remote stroke data is not exchanged.
 */
public class HwStylusPaintImpl implements IHwStylusPaintView {
    /** processPoint event: pen down. */
    private static final int POINT_DOWN = 0;

    /** processPoint event: pen up. */
    private static final int POINT_UP = 1;

    /** processPoint event: pen move. */
    private static final int POINT_MOVE = 2;

    /** Pen width before any scale is applied. */
    private static final float DEFAULT_PEN_WIDTH = 4f;

    private final Context context;
    private final StrokeEngine engine = new StrokeEngine();
    private PaintView paintView;
    private View gridView;
    private View toolBox;
    private IHwStylusPaintListener listener;
    private Matrix matrix = new Matrix();
    private boolean isSupportFinger = true;
    private int maxPages;
    private float penWidthScale = 1f;
    private Map<Integer, Integer[]> supportFeatureList = new HashMap<>();

    public HwStylusPaintImpl(Context context) {
        this.context = context;
    }

    @Override
    public void combineViewAndTool() {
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
    public void clear() {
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

    @Override
    public Rect getContentRange() {
        return engine.getContentRange();
    }

    @Override
    public Rect getVisibleRange() {
        return new Rect(0, 0, engine.getWidth(), engine.getHeight());
    }

    @Override
    public void getThumbnail(Bitmap bitmap, RectF rect) {
        engine.drawThumbnail(bitmap, rect, null);
    }

    @Override
    public View getGridView() {
        return getGridView(null, 0);
    }

    @Override
    public View getGridView(AttributeSet attrs) {
        return getGridView(attrs, 0);
    }

    @Override
    public View getGridView(AttributeSet attrs, int defStyleAttr) {
        if (gridView == null) {
            gridView = new View(context, attrs, defStyleAttr);
        }
        return gridView;
    }

    @Override
    public View getToolBox() {
        return getToolBox(null, 0);
    }

    @Override
    public View getToolBox(AttributeSet attrs) {
        return getToolBox(attrs, 0);
    }

    @Override
    public View getToolBox(AttributeSet attrs, int defStyleAttr) {
        if (toolBox == null) {
            toolBox = new FrameLayout(context, attrs, defStyleAttr);
        }
        return toolBox;
    }

    @Override
    public View getView() {
        return getView(null, 0);
    }

    @Override
    public View getView(AttributeSet attrs) {
        return getView(attrs, 0);
    }

    @Override
    public View getView(AttributeSet attrs, int defStyleAttr) {
        if (paintView == null) {
            paintView = new PaintView(context, attrs, defStyleAttr);
        }
        return paintView;
    }

    @Override
    public boolean isChanged() {
        return engine.isChanged();
    }

    @Override
    public boolean isEmpty() {
        return engine.isEmpty();
    }

    @Override
    public boolean load() {
        return true;
    }

    @Override
    public boolean load(String filePath) {
        boolean isLoaded = engine.loadFrom(filePath);
        invalidate();
        return isLoaded;
    }

    @Override
    public boolean save(String savePath) {
        return engine.saveTo(savePath);
    }

    /** Remote stroke data is not exchanged by this stand-in. */
    @Override
    public void onAcceptEvent(byte[] buffer) {
    }

    @Override
    public void processPoint(int star, float x, float y) {
        switch (star) {
            case POINT_DOWN:
                engine.penDown(x, y, 1f);
                break;
            case POINT_MOVE:
                engine.penMove(x, y, 1f);
                break;
            case POINT_UP:
                engine.penUp(x, y);
                stepChanged();
                break;
            default:
                break;
        }
        invalidate();
    }

    @Override
    public void setCalculateSize(int width, int height) {
        engine.setSize(width, height);
    }

    @Override
    public void setViewSize(int width, int height) {
        engine.setSize(width, height);
    }

    @Override
    public void setViewSizeScale(float scaleWidth, float scaleHeight) {
    }

    @Override
    public void setMatrix(Matrix newMatrix) {
        this.matrix = newMatrix == null ? new Matrix() : new Matrix(newMatrix);
        invalidate();
    }

    @Override
    public void setMaxPages(int pages) {
        this.maxPages = pages;
    }

    @Override
    public void setMaxPointList(int maxPointList) {
        engine.setMaxPoints(maxPointList);
    }

    @Override
    public void setPenWidthScale(float scale) {
        if (scale > 0) {
            this.penWidthScale = scale;
            engine.setPenWidth(DEFAULT_PEN_WIDTH * scale);
        }
    }

    @Override
    public void setRemoteDataSend(boolean isRemoteDataSend) {
    }

    @Override
    public void setStylusPaintListener(IHwStylusPaintListener paintListener) {
        this.listener = paintListener;
    }

    @Override
    public void setSupportFeatureList(Map<Integer, Integer[]> featureList) {
        this.supportFeatureList = featureList == null ? new HashMap<>() : new HashMap<>(featureList);
    }

    @Override
    public void setSupportFinger(boolean supportFinger) {
        this.isSupportFinger = supportFinger;
    }

    @Override
    public void setToolType(int tooltype, int toolSubType, int subType) {
        engine.setPenType(tooltype);
    }

    @Override
    public void setToolViewVisible(int viewType, boolean visibility) {
        if (toolBox != null) {
            toolBox.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    private void stepChanged() {
        if (listener != null) {
            listener.onStepChanged(engine.getStep());
        }
    }

    private void invalidate() {
        if (paintView != null) {
            paintView.postInvalidate();
        }
    }

    /** The drawing surface: draws the strokes and turns touches into strokes. */
    private final class PaintView extends View {
        PaintView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
            super.onSizeChanged(width, height, oldWidth, oldHeight);
            engine.setSize(width, height);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.save();
            canvas.concat(matrix);
            engine.draw(canvas, null);
            canvas.restore();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean isStylus = event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS;
            if (!isStylus && !isSupportFinger) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    engine.penDown(event.getX(), event.getY(), event.getPressure());
                    break;
                case MotionEvent.ACTION_MOVE:
                    engine.penMove(event.getX(), event.getY(), event.getPressure());
                    break;
                case MotionEvent.ACTION_UP:
                    engine.penUp(event.getX(), event.getY());
                    stepChanged();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    engine.penCancel();
                    break;
                default:
                    break;
            }
            invalidate();
            return true;
        }
    }
}
