/*
 * Runs the checkbox animation for a tap on the done box. Depending on the editor mode and the
 * task's data2, it reopens the task, completes it at once, or attaches a completion listener to
 * the animation. A tap during a running animation ends that animation first.
 */
package com.example.android.notepad;

import android.animation.AnimatorSet;
import android.view.View;

import app.config.NotePadUtils;

import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.huawei.android.notepad.alerts.AlertAlarmManager;
import com.huawei.android.notepad.alerts.ReminderUtils;

import app.log.HwNotePadLog;

/**
 * Handles a tap on the done box of the to-do editor: completes or reopens the shown to-do.
 */
class ToDoIconClickListener implements View.OnClickListener {

    final ToDoEditorFragment fragment;

    /**
     * Animation from the previous tap, kept so a quick second tap can stop it before a new one
     * starts.
     */
    private AnimatorSet animatorSet;

    ToDoIconClickListener(ToDoEditorFragment toDoEditorFragment) {

        this.fragment = toDoEditorFragment;
    }

    @Override
    public void onClick(View v) {
        TaskNoteData taskNoteData = this.fragment.taskNote;
        if (taskNoteData == null) {
            HwNotePadLog.error("ToDoEditorFragment", "Click to-do icon data is empty.");
            return;
        }
        // Listeners are removed before end(), so ending the old animation early does not fire the
        // previous tap's callbacks.
        if (this.animatorSet != null && this.animatorSet.isRunning()) {
            this.animatorSet.removeAllListeners();
            this.animatorSet.end();
        }
        if (this.fragment.titleCheckBox == null) {
            return;
        }
        // The flag is true unless the editor is in mode 1, the same mode that takes the reopen
        // branch below.
        this.animatorSet = this.fragment.titleCheckBox.getCheckAnimatorSet(this.fragment.editorMode != 1);
        this.fragment.restoreTitleIfEmpty();
        // Mode 1 reopens the task and updates its alert. Otherwise, a task whose data2 parses to
        // type 0 is completed at once and its alerts are deleted. Any other type gets a complete
        // listener on the animation and a once-only event report.
        if (this.fragment.editorMode == 1) {
            this.fragment.markIncomplete();
            AlertAlarmManager.updateAlertFromTask(this.fragment.getContext(), this.fragment.taskNote);
            this.fragment.setRepeatListener(this.animatorSet);
        } else if (ReminderUtils.parseData1Type(this.fragment.taskNote.getData2()) == 0) {
            this.fragment.markCompleted();
            AlertAlarmManager.deleteAlertsByEventId(this.fragment.getContext(), this.fragment.taskNote.getId());
            this.fragment.setRepeatListener(this.animatorSet);
        } else {
            this.fragment.setCompleteListener(this.animatorSet);
            NotePadUtils.reportOnceEventCount(this.fragment.getActivity(), 419);
        }
        // Started last, after this branch has attached its listener, so the callbacks are in place
        // when the animation runs.
        this.animatorSet.start();
    }
}
