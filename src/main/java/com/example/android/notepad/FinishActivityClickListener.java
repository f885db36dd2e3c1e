/*
 * Closes the folder selection activity when the bound view is clicked.
 */
package com.example.android.notepad;

import android.view.View;

public final class FinishActivityClickListener implements View.OnClickListener {
    public final FormFolderSelectActivity activity;

    public FinishActivityClickListener(FormFolderSelectActivity formFolderSelectActivity) {
        this.activity = formFolderSelectActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
