/*
 * Holds the handwriting strokes of one note and the bookkeeping for drawing, erasing, undo/redo,
 * saving and loading them. Paint and erase records go into actions in order. pointMap indexes each
 * stroke by the grid cell of each of its points and links strokes that share a cell as associates;
 * erasePoint, undo and redo walk these links to find strokes that must be redrawn. Those strokes
 * land in visibleActions, which consumePendingActions drains, unless fullRedraw makes it return
 * all of actions once. load starts a GraffitiLoader whose finish message reaches
 * LoadFinishHandler, and save writes actions through a GraffitiFileWriter and waits for the
 * result.
 */
package com.example.android.notepad.handwriting.pointmap;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;

import com.example.android.notepad.handwriting.GraffitiFileWriter;
import com.example.android.notepad.handwriting.StrokeRecord;
import com.example.android.notepad.handwriting.views.StylusTouchFilter;
import com.example.android.notepad.handwriting.views.smoothing.TracePoint;
import com.example.android.notepad.handwriting.views.strokes.StrokeData;
import com.example.android.notepad.undoredo.GraffitiUndoRedoExecutor;
import com.example.android.notepad.undoredo.UndoRedoTaskManager;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.android.notepad.handwriting.views.HandWritingLayout;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 笔迹编辑处理类。
 *
 */
public class GraffitiPresenter {

    static final String TAG = "GraffitiPresentor";

    /**
     * Set by GraffitiLoader from the file header and read by loadStrokes, which rewrites it while
     * it checks coordinates.
     */
    boolean needsRescale = false;
    private HandWritingLayout layout = null;
    private StylusTouchFilter touchHandler = new StylusTouchFilter();
    /**
     * Paint and erase records in the order they happened; package-private so GraffitiLoader can
     * clear it before a reload. undo removes from its end and redo appends to it.
     */
    ArrayList<StrokeRecord> actions = new ArrayList<StrokeRecord>();
    /**
     * Strokes waiting to be redrawn. Erased ones are inserted at the front, and
     * consumePendingActions empties the list.
     */
    private ArrayList<StrokeRecord> visibleActions = new ArrayList<>();
    /**
     * Records that undo took off actions, newest first, for redo to pop.
     */
    private LinkedList<StrokeRecord> undoStack = new LinkedList<StrokeRecord>();
    /**
     * Set by load so that the next consumePendingActions returns all of actions once.
     */
    private boolean fullRedraw = false;
    private boolean loaded = false;
    /**
     * Maps the grid key of a point to the strokes that have a point in that cell, in insertion
     * order.
     */
    private SparseArray<LinkedHashSet<StrokeRecord>> pointMap = new SparseArray<>();
    private UndoRedoTaskManager listener;
    /**
     * Last file passed to save or load; GraffitiLoader reads it from its worker thread.
     */
    File file;

    /**
     * Handler to send message after load finish.
     */
    final Handler handler = new LoadFinishHandler(this);

    /**
     * Turns the loaded arrays into stroke records appended to presenter.actions. indexes holds
     * metaSize blocks of segmentCount ints: float start offsets, then colors, then alpha values
     * when metaSize is 3. Each stroke's floats run from its start to the next stroke's start, or
     * to the end of params for the last stroke. Nothing happens while the layout is unset.
     */
    static void loadStrokes(GraffitiPresenter presenter,
                            final float[] params, final int[] indexes, final int metaSize) {
        Objects.requireNonNull(presenter);
        HandWritingLayout layout = presenter.layout;
        if (layout == null) {
            return;
        }
        int segmentCount = indexes.length / metaSize;
        float scaleRatio = 1.0f;
        if ((presenter.needsRescale)) {
            // calculate and set scale ratio
            // get display screen width and height.
            WindowManager wm =
                    (WindowManager) layout.getContext().getSystemService(Context.WINDOW_SERVICE);
            int height;
            // Puts the longer display side in width and the shorter side in height in either
            // orientation; for a 1080x2340 portrait display, height becomes 1080 and width 2340.
            int width = wm.getDefaultDisplay().getWidth();
            int portHeight = wm.getDefaultDisplay().getHeight();
            if (width <= portHeight) { // portrait
                height = width;
                width = portHeight;
            } else { // landscape
                height = portHeight;
            }
            presenter.needsRescale = false;
            int paramLength = params.length;

            // Only x values are tested (start+1, start+4, ...). The first x above the shorter side
            // sets scaleRatio to 1000 divided by the longer side, about 0.427 for 2340, and marks
            // the layout changed. The ratio then applies to every stroke, even if later points set
            // needsRescale back to false.
            for (int stroke = 0; stroke < segmentCount; stroke++) {
                // stroke record points data range
                int start = indexes[stroke];
                int end =
                        stroke + 1 < segmentCount ?
                                indexes[stroke + 1] :
                                paramLength;
                // Ranges that fall outside params are skipped here and again in the second loop.
                if (start < 0 || end > paramLength) {
                    continue;
                }

                // params[start] is the stroke width, followed by x, y and weight of each point
                for (int paramIndex = start + 1; paramIndex < end; paramIndex += 3) {
                    // x coordinate beyond the shorter screen side
                    presenter.needsRescale = params[paramIndex] > height;
                    if (presenter.needsRescale) {
                        scaleRatio = 1000.0f / width;
                        layout.setIsChanged(true);
                        break;
                    }
                }
            }
        }

        for (int stroke = 0; stroke < segmentCount; stroke++) {
            // stroke data range
            int start = indexes[stroke];
            int end;
            if (stroke + 1 < segmentCount) {
                end = indexes[stroke + 1];
            } else {
                end = params.length;
            }
            // Skip empty stroke ranges
            int pointNumber = end - start;
            if (start < 0 || end > params.length || pointNumber < 1) {
                continue;
            }
            // Points list
            ArrayList<TracePoint> points = new ArrayList<TracePoint>(pointNumber);
            // Color
            int colorValue = indexes[stroke + segmentCount];
            int alpha;
            // With metaSize 3 the third block supplies alpha; with metaSize 2, 2n is not below 2n,
            // so alpha falls back to 1.
            int alphaOffset = segmentCount + segmentCount;
            if (alphaOffset < segmentCount * metaSize) {
                alpha = indexes[alphaOffset + stroke];
            } else {
                alpha = 1;
            }

            // default paint stroke width
            int segIdx = start + 1;
            // The layout's paint width is set to this stroke's width before that paint is handed
            // to StrokeData.
            float stokeWidth = params[start];
            layout.setPaintStroke(stokeWidth);
            // Reads x, y and weight triplets while a full triplet remains; one or two trailing
            // floats are ignored. Example: start 10 and end 17 give points from floats 11..13 and
            // 14..16.
            while (end > segIdx + 2) {
                // all values in params are saved as float, we applied decoding into
                // elements one by one.
                TracePoint point = new TracePoint();
                point.posX = params[segIdx++] * scaleRatio;
                point.posY = params[segIdx++] * scaleRatio;
                point.weight = params[segIdx++];
                points.add(point);
            }
            // record a stroke action and add into data list
            layout.getPaint().setStrokeWidth(layout.getPaintStroke());

            StrokeData tmpStrokeData =
                    new StrokeData(points, layout.getPaint(), colorValue, alpha, stokeWidth);
            StrokeRecord action = new StrokeRecord(true, null, false, tmpStrokeData);
            // index is the record's position in actions, and consumePendingActions sorts by it.
            action.index = presenter.actions.size();
            presenter.actions.add(action);
        }
    }

    /**
     * For each point, links the stroke both ways with every stroke already in that point's grid
     * cell, then adds the stroke to the cell. As a result, strokes that share any cell become
     * associates. The loop iterates over an array copy of the set, so the set can be changed
     * afterward.
     */
    final void addStrokeToPointMap(StrokeRecord stroke) {
        StrokeData strokeData = stroke.getPath();
        if (strokeData == null) {
            return;
        }
        List<TracePoint> points = strokeData.points;
        int pointCount = points.size();
        for (int pointIndex = 0; pointIndex < pointCount; pointIndex++) {
            TracePoint tracePoint = points.get(pointIndex);
            int gridKey = tracePoint.gridKey();
            LinkedHashSet<StrokeRecord> strokeList = pointMap.get(gridKey);
            if (strokeList == null) {
                strokeList = new LinkedHashSet<>();
            } else {
                pointMap.remove(gridKey);
            }
            Object[] strokeArray = strokeList.toArray();
            for (int strokeIndex = 0; strokeIndex < strokeArray.length; strokeIndex++) {
                StrokeRecord strokeRecord = (StrokeRecord) strokeArray[strokeIndex];
                stroke.addAssociateAction(strokeRecord);
                strokeRecord.addAssociateAction(stroke);
            }
            strokeList.add(stroke);
            pointMap.put(tracePoint.gridKey(), strokeList);
        }
    }



    /**
     * Depth-first walk from childs through associate links. visited stops the cycles that the
     * two-way links always form. Erased strokes are skipped, and only strokes in target are added
     * to visibleActions and followed further, so a stroke outside target ends the walk on its
     * branch.
     */
    private void collectReachable(ArrayList<StrokeRecord> childs,
                                  HashSet target,
                                  HashSet visited) {
        if (childs == null) {
            return;
        }
        int childSize = childs.size();
        for (int index = 0; index < childSize; index++) {
            StrokeRecord strokeRecord = childs.get(index);
            if (!visited.add(strokeRecord) || strokeRecord.erased) {
                continue;
            }
            if (target.contains(strokeRecord)) {
                visibleActions.add(strokeRecord);
                collectReachable(strokeRecord.getAssociateActions(), target, visited);
            }
        }
    }

    /**
     * 从指定下标起，收集与给定笔画关联且未擦除的笔画到可见列表
     */
    private void collectLaterActions(ArrayList<StrokeRecord> initNodes, int begin) {
        // target holds the actions from begin to the end of the list; if begin is at or past the
        // end, target is empty and nothing is collected.
        HashSet target = new HashSet<StrokeRecord>();
        HashSet visited = new HashSet<StrokeRecord>();
        int plen = actions.size();
        for (int i = begin; i < plen; i++) {
            target.add(actions.get(i));
        }
        collectReachable(initNodes, target, visited);
    }

    public void resetTouch() {
        touchHandler.recordTouchTime();
    }
    public void setListener(UndoRedoTaskManager listener) {
        this.listener = listener;
    }

    public boolean handleTouch(MotionEvent event) {
        return touchHandler.shouldIntercept(event);
    }
    /**
     * Registers one undo step for the layout and drops the listener's pending redo steps; without
     * a listener nothing is recorded.
     */
    public void notifyChanged() {
        if (listener != null) {
            listener.addUndoTask(new GraffitiUndoRedoExecutor(layout));
            listener.clearRedoTask();
        }
    }

    /**
     * The record's index is its position in actions; it is linked into pointMap only after the
     * undo step has been registered.
     */
    public void addStroke(StrokeData path) {
        StrokeRecord record = new StrokeRecord(true, null, false, path);
        record.index = actions.size();
        actions.add(record);
        notifyChanged();
        addStrokeToPointMap(record);
    }

    /**
     * destroy
     */
    public void destroy() {
        HwNotePadLog.warn(TAG, "destroyHandler");
        // Passing null removes every queued message, including a pending 1001, so a finished load
        // is not handled after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (layout != null) {
            layout.destroy();
        }
    }

    /**
     * 判断这个点能否擦除到某个笔画
     */
    public void erasePoint(TracePoint eraserPoint, int eraserIndex) {
        if (eraserPoint == null) {
            return;
        }
        HwNotePadLog.info(TAG,
                CommonUtils.newBuilderFrom("erase...start, current map.size: ")
                        .append(pointMap.size()).append(", erase point: ")
                        .append(eraserPoint).toString());
        int gridKey = eraserPoint.gridKey();
        // Only strokes with a point in the eraser point's grid cell can be hit.
        Set<StrokeRecord> strokeRecordSet = pointMap.get(gridKey);
        if (strokeRecordSet == null) {
            return;
        }
        Set<StrokeRecord> strokeRecordsToErase = new LinkedHashSet<>();
        Object[] strokeRecords = strokeRecordSet.toArray();
        for (int index = 0; index < strokeRecords.length; index++) {
            StrokeRecord strokeRecord = (StrokeRecord) strokeRecords[index];
            // Strokes placed in actions before eraserIndex are left alone. indexOf returns -1 for
            // a stroke no longer in actions, which is also below any eraserIndex of 0 or more.
            if (actions.indexOf(strokeRecord) < eraserIndex) {
                continue;
            }
            if (strokeRecord.erased) {
                continue;
            }
            // The walk can reach this stroke through its associates and add it, because it is not
            // erased yet; the remove right after takes it back out, and it is added again at the
            // front once it is erased.
            collectLaterActions(strokeRecord.getAssociateActions(), eraserIndex);
            visibleActions.remove(strokeRecord);
            strokeRecord.erased = true;
            strokeRecordsToErase.add(strokeRecord);
        }
        // All strokes hit by one eraser point form a single erase record, so one undo restores
        // them together. They go to the front of visibleActions so consumePendingActions returns
        // them first, and the view becomes read-only after any hit.
        if (!strokeRecordsToErase.isEmpty()) {
            StrokeRecord record = new StrokeRecord(false, strokeRecordsToErase, false, null);
            actions.add(record);
            notifyChanged();
            StrokeRecord[] split = strokeRecordsToErase.toArray(new StrokeRecord[0]);
            for (StrokeRecord strokeRecord : split) {
                visibleActions.add(0, strokeRecord);
            }
            layout.getView().setReadOnly(true);
        }
    }

    /**
     * 消耗需要处理的笔迹。
     * @return 需要处理的消耗列表。
     * 这里有两个功能逻辑：
     * 1. 需要重绘所有笔迹时，返回全部笔迹列表。
     * 2. 需要处理的笔迹已放入 visibleActions 列表中，这里取出（已擦除的在前，其余按下标排序）放到 list 返回。
     */
    public ArrayList<StrokeRecord> consumePendingActions() {
        if (fullRedraw) {
            fullRedraw = false;
            // Returns the live actions list itself, not a copy, and clears the flag so only one
            // call gets it.
            return actions;
        }
        ArrayList<StrokeRecord> undoList = new ArrayList<StrokeRecord>();
        int numVisibleActions = visibleActions.size();
        if (numVisibleActions == 0) {
            return undoList;
        }
        // Erased strokes come first in their visibleActions order, then the rest sorted by index.
        // Example: [E(2), S(5), S(3)] with E erased gives [E, S(3), S(5)].
        for (int i = 0; i < visibleActions.size(); i++) {
            if (visibleActions.get(i).erased) {
                undoList.add(visibleActions.get(i));
            }
        }

        visibleActions.removeAll(undoList);

        Comparator comparator = new Comparator<StrokeRecord>() {
            @Override
            public int compare(StrokeRecord lhs, StrokeRecord rhs) {
                int i = lhs.index;
                int j = rhs.index;
                return i > j ? 1 : (i < j ? -1 : 0);
            }
        };
        StrokeRecord[] visibleArray = new StrokeRecord[visibleActions.size()];
        visibleActions.toArray(visibleArray);
        Arrays.sort(visibleArray, comparator);
        List<StrokeRecord> result = Arrays.asList(visibleArray);
        undoList.addAll(result);
        visibleActions.clear();
        return undoList;
    }

    /**
     * onCancle
     *
     * @param record record
     */
    public void onCancle(StrokeRecord record) {
        // Replaces every pending redraw with only this record.
        visibleActions.clear();
        visibleActions.add(record);
    }

    public boolean isFullRedraw() {
        return fullRedraw;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public LinkedList<StrokeRecord> getUndoStack() {
        return undoStack;
    }


    public ArrayList<StrokeRecord> getActions() {
        return actions;
    }

    /**
     * 重做
     */
    public void redo(int lastEraseStart) {
        // Pops the latest undone record and appends it to actions again. For an erase record, each
        // of its strokes first has its later associates queued from lastEraseStart, then is marked
        // erased again and put at the front. For a paint record, the stroke is un-erased and
        // queued.
        if (undoStack.isEmpty()) {
            return;
        }
        StrokeRecord record = undoStack.pop();
        actions.add(record);
        if (!record.paintOrErase) {
            StrokeRecord[] associated =
                    record.associates.toArray(new StrokeRecord[0]);
            for (StrokeRecord strokeRecord : associated) {
                collectLaterActions(strokeRecord.getAssociateActions(), lastEraseStart);
                visibleActions.remove(record);
                strokeRecord.erased = true;
                visibleActions.add(0, strokeRecord);
            }
        } else {
            record.erased = false;
            visibleActions.add(record);
        }
    }

    /**
     * 撤销
     */
    public void undo(int lastErasedStart) {
        // Moves the last record in actions onto undoStack; nothing happens when actions is empty.
        // Undoing an erase un-erases each of its strokes and queues them with their associates.
        // Undoing a paint queues the strokes it overlapped, then marks it erased and puts it at
        // the front.
        int len = actions.size();
        if (len <= 0) {
            return;
        }
        StrokeRecord record = actions.get(len - 1);
        undoStack.push(record);
        actions.remove(record);
        if (!record.paintOrErase) {
            StrokeRecord[] associates = record.associates.toArray(new StrokeRecord[0]);
            for (StrokeRecord strokeRecord : associates) {
                collectLaterActions(strokeRecord.getAssociateActions(), lastErasedStart);
                strokeRecord.erased = false;
                visibleActions.add(strokeRecord);
            }
        } else {
            collectLaterActions(record.getAssociateActions(), lastErasedStart);
            visibleActions.remove(record);
            record.erased = true;
            visibleActions.add(0, record);
        }
    }

    public boolean save(String name) {
        boolean isSuccess = false;
        // The file is created if it is missing; if creation fails or the layout is unset, the
        // method returns false without writing.
        file = new File(name);
        if (file.exists()) {
            isSuccess = true;
        } else {
            try {
                isSuccess = file.createNewFile();
            } catch (IOException e) {
                HwNotePadLog.error(TAG, "saveGraffiti -> IOException");
            }
        }
        Future<Boolean> result;
        if (layout != null && isSuccess) {
            // The writer gets actions and the layout's draw begin index. The caller blocks for up
            // to 1000 ms for the result, and an absent future, interruption, failure or timeout
            // each give false.
            GraffitiFileWriter task = new GraffitiFileWriter(file, actions, layout.getDrawBeginIndex());
            Optional<Future<Boolean>> ofullResult =
                Optional.ofNullable(ThreadPoolManager2.getInstance().submitTask(task));
            try {
                if (ofullResult.isPresent()) {
                    result = ofullResult.get();
                    isSuccess = result.get(1000L, TimeUnit.MILLISECONDS);
                } else {
                    isSuccess = false;
                }
            } catch (InterruptedException e) {
                HwNotePadLog.error(TAG, "InterruptedException");
                isSuccess = false;
            } catch (ExecutionException e) {
                HwNotePadLog.error(TAG, "ExecutionException");
                isSuccess = false;
            } catch (TimeoutException e) {
                HwNotePadLog.error(TAG, "TimeoutException");
                isSuccess = false;
            }
        } else {
            isSuccess = false;
        }
        HwNotePadLog.info(TAG, CommonUtils.concatBoolean("saveGraffiti isSuccess:", isSuccess));
        return isSuccess;

    }

    public void load(String name) {
        // Set first so that the next consumePendingActions returns all strokes.
        fullRedraw = true;
        if (layout != null) {
            layout.getView().releaseResources();
        }
        file = new File(name);
        if (!file.exists()) {
            try {
                HwNotePadLog.info(TAG, "setBitmapData -> createNewFile " + file.createNewFile());
            } catch (IOException e) {
                HwNotePadLog.error(TAG, "setBitmapData -> IOException");
            }
        }

        // Sizes are parsed from the file name; with null nothing is loaded and loaded stays as it
        // was. Otherwise the bitmap params are set before the loader starts, and file is already
        // assigned for the loader to read.
        long[] fileSizes = NotesUtils.parseFileSizes(file.getName());
        if (fileSizes != null) {
            if (layout != null) {
                layout.setDrawBitmapParams(fileSizes);
            }

            ThreadPoolManager2.getInstance().execute(new GraffitiLoader(this));
        }
    }

    /**
     * Queues every action from index from onward for redraw; a from at or past the end adds
     * nothing.
     */
    public void markActionsFrom(int from) {
        int len = actions.size();
        for (int i = from; i < len; i++) {
            visibleActions.add(actions.get(i));
        }
    }

    public void setLayout(HandWritingLayout layout) {
        this.layout = layout;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Holds the presenter weakly so a queued message does not keep it alive, and a cleared
     * reference only logs. On 1001 it sets loaded and switches the layout to edit mode when a
     * layout is set, and in either case runs a PointMapTask for the presenter on the pool. Built
     * with the default constructor, it handles messages on the looper of the thread that created
     * the presenter.
     */
    private static class LoadFinishHandler extends Handler {
        private final WeakReference<GraffitiPresenter> presenterRef;
        LoadFinishHandler(GraffitiPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            GraffitiPresenter presenter = presenterRef.get();
            if (presenter == null) {
                HwNotePadLog.warn(TAG, "LoadGraffitiFinishHandler.handleMessage presentor is null");
                return;
            }
            super.handleMessage(msg);
            if (msg.what == 1001) {
                if (presenter.layout != null) {
                    presenter.loaded = true;
                    presenter.layout.setEditMode(true);
                }
                ThreadPoolManager2.getInstance().execute(new PointMapTask(presenter));
            }
        }
    }
}
