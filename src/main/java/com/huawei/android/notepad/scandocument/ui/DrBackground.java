/*
 * Draws the detected document outline as a stroked four-sided shape over the camera preview.
 * showDetectBounds takes eight corner coordinates, scales them from preview-image space to screen
 * space and offsets them for the status bar, foldable centring and RTL layout. It stores the
 * result in a Path, which onDraw strokes. Each redraw or reset restarts an alpha animation from
 * 255 down to 50, so every outline appears opaque and then fades. The ScanHost given through
 * setContext supplies the preview and screen sizes.
 */
package com.huawei.android.notepad.scandocument.ui;

import app.common.util.AppUtils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import app.log.HwNotePadLog;

import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.scandocument.control.ScanHost;
import com.huawei.android.notepad.scandocument.util.DocUtil;
import com.huawei.haf.common.utils.device.DeviceUtil;

public class DrBackground extends View {
    private static final String TAG = DrBackground.class.getSimpleName();
    private static final int COLOR_SHADOW_DEFAULT = 0x40000000;
    private ValueAnimator.AnimatorUpdateListener animatorListener;
    private ValueAnimator animator;
    private Context context;
    private Paint paint;
    private Path path;

    private ScanHost scanControl;

    /**
     * Restarts the fade with a one-second duration. It is handed to DocUtil.runOnUiThread and not
     * started directly.
     */
    private Runnable resetRunnable;

    private int[] rawBounds;
    /**
     * Holds x0,y0 through x3,y3 of the four corners after scaling. Its length is fixed at 8, so
     * callers must pass at most eight values. If fewer are passed, the remaining entries keep
     * values from an earlier call.
     */
    private int[] scaledBounds;
    /**
     * Counts non-empty detection results since the last redraw; it returns to 0 after each third
     * one.
     */
    private int updateCount;

    public DrBackground(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.paint = new Paint();
        this.path = new Path();
        this.animatorListener = animation -> onAnimationUpdate(animation);
        this.resetRunnable = new Runnable() {
            @Override
            public void run() {
                if (DrBackground.this.animator != null) {
                    DrBackground.this.animator.setDuration(1000).start();
                }
            }
        };
        this.rawBounds = new int[8];
        this.scaledBounds = new int[8];
        this.updateCount = 0;
        this.context = context;

        // Alpha falls from 255 to 50 with deceleration. onAnimationUpdate applies each frame's
        // value, and the duration is set each time resetRunnable starts the animator.
        this.animator = ValueAnimator.ofFloat(255.0f, 50.0f);
        this.animator.setInterpolator(new DecelerateInterpolator());
        this.animator.addUpdateListener(this.animatorListener);
    }

    private void onAnimationUpdate(ValueAnimator animation) {
        Object animatedValue = animation.getAnimatedValue();
        // Guards the cast; an animator built with ofFloat yields Float values.
        if (animatedValue instanceof Float) {
            float value = ((Float) animatedValue).floatValue();
            if (this.paint != null) {
                // The float is truncated to an int alpha, so 127.8 becomes 127.
                this.paint.setAlpha((int) value);
            }
            // Repaints so the new alpha takes effect in onDraw.
            invalidate();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        if (getContext() != null) {
            // The stroke uses the theme accent colour; without a context, the Paint keeps its
            // default colour.
            this.paint.setColor(NotepadUtils.getThemeColor(getContext(), android.R.attr.colorAccent));
        }
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        // A 1.5 dp stroke, converted to pixels for the device density.
        this.paint.setStrokeWidth(DocUtil.dpToPx(1.5f, getContext()));
        // Shadow with radius 5 and no offset, so it forms an even halo around the stroke.
        this.paint.setShadowLayer(5.0f, 0.0f, 0.0f, COLOR_SHADOW_DEFAULT);
    }

    /**
     * Must be called before the third non-empty showDetectBounds call, which reads sizes and flags
     * from scanControl.
     */
    public void setContext(ScanHost scanControl) {
        this.scanControl = scanControl;
    }

    public void showDetectBounds(int[] bounds) {
        // Null or empty input clears the outline and returns. rawBounds is set in the constructor
        // and never nulled, so resetBounds always runs in this case.
        boolean result = false;
        if (bounds == null || bounds.length == 0) {
            HwNotePadLog.debug(TAG, "showDetectBounds bounds is null or length is 0");
            result = true;
            if (this.rawBounds != null || !this.path.isEmpty()) {
                resetBounds();
            }
        }
        if (result) {
            return;
        }
        // An array of all zeros also counts as no detection. It clears the outline without
        // touching updateCount.
        boolean isEmptyBounds = true;
        for (int bound : bounds) {
            if (bound != 0) {
                isEmptyBounds = false;
                break;
            }
        }
        if (isEmptyBounds) {
            HwNotePadLog.debug(TAG, "isBoundEmpty");
            resetBounds();
            return;
        }
        // only redraw the bounds on every third detection result
        this.updateCount++;
        if (this.updateCount == 3) {
            int imageWidth = this.scanControl.getPreviewSize().getWidth();
            int imageHeight = this.scanControl.getPreviewSize().getHeight();
            int screenWidth = this.scanControl.getScreenSize().getWidth();
            int screenHeight = this.scanControl.getScreenSize().getHeight();
            float radio;
            // The scale is screen width over image width, except when the image is taller than
            // wide and the screen is wider than tall. In that case it is screen height over image
            // width. For example, a 1080x1440 image on a 1440x1080 screen takes the second branch
            // and gives 1080/1080 = 1.0.
            if (imageHeight <= imageWidth || screenHeight >= screenWidth) {
                radio = (float) screenWidth / imageWidth;
            } else {
                radio = (float) screenHeight / imageWidth;
            }
            // Example: imageWidth 2000 and screenWidth 1000 give a ratio of 0.5, so a bound of 150
            // becomes 75.
            for (int i = 0; i < bounds.length; i++) {
                this.scaledBounds[i] = (int) (((float) bounds[i]) * radio);
            }
            // Restarts the fade so each new outline appears fully opaque.
            if (this.context instanceof Activity) {
                DocUtil.runOnUiThread((Activity) this.context, this.resetRunnable);
            }
            this.path.reset();
            int transitionY = 0;
            // Shifts the outline down by the status bar height when the camera is ready.
            if (this.scanControl.isCameraReady()) {
                transitionY = AppUtils.getStatusBarHeight(this.scanControl.getContext());
            }
            int transitionX = 0;
            // On foldable devices, the outline is centred horizontally by half the width
            // difference between the component and the preview, and the status bar shift is
            // dropped. For example, a component 2200 wide and a preview 2000 wide give transitionX
            // 100.
            if (DeviceUtil.isFoldableDevice()
                    && this.scanControl.getComponent() != null
                    && this.scanControl.getPreviewSize() != null) {
                transitionX = (this.scanControl.getComponent().getWidth()
                        - this.scanControl.getPreviewSize().getWidth())
                        / 2;
                transitionY = 0;
            }
            // In RTL layouts while the camera is not ready, the outline shifts right by the screen
            // width minus four thirds of the thumb size. For example, a screen width of 1080 and a
            // thumb size of 120 give 1080 - 160 = 920.
            if (NotepadUtils.isRtl() && !this.scanControl.isCameraReady()) {
                transitionX += DeviceUtil.getScreenWidth(this.context, 0)
                        - ((NotepadUtils.getThumbSizeDp(this.context) * 4) / 3);
            }
            // Corners are joined in array order and closed back to the first, so the bounds must
            // list them in order around the shape.
            this.path.moveTo(this.scaledBounds[0] + transitionX, this.scaledBounds[1] + transitionY);
            this.path.lineTo(this.scaledBounds[2] + transitionX, this.scaledBounds[3] + transitionY);
            this.path.lineTo(this.scaledBounds[4] + transitionX, this.scaledBounds[5] + transitionY);
            this.path.lineTo(this.scaledBounds[6] + transitionX, this.scaledBounds[7] + transitionY);
            this.path.close();
            invalidate();
            // Starts the next cycle of three.
            this.updateCount = 0;
        }
    }

    /**
     * Clears the outline and restarts the fade. The path is emptied on the calling thread, while
     * the invalidate is handed to DocUtil.runOnUiThread. If the context is not an Activity,
     * nothing is posted and the empty path shows only on a later redraw.
     */
    public void resetBounds() {
        if (this.context instanceof Activity) {
            DocUtil.runOnUiThread((Activity) this.context, this.resetRunnable);
        }
        this.path.reset();
        Context context = this.context;
        if (context instanceof Activity) {
            DocUtil.runOnUiThread((Activity) context, new Runnable() {
                @Override
                public void run() {
                    DrBackground.this.invalidate();
                }
            });
        }
        HwNotePadLog.debug(TAG, "resetBounds");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws nothing while no bounds are set, for example after resetBounds.
        if (!this.path.isEmpty()) {
            canvas.drawPath(this.path, this.paint);
        }
    }
}
