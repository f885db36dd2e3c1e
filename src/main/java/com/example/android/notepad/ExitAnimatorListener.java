package com.example.android.notepad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.log.HwNotePadLog;

/**
 * Ends the quick-note window's exit animation: runs the action that was waiting for it, once,
 * whether the animation finished or was cancelled, then closes the window.
 */
final class ExitAnimatorListener extends AnimatorListenerAdapter {
    private static final String TAG = "ExitAnimatorListener";

    private final QuickNoteFragment fragment;

    private Runnable endAction;

    ExitAnimatorListener(QuickNoteFragment fragment, Runnable endAction) {
        this.fragment = fragment;
        this.endAction = endAction;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        runEndAction();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        runEndAction();
    }

    private void runEndAction() {
        // The field is cleared before the action runs, so the action runs once. A cancelled
        // animation reports both cancel and end, and each calls this method.
        Runnable action = endAction;
        endAction = null;
        if (action == null) {
            return;
        }
        action.run();
        // The window closes only after the action has run. With no fragment or activity, the
        // action has still run and only a warning is logged.
        if (fragment == null || fragment.mActivity == null) {
            HwNotePadLog.warn(TAG, "exit animation ended without a fragment");
            return;
        }
        fragment.mActivity.finish();
    }
}
