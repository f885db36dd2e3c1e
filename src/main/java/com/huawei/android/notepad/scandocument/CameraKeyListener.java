/*
 * Key listener for CameraActivity's quit dialog. The back key closes the dialog, clears
 * mQuitDialog and, when scan images exist, resets the crop bounds over the whole image range.
 */
package com.huawei.android.notepad.scandocument;

import android.content.DialogInterface;
import android.view.KeyEvent;

class CameraKeyListener implements DialogInterface.OnKeyListener {
    final CameraActivity activity;

    CameraKeyListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        boolean res = false;
        // Back is consumed even when no quit dialog is open, and every other key returns false so
        // the dialog handles it normally.
        if (i == KeyEvent.KEYCODE_BACK) {
            res = true;
            if (activity.mQuitDialog != null) {
                activity.mQuitDialog.dismiss();
                activity.mQuitDialog = null;
                if (activity.mScanImages != null) {
                    // The range runs from 0 to the image count, so an empty list still makes this
                    // call with a size of 0.
                    activity.setCropBounds(466, 0, activity.mScanImages.size(), true);
                }
            }
        }
        return res;
    }
}
