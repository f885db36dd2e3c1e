/*
 * Undoes and redoes a change to one rich-text element by swapping its whole text between two
 * stored copies. Callers set the element index and the before and after text with their
 * selections. On each step the element is looked up again by index, its text is replaced between
 * suspend and resume, the character count is refreshed, and the stored selection is restored. Each
 * step also saves the element's current selection as the target for the opposite step, so repeated
 * undo and redo move the caret back and forth. setExecuting flags the element while the manager
 * runs a step.
 */
package com.example.android.notepad.undoredo;

import android.text.SpannableStringBuilder;
import android.widget.EditText;

import app.log.HwNotePadLog;

import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.note.NoteManager;
import com.huawei.android.notepad.note.RichTextNote;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * 执行文字效果的前后回退.
 */
public class RichTextNoteUndoRedoExecutor implements UndoRedoExecutor {
    private static final String TAG = "RichTextNoteUndoRedoExecutor";

    private final NoteManager noteManager;

    /**
     * Position of the edited element in the manager's list; set through setElementIndex before any
     * undo, redo or setExecuting.
     */
    private int elementIndex;

    /**
     * Copy of the text after the change, written into the element on redo.
     */
    private SpannableStringBuilder redoText;

    private int[] redoSelection;

    /**
     * Copy of the text before the change, written into the element on undo.
     */
    private SpannableStringBuilder undoText;

    private int[] undoSelection;

    /**
     * Last element found by fetchTextNote; a failed lookup leaves the previous value in place.
     */
    private RichTextNote textNote;

    public RichTextNoteUndoRedoExecutor(NoteManager noteManager) {
        this.noteManager = noteManager;
    }

    @Override
    public String getName() {
        return TAG;
    }

    /**
     * 前向转.
     *
     * @return 是否成功前向转
     */
    @Override
    public boolean redo() {
        HwNotePadLog.info(TAG, "redo start");
        fetchTextNote();
        if (textNote == null) {
            return false;
        }
        if (textNote.getEditText() == null) {
            return false;
        }
        EditText editText = textNote.getEditText();
        // Saves the current selection as the undo target before the text is replaced.
        undoSelection = textNote.getPosition();
        try {
            // The selection is restored only after resume, once the new text is in place.
            textNote.suspend();
            editText.setText(redoText);
            if (noteManager != null) {
                noteManager.updateCharCount();
            }
            textNote.resume();
            restoreSelection(redoSelection);
        } catch (IndexOutOfBoundsException e) {
            HwNotePadLog.error(TAG,
                "redo IndexOutOfBoundsException when del original str , mDstIndex = "
                    + Arrays.toString(redoSelection) + " text.length = " + editText.length());
        }
        HwNotePadLog.info(TAG, "redo end");
        return true;
    }

    /**
     * Applies a start/end selection, for example [2, 7] selects offsets 2 to 7, and ignores null
     * or shorter arrays. It then calls isInteractive and refreshes the manager's cached and span
     * sizes; textNote must already be set.
     */
    private void restoreSelection(int[] selection) {
        Objects.requireNonNull(textNote);
        if (selection != null && selection.length > 1) {
            textNote.setPosition(selection[0], selection[1]);
        }
        textNote.isInteractive();
        if (noteManager != null) {
            noteManager.updateCachedSize();
            noteManager.recalculateSpanSize();
        }
    }

    /**
     * 后向转.
     *
     * @return 是否成功后向转
     */
    @Override
    public boolean undo() {
        HwNotePadLog.info(TAG, "undo start");
        fetchTextNote();
        if (textNote == null) {
            return false;
        }
        if (textNote.getEditText() == null) {
            return false;
        }
        EditText editText = textNote.getEditText();
        // Saves the current selection as the redo target before the text is replaced.
        redoSelection = textNote.getPosition();
        try {
            textNote.suspend();
            editText.setText(undoText);
            if (noteManager != null) {
                noteManager.updateCharCount();
            }
            textNote.resume();
            restoreSelection(undoSelection);
        } catch (IndexOutOfBoundsException e) {
            HwNotePadLog.error(TAG,
                "undo IndexOutOfBoundsException when del original str , mOriginalIndex = "
                    + Arrays.toString(undoSelection) + " text.length = " + editText.length());
        }
        HwNotePadLog.info(TAG, "undo end");
        return true;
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
    public void setExecuting(boolean executing) {
        // Resolves the element by index first; if the lookup fails, the element found earlier, if
        // any, is the one flagged.
        fetchTextNote();
        if (textNote != null) {
            textNote.setTextUndoRedoing(executing);
        }
    }

    public void setElementIndex(int elementIndex) {
        this.elementIndex = elementIndex;
    }

    /**
     * 记录前向转状态.
     *
     * @param redoString 前向转字符串
     * @param redoSelection 前向转字符串的选择
     */
    public void setRedoState(CharSequence redoString, int[] redoSelection) {
        // Copies the text into a new builder and clones the selection array, so later changes to
        // the caller's array do not alter the stored state.
        this.redoText = new SpannableStringBuilder(redoString);
        this.redoSelection = redoSelection.clone();
    }

    /**
     * 记录后向转状态.
     *
     * @param undoString 后向转字符串
     * @param undoSelection 后向转字符串的选择
     */
    public void setUndoState(CharSequence undoString, int[] undoSelection) {
        // Same copying as setRedoState, for the state restored on undo.
        this.undoText = new SpannableStringBuilder(undoString);
        this.undoSelection = undoSelection.clone();
    }

    /**
     * Sets textNote to the element at elementIndex when it is a RichTextNote. An out-of-range
     * index, a missing list or another element type leaves textNote unchanged.
     */
    private void fetchTextNote() {
        if (noteManager == null) {
            HwNotePadLog.error(TAG, "getTextNote -> get null mNoteManager");
            return;
        }
        List<NoteElement> elements = noteManager.getElements();
        if (elementIndex >= 0 && elements != null && elementIndex < elements.size()) {
            NoteElement noteElement = elements.get(elementIndex);
            if (noteElement instanceof RichTextNote) {
                textNote = (RichTextNote) noteElement;
            } else {
                HwNotePadLog.error(TAG, "current element is not TextNote, mCurrentElementIndexInElements = "
                        + elementIndex);
            }
        }
    }
}
