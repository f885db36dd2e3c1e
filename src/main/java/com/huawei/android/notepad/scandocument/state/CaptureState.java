/*
 * Live capture state. Entering it resumes preview detection and shows the shutter button and edit
 * page. Leaving it pauses detection and stops the preview.
 */
package com.huawei.android.notepad.scandocument.state;

import com.huawei.android.notepad.scandocument.control.ScanHost;

public class CaptureState extends BaseState {
    private ScanHost scanControl;

    public CaptureState(ScanHost base, StateHost ctrl) {
        super(ctrl);
        this.scanControl = base;
    }

    @Override
    public void onResume() {
        // Needs a non-null host; neither method checks for null.
        this.scanControl.getPreviewDetector().resume();
        this.scanControl.showShutterButton();
        this.scanControl.showEditPage();
    }

    @Override
    public void onPause() {
        this.scanControl.getPreviewDetector().pause();
        this.scanControl.stopPreview();
    }
}
