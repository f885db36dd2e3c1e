/*
 * A RelativeLayout that gives itself a fixed default cover background when built; the one- and
 * two-argument constructors chain into the three-argument one, so init runs exactly once per
 * instance.
 */
package com.example.android.notepad.reminder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.huawei.notepad.R;

public class CoverRelativeLayout extends RelativeLayout {
    public CoverRelativeLayout(Context context) {
        this(context, null);
    }

    public CoverRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundDrawable(getResources().getDrawable(R.drawable.cover_background_default));
    }
}
