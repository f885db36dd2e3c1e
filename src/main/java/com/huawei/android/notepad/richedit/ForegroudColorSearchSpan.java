/*
 * Plain foreground color span whose own class lets callers query these spans apart from others.
 */
package com.huawei.android.notepad.richedit;

import android.text.style.ForegroundColorSpan;

public class ForegroudColorSearchSpan extends ForegroundColorSpan {
    public ForegroudColorSearchSpan(int color) {
        super(color);
    }
}
