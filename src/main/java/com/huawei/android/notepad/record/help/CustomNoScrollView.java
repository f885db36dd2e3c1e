package com.huawei.android.notepad.record.help;

import android.content.Context;
import android.util.AttributeSet;

import app.log.HwNotePadLog;
import app.common.util2.CommonUtils;

import huawei.android.widget.ScrollView;

/**
 * ScrollView whose scrollTo only logs the requested y and never moves the content; the
 * constructors just pass through to the parent.
 */
public class CustomNoScrollView extends ScrollView {
    public CustomNoScrollView(Context context) {
        super(context);
    }

    public CustomNoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNoScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Programmatic scrolling is ignored on purpose.
    @Override // android.view.View
    public void scrollTo(int x, int y) {
        // Only y is logged; x is ignored along with the scroll itself.
        HwNotePadLog.info("CustomNoScrollView", CommonUtils.concatStringInt("nothing to do, y:", y));
    }
}
