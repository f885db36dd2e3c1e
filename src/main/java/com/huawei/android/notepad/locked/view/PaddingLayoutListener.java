/*
 * On every global layout pass, sets the bottom padding of the settings root layout. In landscape
 * multi-window mode the padding is the window root height minus the bottom of the visible display
 * frame; otherwise it is 0. For example, a root height of 1080 and a visible bottom of 900 give a
 * padding of 180.
 */
package com.huawei.android.notepad.locked.view;

import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.huawei.haf.common.utils.device.DeviceUtil;

class PaddingLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final LockedSettingNaviActivity activity;
    private final RelativeLayout layout;
    /**
     * One Rect, reused on every layout pass, receives the visible frame.
     */
    private Rect visibleFrame;

    PaddingLayoutListener(LockedSettingNaviActivity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
        this.visibleFrame = new Rect();
    }

    @Override
    public void onGlobalLayout() {
        this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(this.visibleFrame);
        int winHeight = this.activity.getWindow().getDecorView().getRootView().getHeight();
        int botPadding = 0;
        // Outside landscape multi-window, botPadding stays 0, which clears any padding set
        // earlier.
        if (DeviceUtil.isLandscape(this.activity) && this.activity.isInMultiWindowMode()) {
            botPadding = winHeight - this.visibleFrame.bottom;
        }
        this.layout.setPadding(0, 0, 0, botPadding);
    }
}
