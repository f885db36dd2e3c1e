package com.huawei.uikit.hwprogressbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.huawei.uikit.animations.drawable.HwSeekableGravitationalLoadingDrawable;

/**
 * Stand-in for the vendor UI kit's HwProgressBar: a plain ProgressBar. An indeterminate one draws
 * the kit's seekable loading arc, which a pull gesture can drive by level before it starts to
 * turn.
 */
public class HwProgressBar extends ProgressBar {
    private static final float STROKE_DP = 2.0f;

    public HwProgressBar(Context context) {
        this(context, null);
    }

    public HwProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public HwProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isIndeterminate()) {
            float density = context.getResources().getDisplayMetrics().density;
            int color = context.getColor(android.R.color.darker_gray);
            setIndeterminateDrawable(new HwSeekableGravitationalLoadingDrawable(color, STROKE_DP * density));
        }
    }
}
