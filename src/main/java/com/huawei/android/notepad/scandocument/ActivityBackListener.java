/*
 * Click handler that turns any click on its view into a back press on the Activity given at
 * construction, ignoring which view was clicked.
 */
package com.huawei.android.notepad.scandocument;

import android.app.Activity;
import android.view.View;

public final class ActivityBackListener implements View.OnClickListener {
    public final Activity activity;

    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        activity.onBackPressed();
    }

public ActivityBackListener(Activity activity) {
        this.activity = activity;
    }
}
