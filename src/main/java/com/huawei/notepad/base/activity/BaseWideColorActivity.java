/*
 * Base activity that, only on systems older than Android 12, registers itself with
 * ActivityStackManager in onCreate and unregisters in onDestroy, and switches the window to wide
 * color gamut mode when the application reports support for it.
 */
package com.huawei.notepad.base.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.huawei.haf.application.BaseApplication;
import com.huawei.haf.common.utils.DeviceUtils;

public class BaseWideColorActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!DeviceUtils.isAndroid12OrLater()) {
            ActivityStackManager.push(this);
        }
        if (BaseApplication.isWideColorGamut()) {
            getWindow().setColorMode(ActivityInfo.COLOR_MODE_WIDE_COLOR_GAMUT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!DeviceUtils.isAndroid12OrLater()) {
            ActivityStackManager.finish(this);
        }
    }
}
