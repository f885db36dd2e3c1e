/*
 * Builds the drag shadow for a dragged replacement span. onProvideShadowMetrics runs first. It
 * picks a target width from the shorter screen side, scales the span to it and enforces a minimum
 * width. It then reports the shadow size and touch point and renders the span into shadowBitmap.
 * onDrawShadow then paints a soft shadow rectangle and a rounded copy of that bitmap, both offset
 * by the side margin, so it relies on the metrics call having filled shadowBitmap.
 */
package com.example.android.notepad.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;

import com.huawei.android.notepad.richedit.NoteReplacementSpan;
import com.huawei.haf.application.BaseApplication;
import com.huawei.haf.common.utils.bitmap.BitmapUtil;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.example.android.notepad.util.NotepadUtils;

import com.huawei.notepad.R;

import java.math.BigDecimal;

import app.log.HwNotePadLog;
public class NoteDragShadowBuilder extends View.DragShadowBuilder {
    private static final int X_MARGIN = 10;
    private static final float TOUCH_POS_Y = 40F;
    private static final float BOX_SHADOW_X = 0;
    private static final float BOX_SHADOW_Y = 10F;

    /**
     * Plain paint used to draw the rounded bitmap in onDrawShadow.
     */
    private Paint paint = new Paint();
    /**
     * Created in onProvideShadowMetrics and read in onDrawShadow; holds the span rendered at its
     * shown size, without margins.
     */
    private Bitmap shadowBitmap;
    private int cornerRadius;
    /**
     * Smallest allowed shown image width in pixels, taken from a 48dp dimension.
     */
    private float minWidth;
    /**
     * Ratio of shown size to span size; recomputed when the width is raised to minWidth.
     */
    private float scalePercent;
    private Context context;
    private NoteReplacementSpan span;

    public NoteDragShadowBuilder(View view, NoteReplacementSpan span) {
        super(view);
        context = BaseApplication.getAppContext();
        cornerRadius = context.getResources().getDimensionPixelOffset(R.dimen.defaultCornerRadiusM);
        minWidth = context.getResources().getDimensionPixelOffset(R.dimen.dimen_48dp);
        this.span = span;
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        if (context == null) {
            return;
        }
        Paint shadowPaint = new Paint();
        shadowPaint.setColor(context.getResources().getColor(R.color.transparent, null));
        // The transparent fill draws nothing by itself. Only the shadow layer shows around the
        // image, blurred by X_MARGIN and shifted down by BOX_SHADOW_Y.
        shadowPaint.setShadowLayer(X_MARGIN, BOX_SHADOW_X, BOX_SHADOW_Y, context.getColor(R.color
                .drag_tips_shadow_color));
        // The rectangle is shifted right by X_MARGIN to match where the bitmap is drawn below.
        RectF rectf = new RectF(X_MARGIN, 0, shadowBitmap.getWidth() + X_MARGIN, shadowBitmap.getHeight());
        canvas.drawRoundRect(rectf, cornerRadius, cornerRadius, shadowPaint);

        // 圆角位图方法
        Bitmap b = BitmapUtil.createRoundCornerBitmap(shadowBitmap, cornerRadius);
        if (b != null) {
            canvas.drawBitmap(b, X_MARGIN, 0, paint);
        }
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        if (context == null) {
            return;
        }
        int screenWidth = DeviceUtil.getScreenWidth(context, 0);
        int screenHeight = NotepadUtils.getScreenHeight(context);
        HwNotePadLog.info("HwDragShadowBuilder", "screen width is " + screenWidth + " height is " + screenHeight);
        float screenMinLength = Math.min(screenWidth, screenHeight);
        float targetWidth;
        // Phone is 0.5.Tablet except the unfold fold ifself, is 1/3.unfolded folding screen is 1/4
        if (DeviceUtil.isPhoneSized(context)) {
            // Example: a phone with a 1080 px short side gets 540. A tablet with a 1600 px short
            // side gets about 533, and an expanded foldable with 2200 px gets 550.
            targetWidth = screenMinLength * 0.5F;
        } else {
            final float foldPercent = 4.0F;
            targetWidth = screenMinLength / ((DeviceUtil.isFoldableDevice() && DeviceUtil.isFoldScreenExpanded
                    ()) ? foldPercent : 3.0F);
        }
        HwNotePadLog.info("HwDragShadowBuilder", "base width " + targetWidth);

        float imageWidth = span.getWidth();
        float imageHeight = span.getHeight();
        HwNotePadLog.info("HwDragShadowBuilder", "old image width is " + imageWidth + " height is " + imageHeight);
        // The longer side is scaled to targetWidth; for example, an 800 x 400 span with a target
        // of 540 gives scale 0.675 and a shown size of 540 x 270.
        if (imageWidth >= imageHeight) {
            scalePercent = targetWidth / imageWidth;
        } else {
            scalePercent = targetWidth / imageHeight;
        }
        float imageShowWidth = span.getWidth() * scalePercent;
        float imageShowHeight = span.getHeight() * scalePercent;
        HwNotePadLog.info("HwDragShadowBuilder", "new image width is " + imageShowWidth + " height is " +
                imageShowHeight + "scalePercent is " + scalePercent);
        // Tall, narrow spans can fall below minWidth. Then the width is raised to minWidth and the
        // bitmap height becomes targetWidth. reOffsetHeight is the full image height at the new
        // width, and the translate below trims it equally at top and bottom. Example: a 100 x 1000
        // span with target 540 shows 54 x 540. With minWidth 144 the full height becomes 1440, the
        // bitmap is 144 x 540, the scale is 1.44 and the shift is -450, which keeps the middle 540
        // rows.
        boolean isReOffset = imageShowWidth < minWidth;
        float targetHeight = 0f;
        float reOffsetHeight = 0f;
        if (isReOffset) {
            reOffsetHeight = imageShowHeight / imageShowWidth * minWidth;
            // the shadow keeps the base width as its height and the enlarged image is centered in it
            targetHeight = targetWidth;
            imageShowWidth = minWidth;
            scalePercent = imageShowWidth / imageWidth;
        } else {
            targetHeight = imageShowHeight;
        }

        // The shadow adds three margins to the width and two to the height; since the image is
        // drawn at X_MARGIN, the extra width leaves a wider right margin. BigDecimal.intValue
        // drops the fraction.
        float shadowWidth = new BigDecimal(X_MARGIN * 3 + imageShowWidth).intValue();
        float shadowHeight = new BigDecimal(X_MARGIN * 2 + targetHeight).intValue();
        outShadowSize.set((int) shadowWidth, (int) shadowHeight);

        if (DeviceUtil.isTablet(context)) {
            // On tablets the finger holds the shadow at its horizontal centre, 40 px from the top;
            // elsewhere it holds the shadow at its centre.
            outShadowTouchPoint.set((int) (shadowWidth * 0.5F), (int) TOUCH_POS_Y);
        } else {
            outShadowTouchPoint.set((int) (shadowWidth * 0.5F), (int) (shadowHeight * 0.5F));
        }

        shadowBitmap = Bitmap.createBitmap((int) imageShowWidth, (int) targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shadowBitmap);
        if (isReOffset) {
            canvas.translate(0, -(reOffsetHeight - targetHeight) * 0.5F);
        } else {
            canvas.translate(0, 0);
        }

        // The translate comes before the scale, so the offset is in bitmap pixels while the span
        // draws in its own unscaled coordinates.
        canvas.scale(scalePercent, scalePercent);
        span.drawOverlay(canvas, true);
    }
}
