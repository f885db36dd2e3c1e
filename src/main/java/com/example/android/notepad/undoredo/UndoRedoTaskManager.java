/*
 * Keeps two stacks of executors: the newest undoable step sits at the head of undoList and undone
 * steps sit on redoList. undo pops an executor, runs it flagged as executing, refreshes the note
 * manager and pushes it onto redoList. redo does the reverse and goes back through addUndoTask.
 * After each change both sizes are reported to the toolbar through the listener, which must be a
 * ToolbarUndoRedoListener. While voice recording is on, no steps are added or run. Element edits
 * are recorded by calling createCommonTask before the edit and finishCommonTask after it.
 */
package com.example.android.notepad.undoredo;

import app.log.HwNotePadLog;

import com.example.android.notepad.note.NoteEditMarker;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.ui.DisplayPolicy;

import java.util.LinkedList;

/**
 * 撤销重做任务管理.
 */
public class UndoRedoTaskManager {
    private static final String TAG = "UndoRedoTaskManager";

    /**
     * Limit on undo and redo entries counted together; going above it empties both stacks.
     */
    private static final int MAX_STACK_SIZE = 100000;

    private LinkedList<UndoRedoExecutor> undoList = new LinkedList<>();

    private LinkedList<UndoRedoExecutor> redoList = new LinkedList<>();

    /**
     * Set through setRecordingVoice; while true, steps are neither added nor run.
     */
    private boolean recordingVoice;

    private UndoRedoListener listener;

    private NoteManager noteManager;

    public UndoRedoTaskManager(UndoRedoListener listener, NoteManager noteManager) {
        this.listener = listener;
        this.noteManager = noteManager;
    }

    /**
     * Pushes both stack sizes to the toolbar buttons. The cast requires the listener to be a
     * ToolbarUndoRedoListener; any other implementation would throw ClassCastException.
     */
    private void reportStackSizes() {
        if (listener != null && undoList != null && redoList != null) {
            //影响其他界面显示
            int undoSize = undoList.size();
            ((ToolbarUndoRedoListener) listener).toolbar.setUndoCount(undoSize);
            int redoSize = redoList.size();
            ((ToolbarUndoRedoListener) listener).toolbar.setRedoCount(redoSize);
        }
    }

    /**
     * 开始常用元素的撤销.
     *
     * @param noteManager noteManager
     * @param noteHandler noteHandler
     * @param displayPolicy displayPolicy
     * @return 一般撤销重做处理器
     */
    public static CommonElementUndoRedoExecutor createCommonTask(NoteManager noteManager, NoteEditMarker noteHandler,
                                                                 DisplayPolicy displayPolicy) {
        // With a handler and display policy present, the executor takes its before-snapshot
        // immediately, so this must be called before the edit. Otherwise an invalid executor is
        // returned that finishCommonTask ignores.
        if (noteHandler != null && displayPolicy != null) {
            CommonElementUndoRedoExecutor commonElementUndoRedoExecutor = new CommonElementUndoRedoExecutor(noteManager,
                    noteHandler, displayPolicy);
            commonElementUndoRedoExecutor.startSaveSnapshot();
            return commonElementUndoRedoExecutor;
        } else {
            HwNotePadLog.error(TAG, "startCommonUndoRedo but param is null");
            return new CommonElementUndoRedoExecutor();
        }
    }

    /**
     * 结束常用元素的撤销重做.
     *
     * @param undoRedoManager undoRedoManager
     * @param commonElementUndoRedoExecutor commonElementUndoRedoExecutor
     */
    public static void finishCommonTask(UndoRedoTaskManager undoRedoManager,
                                        CommonElementUndoRedoExecutor commonElementUndoRedoExecutor) {
        // Takes the after-snapshot, queues the executor and drops the redo history, because a new
        // edit starts a new branch of steps.
        if (undoRedoManager != null && commonElementUndoRedoExecutor.isValid()) {
            commonElementUndoRedoExecutor.stopSaveSnapshot();
            undoRedoManager.addUndoTask(commonElementUndoRedoExecutor);
            undoRedoManager.clearRedoTask();
        }
    }

    /**
     * 添加一个撤销一个任务.
     *
     * @param undoRedoExecutor undoRedoExecutor
     */
    public void addUndoTask(UndoRedoExecutor undoRedoExecutor) {
        HwNotePadLog.info(TAG, "addUndoTask start");
        if (undoRedoExecutor == null) {
            HwNotePadLog.info(TAG, "undoRedoExecutor is null.");
            return;
        }
        if (undoList == null) {
            return;
        }
        // Steps offered while recording are discarded without a log entry.
        if (recordingVoice) {
            return;
        }
        HwNotePadLog.info(TAG,
                "addUndoTask: executor = " + undoRedoExecutor.getName() + " currentSize = " + undoList.size());
        // push adds at the head, so pop on either list returns the most recent entry.
        undoList.push(undoRedoExecutor);
        int totalSize = undoList != null ? undoList.size() : 0;
        totalSize += redoList != null ? redoList.size() : 0;
        // Example: 99,999 undo entries plus 2 redo entries give 100,001, which is above the limit,
        // so both stacks are emptied, including the step just pushed.
        if (totalSize > MAX_STACK_SIZE) {
            clearRedoTask();
            clearUndoTask();
            HwNotePadLog.warn(TAG, "totalSize > MAX_STACK_SIZE,clear undo redo");
        }
        this.reportStackSizes();
        HwNotePadLog.info(TAG, "addUndoTask end");
    }

    /**
     * 清除后退栈.
     */
    public void clearRedoTask() {
        HwNotePadLog.info(TAG, "clearRedoTask");
        if (redoList == null) {
            return;
        }

        redoList.clear();
        this.reportStackSizes();
    }

    /**
     * 清除前退栈.
     */
    public void clearUndoTask() {
        HwNotePadLog.info(TAG, "clearUndoTask");
        if (undoList == null) {
            return;
        }

        undoList.clear();
        this.reportStackSizes();
    }

    /**
     * 获得notemanager.
     *
     * @return notemanager
     */
    public NoteManager getNoteManager() {
        return noteManager;
    }

    /**
     * 重做.
     *
     * @return 重做的结果
     */
    public boolean redo() {
        boolean result;
        HwNotePadLog.info(TAG, "redo start");
        if (recordingVoice) {
            return false;
        }
        if (redoList == null || redoList.isEmpty()) {
            return false;
        }
        // Takes the most recently undone step.
        UndoRedoExecutor executor = redoList.pop();
        if (executor.canRedo()) {
            // The executing flag is set only around the step itself.
            executor.setExecuting(true);
            result = executor.redo();
            executor.setExecuting(false);
            if (noteManager != null) {
                noteManager.refreshState();
            }
            // Going back through addUndoTask reapplies the size limit; the redo list keeps its
            // other entries, so further redos remain available.
            addUndoTask(executor);
        } else {
            // An executor that refuses is dropped from both stacks.
            result = false;
        }
        this.reportStackSizes();
        HwNotePadLog.info(TAG, "redo : isSuccess = " + result + " executor = " + executor.getName());
        return result;
    }

    /**
     * 设置正在录音.
     *
     * @param isRecordingVoice 是否正在录音
     */
    public void setRecordingVoice(boolean isRecordingVoice) {
        HwNotePadLog.info(TAG, "setIsRecordingVoice isRecordingVoice = " + isRecordingVoice);
        this.recordingVoice = isRecordingVoice;
        // Both stacks are cleared whether recording starts or stops.
        clearRedoTask();
        clearUndoTask();
    }

    /**
     * 设置notemanager.
     *
     * @param noteManager noteManager.
     */
    public void setNoteManager(NoteManager noteManager) {
        this.noteManager = noteManager;
    }

    /**
     * 撤销.
     *
     * @return 撤销操作结果
     */
    public boolean undo() {
        boolean result;
        HwNotePadLog.info(TAG, "undo start");
        if (recordingVoice) {
            return false;
        }
        if (undoList == null || undoList.isEmpty()) {
            HwNotePadLog.error(TAG, "mUndoList is null or empty,this should not occur");
            return false;
        }
        // Takes the newest step recorded.
        UndoRedoExecutor executor = undoList.pop();
        if (executor.canUndo()) {
            executor.setExecuting(true);
            result = executor.undo();
            executor.setExecuting(false);
            if (noteManager != null) {
                noteManager.refreshState();
            }
            HwNotePadLog.info(TAG, "addRedoTask start");
            if (redoList != null) {
                HwNotePadLog.info(TAG, "addRedoTask: executor = "
                        + executor.getName() + " currentSize = " + undoList.size());
                // Pushed directly, so the size limit in addUndoTask is not checked on this path.
                redoList.push(executor);
                this.reportStackSizes();
                HwNotePadLog.info(TAG, "addRedoTask end");
            }
        } else {
            result = false;
        }
        this.reportStackSizes();
        HwNotePadLog.info(TAG, "undo : isSuccess = " + result + " executor = " + executor.getName());
        return result;
    }

    @Override
    public String toString() {
        return "mUndoList.size" + undoList.size() + "mRedoList.size =" + redoList.size();
    }

    /**
     * Marker interface with no methods; the manager reaches the toolbar only by casting to
     * ToolbarUndoRedoListener.
     */
    public interface UndoRedoListener {
    }
}
