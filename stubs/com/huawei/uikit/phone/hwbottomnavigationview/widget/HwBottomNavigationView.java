package com.huawei.uikit.phone.hwbottomnavigationview.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the vendor UI kit's phone HwBottomNavigationView: the kit's base bottom
 * navigation view, a plain LinearLayout of tabs.
 */
public class HwBottomNavigationView extends com.huawei.uikit.hwbottomnavigationview.widget.HwBottomNavigationView {
    public HwBottomNavigationView(Context context) {
        super(context);
    }

    public HwBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
