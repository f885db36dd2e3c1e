/*
 * Wires the undo, redo and save buttons found in a root view to a task manager created for the
 * given note manager. Clicking undo or redo runs the manager's step and reports the event. The
 * manager reports stack sizes back through setUndoCount and setRedoCount, which enable a button
 * only when its count is nonzero and isDistributePresent is false. Save button visibility depends
 * on the layout mode, screen orientation and multi-window state; updateSaveButtonVisibility
 * recomputes it, and showButtons calls it as well.
 */
package com.example.android.notepad.undoredo;

import android.app.Fragment;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.note.share.ShareUtils;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.notepad.R;

/**
 * undo redo toolbar.
 */
public class UndoRedoToolbar {
    private ImageView undoButton;

    private ImageView redoButton;

    private ImageView textSaveButton;

    private ImageView handwritingSaveButton;

    private LinearLayout customMenuLayout;

    /**
     * Last count reported by the manager, kept so refreshButtons can apply it again.
     */
    private int undoCount;

    /**
     * Last count reported by the manager, kept so refreshButtons can apply it again.
     */
    private int redoCount;

    private NoteManager noteManager;

    private View rootView;

    private UndoRedoTaskManager undoRedoManager;

    private Fragment fragment;

    /**
     * Layout mode, -1 until setLayoutMode is called; both -1 and 2 hide the save buttons.
     */
    private int layoutMode = -1;

    private UndoRedoTaskManager.UndoRedoListener undoListener;

    /**
     * Constructor.
     *
     * @param noteManager noteManager
     * @param fragment fragment
     * @param rootView rootView
     */
    public UndoRedoToolbar(NoteManager noteManager, Fragment fragment, View rootView) {
        this.noteManager = noteManager;
        this.fragment = fragment;
        this.rootView = rootView;
        // Without a root view no buttons, listener or manager are created, so getUndoRedoManager
        // returns null and the button methods return early.
        if (rootView == null) {
            return;
        }
        handwritingSaveButton = (ImageView) rootView.findViewById(R.id.toolbar_save_h);
        textSaveButton = (ImageView) rootView.findViewById(R.id.toolbar_save_p);
        customMenuLayout = (LinearLayout) rootView.findViewById(R.id.toolbar_custom_menu);
        undoButton = (ImageView) rootView.findViewById(R.id.toolbar_undo);
        redoButton = (ImageView) rootView.findViewById(R.id.toolbar_redo);
        // Undo and redo start disabled until the manager reports nonzero counts.
        undoButton.setEnabled(false);
        undoButton.setVisibility(View.GONE);
        redoButton.setEnabled(false);
        undoButton.setVisibility(View.GONE);
        // Runs while layoutMode is still -1, so the save buttons are hidden here if the fragment
        // is added.
        updateSaveButtonVisibility();
        undoListener = new ToolbarUndoRedoListener(this);
        // The manager gets a listener that wraps this toolbar, so it can call back setUndoCount
        // and setRedoCount.
        undoRedoManager = new UndoRedoTaskManager(undoListener, this.noteManager);
        if (undoButton == null || redoButton == null) {
            return;
        }
        // The manager's result is ignored; the event is reported even when nothing was undone.
        undoButton.setOnClickListener(view -> {
            if (undoRedoManager != null) {
                undoRedoManager.undo();
                if (this.fragment != null && this.fragment.getContext() != null) {
                    EventReporter.reportUndo(this.fragment.getContext().getApplicationContext());
                }
            }
        });
        redoButton.setOnClickListener(view -> {
            if (undoRedoManager != null) {
                undoRedoManager.redo();
                if (this.fragment != null && this.fragment.getContext() != null) {
                    EventReporter.reportRedo(this.fragment.getContext().getApplicationContext());
                }
            }
        });
    }

    /**
     * True only when both save buttons were found.
     */
    private boolean hasSaveButtons() {
        if (handwritingSaveButton == null) {
            return false;
        }
        return textSaveButton != null;
    }

    /**
     * Callback from the task manager. For example, a count of 3 with no note manager enables the
     * button, and a count of 3 while isDistributePresent is true disables it.
     */
    void setRedoCount(int redoCount) {
        if (redoButton == null) {
            return;
        }
        this.redoCount = redoCount;
        if (redoCount != 0 && (this.noteManager == null || !this.noteManager.isDistributePresent())) {
            redoButton.setEnabled(true);
        } else {
            redoButton.setEnabled(false);
        }
    }

    /**
     * Uses the same enable rule as setRedoCount. When undo is disabled, both save buttons are also
     * disabled if the note has no file path and stylus save is supported.
     */
    void setUndoCount(int undoCount) {
        if (undoButton == null) {
            return;
        }
        this.undoCount = undoCount;
        if (undoCount != 0 && (this.noteManager == null || !this.noteManager.isDistributePresent())) {
            undoButton.setEnabled(true);
        } else {
            undoButton.setEnabled(false);
            boolean noteSaved = ShareUtils.hasFilePath(this.noteManager);
            if (noteManager != null && !noteSaved && NotesUtils.isStylusSaveSupported()) {
                if (handwritingSaveButton != null) {
                    handwritingSaveButton.setEnabled(false);
                }
                if (textSaveButton != null) {
                    textSaveButton.setEnabled(false);
                }
            }
        }
    }

    /**
     * 清除撤销重做动作.
     */
    public void clearUndoRedo() {
        // Each clear reports sizes back, which disables both buttons.
        if (undoRedoManager != null) {
            undoRedoManager.clearUndoTask();
            undoRedoManager.clearRedoTask();
        }
    }

    /**
     * disable buttons.
     */
    public void disableButtons() {
        // Only disables the buttons; a later count report or refreshButtons can enable them again.
        if (redoButton != null && undoButton != null) {
            redoButton.setEnabled(false);
            undoButton.setEnabled(false);
        }
    }

    /**
     * hide buttons.
     */
    public void hideButtons() {
        if (textSaveButton != null) {
            textSaveButton.setVisibility(View.GONE);
        }
        if (handwritingSaveButton != null) {
            handwritingSaveButton.setVisibility(View.GONE);
        }
        if (redoButton != null) {
            redoButton.setVisibility(View.GONE);
        }
        if (undoButton != null) {
            undoButton.setVisibility(View.GONE);
        }
    }

    /**
     * 获取Undo redo管理.
     *
     * @return UndoRedoTaskManager
     */
    public UndoRedoTaskManager getUndoRedoManager() {
        return undoRedoManager;
    }

    /**
     * Only stores the mode; updateSaveButtonVisibility must run for it to take effect.
     */
    public void setLayoutMode(int mode) {
        this.layoutMode = mode;
    }

    /**
     * 更新对应fragment模式下，保存按钮显隐.
     */
    public void updateSaveButtonVisibility() {
        if (!hasSaveButtons()) {
            return;
        }
        if (fragment == null) {
            return;
        }
        if (!fragment.isAdded()) {
            return;
        }
        if (layoutMode == 2
                || layoutMode == -1) {
            handwritingSaveButton.setVisibility(View.GONE);
            textSaveButton.setVisibility(View.GONE);
            return;
        }

        // In landscape outside multi-window mode only the handwriting save button shows and the
        // custom menu loses its padding; otherwise only the text save button shows.
        if (fragment.getActivity().getResources()
                .getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE
                && !fragment.getActivity().isInMultiWindowMode()) {
            if (hasSaveButtons() && fragment != null) {
                handwritingSaveButton.setVisibility(View.VISIBLE);
                textSaveButton.setVisibility(View.GONE);
                if (customMenuLayout != null) {
                    customMenuLayout.setPaddingRelative(0, 0, 0, 0);
                }
            }
        } else if (hasSaveButtons()) {
            if (fragment != null && fragment.isAdded()) {
                handwritingSaveButton.setVisibility(View.GONE);
                textSaveButton.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Refresh enable/disable state of undo/redo toolbar buttons.
     */
    public void refreshButtons() {
        // Reapplies the stored counts, which rereads isDistributePresent, so the button states
        // follow a change in that state.
        if (redoButton != null && undoButton != null) {
            setRedoCount(redoCount);
            setUndoCount(undoCount);
        }
    }

    /**
     * Also passed to the task manager, so its refreshState after each step reaches the new note
     * manager.
     */
    public void setNoteManager(NoteManager noteManager) {
        this.noteManager = noteManager;
        if (undoRedoManager != null) {
            undoRedoManager.setNoteManager(noteManager);
        }
    }

    public void showButtons() {
        if (redoButton != null) {
            redoButton.setVisibility(View.VISIBLE);
        }
        if (undoButton != null) {
            undoButton.setVisibility(View.VISIBLE);
        }
        // Save visibility is recomputed rather than forced visible, so layout mode and orientation
        // still apply.
        updateSaveButtonVisibility();
    }

    /**
     * Enabling sets the same listener on both save buttons; disabling leaves any existing
     * listeners attached.
     */
    public void setSaveEnabled(boolean enabled, View.OnClickListener onClickListener) {
        if (!hasSaveButtons()) {
            return;
        }
        if (enabled) {
            handwritingSaveButton.setEnabled(true);
            textSaveButton.setEnabled(true);
            handwritingSaveButton.setOnClickListener(onClickListener);
            textSaveButton.setOnClickListener(onClickListener);
        } else {
            handwritingSaveButton.setEnabled(false);
            textSaveButton.setEnabled(false);
        }
    }
}
