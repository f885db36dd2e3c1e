/*
 * Draws a padlock icon and animates it between two poses: a filled body with a round keyhole, and
 * a stroked shackle that turns about a vertical axis and shifts vertically. The constructor builds
 * both paths once, from a fixed 72 dp square laid out on a 96-unit design grid. getLockAnimation
 * and getUnlockAnimation return AnimatorSets whose update listeners write rotateY, basePositionY
 * and the two paints' alpha, then request a redraw; onDraw reads those fields on each frame.
 * lock() and unlock() jump straight to the end poses, and isLocked both gates the vertical offset
 * in onDraw and is what getLockState reports.
 */
package com.example.android.notepad.ui;

import app.common.util.AppUtils;
import app.common.util2.CommonUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;

import com.huawei.notepad.R;

public class LockMaskView extends View {

    /**
     * Coordinates below are in a square 96 units wide and are scaled by view size / 96; for
     * example the 10-unit stroke width becomes 7.5 px when lockViewWidth is 72 px.
     */
    private static final float UI_VIEW_SIZE = 96f;
    private static final int UI_LEFT_SHACKLE_POINT_X = 34;
    private static final int UI_LEFT_SHACKLE_POINT_Y = 38;
    private static final int UI_LEFT_SHACKLE_MAX_LENGTH = 19;
    private static final int UI_LEFT_SHACKLE_RIGHT_BOTTOM_DEN = 20;
    private static final int UI_LEFT_SHACKLE_RIGHT_BOTTOM_X1 = 34;
    private static final int UI_LEFT_SHACKLE_RIGHT_BOTTOM_Y1 = 10;
    private static final int UI_LEFT_SHACKLE_RIGHT_BOTTOM_Y2 = 5;
    private static final int UI_LEFT_SHACKLE_BOTTOM_X2 = 27;
    private static final int UI_LEFT_SHACKLE_LEFT_BOTTOM_X1 = 13;
    private static final int UI_LEFT_SHACKLE_LEFT_BOTTOM_X2 = 6;
    private static final int UI_LEFT_SHACKLE_LEFT_BOTTOM_Y1 = 5;
    private static final int UI_LEFT_SHACKLE_LEFT_BOTTOM_Y2 = 10;
    private static final int UI_LEFT_SHACKLE_LEFT_BOTTOM_DEN2 = 19;
    private static final int UI_LEFT_SHACKLE_LEFT_BOTTOM_MIN_LENGTH = 30;
    private static final int UI_LEFT_SHACKLE_WIDTH = 10;
    /**
     * Share of the 38-unit height used as the shackle lift: with lockViewHeight 96 px the lifted
     * offset is -96 * 38 / 96 * 0.3 = -11.4 px.
     */
    private static final float UI_LOCK_HEIGHT_FOUR = 0.3f;

    private static final int FILL_ALPHA = 255;
    private static final int HIDDEN_ALPHA = 0;
    private static final int LOCK_ANGLE_END = 180;
    private static final float SHACKLE_DIVISOR = 96f;
    private static final int CLOSE_ANGLE_END = 0;

    /**
     * paint strokes the shackle and nullPaint fills the body with the same colour; every alpha
     * change in this class sets both together.
     */
    private Paint paint, nullPaint;

    /**
     * shacklePath is the untransformed arch, nullPath receives its transformed copy in each
     * onDraw, and basementPath is the body.
     */
    private Path shacklePath, nullPath, basementPath;

    /**
     * lockInterpolator paces the shackle rotation; myInterpolator paces the vertical offsets.
     */
    private Interpolator lockInterpolator;
    private Interpolator myInterpolator;

    /**
     * rotateY is the shackle turn in degrees, from 0 to LOCK_ANGLE_END; basePositionY is the
     * vertical shift given to the Camera, applied only when rotateY >= 180 or isLocked is true.
     */
    private int rotateY = 0;
    private float basePositionY = 0f;
    /**
     * The paths are built from these fixed 72 dp values, not from the measured size, so a
     * different layout size does not rescale the drawing.
     */
    private float lockViewWidth;
    private float lockViewHeight;
    /**
     * Starts true; set false by getLockAnimation and lock(), and set true by unlock() and on every
     * frame of the unlock set's descent.
     */
    private boolean isLocked = true;

    public LockMaskView(Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        lockInterpolator = AnimationUtils.loadInterpolator(context,
                com.huawei.notepad.R.interpolator.cubic_bezier_inter_20_80_20_80);

        myInterpolator = AnimationUtils.loadInterpolator(context,
                com.huawei.notepad.R.interpolator.cubic_bezier_inter_0_15_0_100);

        lockViewWidth = AppUtils.dpToPx(context, 72.0f);
        lockViewHeight = AppUtils.dpToPx(context, 72.0f);
        shacklePath = new Path();
        nullPath = new Path();
        // Shackle arch: starts at (34,38), rises to (34,19), curves over the top through (20,5)
        // and down to (6,19), then ends at (6,30); the right leg ends on the body's top edge at y
        // 38, while the left leg stops 8 units above it.
        shacklePath.moveTo(CommonUtils.ratioOffset(lockViewWidth,
                UI_LEFT_SHACKLE_POINT_X, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewHeight, UI_LEFT_SHACKLE_POINT_Y, UI_VIEW_SIZE, 0.0f));
        shacklePath.lineTo(CommonUtils.ratioOffset(lockViewWidth, UI_LEFT_SHACKLE_POINT_X,
                UI_VIEW_SIZE, 0.0f), CommonUtils.ratioOffset(lockViewHeight,
                UI_LEFT_SHACKLE_MAX_LENGTH, UI_VIEW_SIZE, 0.0f));

        shacklePath.cubicTo(CommonUtils.ratioOffset(lockViewWidth,
                UI_LEFT_SHACKLE_RIGHT_BOTTOM_X1, UI_VIEW_SIZE, 0),
                CommonUtils.ratioOffset(lockViewHeight,
                        UI_LEFT_SHACKLE_RIGHT_BOTTOM_Y1, UI_VIEW_SIZE, 0),
                CommonUtils.ratioOffset(lockViewWidth, UI_LEFT_SHACKLE_BOTTOM_X2,
                        UI_VIEW_SIZE, 0),
                CommonUtils.ratioOffset(lockViewHeight, UI_LEFT_SHACKLE_RIGHT_BOTTOM_Y2,
                        UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewWidth, UI_LEFT_SHACKLE_RIGHT_BOTTOM_DEN, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewHeight, UI_LEFT_SHACKLE_RIGHT_BOTTOM_Y2,
                        UI_VIEW_SIZE, 0));

        shacklePath.cubicTo(CommonUtils.ratioOffset(lockViewWidth, UI_LEFT_SHACKLE_LEFT_BOTTOM_X1,
                UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewHeight, UI_LEFT_SHACKLE_LEFT_BOTTOM_Y1,
                        UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewWidth, UI_LEFT_SHACKLE_LEFT_BOTTOM_X2,
                        UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewHeight, UI_LEFT_SHACKLE_LEFT_BOTTOM_Y2,
                        UI_VIEW_SIZE, 0),
                CommonUtils.ratioOffset(lockViewWidth, UI_LEFT_SHACKLE_LEFT_BOTTOM_X2, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewHeight, UI_LEFT_SHACKLE_LEFT_BOTTOM_DEN2,
                        UI_VIEW_SIZE, 0.0f));

        shacklePath.lineTo(CommonUtils.ratioOffset(lockViewWidth, UI_LEFT_SHACKLE_LEFT_BOTTOM_X2,
                UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewHeight, UI_LEFT_SHACKLE_LEFT_BOTTOM_MIN_LENGTH,
                        UI_VIEW_SIZE, 0.0f));

        paint = new Paint();
        paint.setColor(getContext().getColor(R.color.emui_color_gray_6));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        // Stroke width scales with the view at 10 of 96 units, and round caps finish both leg
        // ends.
        paint.setStrokeWidth(lockViewWidth * UI_LEFT_SHACKLE_WIDTH / UI_VIEW_SIZE);
        paint.setStrokeCap(Paint.Cap.ROUND);

        nullPaint = new Paint();
        // nullPaint keeps Paint's default FILL style, so basementPath is filled rather than
        // outlined.
        nullPaint.setColor(getContext().getColor(R.color.emui_color_gray_6));

        // 锁体：圆角矩形外框加中间的圆形锁孔
        basementPath = new Path();
        // The outer outline runs along the top edge to the right, down the right side, left along
        // the bottom and up the left side (clockwise on screen), with 8-unit corner curves,
        // spanning x 19–77 and y 38–88.
        basementPath.reset();
        basementPath.moveTo(CommonUtils.ratioOffset(lockViewWidth, 69.0f, UI_VIEW_SIZE, 0.0f),
                lockViewHeight * 38.0f / UI_VIEW_SIZE);
        basementPath.cubicTo(
                CommonUtils.ratioOffset(lockViewWidth, 73.4f, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewHeight, 38.0f, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewWidth, 77.0f, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewHeight, 41.6f, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewWidth, 77.0f, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewHeight, 46.0f, UI_VIEW_SIZE, 0.0f));
        basementPath.lineTo(CommonUtils.ratioOffset(lockViewWidth, 77.0f, UI_VIEW_SIZE, 0.0f),
                lockViewHeight * 80.0f / UI_VIEW_SIZE);

        basementPath.cubicTo(
                CommonUtils.ratioOffset(lockViewWidth, 77.0f, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewHeight, 84.4f, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewWidth, 73.4f, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewHeight, 88.0f, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewWidth, 69.0f, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewHeight, 88.0f, UI_VIEW_SIZE, 0.0f));
        basementPath.lineTo(CommonUtils.ratioOffset(lockViewWidth, 27.0f, UI_VIEW_SIZE, 0.0f),
                lockViewHeight * 88.0f / UI_VIEW_SIZE);

        basementPath.cubicTo(
                CommonUtils.ratioOffset(lockViewWidth, 22.6f, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewHeight, 88.0f, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewWidth, 19.0f, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewHeight, 84.4f, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewWidth, 19.0f, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewHeight, 80.0f, UI_VIEW_SIZE, 0.0f));
        basementPath.lineTo(CommonUtils.ratioOffset(lockViewWidth, 19.0f, UI_VIEW_SIZE, 0.0f),
                lockViewHeight * 46.0f / UI_VIEW_SIZE);

        basementPath.cubicTo(
                CommonUtils.ratioOffset(lockViewWidth, 19.0f, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewHeight, 41.6f, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewWidth, 22.6f, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewHeight, 38.0f, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewWidth, 27.0f, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewHeight, 38.0f, UI_VIEW_SIZE, 0.0f));
        basementPath.lineTo(CommonUtils.ratioOffset(lockViewWidth, 69.0f, UI_VIEW_SIZE, 0.0f),
                lockViewHeight * 38.0f / UI_VIEW_SIZE);

        // Keyhole circle with centre (48,63) and radius 8, traced the other way (top, left,
        // bottom, right); under Path's default non-zero winding fill the two directions cancel, so
        // the hole stays unpainted.
        basementPath.moveTo(CommonUtils.ratioOffset(lockViewWidth, 48.0f, UI_VIEW_SIZE, 0.0f),
                lockViewHeight * 55.0f / UI_VIEW_SIZE);
        basementPath.cubicTo(
                CommonUtils.ratioOffset(lockViewWidth, 43.6f, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewHeight, 55.0f, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewWidth, 40.0f, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewHeight, 58.6f, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewWidth, 40.0f, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewHeight, 63.0f, UI_VIEW_SIZE, 0.0f));
        basementPath.cubicTo(
                CommonUtils.ratioOffset(lockViewWidth, 40.0f, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewHeight, 67.4f, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewWidth, 43.6f, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewHeight, 71.0f, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewWidth, 48.0f, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewHeight, 71.0f, UI_VIEW_SIZE, 0.0f));
        basementPath.cubicTo(
                CommonUtils.ratioOffset(lockViewWidth, 52.4f, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewHeight, 71.0f, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewWidth, 56.0f, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewHeight, 67.4f, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewWidth, 56.0f, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewHeight, 63.0f, UI_VIEW_SIZE, 0.0f));
        basementPath.cubicTo(
                CommonUtils.ratioOffset(lockViewWidth, 56.0f, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewHeight, 58.6f, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewWidth, 52.4f, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewHeight, 55.0f, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewWidth, 48.0f, UI_VIEW_SIZE, 0.0f),
                CommonUtils.ratioOffset(lockViewHeight, 55.0f, UI_VIEW_SIZE, 0.0f));
    }

    /**
     * Shared by the fade-in and fade-out animators; a value that is not an Integer is ignored, and
     * postInvalidate lets the redraw be requested from any thread.
     */
    private void changeAlphaValue(ValueAnimator animator) {
        if (!(animator.getAnimatedValue() instanceof Integer)) {
            return;
        }

        int alphaValue = (Integer) animator.getAnimatedValue();
        nullPaint.setAlpha(alphaValue);
        paint.setAlpha(alphaValue);
        postInvalidate();
    }

    // 设置旋转角度
    private void updateRotationAngle(ValueAnimator animator) {
        rotateY = (Integer) animator.getAnimatedValue();
        postInvalidate();
    }

    // 设置锁梁的平移量
    private void updateTranslation(ValueAnimator animator) {
        basePositionY = (Float) animator.getAnimatedValue();
        postInvalidate();
    }

    /**
     * Writes only the offset; in the lock set these animators run after the rotation has reached
     * 180, so onDraw applies the offset even though isLocked is false.
     */
    private void applyTranslation(ValueAnimator animator) {
        basePositionY = (Float) animator.getAnimatedValue();
        postInvalidate();
    }

    private void applyRotationAngle(ValueAnimator animator) {
        rotateY = (Integer) animator.getAnimatedValue();
        postInvalidate();
    }

    // 解锁过程中恢复状态并更新锁梁平移量
    private void onUnlockUpdate(ValueAnimator animator) {
        isLocked = true;
        basePositionY = (Float) animator.getAnimatedValue();
        postInvalidate();
    }

    /**
     * Leaves isLocked alone; in the unlock set it runs first, and the offset shows while rotateY
     * is still 180 from the locked pose.
     */
    private void updateTranslationOffset(ValueAnimator animator) {
        basePositionY = (Float) animator.getAnimatedValue();
        postInvalidate();
    }


    /**
     * 设置透明度。
     * @param alpha 透明度值
     */
    public void setMaskAlpha(int alpha) {
        // Sets the same alpha (Paint's range is 0–255) on both paints in one call; a running fade
        // animator overwrites it on its next frame.
        nullPaint.setAlpha(alpha);
        paint.setAlpha(alpha);
        postInvalidate();
    }

    /**
     * 加锁动画：画笔透明度渐显、锁梁旋转和平移。
     * @return 加锁动画集合
     */
    public AnimatorSet getLockAnimation() {
        // Cleared when the set is built, not when it starts, so from then on the offset in onDraw
        // depends on rotateY reaching 180.
        isLocked = false;
        // Rotation from 0 to 180 over 300 ms after a 400 ms delay, that is from 400 to 700 ms into
        // the set.
        ValueAnimator shackleRotateAnimator = ValueAnimator.ofInt(0, LOCK_ANGLE_END);
        shackleRotateAnimator.setDuration(300L);
        shackleRotateAnimator.setStartDelay(400L);
        shackleRotateAnimator.setInterpolator(lockInterpolator);
        shackleRotateAnimator.addUpdateListener(animation -> {
            rotateY = (Integer) animation.getAnimatedValue();
            postInvalidate();
        });

        // Fade-in from 0 to 255 over the first 100 ms, started together with the rotation, so the
        // icon is fully opaque before the turn begins.
        ValueAnimator paintShadowAnimator = ValueAnimator.ofInt(HIDDEN_ALPHA, FILL_ALPHA);
        paintShadowAnimator.setDuration(100L);
        paintShadowAnimator.addUpdateListener(this::changeAlphaValue);

        // 锁梁向上平移
        ValueAnimator translationOffsetUpAnimator = ValueAnimator
                .ofFloat(0, -lockViewHeight * UI_LEFT_SHACKLE_POINT_Y / UI_VIEW_SIZE * UI_LOCK_HEIGHT_FOUR);
        // Lift from 0 to -height * 38 / 96 * 0.3 (0 to -11.4 px at 96 px height), running from 700
        // to 850 ms.
        translationOffsetUpAnimator.setInterpolator(myInterpolator);
        translationOffsetUpAnimator.setDuration(150L);
        translationOffsetUpAnimator.addUpdateListener(this::applyTranslation);

        // 锁梁向下回落
        ValueAnimator translationDownAnimator = ValueAnimator
                .ofFloat(-lockViewHeight * UI_LEFT_SHACKLE_POINT_Y / UI_VIEW_SIZE * UI_LOCK_HEIGHT_FOUR, -lockViewHeight * 6  / 96);
        // Settles from the lift to -height * 6 / 96 (-6 px at 96 px height) from 850 to 1000 ms;
        // lock() jumps straight to this same end offset.
        translationDownAnimator.setInterpolator(myInterpolator);
        translationDownAnimator.setDuration(150L);
        translationDownAnimator.addUpdateListener(this::applyTranslation);

        // UI动效，按时序顺利启动各动画
        AnimatorSet animatorSet = new AnimatorSet();
        // Fade and rotation start together, the lift follows the rotation's end and the settle
        // follows the lift, about 1000 ms in total.
        animatorSet.play(paintShadowAnimator).with(shackleRotateAnimator);
        animatorSet.play(translationOffsetUpAnimator).after(shackleRotateAnimator);
        animatorSet.play(translationDownAnimator).after(translationOffsetUpAnimator);
        return animatorSet;
    }

    /**
     * 返回当前锁的状态。
     * @return true or false
     */
    public boolean getLockState() {
        // The value changes as soon as getLockAnimation is called, before the returned set is
        // started.
        return isLocked;
    }

    /**
     * 解锁动画：锁梁平移和旋转，画笔透明度渐隐。
     * @return 解锁动画集合
     */
    public AnimatorSet getUnlockAnimation() {
        // Rotation from 180 back to 0 over 300 ms, from 150 to 450 ms into the set.
        ValueAnimator shackleOpenAnimator = ValueAnimator.ofInt(LOCK_ANGLE_END, CLOSE_ANGLE_END);
        shackleOpenAnimator.setDuration(300L);
        shackleOpenAnimator.setInterpolator(lockInterpolator);
        shackleOpenAnimator.addUpdateListener(animation -> {
            rotateY = (Integer) animation.getAnimatedValue();
            postInvalidate();
        });

        // Fade-out from 255 to 0, from 600 to 700 ms (450 ms after the rotation starts), so the
        // shackle has finished turning before it fades.
        ValueAnimator paintDisappearAnimator = ValueAnimator.ofInt(FILL_ALPHA, HIDDEN_ALPHA);
        paintDisappearAnimator.setDuration(100L);
        paintDisappearAnimator.setStartDelay(450L);
        paintDisappearAnimator.addUpdateListener(this::changeAlphaValue);
        paintDisappearAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                // Leaves the shackle angle at 0 once the fade has ended.
                rotateY = 0;
            }
        });

        // 锁梁回落到原位
        ValueAnimator translationOffsetUpAnimator = ValueAnimator
                .ofFloat(-lockViewHeight * UI_LEFT_SHACKLE_POINT_Y / UI_VIEW_SIZE * UI_LOCK_HEIGHT_FOUR, 0);
        // Descends from the lifted offset back to 0, from 150 to 300 ms; its listener also sets
        // isLocked.
        translationOffsetUpAnimator.setInterpolator(myInterpolator);
        translationOffsetUpAnimator.setDuration(150L);
        translationOffsetUpAnimator.addUpdateListener(this::onUnlockUpdate);

        // 锁梁向上平移
        ValueAnimator translationDownAnimator = ValueAnimator
                .ofFloat(-lockViewHeight * 6  / 96, -lockViewHeight * UI_LEFT_SHACKLE_POINT_Y / UI_VIEW_SIZE * UI_LOCK_HEIGHT_FOUR);
        // Runs first, from 0 to 150 ms, going from the locked -height * 6 / 96 to the lifted
        // offset: the lock set's settle step in reverse.
        translationDownAnimator.setInterpolator(myInterpolator);
        translationDownAnimator.setDuration(150L);
        translationDownAnimator.addUpdateListener(this::updateTranslationOffset);

        // UI动效，按时序顺利启动各动画
        AnimatorSet animatorSet = new AnimatorSet();
        // The lift runs first; then the descent, rotation and fade start together, and the fade's
        // delay puts it last, about 700 ms in total.
        animatorSet.play(translationOffsetUpAnimator).after(translationDownAnimator);
        animatorSet.play(shackleOpenAnimator).with(translationOffsetUpAnimator);
        animatorSet.play(paintDisappearAnimator).with(shackleOpenAnimator);
        return animatorSet;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A new Camera on each frame, so transforms do not build up between frames.
        Camera camera = new Camera();
        // The forward translation is width * 34 / 96, the right leg's x; the back translation
        // comes from CommonUtils.ratioOffset with the same inputs, and the pair sets the pivot of
        // the Y rotation.
        camera.translate(lockViewWidth * UI_LEFT_SHACKLE_POINT_X / SHACKLE_DIVISOR, 0, 0);
        camera.rotateY(rotateY);
        camera.translate(-CommonUtils.ratioOffset(lockViewWidth, UI_LEFT_SHACKLE_POINT_X,
                SHACKLE_DIVISOR, 0), 0, 0);
        // During the lock set's turn, isLocked is false and rotateY is below 180, so the shackle
        // turns at its base height and shifts only once fully turned.
        if (rotateY >= 180 || isLocked) {
            camera.translate(0, basePositionY, 0);
        }
        // camera.getMatrix writes the Camera transform into this Matrix, replacing the copied
        // canvas matrix, so nullPath stays in view coordinates and the canvas matrix is applied
        // only once, at draw time.
        final Matrix matrix = canvas.getMatrix();
        camera.getMatrix(matrix);
        shacklePath.transform(matrix, nullPath);

        canvas.save();
        // Only the band above y = height * 38 / 96, the body's top edge, is painted (the top 38 px
        // at 96 px height), so any part of the shackle that swings or shifts below it is cut off.
        canvas.clipRect(0, 0, lockViewWidth, lockViewHeight * UI_LEFT_SHACKLE_POINT_Y / SHACKLE_DIVISOR);
        canvas.drawPath(nullPath, paint);
        canvas.restore();

        // The body is drawn after the restore, without the clip and on top of the shackle.
        canvas.drawPath(basementPath, nullPaint);
    }

    /**
     * 上锁。
     */
    public void lock() {
        // Runs only when isLocked is true; it sets the getLockAnimation end pose (angle 180,
        // offset -height * 6 / 96) and clears isLocked, as the animation leaves them, but does not
        // touch alpha.
        if (isLocked) {
            isLocked = false;
            rotateY = 180;
            basePositionY = -lockViewHeight * 6  / 96;
            postInvalidate();
        }
    }

    /**
     * 解锁。
     */
    public void unlock() {
        // Runs only when isLocked is false; it sets the unlock set's end pose (angle 0, offset 0)
        // and isLocked true, and does not touch alpha.
        if (!isLocked) {
            isLocked = true;
            rotateY = 0;
            basePositionY = 0;
            postInvalidate();
        }
    }

}
