/*
 * Wraps the touch handling inherited from CallPanelView in a null check, so a missing event yields
 * false and a logged error instead of reaching the base class.
 */
package com.huawei.android.notepad.screenreminder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.log.HwNotePadLog;

public class BollView extends CallPanelView {
    private static final String TAG = BollView.class.getSimpleName();

    public BollView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
    }

    /**
     * For a non-null event, returns exactly what the parent's onTouchEvent reports.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        if (event == null) {
            HwNotePadLog.error(TAG, "handleTouchEvent: invalid paramter");
            return false;
        }
        event.getAction();
        return super.onTouchEvent(event);
    }
}
