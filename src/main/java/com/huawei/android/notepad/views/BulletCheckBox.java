/*
 * Draws a round check box that animates between unchecked and checked. Each animation frame is
 * rendered off-screen into frameBitmap by drawState or onUncheckUpdate, and invalidate then makes
 * onDraw copy that bitmap beneath the normal CheckBox drawing. Animators are built lazily and
 * cached in lists and sets, which callers obtain from getCheckAnimatorSet or getCheckAnimators and
 * start themselves. Colors come from the theme's primary and accent attributes and can be reread
 * with refreshColors or overridden with setColor.
 */
package com.huawei.android.notepad.views;

import app.common.util.AppUtils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.CheckBox;

import com.example.android.notepad.util.NotepadUtils;
import com.huawei.notepad.R;

import java.util.ArrayList;

public class BulletCheckBox extends CheckBox {
    /**
     * The outer radius is 11dp and the inner 9.5dp, both centred at 12dp inside the 24dp frame, so
     * the unchecked state is a 1.5dp ring with 1dp of space around it.
     */
    private float outerRadius;
    private float innerRadius;
    private float centerOffset;// circle center within the bitmap

    /**
     * Holds the latest rendered frame and stays null until the first animation update, so before
     * that onDraw adds nothing; tickBitmap is decoded once on first use and reused.
     */
    private Bitmap frameBitmap;
    private Bitmap tickBitmap;
    private Paint paint;
    private int primaryColor;
    private int accentColor;

    /**
     * Each set is built on first request and reused, so every call with the same flag returns the
     * same set.
     */
    private AnimatorSet checkAnimatorSet;
    private AnimatorSet uncheckAnimatorSet;

    private ArrayList<Animator> checkAnimators;
    private ArrayList<Animator> uncheckAnimators;

    private Interpolator interpolator;

    public BulletCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The platform's square box is replaced by an empty 24dp area: the view draws its own
        // circle and tick there, so one box shows and the tick follows the checked state.
        setButtonDrawable(R.drawable.bullet_checkbox_area);
        centerOffset = AppUtils.dpToPxFloat(getContext(), 12);
        outerRadius = AppUtils.dpToPxFloat(getContext(), 11);
        innerRadius = AppUtils.dpToPxFloat(getContext(), 11 - 1.5f);
        paint = new Paint();
        primaryColor = NotepadUtils.getThemeColor(getContext(), android.R.attr.colorPrimary);
        accentColor = NotepadUtils.getThemeColor(getContext(), android.R.attr.colorAccent);
        checkAnimators = new ArrayList<>();
        uncheckAnimators = new ArrayList<>();
        // The vendor framework's interpolator id (0x020800ad) is absent on a plain device; the
        // platform's fast_out_slow_in curve takes its place.
        interpolator = AnimationUtils.loadInterpolator(getContext(), android.R.interpolator.fast_out_slow_in);
    }

    /**
     * Renders one frame of the three-stage check animation. In stage 1 the disc blends from
     * primary to accent while the XOR hole shrinks from the inner radius to nothing, filling the
     * ring into a solid disc, and view alpha rises from 0.6 to 1. In stage 2 the tick is cut into
     * the disc and revealed left to right. In stage 3 the whole tick shows while alpha falls from
     * 1 to 0.4, for example 1 - 0.5 * 0.6 = 0.7 halfway.
     */
    private void drawState(float fraction, int stage) {
        int size = AppUtils.dpToPx(getContext(), 24);//just reserve the 24dp area
        // A new bitmap is allocated for each frame, so the previous frame is dropped rather than
        // painted over.
        frameBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint localPaint = new Paint();
        int color = primaryColor;
        if (stage == 1) {
            color = blendColor(fraction, primaryColor, accentColor);
            setAlpha(1 - (1 - fraction) * 0.4f);
        } else {
            color = accentColor;
        }
        if (stage == 3) {
            setAlpha(1 - fraction * 0.6f);
        }
        localPaint.setColor(color);
        localPaint.setAntiAlias(true);
        Canvas c = new Canvas(frameBitmap);
        c.drawCircle(centerOffset, centerOffset, outerRadius, localPaint);
        // With XOR, the parts of later shapes that overlap the opaque disc become transparent, so
        // the hole and the tick appear as cut-outs.
        localPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        if (stage == 1) {
            c.drawCircle(centerOffset, centerOffset, innerRadius * (1 - fraction), localPaint);
        } else if (stage == 2) {
            if (tickBitmap == null) {
                tickBitmap = toBitmap(getContext().getResources().getDrawable(R.drawable.todo_ticking));
            }
            // Source and destination rectangles match, so the tick is drawn at its own size from
            // the top-left corner; at fraction 0.5 only its left half appears.
            Rect rect = new Rect(0, 0, (int) (tickBitmap.getWidth() * fraction), tickBitmap.getHeight());
            c.drawBitmap(tickBitmap, rect, rect, localPaint);
        } else {
            // Stage 3 reuses the tick decoded in stage 2, so it expects stage 2 to have run first.
            Rect rect = new Rect(0, 0, tickBitmap.getWidth(), tickBitmap.getHeight());
            c.drawBitmap(tickBitmap, rect, rect, localPaint);
        }
    }

    /**
     * Rasterises a drawable at its intrinsic size, using RGB_565 only when the drawable reports
     * itself opaque; a drawable with no intrinsic size makes createBitmap throw.
     */
    private Bitmap toBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Blends each channel linearly, forces alpha opaque and truncates the result, so a red of 0
     * moving toward 200 at fraction 0.25 gives 50.
     */
    private int blendColor(float fraction, int color1, int color2) {
        int r = Color.red(color1), g = Color.green(color1), b = Color.blue(color1);
        int r1 = Color.red(color2) - r, g1 = Color.green(color2) - g, b1 = Color.blue(color2) - b;
        return Color.argb(0xff,
                (int) (r + fraction * (r1)),
                (int) (g + fraction * (g1)),
                (int) (b + fraction * (b1))
        );
    }

    /**
     * Does the same per-frame work as the stage 1 lambda in getCheckAnimators: it draws the frame
     * for its stage, then requests a redraw.
     */
    private void onStageOneUpdate(ValueAnimator valueAnimator) {
        float fraction = valueAnimator.getAnimatedFraction();
        drawState(fraction, 1);
        invalidate();
    }

    private void onStageTwoUpdate(ValueAnimator valueAnimator) {
        float fraction = valueAnimator.getAnimatedFraction();
        drawState(fraction, 2);
        invalidate();
    }

    private void onStageThreeUpdate(ValueAnimator valueAnimator) {
        float fraction = valueAnimator.getAnimatedFraction();
        drawState(fraction, 3);
        invalidate();
    }

    /**
     * Renders a frame step for step the same way as onUncheckUpdate.
     */
    private void onCollapseUpdate(ValueAnimator valueAnimator) {
        float fraction = valueAnimator.getAnimatedFraction();

        setAlpha(0.4f + fraction * 0.2f);

        int size = AppUtils.dpToPx(getContext(), 24);//just reserve the 24dp area
        frameBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(frameBitmap);
        Paint localPaint = new Paint();
        int color = blendColor(fraction, accentColor, primaryColor);
        localPaint.setColor(color);
        localPaint.setAntiAlias(true);
        c.drawCircle(centerOffset, centerOffset, outerRadius, localPaint);
        localPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        c.drawCircle(centerOffset, centerOffset, innerRadius * fraction, localPaint);

        if (tickBitmap == null) {
            tickBitmap = toBitmap(getContext().getResources().getDrawable(R.drawable.todo_ticking));
        }
        Rect rect = new Rect(0, 0, tickBitmap.getWidth(), tickBitmap.getHeight());
        float tickFraction = 1 - fraction * 4;
        if (tickFraction >= 0) {
            localPaint.setAlpha((int) (255 * (tickFraction)));
            c.drawBitmap(tickBitmap, rect, rect, localPaint);
        }
        invalidate();
    }

    /**
     * Returns the cached animator list and builds it on the first call. In the check list, start
     * delays chain three animators: stage 1 runs from 0 to 100 ms, stage 2 from 100 to 250 ms and
     * stage 3 from 250 to 400 ms. Playing them together therefore gives a sequence. The 0 to 100
     * value range is never read; only the animated fraction from 0 to 1 drives drawing.
     */
    public ArrayList<Animator> getCheckAnimators(boolean isCheck) {
        if (isCheck) {
            if (checkAnimators.size() <= 0) {
                ValueAnimator animator = ValueAnimator.ofFloat(0, 100);
                animator.addUpdateListener(valueAnimator -> {
                    float fraction = valueAnimator.getAnimatedFraction();
                    drawState(fraction, 1);
                    invalidate();
                });
                animator.setDuration(100);
                animator.setInterpolator(interpolator);
                checkAnimators.add(animator);

                animator = ValueAnimator.ofFloat(0, 100);
                animator.addUpdateListener(valueAnimator -> {
                    float fraction = valueAnimator.getAnimatedFraction();
                    drawState(fraction, 2);
                    invalidate();
                });
                animator.setDuration(150);
                animator.setStartDelay(100);
                animator.setInterpolator(interpolator);
                checkAnimators.add(animator);

                animator = ValueAnimator.ofFloat(0, 100);
                animator.addUpdateListener(valueAnimator -> {
                    float fraction = valueAnimator.getAnimatedFraction();
                    drawState(fraction, 3);
                    invalidate();
                });
                animator.setDuration(150);
                animator.setStartDelay(250);
                // No interpolator is set on stage 3, so it uses the ValueAnimator default rather
                // than the shared curve.
                checkAnimators.add(animator);
            }
            return checkAnimators;
        } else {
            if (uncheckAnimators.size() <= 0) {
                // Sets the starting alpha of the uncheck animation, which onUncheckUpdate then
                // raises from 0.4 to 0.6; this happens only when the list is first built.
                setAlpha(0.4f);
                ValueAnimator animator = ValueAnimator.ofFloat(0, 100);
                animator.addUpdateListener(this::onUncheckUpdate);
                animator.setDuration(100);
                animator.setInterpolator(interpolator);
                uncheckAnimators.add(animator);
            }
            return uncheckAnimators;
        }
    }

    /**
     * Wraps the list from getCheckAnimators in one set, so callers can start, cancel or listen to
     * the whole check or uncheck animation as a unit.
     */
    public AnimatorSet getCheckAnimatorSet(boolean isCheck) {
        if (isCheck) {
            if (checkAnimatorSet == null) {
                checkAnimatorSet = new AnimatorSet();
                checkAnimatorSet.playTogether(getCheckAnimators(true));
            }
            return checkAnimatorSet;
        } else {
            if (uncheckAnimatorSet == null) {
                uncheckAnimatorSet = new AnimatorSet();
                uncheckAnimatorSet.playTogether(getCheckAnimators(false));
            }
            return uncheckAnimatorSet;
        }
    }

    /**
     * Renders one frame of the 100 ms uncheck. The color blends from accent back to primary and
     * the XOR hole grows from nothing to the inner radius, so the disc thins back to a ring. The
     * tick fades out during the first quarter: at fraction 0.1 tickFraction is 0.6 and the tick is
     * drawn with alpha 153, and from 0.25 on it is not drawn.
     */
    public void onUncheckUpdate(ValueAnimator valueAnimator) {
        float fraction = valueAnimator.getAnimatedFraction();

        setAlpha(0.4f + fraction * 0.2f);

        int size = AppUtils.dpToPx(getContext(), 24);//just reserve the 24dp area
        frameBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(frameBitmap);
        Paint localPaint = new Paint();
        int color = blendColor(fraction, accentColor, primaryColor);
        localPaint.setColor(color);
        localPaint.setAntiAlias(true);
        c.drawCircle(centerOffset, centerOffset, outerRadius, localPaint);
        localPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        c.drawCircle(centerOffset, centerOffset, innerRadius * fraction, localPaint);

        if (tickBitmap == null) {
            tickBitmap = toBitmap(getContext().getResources().getDrawable(R.drawable.todo_ticking));
        }
        Rect rect = new Rect(0, 0, tickBitmap.getWidth(), tickBitmap.getHeight());
        float tickFraction = 1 - fraction * 4;
        if (tickFraction >= 0) {
            localPaint.setAlpha((int) (255 * (tickFraction)));
            c.drawBitmap(tickBitmap, rect, rect, localPaint);
        }
        invalidate();
    }

    /**
     * Rereads the theme colors; the current frame keeps its old colors until the next animation
     * update redraws it.
     */
    public void refreshColors() {
        primaryColor = NotepadUtils.getThemeColor(getContext(), android.R.attr.colorPrimary);
        accentColor = NotepadUtils.getThemeColor(getContext(), android.R.attr.colorAccent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The cached frame is drawn first at the view origin, so the CheckBox's own button area
        // and text paint over it.
        if (frameBitmap != null) {
            canvas.drawBitmap(frameBitmap, 0, 0, paint);
        }
        super.onDraw(canvas);
    }

    /**
     * With both colors equal, blendColor returns the same color at every fraction, so the
     * animations change shape and alpha but not color.
     */
    public void setColor(int color) {
        primaryColor = color;
        accentColor = color;
    }

}
