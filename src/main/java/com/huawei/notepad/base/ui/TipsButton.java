/*
 * A Button that, when a press starts or a finger moves on it, asks its ancestors not to intercept
 * the touch stream, so a scrolling parent does not take the gesture over. Every event still goes
 * to the normal Button handling.
 */
package com.huawei.notepad.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class TipsButton extends Button {

    public TipsButton(Context c) {
        super(c);
    }

    public TipsButton(Context c, AttributeSet at) {
        super(c, at);
    }

    public TipsButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The request travels up the whole parent chain; ViewGroup clears it again when a
                // gesture ends or a new one begins.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
