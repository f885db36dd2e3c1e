/*
 * Adapts a handwriting layout to the undo/redo executor interface. Each undo or redo reports the
 * event, calls onDrawStart and then hands the step to the layout's own undo or redo. The
 * constructor calls updateHasGraffiti on the layout, so it must receive a non-null view.
 */
package com.example.android.notepad.undoredo;

import android.widget.FrameLayout;

import app.log.HwNotePadLog;

import com.example.android.notepad.util.EventReporter;
import com.huawei.android.notepad.handwriting.views.HandWritingLayout;

/**
 * GraffitiUndoRedoExecutor.
 *
 */
public class GraffitiUndoRedoExecutor implements UndoRedoExecutor {
    private static final String TAG = "GraffitiUndoRedoExecutor";
    private HandWritingLayout graffitiView;

    /**
     * 构造函数.
     *
     * @param graffitiView 涂鸦view
     */
    public GraffitiUndoRedoExecutor(HandWritingLayout graffitiView) {
        this.graffitiView = graffitiView;
        graffitiView.updateHasGraffiti();
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public boolean canUndo() {
        return true;
    }

    @Override
    public boolean canRedo() {
        return true;
    }

    @Override
    public void setExecuting(boolean isExecuting) {
    }

    @Override
    public boolean undo() {
        HwNotePadLog.info(TAG, "undo start");
        // The layout is used as a FrameLayout only to reach its context for event reporting.
        FrameLayout scratchOut = graffitiView;
        if (scratchOut == null) {
            return false;
        }
        EventReporter.reportUndoSelectSubscription(scratchOut.getContext().getApplicationContext());
        // onDrawStart runs before the layout's own undo, as it does before redo.
        graffitiView.onDrawStart();
        graffitiView.undo();
        HwNotePadLog.info(TAG, "undo end");
        return true;
    }

    @Override
    public boolean redo() {
        HwNotePadLog.info(TAG, "redo start");
        FrameLayout scratchOut = graffitiView;
        if (scratchOut == null) {
            return false;
        }
        EventReporter.reportRedoSelectSubscription(scratchOut.getContext().getApplicationContext());
        // Same order as undo: report, onDrawStart, then the layout's redo.
        graffitiView.onDrawStart();
        graffitiView.redo();
        HwNotePadLog.info(TAG, "redo end");
        return true;
    }
}
