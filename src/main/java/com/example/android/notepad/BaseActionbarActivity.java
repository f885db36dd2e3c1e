/*
 * Keeps the window layout and immersive mode refreshed on create, resume, configuration change and
 * multi-window change, and runs an orientation listener only while the activity is resumed.
 * onCreate builds the listener once. onResume enables it when the device can detect orientation,
 * and onPause disables it before the superclass pause. Subclasses override
 * resetLayoutForNotchScreen, which onResume calls after the window has been refreshed.
 */
package com.example.android.notepad;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.OrientationEventListener;

import app.config.NotePadUtils;
import com.example.android.notepad.util.DeviceUtils;
import com.huawei.android.notepad.BaseWideColorActivity;
import com.huawei.notepad.settings.ActivityStyleHelper;

public class BaseActionbarActivity extends BaseWideColorActivity {
    public static final String FIRST_OPEN = "key_first_open";
    public static final String TAG_EXIT = "exit";

    int mLastRotation;

    private OrientationEventListener mOrientationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtils.updateWindowLayout(this);
        mOrientationListener = new ActionbarOrientationListener(this, this, 3);
        ActivityStyleHelper.enableCurvedScreen(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DeviceUtils.updateWindowLayout(this);
        NotePadUtils.toggleImmersiveMode(this);
        resetLayoutForNotchScreen();
        // 开启 屏幕方向监听
        if (mOrientationListener != null) {
            boolean canDetectOrientation = mOrientationListener.canDetectOrientation();
            // When detection is unavailable, disable still runs, so a listener enabled on an
            // earlier resume does not stay registered.
            if (canDetectOrientation) {
                mOrientationListener.enable();
            } else {
                mOrientationListener.disable();
            }
        }
    }

    @Override
    protected void onPause() {
        // The listener is turned off before super.onPause, so no orientation callbacks arrive
        // while paused.
        if (mOrientationListener != null) {
            // 禁用屏幕方向监听
            mOrientationListener.disable();
        }
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DeviceUtils.updateWindowLayout(this);
        NotePadUtils.toggleImmersiveMode(this);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        DeviceUtils.updateWindowLayout(this);
        NotePadUtils.toggleImmersiveMode(this);
    }

    /**
     * Empty hook that onResume calls on every resume, after updateWindowLayout and
     * toggleImmersiveMode, so overrides see the refreshed window.
     */
    public void resetLayoutForNotchScreen() {

    }
}
