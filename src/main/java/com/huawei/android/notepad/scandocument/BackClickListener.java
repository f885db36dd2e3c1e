/*
 * Click listener that sends every tap on its view to the held activity's onBackPressed, so the
 * view acts like the system back key.
 */
package com.huawei.android.notepad.scandocument;

import android.app.Activity;
import android.view.View;

public final class BackClickListener implements View.OnClickListener {
    public final Activity activity;

    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        activity.onBackPressed();
    }

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }
}
