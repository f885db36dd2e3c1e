/*
 * On a tap, dismisses any open popup and then shows the recording save result, but only when
 * write-storage permission is granted. Otherwise it logs an error; the permission check is made
 * with request code 116.
 */
package com.example.android.notepad;

import android.view.View;



import com.example.android.notepad.util.PermissionUtils;

import app.log.HwNotePadLog;
class PermissionCheckClickListener implements View.OnClickListener {
    final EditorFragment fragment;

    PermissionCheckClickListener(EditorFragment fr) {
        fragment = fr;
    }

    @Override
    public void onClick(View v) {
        if (fragment.popupWindow != null && fragment.popupWindow.isShowing()) {
            fragment.popupWindow.dismiss();
        }
        // Without an activity, the permission cannot be checked, so the result is not shown.
        if (fragment.activity == null) {
            HwNotePadLog.error("EditorFragment", "mActivity is null.");
        } else if (!PermissionUtils.checkOrRequestPermission(fragment.activity,
                "android.permission.WRITE_EXTERNAL_STORAGE", 116)) {
            HwNotePadLog.error("EditorFragment", "checkPermissions false.");
        } else {
            fragment.showRecordingSaveResult();
        }
    }
}
