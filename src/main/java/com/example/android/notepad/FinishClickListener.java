/*
 * Click listener bound to one activity at construction; the clicked view is ignored.
 */
package com.example.android.notepad;

import android.app.Activity;
import android.view.View;

/**
 * Closes the given activity on any click.
 */
public final class FinishClickListener implements View.OnClickListener {
    public final Activity activity;

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }

    public FinishClickListener(Activity activity) {
        this.activity = activity;
    }
}
