/*
 * Holds the committed strokes plus one stroke in progress. penDown starts that stroke, penMove
 * adds points up to maxPoints, and penUp commits it as one undo step. Before each undoable change,
 * a copy of the stroke list is pushed onto the undo stack, which keeps at most 100 entries and
 * drops the oldest, and the redo stack is emptied. Undo and redo swap whole lists between the
 * stacks. Erasing removes any stroke that has a point within the eraser radius, with one history
 * entry for each eraseDown. Saving writes a magic, a version, then each stroke's color, width,
 * type and point triples. Reading requires both header values to match and replaces the strokes
 * with a fresh history.
 */
package com.huawei.penkit.impl.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import app.log.HwNotePadLog;

/**
 * Part of the pen kit stand-in: the pen canvas its three engines share. It keeps the strokes as
 * drawn (points, color, width, pen type), erases the strokes an eraser touches, undoes and redoes
 * whole steps, draws the strokes, and saves and loads them as bytes. No stroke is ever recognised
 * or reshaped.
 */
final class StrokeEngine {
    private static final String TAG = "StrokeEngine";

    /** Leading bytes of a saved stroke file. */
    private static final int FILE_MAGIC = 0x48575053;

    private static final int FILE_VERSION = 1;

    private static final float DEFAULT_PEN_WIDTH = 4f;

    private static final float DEFAULT_ERASER_RADIUS = 20f;

    /** Upper bound of the undo history. */
    private static final int MAX_HISTORY = 100;

    /** One stroke: its pen and its points as x, y, pressure triples. */
    static final class Stroke {
        final int color;
        final float width;
        final int type;
        final List<float[]> points = new ArrayList<>();

        Stroke(int color, float width, int type) {
            this.color = color;
            this.width = width;
            this.type = type;
        }

        RectF bounds() {
            RectF rect = null;
            for (float[] point : points) {
                if (rect == null) {
                    rect = new RectF(point[0], point[1], point[0], point[1]);
                } else {
                    rect.union(point[0], point[1]);
                }
            }
            if (rect == null) {
                return new RectF();
            }
            float half = width / 2f;
            rect.inset(-half, -half);
            return rect;
        }
    }

    private List<Stroke> strokes = new ArrayList<>();
    private final Deque<List<Stroke>> undoStack = new ArrayDeque<>();
    private final Deque<List<Stroke>> redoStack = new ArrayDeque<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Stroke current;
    private boolean isErasing;
    private boolean isChanged;
    private int penColor = Color.BLACK;
    private float penWidth = DEFAULT_PEN_WIDTH;
    private int penType;
    private float eraserRadius = DEFAULT_ERASER_RADIUS;
    private int maxPoints = Integer.MAX_VALUE;
    private int width;
    private int height;

    StrokeEngine() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    void setSize(int newWidth, int newHeight) {
        this.width = Math.max(0, newWidth);
        this.height = Math.max(0, newHeight);
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    void setPenColor(int color) {
        this.penColor = color;
    }

    void setPenWidth(float newWidth) {
        if (newWidth > 0) {
            this.penWidth = newWidth;
        }
    }

    void setPenType(int type) {
        this.penType = type;
    }

    /** The eraser radius grows with the ratio (1 to 100 gives 4 to 100 pixels). */
    void setEraserRatio(int ratio) {
        int bounded = Math.max(1, Math.min(100, ratio));
        this.eraserRadius = Math.max(4f, bounded);
    }

    void setMaxPoints(int max) {
        this.maxPoints = max > 0 ? max : Integer.MAX_VALUE;
    }

    /** Starts a stroke with the current pen. */
    void penDown(float x, float y, float pressure) {
        current = new Stroke(penColor, penWidth, penType);
        current.points.add(new float[] {x, y, pressure});
    }

    void penMove(float x, float y, float pressure) {
        if (current != null && current.points.size() < maxPoints) {
            current.points.add(new float[] {x, y, pressure});
        }
    }

    /** Ends the stroke and keeps it as one undoable step. */
    void penUp(float x, float y) {
        if (current == null) {
            return;
        }
        if (current.points.size() < maxPoints) {
            current.points.add(new float[] {x, y, 1f});
        }
        pushHistory();
        strokes.add(current);
        current = null;
        isChanged = true;
    }

    /** Drops the stroke being drawn. */
    void penCancel() {
        current = null;
    }

    void eraseDown(float x, float y) {
        isErasing = true;
        pushHistory();
        eraseAt(x, y);
    }

    void eraseMove(float x, float y) {
        if (isErasing) {
            eraseAt(x, y);
        }
    }

    void eraseUp(float x, float y) {
        if (isErasing) {
            eraseAt(x, y);
            isErasing = false;
        }
    }

    private void eraseAt(float x, float y) {
        List<Stroke> kept = new ArrayList<>(strokes.size());
        float limit = eraserRadius * eraserRadius;
        for (Stroke stroke : strokes) {
            boolean isHit = false;
            for (float[] point : stroke.points) {
                float dx = point[0] - x;
                float dy = point[1] - y;
                if (dx * dx + dy * dy <= limit) {
                    isHit = true;
                    break;
                }
            }
            if (!isHit) {
                kept.add(stroke);
            }
        }
        if (kept.size() != strokes.size()) {
            strokes = kept;
            isChanged = true;
        }
    }

    /** Removes every stroke as one undoable step; false when there was nothing to remove. */
    boolean clearAll() {
        if (strokes.isEmpty()) {
            return false;
        }
        pushHistory();
        strokes = new ArrayList<>();
        isChanged = true;
        return true;
    }

    private void pushHistory() {
        undoStack.push(new ArrayList<>(strokes));
        while (undoStack.size() > MAX_HISTORY) {
            undoStack.removeLast();
        }
        redoStack.clear();
    }

    boolean canUndo() {
        return !undoStack.isEmpty();
    }

    boolean canRedo() {
        return !redoStack.isEmpty();
    }

    void undo() {
        if (undoStack.isEmpty()) {
            return;
        }
        redoStack.push(strokes);
        strokes = undoStack.pop();
        isChanged = true;
    }

    void redo() {
        if (redoStack.isEmpty()) {
            return;
        }
        undoStack.push(strokes);
        strokes = redoStack.pop();
        isChanged = true;
    }

    /** Number of steps that can be undone. */
    int getStep() {
        return undoStack.size();
    }

    boolean isEmpty() {
        return strokes.isEmpty();
    }

    boolean isChanged() {
        return isChanged;
    }

    void resetChangedState() {
        isChanged = false;
    }

    List<Stroke> getStrokes() {
        return new ArrayList<>(strokes);
    }

    /** Replaces the strokes, starting a new history. */
    void setStrokes(List<Stroke> newStrokes) {
        strokes = new ArrayList<>(newStrokes);
        undoStack.clear();
        redoStack.clear();
        isChanged = false;
    }

    /** Bounds of all strokes; empty when there are none. */
    Rect getContentRange() {
        RectF range = null;
        for (Stroke stroke : strokes) {
            RectF bounds = stroke.bounds();
            if (range == null) {
                range = new RectF(bounds);
            } else {
                range.union(bounds);
            }
        }
        Rect result = new Rect();
        if (range != null) {
            range.roundOut(result);
        }
        return result;
    }

    /** Draws every stroke, and the one being drawn; colorMapper may change each stroke's color. */
    void draw(Canvas canvas, ColorMapper colorMapper) {
        for (Stroke stroke : strokes) {
            drawStroke(canvas, stroke, colorMapper);
        }
        if (current != null) {
            drawStroke(canvas, current, colorMapper);
        }
    }

    private void drawStroke(Canvas canvas, Stroke stroke, ColorMapper colorMapper) {
        if (stroke.points.isEmpty()) {
            return;
        }
        Path path = new Path();
        float[] first = stroke.points.get(0);
        path.moveTo(first[0], first[1]);
        if (stroke.points.size() == 1) {
            path.lineTo(first[0] + 0.1f, first[1]);
        }
        for (int i = 1; i < stroke.points.size(); i++) {
            float[] point = stroke.points.get(i);
            path.lineTo(point[0], point[1]);
        }
        paint.setColor(colorMapper == null ? stroke.color : colorMapper.map(stroke.color));
        paint.setStrokeWidth(stroke.width);
        canvas.drawPath(path, paint);
    }

    /** Draws the part of the canvas inside source scaled onto the whole bitmap. */
    void drawThumbnail(Bitmap bitmap, RectF source, ColorMapper colorMapper) {
        if (bitmap == null || !bitmap.isMutable()) {
            return;
        }
        RectF from = source;
        if (from == null || from.isEmpty()) {
            from = new RectF(0, 0, Math.max(1, width), Math.max(1, height));
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(bitmap.getWidth() / from.width(), bitmap.getHeight() / from.height());
        canvas.translate(-from.left, -from.top);
        draw(canvas, colorMapper);
    }

    byte[] toBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            write(bytes);
        } catch (IOException e) {
            HwNotePadLog.error(TAG, "toBytes failed: ", e.getMessage());
            return new byte[0];
        }
        return bytes.toByteArray();
    }

    boolean fromBytes(byte[] data) {
        if (data == null) {
            return false;
        }
        try {
            return read(new ByteArrayInputStream(data));
        } catch (IOException e) {
            HwNotePadLog.error(TAG, "fromBytes failed: ", e.getMessage());
            return false;
        }
    }

    boolean saveTo(String path) {
        if (path == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(path)) {
            write(out);
            isChanged = false;
            return true;
        } catch (IOException e) {
            HwNotePadLog.error(TAG, "save failed: ", e.getMessage());
            return false;
        }
    }

    boolean loadFrom(String path) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(path)) {
            return read(in);
        } catch (IOException e) {
            HwNotePadLog.error(TAG, "load failed: ", e.getMessage());
            return false;
        }
    }

    private void write(OutputStream target) throws IOException {
        DataOutputStream out = new DataOutputStream(target);
        out.writeInt(FILE_MAGIC);
        out.writeInt(FILE_VERSION);
        out.writeInt(strokes.size());
        for (Stroke stroke : strokes) {
            out.writeInt(stroke.color);
            out.writeFloat(stroke.width);
            out.writeInt(stroke.type);
            out.writeInt(stroke.points.size());
            for (float[] point : stroke.points) {
                out.writeFloat(point[0]);
                out.writeFloat(point[1]);
                out.writeFloat(point[2]);
            }
        }
        out.flush();
    }

    private boolean read(InputStream source) throws IOException {
        DataInputStream in = new DataInputStream(source);
        if (in.readInt() != FILE_MAGIC || in.readInt() != FILE_VERSION) {
            HwNotePadLog.warn(TAG, "not a stroke file");
            return false;
        }
        int count = in.readInt();
        List<Stroke> loaded = new ArrayList<>(Math.max(0, Math.min(count, 1024)));
        for (int i = 0; i < count; i++) {
            Stroke stroke = new Stroke(in.readInt(), in.readFloat(), in.readInt());
            int pointCount = in.readInt();
            for (int j = 0; j < pointCount; j++) {
                stroke.points.add(new float[] {in.readFloat(), in.readFloat(), in.readFloat()});
            }
            loaded.add(stroke);
        }
        setStrokes(loaded);
        return true;
    }

    /** Maps a stroke's color to the color it is drawn with. */
    interface ColorMapper {
        int map(int color);
    }
}
