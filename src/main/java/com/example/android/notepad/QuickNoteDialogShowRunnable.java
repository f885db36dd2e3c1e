/*
 * Shows the quick note fragment's empty dialog with the mask behind it. It does so only while the
 * fragment is added to an activity that is not finishing, and the dialog exists and is not already
 * showing.
 */
package com.example.android.notepad;

import android.app.Activity;
import android.view.View;

class QuickNoteDialogShowRunnable implements Runnable {
    final QuickNoteFragment fragment;

    QuickNoteDialogShowRunnable(QuickNoteFragment quickNoteFragment) {
        this.fragment = quickNoteFragment;
    }

    @Override
    public void run() {
        Activity activity = fragment.getActivity();
        if (activity == null || !fragment.isAdded() || activity.isFinishing()) {
            return;
        }
        if (fragment.mEmptyDialog == null || fragment.mEmptyDialog.isShowing()) {
            return;
        }
        // The mask is made visible before the dialog, and only when the dialog is about to be
        // shown.
        fragment.setMaskVisibility(View.VISIBLE);
        fragment.mEmptyDialog.show();
    }

}
