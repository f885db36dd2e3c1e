/*
 * Click handler for the edit dialog's layout that runs the dialog's hide-input task, which
 * dismisses the dialog and hides the keyboard.
 */
package com.huawei.android.notepad.scandocument;

import android.view.View;

class EditLayoutClickListener implements View.OnClickListener {
    final PhotoEditDialog editDialog;

    EditLayoutClickListener(PhotoEditDialog editDialog) {
        this.editDialog = editDialog;
    }

    @Override
    public void onClick(View view) {
        PhotoEditDialog.runHideInput(editDialog);
    }
}
