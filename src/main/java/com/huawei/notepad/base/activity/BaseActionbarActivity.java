/*
 * Keeps the window full screen and in the app's immersive mode by re-applying both on creation,
 * configuration change, multi-window change and resume, and gives subclasses one hook,
 * resetLayoutForNotchScreen, for re-layout. An orientation sensor listener built in onCreate
 * watches the display rotation. It is enabled only while the activity is resumed and is disabled
 * in onPause.
 */
package com.huawei.notepad.base.activity;

import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.OrientationEventListener;

import app.config.NotePadUtils;

import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.haf.common.utils.ui.ActivityUtils;
import com.huawei.notepad.settings.ActivityStyleHelper;

public class BaseActionbarActivity extends BaseWideColorActivity {
    public static final String TAG_EXIT = "exit";
    /**
     * Last rotation seen by the orientation listener; it starts at 0, so the first sensor callback
     * while the display is at rotation 0 triggers no relayout.
     */
    private int mLastRotation;
    private OrientationEventListener mOrientationListener;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ActivityUtils.applyFullScreenFlag(this);
        NotePadUtils.toggleImmersiveMode(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.applyFullScreenFlag(this);
        mOrientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                int rotation = getWindowManager().getDefaultDisplay().getRotation();
                // Sensor callbacks arrive for every small tilt, so the hook runs only when the
                // display rotation value actually changes, and never while the activity is on a
                // secondary display.
                if (mLastRotation != rotation && !DeviceUtil.isOnSecondaryDisplay(BaseActionbarActivity.this)) {
                    mLastRotation = rotation;
                    resetLayoutForNotchScreen();
                }
            }
        };
        ActivityStyleHelper.enableCurvedScreen(this);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        ActivityUtils.applyFullScreenFlag(this);
        NotePadUtils.toggleImmersiveMode(this);
    }

    /**
     * Called when the display rotation changes and on resume, so that subclasses can adjust their layout.
     */
    public void resetLayoutForNotchScreen() {
        // nothing to do, override by subclass
    }

    @Override
    protected void onPause() {
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityUtils.applyFullScreenFlag(this);
        NotePadUtils.toggleImmersiveMode(this);
        // Called here as well because the listener is disabled while paused, and a rotation made
        // then would otherwise go unseen.
        resetLayoutForNotchScreen();
        if (mOrientationListener != null) {
            if (mOrientationListener.canDetectOrientation()) {
                mOrientationListener.enable();
            } else {
                mOrientationListener.disable();
            }
        }
    }
}
