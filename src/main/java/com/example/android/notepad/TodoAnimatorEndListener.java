package com.example.android.notepad;

import android.animation.Animator;
import android.animation.AnimatorSet;

import com.huawei.android.notepad.alerts.AlertAlarmManager;

/**
 * Saves the task and updates its alert once the animation ends.
 */
class TodoAnimatorEndListener implements Animator.AnimatorListener {
    final ToDoEditorFragment fragment;

    final AnimatorSet animatorSet;

    TodoAnimatorEndListener(ToDoEditorFragment fr, AnimatorSet an) {
        fragment = fr;
        animatorSet = an;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Listeners are cleared first so a reused set cannot run this save again.
        animatorSet.removeAllListeners();
        if (fragment.taskNoteRepository != null) {
            fragment.taskNoteRepository.updateTask(fragment.taskNote);
        }
        // Runs even when there is no repository, so the alert can update without a saved task.
        // Only an open to-do gets its alarm back: a completed one had its alert deleted on the
        // click, and must not be re-armed here.
        if (fragment.taskNote != null && fragment.taskNote.getComplete() == 0) {
            AlertAlarmManager.updateAlertFromTask(fragment.activity, fragment.taskNote);
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
