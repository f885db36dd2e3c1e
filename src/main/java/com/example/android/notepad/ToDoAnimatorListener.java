package com.example.android.notepad;

import android.animation.Animator;

import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;

import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;

import java.util.Optional;

class ToDoAnimatorListener implements Animator.AnimatorListener {

    final ToDoListAdapter.TodoItemViewHolder holder;

    /**
     * The direct path passes !checkedState to the toggle task, while the delayed path passes
     * checkedState itself to NoteTaskRunnable.
     */
    final boolean checkedState;

    final ToDoListAdapter adapter;

    ToDoAnimatorListener(ToDoListAdapter toDoListAdapter, ToDoListAdapter.TodoItemViewHolder todoItemViewHolder, boolean checkedState) {
        this.adapter = toDoListAdapter;
        this.holder = todoItemViewHolder;
        this.checkedState = checkedState;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        ToDoListAdapter.postListenerState(this.adapter, false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (this.holder == null) {
            HwNotePadLog.error("ToDoListAdapter", "onAnimationEnd -> get null holder");
            return;
        }
        // The position is read when the animation ends, not when it started.
        int position = this.holder.getAdapterPosition();
        // A position outside taskNotes, such as -1 for a row no longer in the adapter, or a null
        // entry, stops here with only a log.
        if (position < 0 || position >= this.adapter.taskNotes.size() || this.adapter.taskNotes.get(position) == null) {
            HwNotePadLog.error("ToDoListAdapter",
                    CommonUtils.concatStringInt("onAnimationEnd -> get null error position:", position));
            return;
        }
        // isMultiSelect becomes true only when the row that finished animating is the focused one.
        this.adapter.isMultiSelect = this.adapter.focusPosition == position;
        Optional<TaskNoteData> taskNoteDataOpt = ToDoListAdapter.getTaskNoteData(this.adapter, this.holder);
        // stateData stays null when no data is found; the toggle task then returns false without
        // changes, and the move path adds nothing to selectedTagNames.
        TaskNoteData stateData = null;
        if (taskNoteDataOpt.isPresent()) {
            stateData = taskNoteDataOpt.get();
        }
        if (this.adapter.itemTouchHelper == null || this.adapter.itemTouchHelper.isRunningRecoverAnim() || this.adapter.itemTouchHelper.isMovingToDesignatedPos()) {
            new ToDoToggleTask(this.adapter, stateData, !this.checkedState).execute();
        } else {
            // The target position is stored in animationEndPosition before the move starts.
            int moveToPosition = ToDoListAdapter.getMoveToPosition(this.adapter, position);
            this.adapter.animationEndPosition = moveToPosition;
            this.adapter.itemTouchHelper.startMoveItem(position, moveToPosition);
            HwNotePadLog.info("ToDoListAdapter",
                    CommonUtils.concatFourMixed("startMoveItem -> note from position:",
                            position, ", to position:", moveToPosition));
            if (stateData != null) {
                this.adapter.selectedTagNames.add(stateData.getNotesId());
            }
            // The toggle is finished by NoteTaskRunnable 1050 ms later, after startMoveItem has
            // been called.
            this.adapter.handler.postDelayed(new NoteTaskRunnable(this, stateData, this.checkedState), 1050L);
        }
    }

    /**
     * A cancelled animation still gets onAnimationEnd from the platform, which does all the work.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
