/*
 * Click handler that ends the scan from the camera fragment. It acts only when the host Activity
 * is a CameraActivity that has a picture preview view. It reports event 554 and then either
 * applies pending page rotations and sets mPendingSave, or calls finishScan with 2 when no
 * rotation is pending.
 */
package com.huawei.android.notepad.scandocument;

import android.app.Activity;
import android.view.View;

import app.config.NotePadUtils;

public final class CameraFragmentClickListener implements View.OnClickListener {
    public final CameraFragment fragment;

    @Override
    public final void onClick(View view) {
        Activity activity = this.fragment.getActivity();
        if (activity instanceof CameraActivity) {
            CameraActivity cameraActivity = (CameraActivity) activity;
            // The preview view is read again below, so this check guards those later calls.
            if (cameraActivity.getPicturePreviewView() == null) {
                return;
            }
            NotePadUtils.reportHiEvent(this.fragment.getContext(), 554, "");
            // While pages still carry unsaved rotations, the rotations are written first and the
            // finish is deferred through mPendingSave instead of finishing now.
            if (cameraActivity.getPicturePreviewView().hasRotation()) {
                cameraActivity.getPicturePreviewView().applyRotations();
                cameraActivity.mPendingSave = true;
                return;
            }
            cameraActivity.finishScan(2);
        }
    }

public CameraFragmentClickListener(CameraFragment cameraFragment) {
        this.fragment = cameraFragment;
    }
}
