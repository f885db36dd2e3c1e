package com.example.android.notepad.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.huawei.uikit.phone.hwviewpager.widget.HwViewPager;

/**
 * Pager of the guide texts under the guide animations; NavigationViewPager keeps it in step with
 * the animation pager.
 */
public class TextViewViewPager extends HwViewPager {
    /**
     * Only the constructors are here; all paging behaviour comes from the base pager.
     */
    public TextViewViewPager(Context context) {
        super(context);
    }

    public TextViewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
