/*
 * Shows one of two drawables loaded from resources, drawing whichever is current and switching
 * between them on request. The constructor and animateDrawable both pass through applyDrawable,
 * which sets the current drawable and, on its first successful call, fixes the intrinsic size and
 * bounds of both drawables. animateDrawable then starts the chosen drawable through
 * AnimationHelper when it is an Animatable2. Redraw requests from the child drawables reach this
 * drawable through the shared DrawableCallback.
 */
package app.animation.collect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The collect drawable
 */
public class CollectDrawable extends Drawable {
    private static final String TAG = "HwCollectDrawable";
    /**
     * Both stay -1 until applyDrawable first gets a non-null drawable; the width check there
     * treats -1 as not yet measured.
     */
    private int height = -1;
    private int width = -1;
    /**
     * Margin by which both drawables' bounds extend past the intrinsic box on every side.
     */
    private int offset;
    private Drawable.Callback callback = new DrawableCallback();
    private Context context;
    private Drawable firstDrawable;
    private Drawable secondDrawable;
    /**
     * Null until applyDrawable succeeds, so it stays null when either resource fails to load.
     */
    private Drawable currentDrawable;

    public CollectDrawable(@NonNull Context context, boolean isPath, int firstDrawableRes,
        int secondDrawableRes) {
        this.context = context;
        this.firstDrawable = context.getDrawable(firstDrawableRes);
        secondDrawable = context.getDrawable(secondDrawableRes);
        // Returning here leaves currentDrawable null and the size at -1, so draw paints nothing.
        if (this.firstDrawable == null || secondDrawable == null) {
            return;
        }
        Drawable drawable;
        // True starts on the second drawable and false on the first, the same mapping
        // animateDrawable uses.
        if (isPath) {
            drawable = secondDrawable;
        } else {
            drawable = firstDrawable;
        }
        applyDrawable(drawable);
        if (this.firstDrawable.getConstantState() == null
                || secondDrawable.getConstantState() == null) {
            return;
        }
        this.firstDrawable.getConstantState().newDrawable();
        secondDrawable.getConstantState().newDrawable();
    }
    
    @Override
    public void draw(@NonNull Canvas canvas) {
        if (currentDrawable != null) {
            currentDrawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        currentDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {}

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    /**
     * Measures only on the first call, so the size comes from whichever drawable is applied first,
     * and both drawables keep those bounds after later switches.
     */
    private void applyDrawable(Drawable drawable) {
        if (drawable == null) {
            Log.e(TAG, "Load collect animator drawable failed!");
            return;
        }
        if (width == -1) {
            Rect buttonBounds = new Rect(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
            height = buttonBounds.bottom;
            width = buttonBounds.right;
            // For a 48 by 48 drawable, offset is (int) (48 * 0.25) = 12.
            offset = (int) (height * 0.25);
            configureBounds(firstDrawable);
            configureBounds(secondDrawable);
        }
        currentDrawable = drawable;
        drawable.setCallback(callback);
    }

    private void configureBounds(Drawable drawable) {
        // Drawing bounds grow by offset on each side while the hotspot keeps the intrinsic box:
        // with size 48 and offset 12, the bounds are (-12, -12, 60, 60) and the hotspot is (0, 0,
        // 48, 48).
        drawable.setBounds(-offset, -offset, width + offset, height + offset);
        drawable.setHotspotBounds(0, 0, width, height);
    }

    /**
     * call isRunning method.
     *
     * @return whether the current drawable's animation is running.
     */
    public boolean isRunning() {
        Drawable drawable = currentDrawable;
        try {
            // Drawables that are not Animatable2 report false; a NoClassDefFoundError is logged
            // and also gives false.
            if (drawable instanceof Animatable2) {
                return ((Animatable2) drawable).isRunning();
            }
        } catch (java.lang.NoClassDefFoundError ignored) {
            Log.e("HwCollectUtils", "It can not find the class Animatable2.");
        }
        return false;
    }

    /**
     * call animateDrawable method.
     *
     * @param isPath           whether to switch to and animate the second drawable.
     * @param endListener      notified when the animation ends, may be null.
     */
    public void animateDrawable(boolean isPath, AnimationHelper.OnAnimationEndListener endListener) {
        // The drawable is applied before it starts, so the animating drawable is the one drawn and
        // its invalidations reach this drawable. endListener is called only through the callback
        // that startAnimation registers.
        if (isPath) {
            applyDrawable(secondDrawable);
            AnimationHelper.startAnimation(secondDrawable, endListener);
        } else {
            applyDrawable(firstDrawable);
            AnimationHelper.startAnimation(firstDrawable, endListener);
        }
    }


    /**
     * Only invalidation is passed on; scheduling requests from the children are ignored.
     */
    private class DrawableCallback implements Drawable.Callback {
        /**
         * call invalidateDrawable method.
         *
         * @param who the drawable that needs to be redrawn.
         */
        @Override
        public void invalidateDrawable(@NonNull Drawable who) {
            // Asks this drawable's own callback to redraw, which draws currentDrawable again.
            invalidateSelf();
        }

        /**
         * call scheduleDrawable method.
         *
         * @param who the drawable to schedule for.
         * @param what to redraw.
         * @param when time to redraw.
         */
        @Override
        public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {}

        /**
         * call unscheduleDrawable method.
         *
         * @param who the drawable to unschedule for.
         * @param what to redraw.
         */
        @Override
        public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {}
    }
}
