/*
 * Click listener that finishes the given MatisseActivity on every tap, with no guard against
 * repeated taps.
 */
package com.huawei.phoneservice.feedback.photolibrary.internal.ui;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final MatisseActivity activity;

    FinishClickListener(MatisseActivity matisseActivity) {
        this.activity = matisseActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.finish();
    }
}
