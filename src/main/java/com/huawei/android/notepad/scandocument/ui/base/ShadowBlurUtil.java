/*
 * Builds a drop-shadow bitmap for a drawable. The drawable is drawn into a canvas four pixels
 * larger, its pixels are darkened and blurred with a RenderScript blur, and the drawable is drawn
 * sharp on top. The RenderScript context and blur script are created lazily, held in static fields
 * and used only inside the shared lock. blendShadowColor separately fades a shadow colour from
 * transparent according to an alpha.
 */
package com.huawei.android.notepad.scandocument.ui.base;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import androidx.annotation.NonNull;



import app.log.HwNotePadLog;
public class ShadowBlurUtil {
    private static final String TAG = "u";

    /**
     * Shared by every caller. getRenderScript creates it once.
     */
    private static RenderScript renderScript;

    private static ScriptIntrinsicBlur blurScript;

    private static final Object lock = new Object();

    private static ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    /**
     * createShadowBitmap
     *
     * @param context context params
     * @param drawable drawable params
     * @return Bitmap
     */
    public static Bitmap createShadowBitmap(Context context, @NonNull Drawable drawable) {
        int shadowFactor = 4;
        // For example, a 48 by 48 drawable gives a 52 by 52 bitmap with the drawable inset 2
        // pixels on each side, which leaves room for the blur to spread.
        int width = drawable.getIntrinsicWidth() + shadowFactor;
        int height = drawable.getIntrinsicHeight() + shadowFactor;
        int padding = 2;

        // Returns null before Bitmap.createBitmap, which would throw on a size that is not
        // positive.
        if (width <= 0 || height <= 0 || context == null) {
            return null;
        }
        synchronized (lock) {
            // Must run first because the blur script is created from the shared RenderScript
            // context.
            getRenderScript(context);
            if (blurScript == null) {
                long startTime = System.currentTimeMillis();
                blurScript =
                        ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));

                HwNotePadLog.debug(TAG, "ScriptIntrinsicBlur.create cost " + (System.currentTimeMillis()
                        - startTime));
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The caller's bounds are saved and restored so drawing here does not move the drawable in
        // its own layout.
        Rect oldBounds = drawable.copyBounds();
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        drawable.setBounds(padding, padding, width - padding, height - padding);
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);
        int maskColor = 0x99000000;
        // SRC_ATOP keeps each pixel's existing alpha, so only pixels the drawable covered are
        // darkened and the shadow keeps the drawable's shape.
        canvas.drawColor(maskColor, PorterDuff.Mode.SRC_ATOP);
        // The blur script is static, so setting its radius and input and running it must not
        // interleave with another thread.
        synchronized (lock) {
            Allocation tmpIn =
                    Allocation.createFromBitmap(renderScript, bitmap, Allocation.MipmapControl.MIPMAP_NONE,
                            Allocation.USAGE_SCRIPT);
            tmpIn.copyFrom(bitmap);
            int radius = 2;
            blurScript.setRadius(radius);
            blurScript.setInput(tmpIn);
            Allocation tmpOut = Allocation.createTyped(renderScript, tmpIn.getType());
            blurScript.forEach(tmpOut);
            tmpOut.copyTo(bitmap);
        }
        if (bitmap != null) {

            canvas = new Canvas(bitmap);
            oldBounds = drawable.copyBounds();
            // Same 2-pixel inset as the first pass, so the sharp drawable sits exactly over its
            // blurred shadow.
            drawable.setBounds(padding, padding, drawable.getIntrinsicWidth() + shadowFactor - padding,
                    drawable.getIntrinsicHeight() + shadowFactor - padding);

            drawable.draw(canvas);
            drawable.setBounds(oldBounds);
        }
        return bitmap;
    }

    /**
     * Get gradient mixed color
     *
     * @param alpha alpha
     * @param originColor originColor
     * @return Mixed color
     */
    public static int blendShadowColor(int alpha, int originColor) {
        float hundred = DrawableZoomRatioEnum.ZOOM_RATIO_100.getValue();
        // Alpha 0 gives fraction 0 and so the fully transparent start colour 0. Larger alpha moves
        // the result toward originColor.
        float fraction = hundred * (float) alpha / 255;
        Object color = argbEvaluator.evaluate(fraction, 0, originColor);
        if (color instanceof Integer) {
            return (Integer) color;
        }
        HwNotePadLog.warn(TAG, "Use the origin shadow color");
        return originColor;
    }

    /**
     * get script renderer
     *
     * @param context context
     * @return RenderScript
     */
    public static RenderScript getRenderScript(Context context) {
        synchronized (lock) {
            if (renderScript == null) {
                long startTime = System.currentTimeMillis();
                renderScript = RenderScript.create(context);
                HwNotePadLog.debug(TAG, "RenderScript.create cost " + (System.currentTimeMillis()
                        - startTime));
            }
        }
        return renderScript;
    }
}
