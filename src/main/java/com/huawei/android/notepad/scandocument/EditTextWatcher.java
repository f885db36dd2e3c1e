/*
 * Text watcher for the edit field in PhotoEditDialog. After each change it passes the new text
 * length to StyleHelper together with the dialog's error view. On each change it reports user
 * interaction to the host when the context is an Activity.
 */
package com.huawei.android.notepad.scandocument;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;

import com.huawei.android.notepad.style.StyleHelper;

class EditTextWatcher implements TextWatcher {
    final PhotoEditDialog editDialog;

    EditTextWatcher(PhotoEditDialog editDialog) {
        this.editDialog = editDialog;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable == null) {
            return;
        }
        // Length is counted in UTF-16 chars, the same unit the dialog's 50-char filter uses.
        int length = editable.toString().length();
        StyleHelper.applyDialogStyle(editDialog.context, null, editDialog.watermarkErrorView, length);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (editDialog.context != null && editDialog.context instanceof Activity) {
            ((Activity) editDialog.context).onUserInteraction();
        }
    }
}
