/*
 * Forwards pen, eraser and history calls to one StrokeEngine and reports back through the
 * listener. Moves, cancels and erases ask for a window refresh. Finished strokes, erase-ups, undo,
 * redo and an eraseAll that removed something report the new undo depth and then refresh.
 * getAllStroke and loadPathInfo convert between engine strokes and StrokePath lists: the first
 * point becomes the down point, the last becomes the up point, and the rest become move points.
 * Loading replaces the strokes and starts a fresh history.
 */
package com.huawei.penkit.impl.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.huawei.featurelayer.sharedfeature.stylus.custom.IHwStylusTool;
import com.huawei.featurelayer.sharedfeature.stylus.custom.IHwStylusToolListener;
import com.huawei.featurelayer.sharedfeature.stylus.custom.StrokePath;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the pen kit's HwStylusToolImpl, the engine behind HwStylusTool: the host view feeds
 * it pen and eraser points, and it keeps the strokes exactly as drawn, with undo, redo, save and
 * hand-over as StrokePath lists.
 */
public class HwStylusToolImpl implements IHwStylusTool {
    private final StrokeEngine engine = new StrokeEngine();
    private IHwStylusToolListener listener;
    private int actionMode;
    private int maxPages;
    private int minPages;

    @Override
    public void init(Context context, int width, int height) {
        engine.setSize(width, height);
        if (listener != null) {
            listener.onEngineInit();
        }
    }

    @Override
    public void initViewImpl(Context context) {
    }

    @Override
    public void destroy() {
        engine.setStrokes(new ArrayList<>());
    }

    @Override
    public void setActionMode(int mode) {
        this.actionMode = mode;
    }

    @Override
    public void onDown(float x, float y, float pressure) {
        engine.penDown(x, y, pressure);
    }

    @Override
    public void onMove(float x, float y, float pressure) {
        engine.penMove(x, y, pressure);
        refresh();
    }

    /** A move reported with the view's scroll: the point is taken in canvas coordinates. */
    @Override
    public void onMove(boolean hasDraw, MotionEvent event, float changeX, float changeY, float expandScale) {
        if (event == null) {
            return;
        }
        float scale = expandScale > 0 ? expandScale : 1f;
        engine.penMove((event.getX() - changeX) / scale, (event.getY() - changeY) / scale,
                event.getPressure());
        refresh();
    }

    @Override
    public void onUp(float x, float y) {
        engine.penUp(x, y);
        stepChanged();
    }

    @Override
    public void onCancel(float x, float y) {
        engine.penCancel();
        refresh();
    }

    @Override
    public void eraseDown(float x, float y, float pressure) {
        engine.eraseDown(x, y);
        refresh();
    }

    @Override
    public void eraseMove(float x, float y, float pressure) {
        engine.eraseMove(x, y);
        refresh();
    }

    @Override
    public void eraseUp(float x, float y, float pressure) {
        engine.eraseUp(x, y);
        stepChanged();
    }

    @Override
    public boolean eraseAll() {
        boolean isCleared = engine.clearAll();
        if (isCleared) {
            stepChanged();
        }
        return isCleared;
    }

    @Override
    public boolean canUndo() {
        return engine.canUndo();
    }

    @Override
    public boolean canRedo() {
        return engine.canRedo();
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

    @Override
    public Rect getContentRange() {
        return engine.getContentRange();
    }

    @Override
    public void getThumbnail(Bitmap bitmap, RectF rect) {
        engine.drawThumbnail(bitmap, rect, null);
    }

    @Override
    public void drawStroke(Canvas canvas) {
        if (canvas != null) {
            engine.draw(canvas, null);
        }
    }

    @Override
    public boolean save(String path) {
        boolean isSaved = engine.saveTo(path);
        if (listener != null) {
            listener.onOperationDone(isSaved ? 0 : -1);
        }
        return isSaved;
    }

    @Override
    public byte[] saveBlob() {
        return engine.toBytes();
    }

    @Override
    public void setPenColor(int penColor) {
        engine.setPenColor(penColor);
    }

    @Override
    public void setPenType(int penType) {
        engine.setPenType(penType);
    }

    @Override
    public void setPenWidth(float width) {
        engine.setPenWidth(width);
    }

    @Override
    public void setMaxPages(int max, int min) {
        this.maxPages = max;
        this.minPages = min;
    }

    @Override
    public void setPenViewListener(IHwStylusToolListener toolListener) {
        this.listener = toolListener;
    }

    @Override
    public void setEraserRatio(int pressure) {
        engine.setEraserRatio(pressure);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        engine.setSize(width, height);
    }

    /** The strokes as StrokePath values: first point, middle points, last point and the pen. */
    @Override
    public List<StrokePath> getAllStroke() {
        List<StrokePath> paths = new ArrayList<>();
        for (StrokeEngine.Stroke stroke : engine.getStrokes()) {
            if (stroke.points.isEmpty()) {
                continue;
            }
            StrokePath path = new StrokePath();
            path.setPenColor(stroke.color);
            path.setPenWidth(stroke.width);
            path.setPenType(stroke.type);
            int last = stroke.points.size() - 1;
            path.setDownPoint(toCoords(stroke.points.get(0)));
            List<MotionEvent.PointerCoords> moves = new ArrayList<>();
            for (int i = 1; i < last; i++) {
                moves.add(toCoords(stroke.points.get(i)));
            }
            path.setMovePoints(moves);
            path.setUpPoint(toCoords(stroke.points.get(last)));
            paths.add(path);
        }
        return paths;
    }

    /** Replaces the strokes with the given paths, as drawn. */
    @Override
    public void loadPathInfo(List<StrokePath> pathList) {
        List<StrokeEngine.Stroke> strokes = new ArrayList<>();
        if (pathList != null) {
            for (StrokePath path : pathList) {
                StrokeEngine.Stroke stroke = new StrokeEngine.Stroke(path.getPenColor(), path.getPenWidth(),
                        path.getPenType());
                addPoint(stroke, path.getDownPoint());
                if (path.getMovePoints() != null) {
                    for (MotionEvent.PointerCoords coords : path.getMovePoints()) {
                        addPoint(stroke, coords);
                    }
                }
                if (path.getUpPoint() != null && path.getUpPoint() != path.getDownPoint()) {
                    addPoint(stroke, path.getUpPoint());
                }
                if (!stroke.points.isEmpty()) {
                    strokes.add(stroke);
                }
            }
        }
        engine.setStrokes(strokes);
        if (listener != null) {
            listener.onLoaded();
        }
        refresh();
    }

    private static void addPoint(StrokeEngine.Stroke stroke, MotionEvent.PointerCoords coords) {
        if (coords != null) {
            stroke.points.add(new float[] {coords.x, coords.y, coords.pressure});
        }
    }

    private static MotionEvent.PointerCoords toCoords(float[] point) {
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = point[0];
        coords.y = point[1];
        coords.pressure = point[2];
        return coords;
    }

    private void stepChanged() {
        if (listener != null) {
            listener.onStepChanged(engine.getStep());
        }
        refresh();
    }

    private void refresh() {
        if (listener != null) {
            listener.onRefreshWindow();
        }
    }
}
