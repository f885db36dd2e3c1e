package com.huawei.android.notepad.scandocument.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * The camera preview surface; once the preview size is known it measures itself to that aspect
 * ratio, as wide as it is allowed.
 */
public class AutoFitTextureView extends TextureView {
    /**
     * A zero in either ratio field means no ratio yet; onMeasure then keeps the given size.
     */
    private int ratioWidth = 0;

    private int ratioHeight = 0;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the width:height ratio to keep; negative values are refused.
     */
    public void setAspectRatio(int width, int height) {
        // Zero is accepted and switches the ratio off.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (ratioWidth == 0 || ratioHeight == 0) {
            setMeasuredDimension(width, height);
        } else {
            // Height follows width and the height spec is not consulted. Width 1080 at 3:4 gives
            // 1080 * 4 / 3 = 1440, and integer division rounds down.
            setMeasuredDimension(width, width * ratioHeight / ratioWidth);
        }
    }
}
