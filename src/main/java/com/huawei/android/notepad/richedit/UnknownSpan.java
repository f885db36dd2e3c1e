/*
 * Stands in for content the app cannot recognise: its size and picture come from one fixed icon
 * resource instead of the attachment's data. It offers no drag URI and leaves line height alone.
 * The activity, width, height and setBitmapDrawable it uses come from NoteReplacementSpan; this
 * class only overrides its hooks.
 */
package com.huawei.android.notepad.richedit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.LineHeightSpan;

import app.log.HwNotePadLog;

import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.notepad.R;

import java.util.Optional;

/**
 * Placeholder span for content that cannot be recognised: shows a fixed dimmed icon and has no
 * image URI to drag.
 */
public class UnknownSpan extends NoteReplacementSpan implements LineHeightSpan{
    /**
     * Rebuilt from the icon on each draw and each load.
     */
    private Bitmap iconBitmap;

    /**
     * @param uri  a {@link java.lang.String} object
     * @param mime a {@link java.lang.String} object
     */
    public UnknownSpan(String uri, String mime) {
        super(null, uri, mime);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void reComputeSize() {
        // Without an activity, width and height keep their previous values.
        if (activity == null) {
            HwNotePadLog.warn("NoteUnknowSpan", "reComputeSize -> mActivity is null");
            return;
        }
        Drawable drawable = activity.getDrawable(R.drawable.ic_unrecognized_icon);
        if (drawable == null) {
            HwNotePadLog.error("NoteUnknowSpan", "reComputeSize -> drawable is null");
            return;
        }
        // The span takes the icon's intrinsic size, whatever the attachment is.
        width = drawable.getIntrinsicWidth();
        height = drawable.getIntrinsicHeight();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
        // Leaves the font metrics unchanged, so the line height is not adjusted.
        HwNotePadLog.info("NoteUnknowSpan", "chooseHeight -> coming");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDescription() {
        // Without an activity the description is empty.
        if (activity == null) {
            return "";
        }
        return activity.getResources().getString(R.string.unrecognized_hint);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Optional<Uri> createDragUri() {
        // An empty value means no URI is offered for dragging.
        return Optional.empty();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean drawBitmap(Canvas canvas, boolean stopAutoTranslate) {
        // The icon is converted to a bitmap on each call and drawn at the canvas origin; false
        // means nothing was drawn.
        Drawable drawable = activity.getDrawable(R.drawable.ic_unrecognized_icon);
        if (drawable == null) {
            return false;
        }
        iconBitmap = NotepadUtils.drawableToBitmap(drawable);
        if (iconBitmap == null) {
            return false;
        }
        Paint paint = new Paint();
        // 255 × 0.4 gives alpha 102, so the icon is drawn at about 40% opacity.
        paint.setAlpha((int) (255 * 0.4));
        canvas.drawBitmap(iconBitmap, 0, 0, paint);
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NoteElement.Type getAttachmentType() {
        return NoteElement.Type.Unrecognized;
    }


    @Override
    protected void loadBitmapDrawable() {
        if (activity == null) {
            HwNotePadLog.warn("NoteUnknowSpan", "loadBitmapDrawable -> mActivity is null");
            return;
        }
        Drawable dra = activity.getDrawable(R.drawable.ic_unrecognized_icon);
        // A failed conversion passes null to setBitmapDrawable.
        iconBitmap = NotepadUtils.drawableToBitmap(dra);
        Optional<BitmapDrawable> drawable = NoteImageUtils.transBitmap2Drawable(activity, iconBitmap);
        setBitmapDrawable(drawable.orElse(null));
    }
}
