package com.example.android.notepad;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final EditorFragment fragment;

    DismissDialogClickListener(EditorFragment fragment2) {
        this.fragment = fragment2;
    }

    @Override
    public void onClick(View view) {
        // The popup is closed first so it does not stay over the delete dialog.
        if (this.fragment.popupWindow2 != null && this.fragment.popupWindow2.isShowing()) {
            this.fragment.popupWindow2.dismiss();
        }
        this.fragment.showDeleteDialog(1);
    }
}
