package com.huawei.android.notepad.scandocument.state;

import com.huawei.android.notepad.scandocument.control.ScanHost;

/**
 * While a taken picture is processed (state 2), the shutter shows its loading animation; leaving
 * the state completes it.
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
            // Leaving the capture-in-progress state completes the shutter's loading animation.
            this.scanControl.getBaseView().start();
        }
    }

    @Override
    public void onResume() {
        // Same guard as onPause. With no base view, resuming is a no-op.
        ScanHost scanHost = this.scanControl;
        if (scanHost != null && scanHost.getBaseView() != null) {
            // Entering it shows the shutter's loading animation while the picture is processed.
            this.scanControl.getBaseView().show();
        }
    }
}
