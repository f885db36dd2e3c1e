/*
 * Click listener that forwards taps to MatisseActivity.handleClick for the given activity,
 * dropping any tap that NoDoubleClickUtil reports as a double click on that view.
 */
package com.huawei.phoneservice.feedback.photolibrary.internal.ui;

import android.view.View;

import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;

class GuardedActivityClickListener implements View.OnClickListener {
    final MatisseActivity activity;

    GuardedActivityClickListener(MatisseActivity matisseActivity) {
        this.activity = matisseActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (!NoDoubleClickUtil.isDoubleClick(view)) {
            MatisseActivity.handleClick(this.activity);
        }
    }
}
