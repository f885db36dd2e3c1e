/*
 * Toolbar subclass that reports itself as focused no matter where focus really is; its
 * constructors only pass their arguments on to HwToolbar.
 */
package com.huawei.android.notepad.widget;

import android.content.Context;
import android.util.AttributeSet;

import huawei.android.widget.HwToolbar;

public class FocusedAlwaysHwToolbar extends HwToolbar {
    public FocusedAlwaysHwToolbar(Context context) {
        super(context);
    }

    public FocusedAlwaysHwToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusedAlwaysHwToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns true unconditionally, so any caller asking this toolbar whether it has focus gets
     * yes, whatever the real focus state.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
