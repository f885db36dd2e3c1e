/*
 * Keeps one static number color shared by every instance. Each construction reloads it from the
 * app color resource, or from a fixed fallback when there is no app context, replacing any value
 * set through setNumberColor.
 */
package com.huawei.android.notepad.richedit.span;

import android.content.Context;

import com.huawei.haf.application.BaseApplication;
import com.huawei.notepad.R;

/**
 * 展示的字体颜色
 */
public class NumberColorSpan extends IndentSpan {
    static int numberColor = 0xFF000000;

    public NumberColorSpan() {
        loadNumberColor();
    }

    /**
     * 加载数字颜色
     */
    public static void loadNumberColor() {
        Context context = BaseApplication.getAppContext();
        if (context == null) {
            numberColor = 0xFFFFFF00;
        } else {
            numberColor = context.getResources().getColor(R.color.rich_number_color);
        }
    }

    public static void setNumberColor(int color) {
        numberColor = color;
    }
}
