/*
 * Handles a click that closes the editor's popup window and then opens the delete dialog.
 */
package com.example.android.notepad;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final EditorFragment fragment;

    DismissDialogClickListener(EditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The popup is dismissed first so that it does not stay on screen above the delete dialog;
        // this is skipped if it is absent or already hidden.
        if (this.fragment.popupWindow != null && this.fragment.popupWindow.isShowing()) {
            this.fragment.popupWindow.dismiss();
        }
        this.fragment.showDeleteDialog(1);
    }
}
