/*
 * Scroll listener for the horizontal scroll view that only stores its CameraActivity and declares
 * no callback bodies of its own.
 */
package com.huawei.android.notepad.scandocument;

import com.huawei.android.notepad.scandocument.ui.DrHorizontalScrollView;

public final class CameraScrollListener implements DrHorizontalScrollView.ScrollListener {
    public final CameraActivity activity;

public CameraScrollListener(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }
}
