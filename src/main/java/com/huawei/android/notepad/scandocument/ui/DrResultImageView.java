/*
 * Result image view that sizes itself from the host's preview dimensions wherever its parent gives
 * only an upper limit; setContext must supply the host before the first measure.
 */
package com.huawei.android.notepad.scandocument.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;



import com.huawei.android.notepad.scandocument.control.ScanHost;

import app.log.HwNotePadLog;
public class DrResultImageView extends ImageView {
    private static final String logTag = DrResultImageView.class.getSimpleName();
    private ScanHost scanControl;

    public DrResultImageView(Context context) {
        this(context, null);
    }

    public DrResultImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each AT_MOST side is replaced by the matching preview side, and EXACTLY or UNSPECIFIED sides
     * keep the spec's size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureWidthMode = MeasureSpec.getMode(widthMeasureSpec);

        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        int measureHeightMode = MeasureSpec.getMode(heightMeasureSpec);

        int previewWidth = scanControl.getPreviewSize().getWidth();
        int previewHeight = scanControl.getPreviewSize().getHeight();
        if ((measureWidthMode == MeasureSpec.AT_MOST) && (measureHeightMode == MeasureSpec.AT_MOST)) {
            measureWidth = previewWidth;
            measureHeight = previewHeight;
        } else if (measureWidthMode == MeasureSpec.AT_MOST) {
            measureWidth = previewWidth;
        } else if (measureHeightMode == MeasureSpec.AT_MOST) {
            measureHeight = previewHeight;
        } else {
            HwNotePadLog.info(logTag, "invalid branch");
        }
        setMeasuredDimension(measureWidth, measureHeight);
    }

    public void setContext(ScanHost scanHost) {
        scanControl = scanHost;
    }
}
