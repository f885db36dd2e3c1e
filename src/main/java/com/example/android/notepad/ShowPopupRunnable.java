/*
 * Shows the quick note fragment's delete-media dialog with the mask visible. It does nothing if
 * the fragment is detached, its activity is missing or finishing, or the dialog is null or already
 * showing.
 */
package com.example.android.notepad;

import android.app.Activity;
import android.view.View;

class ShowPopupRunnable implements Runnable {

    final QuickNoteFragment fragment;

    ShowPopupRunnable(QuickNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Activity activity = fragment.getActivity();
        if (activity == null || !fragment.isAdded() || activity.isFinishing()) {
            return;
        }
        if (null != fragment.mDeleteMediaDialog && !fragment.mDeleteMediaDialog.isShowing()) {
            fragment.setMaskVisibility(View.VISIBLE);
            fragment.mDeleteMediaDialog.show();
        }
    }
}
