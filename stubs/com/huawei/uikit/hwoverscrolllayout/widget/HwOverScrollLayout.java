package com.huawei.uikit.hwoverscrolllayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for the vendor UI kit's HwOverScrollLayout: a plain FrameLayout. It draws no
 * over-scroll stretch, so it never takes touches from its content; callers may still forbid it to
 * do so, and may set the edge listener, which are kept.
 */
public class HwOverScrollLayout extends FrameLayout {
    private boolean disallowIntercept;
    private HwOverScrollCheckListener overScrollCheckListener;

    public HwOverScrollLayout(Context context) {
        super(context);
    }

    public HwOverScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwOverScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDisallowInterceptTouchEvent(boolean disallow) {
        disallowIntercept = disallow;
    }

    public boolean isDisallowInterceptTouchEvent() {
        return disallowIntercept;
    }

    public void setOverScrollCheckListener(HwOverScrollCheckListener listener) {
        overScrollCheckListener = listener;
    }

    public HwOverScrollCheckListener getOverScrollCheckListener() {
        return overScrollCheckListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
