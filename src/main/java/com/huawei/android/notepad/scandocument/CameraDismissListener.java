/*
 * Dialog dismiss listener that reapplies the display configuration, with the flag true, to the
 * CameraActivity's resources whenever the dialog it is attached to closes.
 */
package com.huawei.android.notepad.scandocument;

import android.content.DialogInterface;

import com.huawei.android.notepad.utils.DisplayUtil;

class CameraDismissListener implements DialogInterface.OnDismissListener {
    final CameraActivity activity;

    CameraDismissListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        DisplayUtil.applyDisplayConfig(activity.getResources(), true);
    }
}
