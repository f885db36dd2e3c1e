/*
 * Records whole-note snapshots around an edit that adds or removes elements, and restores one of
 * them on undo or redo. startSaveSnapshot captures the state before the edit and stopSaveSnapshot
 * captures it after. Each snapshot holds the focused element's list index and cursor position, the
 * note data rebuilt from the current elements, and the set of attachment elements. undo and redo
 * both go through applyElements, which rebuilds elements from the stored data and attachments,
 * binds them, swaps them into the display policy and note manager, and moves focus back. The
 * no-argument constructor leaves the executor marked not valid, so finishCommonTask does not queue
 * it.
 */
package com.example.android.notepad.undoredo;

import android.view.View;

import app.log.HwNotePadLog;

import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.note.ImageAttachment;
import com.example.android.notepad.note.NoteContentHandler;
import com.example.android.notepad.note.NoteEditMarker;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.ui.DisplayPolicy;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * undo或redo的executor,支持的类型是撤销的或者重做的是输入元素的增删，图片的增删，涂鸦的增删,
 * 不是输入元素的文字效果的变化.
 */
public class CommonElementUndoRedoExecutor implements UndoRedoExecutor {
    private static final String TAG = "CommonElementUndoRedoExecutor";

    /**
     * 是否可用.
     */
    private boolean valid;

    /**
     * Index of the focused element in the element list before the edit. It is 0 when nothing is
     * focused, and -1 when the focus element is not in the list, since it comes from indexOf.
     */
    private int undoIndex = 0;

    /**
     * Index of the focused element after the edit, set by stopSaveSnapshot and used by redo.
     */
    private int redoIndex = 0;

    /**
     * Cursor position of the focused element before the edit, as returned by getPosition; null
     * when nothing had focus.
     */
    private int[] undoSelection = null;

    /**
     * Cursor position of the focused element after the edit; null when nothing had focus.
     */
    private int[] redoSelection = null;

    protected NoteManager noteManager;

    private NoteEditMarker noteHandler;

    private DisplayPolicy displayPolicy;

    /**
     * Attachment elements present after the edit, passed with redoData to findElements when
     * redoing.
     */
    private HashSet<NoteElement> redoElementSnapshot;

    /**
     * Attachment elements present before the edit, passed with undoData to findElements when
     * undoing.
     */
    private HashSet<NoteElement> undoElementSnapshot;

    private NoteData redoData;

    private NoteData undoData;

    /**
     * 构造函数.
     */
    public CommonElementUndoRedoExecutor() {
        valid = false;
    }

    /**
     * 构造函数.
     *
     * @param noteManager noteManager
     * @param noteHandler noteHandler
     * @param displayPolicy displayPolicy
     */
    public CommonElementUndoRedoExecutor(NoteManager noteManager, NoteEditMarker noteHandler, DisplayPolicy displayPolicy) {
        this.noteManager = noteManager;
        this.noteHandler = noteHandler;
        this.displayPolicy = displayPolicy;
        valid = true;
    }

    @Override
    public String getName() {
        return TAG;
    }

    /**
     * 启动记录数据快照,记录undo数据，用于执行undo到前一状态.
     */
    public void startSaveSnapshot() {
        HwNotePadLog.info(TAG, "startSaveSnapshot start");
        if (noteManager == null) {
            return;
        }
        if (noteHandler == null) {
            return;
        }

        // This must run before the edit; the index, cursor, data and attachment set captured here
        // are what undo restores.
        undoIndex = findSelectedIndex();
        NoteElement focusElement = noteManager != null ? noteManager.getFocusElement() : null;
        undoSelection = focusElement != null ? focusElement.getPosition() : null;

        undoData = captureNoteData();

        undoElementSnapshot = collectAttachments();
        HwNotePadLog.info(TAG, "startSaveSnapshot end");
    }

    /**
     * 停止记录数据快照,记录redo数据，用于执行redo到后一状态.
     */
    public void stopSaveSnapshot() {
        HwNotePadLog.info(TAG, "stopSaveSnapshot start");
        if (noteManager == null) {
            return;
        }
        if (noteHandler == null) {
            return;
        }

        // This must run after the edit; what it captures is restored by redo.
        redoIndex = findSelectedIndex();
        NoteElement focusElement = noteManager != null ? noteManager.getFocusElement() : null;
        redoSelection = focusElement != null ? focusElement.getPosition() : null;

        redoData = captureNoteData();

        redoElementSnapshot = collectAttachments();
        HwNotePadLog.info(TAG, "stopSaveSnapshot end");
    }

    /**
     * 启动记录当前note数据.
     *
     * @return note数据
     */
    private NoteData captureNoteData() {
        Noteable noteSObj = null;
        // Without a handler an empty NoteData is returned.
        if (noteHandler == null) {
            noteSObj = new NoteData();
        } else {
            // Passes null as the existing note. Any result that is not a NoteData is replaced with
            // an empty NoteData, so the final cast cannot fail.
            List<NoteElement> views = noteManager.getElements();
            noteSObj = ((NoteContentHandler) noteHandler).updateNoteFromElements(null, views);
            if (noteSObj instanceof NoteData) {
                noteSObj = (NoteData) noteSObj;
            } else {
                noteSObj = new NoteData();
            }
        }
        return (NoteData) noteSObj;
    }

    /**
     * Gathers every Attachment-type element into a new set and registers each one with
     * addUniqueSearchText. Returns an empty set when there is no manager.
     */
    private HashSet<NoteElement> collectAttachments() {
        if (noteManager == null) {
            return new HashSet<>();
        }
        HashSet<NoteElement> elements = new HashSet<>();
        for (NoteElement element : noteManager.getElements()) {
            if (element.getType() == NoteElement.Type.Attachment) {
                elements.add(element);
                noteManager.addUniqueSearchText(element);
            }
        }
        return elements;
    }

    /**
     * Returns the focused element's position in the list, or 0 when the list or focus is missing.
     * For example, list [A, B, C] with focus B gives 1.
     */
    private int findSelectedIndex() {
        if (noteManager == null) {
            return 0;
        }
        int selectedIndex = 0;
        List<NoteElement> elements = noteManager.getElements();
        NoteElement focusElement = noteManager.getFocusElement();
        if (elements != null && focusElement != null) {
            selectedIndex = elements.indexOf(focusElement);
        }
        return selectedIndex;
    }

    /**
     * Makes a snapshot the current content. Elements from findElements are bound first, then
     * handed to the display policy and the manager. Image attachments get their delete control
     * made visible, focus moves to the saved index and cursor, and cached and span sizes are
     * recalculated. It returns true in every case that does not throw.
     */
    private boolean applyElements(NoteData data, HashSet<NoteElement> attachments,
                                  int selectedIndex, int[] selectedCursor) {
        List<NoteElement> elements = Arrays.asList(
                ((NoteContentHandler) noteHandler).findElements(data, attachments));
        for (NoteElement element : elements) {
            noteManager.bindElement(element);
        }
        displayPolicy.setElements(elements);
        noteManager.replaceElements(elements);
        if (noteManager != null) {
            int size = noteManager.getElements().size();
            List<NoteElement> views = noteManager.getElements();
            // Walks the list held by the manager after replaceElements, not the local list.
            for (int i = 0; i < size; i++) {
                NoteElement element = views.get(i);
                if (element != null && element.getType() == NoteElement.Type.Attachment &&
                        element instanceof ImageAttachment) {
                    ImageAttachment imageAttachment = (ImageAttachment) element;
                    imageAttachment.setDeleteVisibility(View.VISIBLE, true);
                }
            }
        }
        // Focus is set after the replacement, so the saved index refers to the restored list.
        noteManager.focusElementAt(selectedIndex, selectedCursor);
        noteManager.updateCachedSize();
        noteManager.recalculateSpanSize();
        return true;
    }

    /**
     * 是否可用标志.
     *
     * @return 是否可用，初始化是否完成
     */
    public boolean isValid() {
        return valid;
    }

    @Override
    public boolean canUndo() {
        // Always reports that undo is possible, so the manager runs this executor whenever it is
        // popped.
        return true;
    }

    @Override
    public boolean canRedo() {
        return true;
    }

    /**
     * There is no state to toggle while the manager runs a step.
     */
    @Override
    public void setExecuting(boolean isExecuting) {
    }

    @Override
    public boolean undo() {
        HwNotePadLog.info(TAG, "Executor : " + getName());
        // Returns false without touching the note if any collaborator is missing, for example
        // after the no-argument constructor.
        if (displayPolicy == null) {
            return false;
        }
        if (noteManager == null) {
            return false;
        }
        if (noteHandler == null) {
            return false;
        }
        HwNotePadLog.info(TAG, "undo start");
        // Restores the before-edit snapshot.
        applyElements(undoData, undoElementSnapshot, undoIndex, undoSelection);
        HwNotePadLog.info(TAG, "undo end");
        return true;
    }

    @Override
    public boolean redo() {
        HwNotePadLog.info(TAG, "Executor : " + getName());
        if (displayPolicy == null) {
            return false;
        }
        if (noteManager == null) {
            return false;
        }
        if (noteHandler == null) {
            return false;
        }
        HwNotePadLog.info(TAG, "redo start");
        // Restores the after-edit snapshot.
        applyElements(redoData, redoElementSnapshot, redoIndex, redoSelection);
        HwNotePadLog.info(TAG, "redo end");
        return true;
    }
}
