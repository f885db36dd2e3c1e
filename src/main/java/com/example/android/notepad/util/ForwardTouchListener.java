/*
 * Turns a press on one view into a press on another. On ACTION_DOWN it hands a copy of the event
 * to the target view. It always returns false so the touched view still handles the event itself.
 */
package com.example.android.notepad.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.haf.common.utils.device.DeviceUtil;

public final class ForwardTouchListener implements View.OnTouchListener {

    public final View view;
    public final Context context;

    public ForwardTouchListener(View view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        View forwardView = this.view;
        Context attachContext = this.context;
        if (forwardView == null) {
            return false;
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                MotionEvent copyEvent = MotionEvent.obtain(event);
                // On a secondary display the copy keeps the original coordinates. Otherwise it is
                // moved to the target's bottom edge at the end-side corner of its layout
                // direction: right edge in left-to-right, left edge in right-to-left, taken from
                // the target's layout positions.
                if (attachContext != null && DeviceUtil.isOnSecondaryDisplay(attachContext)) {
                    copyEvent.setLocation(event.getX(), event.getY());
                } else {
                    int x;
                    if (NotesUtils.isRtlView(forwardView)) {
                        x = forwardView.getLeft();
                    } else {
                        x = forwardView.getRight();
                    }
                    int y = forwardView.getBottom();
                    copyEvent.setLocation(x, y);
                }

                forwardView.onTouchEvent(copyEvent);
                // The copy comes from the MotionEvent pool and goes back there once it has been
                // delivered.
                copyEvent.recycle();
            }
            return false;
        }

    }
}
