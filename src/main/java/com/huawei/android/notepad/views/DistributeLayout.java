/*
 * Sizes a LinearLayout to a width derived from the screen and the thumbnail size, and to half the
 * screen height, overriding what the children measured. It also narrows an attached description
 * TextView to fit inside that width.
 */
package com.huawei.android.notepad.views;

import app.common.util.AppUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.haf.common.utils.device.DeviceUtil;

public class DistributeLayout extends LinearLayout {
    /**
     * Static, so one value is shared by every instance; each measure pass resets it to 48dp in
     * pixels.
     */
    private static int margin;
    private TextView descriptionView;

    public DistributeLayout(Context context) {
        super(context);
    }

    public DistributeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DistributeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        margin = AppUtils.dpToPx(getContext(), 48);
        int screenWidth = DeviceUtil.getScreenWidth(getContext(), 0);
        int measureWidth = getMeasuredWidth();
        // The measured width is capped by the screen width when that is smaller and positive, so
        // 1200 measured on a 1080 screen becomes 1080 before the thumbnail size and 10 are
        // subtracted.
        if (screenWidth < measureWidth && screenWidth > 0) {
            measureWidth = screenWidth;
        }
        int thumbSize = NotesUtils.getThumbSizeDp(getContext());

        int maxWidth = measureWidth - thumbSize - 10;

        maxWidth = NotesUtils.computeImageWidth(maxWidth, getContext(), 1000);
        int heightcount = NotepadUtils.getScreenHeight(getContext());
        int maxHeight = heightcount / 2;
        // The height is always half the screen height, whatever the children or the height spec
        // ask for.
        setMeasuredDimension(maxWidth, maxHeight);

        if (descriptionView != null && descriptionView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LayoutParams) descriptionView.getLayoutParams();
            params.width = maxWidth - margin;
            descriptionView.setLayoutParams(params);
        }
    }

    /**
     * Only stores the view; its width is set on the next measure pass, not immediately.
     */
    public void setDiscriptionText(TextView description) {
        descriptionView = description;
    }
}
