/*
 * Extends the whole-note snapshot executor with a text caret for one element. startSnapshotAt
 * records the element index and the cursor before the edit, and stopSnapshotAt records the cursor
 * after it. After the parent restores the elements, undo or redo looks up the element at the
 * stored index and, if its display view is an EditText, places the caret at the recorded offset.
 * The caret step returns false when the element, view or text cannot be found, even if the parent
 * restore succeeded.
 */
package com.example.android.notepad.undoredo;

import android.widget.EditText;

import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.note.NoteEditMarker;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.ui.DisplayPolicy;

import java.util.List;

/**
 * 支持恢复光标的文本撤销重做处理器.
 */
public class CursorRestoringUndoRedoExecutor extends CommonElementUndoRedoExecutor {

    /**
     * Caret offset after the edit, applied on redo and replaced by stopSnapshotAt.
     */
    private int redoCursor = 1;

    /**
     * Caret offset before the edit, applied on undo and replaced by startSnapshotAt.
     */
    private int undoCursor = 0;

    /**
     * Index of the edited element in the manager's list, fixed at startSnapshotAt and used by both
     * undo and redo.
     */
    private int elementIndex;

    /**
     * 构造函数.
     *
     * @param noteManager noteManager
     * @param noteHandler noteHandler
     * @param displayPolicy displayPolicy
     */
    public CursorRestoringUndoRedoExecutor(NoteManager noteManager, NoteEditMarker noteHandler,
                                           DisplayPolicy displayPolicy) {
        super(noteManager, noteHandler, displayPolicy);
    }

    @Override
    public boolean undo() {
        boolean result = super.undo();
        // Checked after super.undo, so it reads the list the parent just restored.
        boolean success = noteManager != null && noteManager.getElements() != null;
        if (!success) {
            return false;
        }
        List<NoteElement> elements = noteManager.getElements();
        // If the restored list is shorter than the stored index, no caret is placed and false is
        // returned.
        success = elementIndex >= 0 && elementIndex < elements.size();
        if (!success) {
            return false;
        }
        NoteElement element = elements.get(elementIndex);
        if (element == null || !(element.getDisplayView() instanceof EditText)) {
            return false;
        }
        EditText editText = (EditText) element.getDisplayView();
        if (editText == null || editText.getText() == null) {
            return false;
        }
        // A cursor equal to the text length is still applied, so a cursor at the very end is
        // restored.
        if (undoCursor >= 0 && undoCursor <= editText.getText().length()) {
            editText.setSelection(undoCursor);
        }
        // Returns the parent's result once the lookup succeeds, even when the cursor was out of
        // range and skipped.
        return result;
    }

    @Override
    public boolean redo() {
        boolean result = super.redo();
        boolean success = noteManager != null && noteManager.getElements() != null;
        if (!success) {
            return false;
        }
        List<NoteElement> elements = noteManager.getElements();
        success = elementIndex >= 0 && elementIndex < elements.size();
        if (!success) {
            return false;
        }
        NoteElement element = elements.get(elementIndex);
        if (element == null || !(element.getDisplayView() instanceof EditText)) {
            return false;
        }
        EditText editText = (EditText) element.getDisplayView();
        if (editText == null || editText.getText() == null) {
            return false;
        }
        // Same bounds as undo: for text of length 5, cursors 0 through 5 are applied and 6 is
        // skipped.
        if (redoCursor >= 0 && redoCursor <= editText.getText().length()) {
            editText.setSelection(redoCursor);
        }
        return result;
    }

    /**
     * 启动快照.
     *
     * @param elementIndex elementIndex
     * @param systemCursor systemCursor
     */
    public void startSnapshotAt(int elementIndex, int systemCursor) {
        // The parent snapshot is taken first, then the undo caret and element index are stored.
        startSaveSnapshot();
        undoCursor = systemCursor;
        this.elementIndex = elementIndex;
    }

    /**
     * 停止快照.
     *
     * @param systemCursor systemCursor
     */
    public void stopSnapshotAt(int systemCursor) {
        // The parent snapshot is taken first; the element index from startSnapshotAt is kept.
        stopSaveSnapshot();
        redoCursor = systemCursor;
    }
}
