/*
 * Image view that, once a bitmap is set through setImageBitmap, keeps its measured width and sets
 * its height from the bitmap's aspect ratio, so the image fills the width without distortion.
 */
package com.huawei.android.notepad.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ShareItemImageView extends ImageView {
    private Bitmap mBitmap;

    public ShareItemImageView(Context context) {
        super(context);
    }

    public ShareItemImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareItemImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With no bitmap, or one of zero width, the default measurement stands, which also avoids
        // dividing by zero.
        if (mBitmap == null || mBitmap.getWidth() == 0) {
            return;
        }
        int width = getMeasuredWidth();
        // Example: a view 1080 wide showing a 540 x 2000 bitmap gets height 2000 * 1080 / 540 =
        // 4000; multiplying before dividing keeps integer precision.
        setMeasuredDimension(width, mBitmap.getHeight() * width / mBitmap.getWidth());
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Only bitmaps passed through this method are remembered for measuring.
        mBitmap = bm;
    }
}
