/*
 * Hides the soft keyboard for the Activity given at construction, then forwards the click to that
 * Activity's back-press handling. The clicked view is ignored.
 */
package com.huawei.android.notepad.scandocument;

import android.app.Activity;
import android.view.View;

import com.example.android.notepad.util.NotesUtils;

/**
 * 拍照页回调
 *
 */
public final class ActivityBackClickListener2 implements View.OnClickListener {
    /**
     * Activity whose keyboard is hidden and whose back handling runs on each click.
     */
    public final Activity activity;

    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        // Hides the keyboard before the Activity handles the back press.
        NotesUtils.hideSoftInput(activity);
        activity.onBackPressed();
    }

public ActivityBackClickListener2(Activity activity) {
        this.activity = activity;
    }
}
