/*
 * An ImageView that draws its image as two tinted copies, one in a normal color and one in a
 * darker pressed color, and shows them through a StateListDrawable so the tint changes while the
 * view is pressed. initColors reads the color resources from XML attributes, derives the pressed
 * color when none is given, and tints any drawable that is already set. Later drawables go through
 * the setImageDrawable override. drawableToBitmap turns a drawable into sourceBitmap, and
 * getImageDrawable paints that bitmap with SRC_IN color filters onto normalBitmap and
 * pressedBitmap, which are kept between calls.
 */
package com.huawei.phoneservice.feedback.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.huawei.phoneservice.faq.base.util.FaqCommonUtils;
import com.huawei.phoneservice.faq.base.util.FaqLogger;
import com.huawei.phoneservice.feedback.R;

import java.util.HashSet;
import java.util.Set;

public class FeedbackThemeImageView extends AppCompatImageView {
    static final String TAG = FeedbackThemeImageView.class.getSimpleName();
    /**
     * Shared by all instances and locked on the set itself; a drawable whose constant state
     * matches one of these resources is shown untinted.
     */
    private static final Set<Integer> resourceDrawableIds = new HashSet<>();
    private Paint clearPaint;
    private Bitmap normalBitmap;
    private Bitmap pressedBitmap;
    /**
     * Null means the color has not been resolved yet; the filter getters then resolve the matching
     * resource id.
     */
    private Integer normalColor = null;
    private int normalColorRes;
    private Integer pressedColor = null;
    private int pressedColorRes;
    /**
     * Copy of the last tinted image; getImageDrawable reads it and expects it to be non-null.
     */
    private Bitmap sourceBitmap;

    /**
     * FeedbackSDK
     *
     * @param context Context
     */
    public FeedbackThemeImageView(Context context) {
        super(context);
    }

    /**
     * FeedbackSDK
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public FeedbackThemeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors(context, attrs);
    }

    /**
     * FeedbackSDK
     *
     * @param context  Context
     * @param attrs    AttributeSet
     * @param defStyle int
     */
    public FeedbackThemeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initColors(context, attrs);
    }

    /**
     * The normal color defaults to feedback_sdk_bar_black, and a pressed id of 0 means none was
     * given. Example of the derived pressed color: normal 0xFF808080 gives 128 * 0.8 = 102.4, cut
     * to 102 for each channel, so the result is 0xFF666666.
     */
    private void initColors(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FeedbackThemeImageView);
            normalColorRes =
                    typedArray.getResourceId(R.styleable.FeedbackThemeImageView_normal_color, R.color.feedback_sdk_bar_black);
            pressedColorRes = typedArray.getResourceId(R.styleable.FeedbackThemeImageView_pressed_color, 0);
            typedArray.recycle();
        }

        if (normalColorRes != 0) {
            normalColor = getResources().getColor(normalColorRes);
        }
        // Without a pressed color resource, the pressed color is derived from the normal color
        if (pressedColorRes != 0) {
            pressedColor = getResources().getColor(pressedColorRes);
        } else if (normalColor != null) {
            // Each color channel is scaled separately and alpha is kept, so the result is a
            // uniform darkening of the color.
            pressedColor = Color.argb(Color.alpha(normalColor), (int) (Color.red(normalColor) * 0.8),
                    (int) (Color.green(normalColor) * 0.8), (int) (Color.blue(normalColor) * 0.8));
        }

        // The CLEAR mode erases every pixel it paints, which lets getImageDrawable wipe a reused
        // bitmap before drawing on it.
        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // Fields are assigned only after the super constructor returns, so a drawable set during
        // super construction sees pressedColorRes as 0 and is not tinted; this step tints it
        // afterwards.
        if (sourceBitmap == null && getDrawable() != null) {
            sourceBitmap = drawableToBitmap(getDrawable());
        }
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            try {
                super.setImageDrawable(getImageDrawable());
            } catch (IllegalArgumentException e) {
                FaqLogger.e(TAG, e + "setImageDrawable error");
            }
        }
    }

    /**
     * Set the image drawable of the image view. This allows the image view to display the given drawable.
     *
     * @param drawable the image drawable to set
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        // Tinting happens only when a pressed color resource came from XML. A StateListDrawable,
        // such as the one getImageDrawable builds, is passed through as it is, so it is not
        // wrapped a second time.
        if (pressedColorRes != 0 && drawable != null && drawable.getConstantState() != null) {
            boolean isNotExistById = true;

            // Drawables matching one of the registered resource ids are not tinted
            synchronized (resourceDrawableIds) {
                if (!FaqCommonUtils.isEmpty(resourceDrawableIds) && drawable.getConstantState() != null) {
                    for (Integer resId : resourceDrawableIds) {
                        try {
                            Drawable idDrawable = getResources().getDrawable(resId);
                            if (drawable.getConstantState().equals(idDrawable.getConstantState())) {
                                isNotExistById = false;
                                break;
                            }
                        } catch (NullPointerException e) {
                            FaqLogger.e(TAG, e.getMessage());
                        }
                    }
                }
            }
            if (isNotExistById && !(drawable instanceof StateListDrawable)) {
                try {
                    // For a drawable with no usable size, drawableToBitmap returns null, and the
                    // drawable is then shown as given without a tint.
                    sourceBitmap = drawableToBitmap(drawable);
                    if (sourceBitmap != null) {
                        drawable = getImageDrawable();
                    }
                } catch (IllegalArgumentException e) {
                    FaqLogger.e(TAG, e + "setImageDrawable error");
                }
            }
        }
        super.setImageDrawable(drawable);
    }

    /**
     * Drawable to Bitmap
     *
     * @param drawable Drawable
     * @return Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable != null) {
            try {
                // Opaque drawables use RGB_565, which has no alpha channel. Intrinsic sizes of 0
                // or below make createBitmap throw, and the method then returns null.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                // This changes the bounds of the caller's drawable, not of a copy.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                drawable.draw(canvas);
            } catch (IllegalArgumentException error) {
                FaqLogger.w(TAG, "drawableToBitmap IllegalArgumentException");
            }
        }
        return bitmap;
    }

    /**
     * Create StateListDrawable
     *
     * @param normalDrawable  normal drawable
     * @param pressedDrawable pressed drawable
     * @return StateListDrawable
     */
    public static StateListDrawable createStateListDrawable(Drawable normalDrawable, Drawable pressedDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // A StateListDrawable uses the first state that matches, and the empty state set matches
        // everything, so the pressed entry has to be added first.
        stateListDrawable.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_pressed},
                pressedDrawable);
        stateListDrawable.addState(new int[0], normalDrawable);
        return stateListDrawable;
    }

    /**
     * Bitmaps are reused while the source size stays the same, and created again when a later
     * source has a different size.
     */
    private Drawable getImageDrawable() throws IllegalArgumentException {
        Canvas canvas = new Canvas();
        Paint alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A new bitmap uses the source's size and config.
        if (normalBitmap == null || normalBitmap.getWidth() != sourceBitmap.getWidth()
                || normalBitmap.getHeight() != sourceBitmap.getHeight()) {
            normalBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                    sourceBitmap.getConfig());
        }
        if (pressedBitmap == null || pressedBitmap.getWidth() != sourceBitmap.getWidth()
                || pressedBitmap.getHeight() != sourceBitmap.getHeight()) {
            pressedBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                    sourceBitmap.getConfig());
        }
        canvas.setBitmap(normalBitmap);
        // SRC_IN keeps each source pixel's alpha and replaces its color, so the image becomes a
        // one-color shape: a pixel at alpha 128 turns into the normal color at half coverage.
        alphaPaint.setColorFilter(getNormalFilter());
        // Clearing first stops the previous image in a reused bitmap from showing through
        // transparent areas.
        canvas.drawPaint(clearPaint);
        canvas.drawBitmap(sourceBitmap, new Matrix(), alphaPaint);

        canvas.setBitmap(pressedBitmap);
        alphaPaint.setColorFilter(getPressedFilter());
        canvas.drawPaint(clearPaint);
        canvas.drawBitmap(sourceBitmap, new Matrix(), alphaPaint);

        if (!isInEditMode()) {
            Resources resources = getResources();
            return createStateListDrawable(new BitmapDrawable(resources, normalBitmap),
                    new BitmapDrawable(resources, pressedBitmap));
        } else {
            // Edit mode is the layout editor preview, where the drawables are built without the
            // view's Resources.
            return createStateListDrawable(new BitmapDrawable(null, normalBitmap),
                    new BitmapDrawable(null, pressedBitmap));
        }
    }

    /**
     * Get normal filter
     *
     * @return ColorFilter
     */
    public ColorFilter getNormalFilter() {
        // Used when no color was resolved; with normalColorRes at 0 there is no valid resource to
        // resolve.
        int color = normalColor == null ? getResources().getColor(normalColorRes) : normalColor;
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Get pressed filter
     *
     * @return ColorFilter
     */
    public ColorFilter getPressedFilter() {
        int color = pressedColor == null ? getResources().getColor(pressedColorRes) : pressedColor;
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Sets a drawable as the content of this ImageView.
     *
     * @param resId the resource identifier of the the drawable
     */
    @Override
    public void setImageResource(int resId) {
        // Going through setImageDrawable means resource images get the same tint as drawables set
        // directly.
        setImageDrawable(getResources().getDrawable(resId));
    }
}
