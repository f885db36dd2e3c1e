package com.example.android.notepad;

import android.view.View;

public final class FinishClickListener implements View.OnClickListener {
    public final FormTagSelectActivity activity;

    @Override
    public final void onClick(View view) {
        // Any click closes the activity.
        this.activity.finish();
    }

    public FinishClickListener(FormTagSelectActivity formTagSelectActivity) {
        this.activity = formTagSelectActivity;
    }
}
