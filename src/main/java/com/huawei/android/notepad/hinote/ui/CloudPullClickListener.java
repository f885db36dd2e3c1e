/*
 * Click handler that reports a cloud pull-update event with the application context and then
 * starts a cloud update through HiCloudLauncher with the context it was built with.
 */
package com.huawei.android.notepad.hinote.ui;

import android.content.Context;
import android.view.View;

import com.example.android.notepad.cloud2.HiCloudLauncher;
import com.example.android.notepad.util.EventReporter;

/**
 * 点击后上报并触发云端更新
 */
public final class CloudPullClickListener implements View.OnClickListener {
    public final Context context;

    public CloudPullClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        Context context = this.context;
        EventReporter.reportCloudPullUpdate(context.getApplicationContext());
        HiCloudLauncher.updateCloud(context);
    }
}
