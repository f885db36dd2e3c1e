/*
 * Handles a click by calling onBackPressed on the Activity it was given, so any view using it acts
 * as that screen's back button.
 */
package com.huawei.android.notepad.scandocument;

import android.app.Activity;
import android.view.View;

/**
 * 点击时执行Activity的返回操作
 */
public final class ActivityBackClickListener implements View.OnClickListener {
    public final Activity activity;

    public ActivityBackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
