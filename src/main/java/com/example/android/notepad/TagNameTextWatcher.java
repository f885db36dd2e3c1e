/*
 * Checks the tag name typed into the add-tag dialog. The confirm button is enabled only when the
 * trimmed text is not empty. A maximum-limit toast is shown once the raw text reaches 50
 * characters.
 */
package com.example.android.notepad;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.example.android.notepad.util.NotepadUtils;
import com.huawei.notepad.R;

import java.util.Objects;

class TagNameTextWatcher implements TextWatcher {

    final AddTagDialogFragment fragment;

    TagNameTextWatcher(AddTagDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String editGrade = editable.toString().trim();
        // Because of the trim, a name made only of spaces counts as empty.
        if (Objects.equals(editGrade, "")) {
            fragment.confirmButton.setEnabled(false);
        } else {
            fragment.confirmButton.setEnabled(true);
        }
        Context context = fragment.getContext();
        // The length check uses the untrimmed text, so trailing spaces count. The toast is skipped
        // when the fragment has no context.
        if (editable.toString().length() >= 50 && context != null) {
            NotepadUtils.showToast(context, R.string.Toast_maximum_limit);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing here
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // do nothing here
    }
}
