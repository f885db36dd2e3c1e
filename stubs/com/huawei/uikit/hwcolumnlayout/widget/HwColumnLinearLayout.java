package com.huawei.uikit.hwcolumnlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stand-in for the vendor UI kit's HwColumnLinearLayout: a plain LinearLayout that keeps the
 * column type it is given; it lays out over its full width.
 */
public class HwColumnLinearLayout extends LinearLayout {
    private int columnType;

    public HwColumnLinearLayout(Context context) {
        super(context);
    }

    public HwColumnLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwColumnLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColumnType(int columnType) {
        this.columnType = columnType;
    }

    public int getColumnType() {
        return columnType;
    }
}
