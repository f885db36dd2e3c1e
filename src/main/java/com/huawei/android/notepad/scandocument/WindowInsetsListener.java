/*
 * Insets listener that passes each inset change for its view to
 * CameraActivity.onContainerInsetsApplied, then returns the same insets object it received.
 */
package com.huawei.android.notepad.scandocument;

import android.view.View;
import android.view.WindowInsets;

public final class WindowInsetsListener implements View.OnApplyWindowInsetsListener {
    public final CameraActivity activity;

    public WindowInsetsListener(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        this.activity.onContainerInsetsApplied(view, windowInsets);
        return windowInsets;
    }
}
