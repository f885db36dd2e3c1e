/*
 * Draws its image with rounded corners and can size itself from stored picture dimensions. onDraw
 * turns the drawable into a bitmap, draws a rounded rectangle in an offscreen layer, and paints
 * the bitmap into it with SRC_IN so only pixels inside the shape show. It falls back to plain
 * ImageView drawing when rounding is off, the bitmap is unusable or Android rejects a size.
 * onMeasure overrides the size only after setPictureParams and setView, and only while the view is
 * unscaled.
 */
package com.example.android.notepad.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;



import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.haf.common.utils.device.DeviceUtil;

import app.log.HwNotePadLog;
/**
 * NoteEditorImageView Class
 */
public class NoteEditorImageView extends ImageView {
    private Rect srcRect = new Rect();

    private Rect dstRect = new Rect();

    private RectF roundRect = new RectF();

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Index 0 is used as the picture width and index 1 as its height. A zero width turns the
     * custom sizing off.
     */
    private long[] pictureParams = null;

    /**
     * SRC_IN keeps the bitmap only where the rounded rectangle was drawn.
     */
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    /**
     * Supplies the measured width used as the fallback for the available width in onMeasure.
     */
    private ViewGroup parentView;

    public NoteEditorImageView(Context context) {
        super(context);
    }

    public NoteEditorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoteEditorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (canvas == null || drawable == null || !NotepadUtils.shouldDrawRoundCorner()) {
            super.onDraw(canvas);
            return;
        }

        try {
            Bitmap b = null;
            // A BitmapDrawable's own bitmap is reused. Any other drawable is rendered at its
            // intrinsic size into a new bitmap. A non-positive size makes createBitmap throw
            // IllegalArgumentException, which the catch below handles.
            if (drawable instanceof BitmapDrawable) {
                b = ((BitmapDrawable) drawable).getBitmap();
            } else {
                int w = drawable.getIntrinsicWidth();
                int h = drawable.getIntrinsicHeight();
                b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvasImage = new Canvas(b);
                drawable.setBounds(0, 0, w, h);
                drawable.draw(canvasImage);
            }

            if (b == null || b.isRecycled()) {
                HwNotePadLog.error("NoteEditorImageView", "drawableToBitmap is null or recycled");
                super.onDraw(canvas);
                return;
            }

            // The paint is reused and may still hold SRC_IN from the last draw, so it is reset
            // before drawing the mask.
            paint.setXfermode(null);
            // Left and top stay 0. The source covers the whole bitmap and the destination the
            // whole view.
            srcRect.right = b.getWidth();
            srcRect.bottom = b.getHeight();
            dstRect.right = getWidth();
            dstRect.bottom = getHeight();

            roundRect.right = dstRect.right;
            roundRect.bottom = dstRect.bottom;
            Context context = getContext();
            // 16 px is used when there is no context.
            int radius = (context == null) ? 16 : NotepadUtils.getDimensionPixelSize(context, 33620212);
            // The offscreen layer makes SRC_IN combine only with the mask, not with content
            // already on the canvas.
            int saveCount = canvas.saveLayer(roundRect, null);
            canvas.drawRoundRect(roundRect, radius, radius, paint);
            paint.setXfermode(xfermode);
            canvas.drawBitmap(b, srcRect, dstRect, paint);
            canvas.restoreToCount(saveCount);
        } catch (IllegalArgumentException illegalArgument) {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A zero width would make the aspect ratio below divide by zero.
        if (pictureParams == null || pictureParams[0] == 0) {
            return;
        }
        if (parentView == null) {
            return;
        }

        float scaleX = getScaleX();
        float scaleY = getScaleY();
        // Any scale farther than 1e-5 from 1 keeps the default measurement.
        if (Math.abs(scaleX - 1) > 1e-05F || Math.abs(scaleY - 1) > 1e-05F) {
            return;
        }

        // For example, params {800, 600} give an aspect of 0.75.
        float aspect = (float) pictureParams[1] / pictureParams[0];
        int screenWidth = DeviceUtil.getScreenWidth(getContext(), 0);
        // Takes the screen width when it is positive and narrower than the parent. Otherwise it
        // takes the parent's width. Screen 1080 with parent 1200 gives 1080, and screen 1080 with
        // parent 1000 gives 1000.
        int sWidth = (screenWidth >= parentView.getMeasuredWidth() || screenWidth <= 0) ? parentView
                .getMeasuredWidth() : screenWidth;
        // The content is inset by the wide-window padding on both sides.
        int margin = 2 * NotepadUtils.getWideLayoutPadding(getContext());
        // A further 10 px is subtracted before computeImageWidth. Example: width 1000 with 24 px
        // padding passes 942, and the height is that width times the aspect, truncated.
        int tWidth = NotesUtils.computeImageWidth(sWidth - margin - 10, getContext(), pictureParams[0]);
        setMeasuredDimension(tWidth, (int) (tWidth * aspect));
    }

    public void setPictureParams(long[] params) {
        // A null array is ignored and the previous values stay. Other arrays are cloned, so later
        // changes by the caller do not affect measurement.
        if (params == null) {
            return;
        }
        pictureParams = params.clone();
    }

    public void setView(ViewGroup view) {
        parentView = view;
    }
}
