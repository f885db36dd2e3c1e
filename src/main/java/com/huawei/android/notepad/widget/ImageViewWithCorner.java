/*
 * Image view that clips its image to rounded corners or a circle, can fill the clipped shape with
 * a mask color, and draws outer and inner strokes on top. The constructor reads styled attributes
 * into the radius, stroke and flag fields, then updateRadii fills the per-corner arrays.
 * onSizeChanged has to run before drawing, since it stores the view size and sets strokeRectF and
 * clipRectF. onDraw draws the image in an offscreen layer, erases everything outside the clip
 * shape with DST_OUT, restores the canvas and draws the strokes. setCornerRadius recomputes the
 * radii and the stroke rectangle, then redraws.
 */
package com.huawei.android.notepad.widget;

import app.common.util.AppUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;



import com.huawei.notepad.R;

import app.log.HwNotePadLog;
/**
 * Customized ImageView class, brings more flexibility when drawing corners and its background color.
 */
public class ImageViewWithCorner extends AppCompatImageView {
    private static final String TAG = "ImageViewWithCorner";
    private Context context;
    private RectF strokeRectF;
    private RectF clipRectF;
    private Xfermode xfermode;
    private Path clipPath;
    private Path maskPath;
    /**
     * Eight values, an x and y radius per corner in the order Path.addRoundRect reads them:
     * top-left, top-right, bottom-right, bottom-left. They shape the outer stroke.
     */
    private float[] radii;
    /**
     * The same corners reduced by half the stroke width; they shape the clip applied to the image
     * so it sits inside the outer stroke.
     */
    private float[] innerRadii;
    private Paint paint;

    private int strokeColor = Color.WHITE;
    private int strokeWidth;
    private int bottomLeftRadius;
    private int bottomRightRadius;
    private int cornerRadius;
    private int topLeftRadius;
    private int topRightRadius;
    private int innerStrokeColor = Color.WHITE;
    private int innerStrokeWidth;
    private boolean circle;
    private int viewWidth;
    private int viewHeight;
    private float circleRadius;
    private boolean fitInside;
    private int maskColor;
    /**
     * Length of both radius arrays: two values for each of the four corners.
     */
    private final int cornerCount = 8;
    /**
     * Used only as a divisor of 2, so every x / density in this class halves x; for example, a
     * width of 200 gives 100, the horizontal center.
     */
    private float density = 2.0f;

    public ImageViewWithCorner(Context context) {
        this(context, null);
    }

    public ImageViewWithCorner(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewWithCorner(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The switch below matches raw positions inside the R.styleable.ImageViewWithCorner array,
        // so reordering that styleable would send values to the wrong fields. Attributes absent
        // from the layout are never visited and keep their field defaults.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageViewWithCorner, 0, 0);

        int index;
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            index = typedArray.getIndex(i);
            switch (index) {
                case 2:
                    bottomLeftRadius = typedArray.getDimensionPixelSize(index, bottomLeftRadius);
                    break;
                case 3:
                    bottomRightRadius = typedArray.getDimensionPixelSize(index, bottomRightRadius);
                    break;
                case 4:
                    cornerRadius = typedArray.getDimensionPixelSize(index, cornerRadius);
                    break;
                case 5:
                    topLeftRadius = typedArray.getDimensionPixelSize(index, topLeftRadius);
                    break;
                case 6:
                    topRightRadius = typedArray.getDimensionPixelSize(index, topRightRadius);
                    break;
                case 1:
                    strokeWidth = typedArray.getDimensionPixelSize(index, strokeWidth);
                    break;
                case 0:
                    strokeColor = typedArray.getColor(index, strokeColor);
                    break;
                case 7:
                    innerStrokeColor = typedArray.getColor(index, innerStrokeColor);
                    break;
                case 8:
                    innerStrokeWidth = typedArray.getDimensionPixelSize(index, innerStrokeWidth);
                    break;
                case 9:
                    circle = typedArray.getBoolean(index, circle);
                    break;
                case 10:
                    fitInside = typedArray.getBoolean(index, fitInside);
                    break;
                case 11:
                    maskColor = typedArray.getColor(index, maskColor);
                    break;
                default:
                    break;
            }
        }

        // The TypedArray is released once every value has been copied out and must not be read
        // after this.
        typedArray.recycle();

        radii = new float[cornerCount];
        innerRadii = new float[cornerCount];
        strokeRectF = new RectF();
        clipRectF = new RectF();
        paint = new Paint();
        clipPath = new Path();
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        maskPath = new Path();
        // Must run after the arrays are allocated, because it writes into them.
        updateRadii();
        // Outside circle mode the inner ring is disabled, which also keeps it out of the image
        // scale inset in onDraw.
        if (!circle) {
            innerStrokeWidth = 0;
        }
    }

    /**
     * Circle mode returns early and leaves both arrays at zero, because the circle path needs no
     * corner radii. A positive cornerRadius overrides the four per-corner values. Example:
     * cornerRadius 24 and strokeWidth 4 give radii of 24 and inner radii of 24 - 4 / 2 = 22.
     */
    private void updateRadii() {
        if (circle) {
            return;
        }

        if (cornerRadius > 0) {
            for (int i = 0; i < radii.length; i++) {
                radii[i] = cornerRadius;
                innerRadii[i] = cornerRadius - strokeWidth / density;
            }
        } else {
            radii[0] = radii[1] = topLeftRadius;
            radii[2] = radii[3] = topRightRadius;
            radii[4] = radii[5] = bottomRightRadius;
            radii[6] = radii[7] = bottomLeftRadius;
            innerRadii[0] = innerRadii[1] = topLeftRadius - strokeWidth / density;
            innerRadii[2] = innerRadii[3] = topRightRadius - strokeWidth / density;
            innerRadii[4] = innerRadii[5] = bottomRightRadius - strokeWidth / density;
            innerRadii[6] = innerRadii[7] = bottomLeftRadius - strokeWidth / density;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        // The size is stored first because updateStrokeRect and the circle math below both read
        // it.
        viewWidth = w;
        viewHeight = h;
        updateStrokeRect();
        if (clipRectF == null) {
            HwNotePadLog.error(TAG, "srcRectF is null in initSrcRectF");
        } else {
            if (circle) {
                // The circle fills the shorter side and is centered. Example: a 200x100 view gives
                // radius 50 and a clip square of (50, 0, 150, 100).
                circleRadius = Math.min(viewWidth, viewHeight) / density;
                clipRectF.set(viewWidth / density - circleRadius,
                    viewHeight / density - circleRadius,
                    viewWidth / density + circleRadius,
                    viewHeight / density + circleRadius);
            } else {
                if (fitInside) {
                    // This assigns the same object, not a copy, so later changes to strokeRectF,
                    // such as from setCornerRadius, also move the clip.
                    clipRectF = strokeRectF;
                } else {
                    clipRectF.set(0, 0, viewWidth, viewHeight);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The offscreen layer keeps the DST_OUT erase below confined to this view's image, so it
        // does not touch what is already drawn beneath it.
        canvas.saveLayer(clipRectF, null, Canvas.ALL_SAVE_FLAG);
        float scaleX = 1;
        float scaleY = 1;
        if (!fitInside) {
            // Shrinks the image around the center so the strokes fit outside it. Example: width
            // 200, strokeWidth 4 and innerStrokeWidth 0 give (200 - 8) / 200 = 0.96. The scale
            // lasts until restore, so the clip and the mask fill are scaled as well.
            scaleX = (viewWidth - 2 * strokeWidth - 2 * innerStrokeWidth) * 1.0f / viewWidth;
            scaleY = (viewHeight - 2 * strokeWidth - 2 * innerStrokeWidth) * 1.0f / viewHeight;
            canvas.scale(scaleX, scaleY, viewWidth / density, viewHeight / density);
        }
        super.onDraw(canvas);
        paint.reset();
        // clipPath is reused between draws and as scratch for the strokes, so it is cleared before
        // the clip shape is rebuilt.
        clipPath.reset();
        if (circle) {
            clipPath.addCircle(viewWidth / density, viewHeight / density,
                circleRadius, Path.Direction.CCW);
        } else {
            clipPath.addRoundRect(clipRectF,
                innerRadii,
                Path.Direction.CCW);
        }

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(xfermode);
        // maskPath becomes the clip rectangle minus the rounded or circular shape, which is the
        // corner area. With DST_OUT, drawing it erases those pixels of the image. It is reset
        // afterwards so shapes do not build up across frames.
        maskPath.addRect(clipRectF, Path.Direction.CCW);
        maskPath.op(clipPath, Path.Op.DIFFERENCE);
        canvas.drawPath(maskPath, paint);
        maskPath.reset();
        // The xfermode is cleared so the mask color paints normally over the shape. A maskColor of
        // 0, the default, skips the fill.
        paint.setXfermode(null);
        if (maskColor != 0) {
            paint.setColor(maskColor);
            canvas.drawPath(clipPath, paint);
        }

        // Restoring composites the layer and drops the scale, so the strokes are drawn at full
        // size over the clipped image.
        canvas.restore();

        if (circle) {
            if (strokeWidth > 0) {
                // Each ring's path runs through the middle of the ring, so the stroke lies inside
                // the circle edge. Example: circleRadius 50, strokeWidth 4 and innerStrokeWidth 2
                // put the outer ring at 48 and the inner ring at 50 - 4 - 1 = 45.
                drawStroke(canvas, strokeWidth, strokeColor, circleRadius - strokeWidth / 2f);
            }
            if (innerStrokeWidth > 0) {
                drawStroke(canvas, innerStrokeWidth, innerStrokeColor,
                    circleRadius - strokeWidth - innerStrokeWidth / 2f);
            }
        } else {
            if (strokeWidth > 0) {
                // The rectangular shape gets only the outer stroke, drawn on the inset strokeRectF
                // with the full outer radii.
                drawStroke(canvas, strokeWidth, strokeColor, strokeRectF, radii);
            }
        }
    }

    /**
     * Draws a circular ring centered in the view. It reuses clipPath, which configureStrokePaint
     * clears first, and relies on the paint's anti-aliasing still being set from onDraw.
     */
    private void drawStroke(Canvas canvas, int width, int color, float radius) {
        if (canvas == null || clipPath == null) {
            return;
        }
        configureStrokePaint(width, color);
        clipPath.addCircle(viewWidth / density, viewHeight / density, radius, Path.Direction.CCW);
        canvas.drawPath(clipPath, paint);
    }

    /**
     * Rounded-rectangle version of the stroke; the rectangle and radii are passed in, and clipPath
     * is reused in the same way.
     */
    private void drawStroke(Canvas canvas, int width, int color, RectF rectF, float[] radii) {
        if (canvas == null || clipPath == null) {
            return;
        }
        configureStrokePaint(width, color);
        clipPath.addRoundRect(rectF, radii, Path.Direction.CCW);
        canvas.drawPath(clipPath, paint);
    }

    /**
     * Clears clipPath so the clip shape drawn earlier does not get stroked too, then switches the
     * shared paint to stroke mode with the given width and color.
     */
    private void configureStrokePaint(int width, int color) {
        if (clipPath == null || paint == null) {
            return;
        }
        clipPath.reset();
        paint.setStrokeWidth(width);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Sets one radius for all corners and redraws the view.
     *
     * @param cornerRadius corner radius in dp
     */
    public void setCornerRadius(int cornerRadius) {
        // The argument is converted from dp to pixels. In circle mode updateRadii ignores it, so
        // only the invalidate takes effect.
        this.cornerRadius = AppUtils.dpToPx(context, cornerRadius);
        updateRadii();
        updateStrokeRect();
        invalidate();
    }

    /**
     * Insets the rectangle by half the stroke width on each side so a stroke centered on its edge
     * stays inside the view. Example: 200x100 with strokeWidth 4 gives (2, 2, 198, 98). It does
     * nothing in circle mode.
     */
    private void updateStrokeRect() {
        if (!circle && strokeRectF != null) {
            strokeRectF.set(strokeWidth / density, strokeWidth / density,
                viewWidth - strokeWidth / density, viewHeight - strokeWidth / density);
        }
    }
}
