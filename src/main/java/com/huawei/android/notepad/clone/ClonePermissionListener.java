/*
 * Once a permission is granted, asks the owning clone activity to validate and schedule the clone,
 * then closes it.
 */
package com.huawei.android.notepad.clone;

import com.example.android.notepad.util.PermissionUtils;

class ClonePermissionListener implements PermissionUtils.OnPermissionGrantedListener {
    final HwCloneActivity activity;

    ClonePermissionListener(HwCloneActivity activity2) {
        this.activity = activity2;
    }

    @Override // com.example.android.notepad.util.PermissionUtils.OnPermissionGrantedListener
    public void onPermissionGranted(String permission) {
        this.activity.validateAndScheduleClone();
        this.activity.finish();
    }
}
