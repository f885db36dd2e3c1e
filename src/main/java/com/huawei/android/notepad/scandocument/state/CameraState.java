package com.huawei.android.notepad.scandocument.state;

import com.huawei.android.notepad.scandocument.control.ScanHost;

/**
 * Pauses and resumes only the camera preview of the host's base view.
 */
public class CameraState extends BaseState {
    private ScanHost scanControl;

    public CameraState(ScanHost base, StateHost ctrl) {
        super(ctrl);
        this.scanControl = base;
    }

    @Override
    public void onPause() {
        // Skips quietly when the host or its base view is not set yet.
        ScanHost scanHost = this.scanControl;
        if (scanHost != null && scanHost.getBaseView() != null) {
            this.scanControl.getBaseView().pausePreview();
        }
    }

    @Override
    public void onResume() {
        // Same guard as onPause. With no base view, resuming is a no-op.
        ScanHost scanHost = this.scanControl;
        if (scanHost != null && scanHost.getBaseView() != null) {
            this.scanControl.getBaseView().resumePreview();
        }
    }
}
