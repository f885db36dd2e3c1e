/*
 * Root layout of the to-dos widget that paints a blurred, saturated crop of a static wallpaper
 * behind its children. On attach it checks for a live wallpaper; if there is none, a pool thread
 * loads the wallpaper, stretches it to screen size, blurs it, boosts saturation, overlays a mask
 * color into blurredBitmap, and requests a redraw. onDraw checks again on every draw: a live
 * wallpaper gets a drawable background, otherwise a rounded rectangle is drawn and filled by
 * SRC_IN with the slice of blurredBitmap under this layout. A receiver for wallpaper changes is
 * registered on attach and unregistered on detach. blurredBitmap is written on the pool thread and
 * read on the UI thread.
 */
package com.huawei.android.notepad.widget;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;



import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;

import huawei.android.widget.effect.engine.HwBlurEngine;

import app.log.HwNotePadLog;
/**
 * Layout that draws a blurred, saturated crop of the static wallpaper behind its children, or a
 * fixed background when the wallpaper is live. It is the root of the to-dos widget's layout, so the
 * launcher may inflate it from the widget's RemoteViews.
 */
@RemoteViews.RemoteView
public class TodosWidgetLinearLayout extends LinearLayout {
    private static final String TAG = "TodosWidgetLinearLayout";
    /**
     * Passed to the blur and used in onDraw to divide screen coordinates, which treats the blurred
     * bitmap as that many times smaller than the screen. For example, x = 40 maps to 2.
     */
    private static final int BITMAP_SCALE = 20;
    private WidgetWallpaperReceiver wallpaperReceiver;
    private Rect contentRect = new Rect();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF contentRectF = new RectF();
    /**
     * True when a live wallpaper is set, since WallpaperManager reports wallpaper info only for
     * live wallpapers.
     */
    private boolean hasWallpaper;
    private Bitmap blurredBitmap;
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    /**
     * Reused each frame to hold the crop of blurredBitmap that lies under this layout.
     */
    private Rect srcRect = new Rect();

    public TodosWidgetLinearLayout(Context context) {
        super(context);
        // A LinearLayout skips onDraw by default, so each constructor turns drawing on.
        setWillNotDraw(false);
    }

    public TodosWidgetLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public TodosWidgetLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    /**
     * Runs on a pool thread. If there is no context or no wallpaper bitmap it returns early and
     * leaves any earlier blurredBitmap in place.
     */
    public void getWallpaperBitmap() {
        ThreadPoolManager2.getInstance().execute(() -> {
                Context context = getContext();
                if (context == null) {
                    HwNotePadLog.error(TAG, "context is null");
                    return;
                }
                Bitmap bitmapInit = NotepadUtils.getWallpaper(context);
                if (bitmapInit == null) {
                    HwNotePadLog.error(TAG, "bitmap is null");
                    return;
                }
                float bitmapWidth = bitmapInit.getWidth();
                float bitmapHeight = bitmapInit.getHeight();
                Matrix matrix = new Matrix();
                // Stretches the wallpaper to exactly the screen's width and height so that bitmap
                // coordinates match screen coordinates. Example: a 2160-wide wallpaper on a
                // 1080-wide screen gets an x scale of 0.5.
                matrix.postScale(DeviceUtil.getScreenWidth(context, 0) / bitmapWidth,
                    NotepadUtils.getScreenHeight(context) / bitmapHeight);
                Bitmap bitmapInitTmp = Bitmap.createBitmap(
                    bitmapInit, 0, 0, bitmapInit.getWidth(), bitmapInit.getHeight(), matrix, true);
                int radius = context.getResources().getDimensionPixelSize(R.dimen.wallpaper_blur_radius);
                Bitmap bitmapAfterBlur = HwBlurEngine.blur(bitmapInitTmp, radius, BITMAP_SCALE);
                Paint paint = new Paint();
                ColorMatrix cm = new ColorMatrix();
                // A saturation of 2.4 makes the colors stronger than the original; the paint
                // applies it when the blurred bitmap is copied below.
                cm.setSaturation(2.4f);
                paint.setColorFilter(new ColorMatrixColorFilter(cm));
                // The copy is drawn with the saturating paint, then the mask color goes over it,
                // and postInvalidate, which can be called off the UI thread, schedules onDraw.
                blurredBitmap = Bitmap.createBitmap(bitmapAfterBlur.getWidth(), bitmapAfterBlur.getHeight(),
                    Bitmap.Config.ARGB_8888);

                if (blurredBitmap != null) {
                    HwNotePadLog.info(TAG, "draw bitmap");
                    Canvas canvas = new Canvas(blurredBitmap);
                    canvas.drawBitmap(bitmapAfterBlur, 0, 0, paint);
                    canvas.drawColor(context.getColor(R.color.wallpaper_blur_default_mask));
                    postInvalidate();
                }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        HwNotePadLog.info(TAG, "onAttachedToWindow");
        if (getContext() == null) {
            HwNotePadLog.error(TAG, "context is null");
            return;
        }
        // Only a static wallpaper needs the blurred bitmap, so a live one skips the load.
        hasWallpaper = WallpaperManager.getInstance(getContext()).getWallpaperInfo() != null;
        if (!hasWallpaper) {
            getWallpaperBitmap();
        }
        // The receiver is created only if none exists, but it is registered on every attach.
        if (wallpaperReceiver == null) {
            wallpaperReceiver = new WidgetWallpaperReceiver();
            wallpaperReceiver.setWidgetView(this);
        }
        if (getContext() != null) {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
            // Foldable devices also listen for configuration changes, presumably because the
            // screen size can change.
            if (DeviceUtil.isFoldableDevice()) {
                intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
            }
            getContext().registerReceiver(wallpaperReceiver, intentFilter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        HwNotePadLog.info(TAG, "onDetachedFromWindow");
        if (wallpaperReceiver != null && getContext() != null) {
            // Clearing the field makes the next attach build and register a fresh receiver.
            getContext().unregisterReceiver(wallpaperReceiver);
            wallpaperReceiver = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        HwNotePadLog.info(TAG, "onDraw");
        Context context = getContext();
        if (context == null) {
            HwNotePadLog.error(TAG, "context is null");
            return;
        }
        // Checked again on every draw. A live wallpaper switches to the drawable background and
        // returns before the bitmap is used.
        hasWallpaper = WallpaperManager.getInstance(context).getWallpaperInfo() != null;
        if (hasWallpaper) {
            setBackgroundResource(R.drawable.widget_bg);
            return;
        }
        if (blurredBitmap == null) {
            HwNotePadLog.error(TAG, "mBitmapEnd is null");
            return;
        }
        // The rounded rectangle drawn in the widget color sets the shape. The SRC_IN draw below
        // keeps blurred pixels only where this shape was painted.
        paint.setColor(ContextCompat.getColor(context, R.color.widgetBg));
        canvas.drawARGB(0, 0, 0, 0);
        // left and top stay 0, so both rectangles span the whole view from its origin.
        contentRect.right = getWidth();
        contentRect.bottom = getHeight();
        contentRectF.right = contentRect.right;
        contentRectF.bottom = contentRect.bottom;
        int widgetBgRadius = NotepadUtils.getDimensionPixelSize(context, 33620212);
        canvas.drawRoundRect(contentRectF, widgetBgRadius, widgetBgRadius, paint);
        paint.setXfermode(xfermode);
        ViewParent parent = getParent();
        int top = 0;
        int left = 0;
        // The offset is only applied when both parent and grandparent exist
        if (parent != null) {
            // The offset adds the parent's and grandparent's positions within their own parents;
            // this layout's own top and left are not included.
            int parentTop = parent instanceof View ? ((View) parent).getTop() : 0;
            ViewParent grandParent = parent.getParent();
            if (grandParent != null) {
                top += parentTop + (grandParent instanceof View ? ((View) grandParent).getTop() : 0);
            }
        }
        if (parent != null) {
            int parentLeft = parent instanceof View ? ((View) parent).getLeft() : 0;
            ViewParent grandParent = parent.getParent();
            if (grandParent != null) {
                left += parentLeft + (grandParent instanceof View ? ((View) grandParent).getLeft() : 0);
            }
        }
        // The crop is scaled down into blurredBitmap's smaller coordinates and then stretched back
        // over the view. Example: left 40, top 100, width 600 and height 300 give srcRect (2, 5,
        // 32, 20).
        srcRect.left = left / BITMAP_SCALE;
        srcRect.top = top / BITMAP_SCALE;
        srcRect.right = (left + contentRect.width()) / BITMAP_SCALE;
        srcRect.bottom = (top + contentRect.height()) / BITMAP_SCALE;
        canvas.drawBitmap(blurredBitmap, srcRect, contentRect, paint);
        // The xfermode is cleared so the next frame's rounded rectangle draws normally with the
        // shared paint.
        paint.setXfermode(null);
    }

    @Override
    protected void onFinishInflate() {
        // Only logs; no setup happens after inflation.
        super.onFinishInflate();
        HwNotePadLog.info(TAG, "onFinishInflate");

    }
}
