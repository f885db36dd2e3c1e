/*
 * Turns a generic motion event whose button state is exactly 1 into a click on the view, but only
 * when the stored context is on a secondary display.
 */
package com.example.android.notepad.note;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.haf.common.utils.device.DeviceUtil;

public final class GenericMotionListener implements View.OnGenericMotionListener {
    public final Context context;
    public GenericMotionListener(Context context) { this.context = context; }
    @Override
    public final boolean onGenericMotion(View view, MotionEvent motionEvent) {
        Context context = this.context;
        if (view == null || motionEvent == null) {
            return false;
        } else {
            if (motionEvent.getButtonState() == 1) {
                if (DeviceUtil.isOnSecondaryDisplay(context)) {
                    view.callOnClick();
                }
            }
        }
        // Returns false on every path, so the event is never reported as consumed, even after the
        // click has been fired.
        return false;
    }
}
