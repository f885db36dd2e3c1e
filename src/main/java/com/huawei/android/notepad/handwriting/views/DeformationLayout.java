/*
 * A FrameLayout that centers its children, shows one front child and keeps an animated clip
 * rectangle with a rounded-corner path built to match it. It draws an optional frame drawable
 * centered in that rectangle and rotated about its center. animate and animateToFront send
 * requests through playAnimator. While a set is running, only the latest request is parked in
 * pendingRequest, and onAnimationEnd starts it afterwards. createAnimatorSet merges clip,
 * rotation, caller-supplied and progress-callback animators into one set that plays them together.
 * Touches pass through to children until a drag exceeds a slop distance, and from then on the
 * layout intercepts them.
 */
package com.huawei.android.notepad.handwriting.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.RectEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.util2.CommonUtils;
import app.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class DeformationLayout extends FrameLayout implements android.animation.Animator.AnimatorListener {
    private Animator currentAnimator;
    private Drawable frameDrawable;
    private int frameWidth;
    private int frameHeight;
    /**
     * Holds only the newest request made during a running animation, since each call replaces it.
     * onAnimationEnd uses it up, and cancelAnimation drops it.
     */
    private AnimRequest pendingRequest;
    private TouchDownListener touchDownListener;
    /**
     * Latched true once a move exceeds the slop, and reset only by the next ACTION_DOWN.
     */
    private boolean intercepted;
    /**
     * Corner radius in dp. getRadiusPx converts it to pixels each time the clip path is rebuilt.
     */
    private int clipRadius = 24;
    private Path clipPath = new Path();
    private long animDuration = 250;
    /**
     * Degrees the frame drawable is turned about the clip center. It is also the start value of
     * the next rotation animation.
     */
    private float rotation = 0.0f;
    private Interpolator animInterpolator = new AccelerateDecelerateInterpolator();
    private int frontIndex = 0;
    private PointF downPoint = new PointF(0.0f, 0.0f);
    /**
     * Canvas state saved at the start of draw, so the frame rotation can be undone before
     * returning.
     */
    private int saveCount;

    public long getAnimDuration() {
        return this.animDuration;
    }

    public android.animation.Animator.AnimatorListener getAnimatorListener() {
        return null;
    }

    public Interpolator getAnimInterpolator() {
        return this.animInterpolator;
    }

    public int getClipRadius() {
        return this.clipRadius;
    }

    public int getFrontIndex() {
        return this.frontIndex;
    }

    public View getFrontView() {
        return getChildAt(this.frontIndex);
    }

    public int getRadiusPx() {
        // Converts the dp radius at call time, so a new setClipRadius value only shows after the
        // next setClipBounds.
        return AppUtils.dpToPx(getContext(), this.clipRadius);
    }

    public DeformationLayout setAnimDuration(long duration) {
        this.animDuration = duration;
        return this;
    }

    public DeformationLayout setTouchDownListener(TouchDownListener listener) {
        this.touchDownListener = listener;
        return this;
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationRepeat(android.animation.Animator animation) {}

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationStart(android.animation.Animator animation) {}

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationCancel(android.animation.Animator animation) {}

    /**
     * Applies a front index on the first layout pass after setAndMoveToFront, when the child's
     * bounds are known.
     */
    static class FrontIndexLayoutListener implements View.OnLayoutChangeListener {
        int frontIndex;
        DeformationLayout layout;

        FrontIndexLayoutListener(DeformationLayout layout, int frontIndex) {
            this.layout = layout;
            this.frontIndex = frontIndex;
        }

        @Override // android.view.View.OnLayoutChangeListener
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            DeformationLayout deformationLayout = this.layout;
            if (deformationLayout == null) {
                return;
            }
            // Removes itself first, so later layouts don't snap the clip back to this child.
            deformationLayout.removeOnLayoutChangeListener(this);
            View child = this.layout.getChildAt(this.frontIndex);
            if (child == null) {
                return;
            }
            this.layout.setFrontIndex(this.frontIndex);
            // Jumps the clip straight to the child's bounds with no animation, unlike
            // animateToFront.
            this.layout.setClipBounds(new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom()));
            this.layout.invalidate();
        }
    }

    public DeformationLayout(@NonNull Context context) {
        super(context);
    }

    public DeformationLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DeformationLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DeformationLayout setClipRadius(int radius) {
        this.clipRadius = radius;
        return this;
    }

    private void onRotationUpdate(ValueAnimator animator) {
        // Stores the animated angle, then redraws so draw picks up the new rotation.
        Object value = animator.getAnimatedValue();
        if (value instanceof Float) {
            this.rotation = ((Float) value).floatValue();
        }
        invalidate();
    }

    private void onClipAnimationUpdate(ValueAnimator animator) {
        // Each animated Rect passes through setClipBounds, so the rounded path follows every
        // frame.
        Object value = animator.getAnimatedValue();
        if (value instanceof Rect) {
            setClipBounds((Rect) value);
        }
        invalidate();
    }

    private void playAnimator(AnimRequest currentRequest) {
        // A set counts as busy only while isRunning is true. A finished or never-started animator
        // lets the request start at once.
        Animator animator = this.currentAnimator;
        boolean isRunning = true;
        if (animator == null || !animator.isRunning()) {
            isRunning = false;
        }
        // A running animation defers the new request until it ends
        if (isRunning) {
            this.pendingRequest = currentRequest;
        } else {
            // If nothing would change, createAnimatorSet returns empty, no set starts, and any
            // callback in the request is never called.
            createAnimatorSet(currentRequest).ifPresent(this::startAnimator);
        }
    }

    public void animate(Rect targetRect, float degree, AnimationCallback callback, android.animation.Animator connectAnimator) {
        playAnimator(new AnimRequest(targetRect, degree, callback, connectAnimator));
    }

    @Override // android.view.ViewGroup
    public void addView(View child, int index, ViewGroup.LayoutParams currentLayoutParams) {
        // Forces centered gravity on every added child whatever gravity the caller asked for, so
        // children line up with the centered frame.
        FrameLayout.LayoutParams newLayoutParams = new FrameLayout.LayoutParams(currentLayoutParams);
        newLayoutParams.gravity = Gravity.CENTER;
        super.addView(child, index, newLayoutParams);
    }

    public void animateToFront() {
        // Animates the clip to the front child's current bounds. Passing the present rotation
        // means only the clip rectangle moves.
        View front = getChildAt(this.frontIndex);
        if (front != null) {
            setFrontIndex(this.frontIndex);
            playAnimator(new AnimRequest(new Rect(front.getLeft(), front.getTop(), front.getRight(), front.getBottom()), this.rotation, null, null));
        }
    }

    /**
     * Listeners are removed before cancel, so this layout's onAnimationEnd does not fire for the
     * cancelled set. Together with clearing pendingRequest, this means no queued request starts
     * afterwards.
     */
    public void cancelAnimation() {
        this.pendingRequest = null;
        Animator animator = this.currentAnimator;
        boolean isRunning = true;
        if (animator == null || !animator.isRunning()) {
            isRunning = false;
        }
        if (isRunning) {
            this.currentAnimator.removeAllListeners();
            this.currentAnimator.cancel();
        }
    }

    @Override // android.view.View
    public void draw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        this.saveCount = canvas.save();
        // Children are drawn before the rotate call, so only the frame drawable turns; the
        // children stay upright.
        super.draw(canvas);
        Rect clipBounds = getClipBounds();
        Drawable drawable = this.frameDrawable;
        if (!(drawable == null || clipBounds == null)) {
            // Half the size gap centers the frame. A 300 px wide clip with a 200 px frame gives dx
            // = 50, so the drawable spans left + 50 to right - 50, which is 200 px.
            int dx = (clipBounds.width() - this.frameWidth) >> 1;
            int dy = (clipBounds.height() - this.frameHeight) >> 1;
            drawable.setBounds(clipBounds.left + dx, clipBounds.top + dy, clipBounds.right - dx, clipBounds.bottom - dy);
            canvas.rotate(this.rotation, (clipBounds.left + clipBounds.right) >> 1, (clipBounds.top + clipBounds.bottom) >> 1);
            this.frameDrawable.draw(canvas);
        }
        // Restores the saved state so the rotation does not leak into whatever draws after this
        // view.
        canvas.restoreToCount(this.saveCount);
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationEnd(android.animation.Animator animation) {
        if (this.pendingRequest == null) {
            return;
        }
        // The pending request is built here from the current clip and rotation, which the finished
        // set has just left behind. It is cleared before the start, so the new set's own end
        // doesn't run it again.
        final Optional<AnimatorSet> animator = createAnimatorSet(this.pendingRequest);
        this.pendingRequest = null;
        animator.ifPresent(this::startAnimatorSet);
    }

    private static class AnimRequest {
        AnimationCallback callback;
        Rect clipRect;
        Animator connectAnimator;
        float rotation;

        AnimRequest(Rect targetRect, float degree, AnimationCallback currentCallback, Animator currentConnectAnimator) {
            this.clipRect = targetRect;
            this.rotation = degree;
            this.callback = currentCallback;
            this.connectAnimator = currentConnectAnimator;
        }

        @Override // java.lang.Object
        public String toString() {
            return CommonUtils.newBuilderPair("AnimCreator{", "rect=").append(this.clipRect).append(", rotation=").append(this.rotation).append('}').toString();
        }
    }

    /**
     * Each part is added only when it is needed: a clip animation if the target differs from the
     * current bounds, a rotation animation if the angle differs, the caller's animator if given,
     * and a 0-to-1 driver if a callback exists.
     */
    private Optional<AnimatorSet> createAnimatorSet(AnimRequest request) {
        Rect targetRect = request.clipRect;
        float degree = request.rotation;
        Animator originalAnimator = request.connectAnimator;
        AnimatorSet animatorSet = null;
        Animator clipAnim = null;
        Animator rotateAnim = null;
        Rect clipBounds = getClipBounds();
        // With no clip set yet, the whole view is the start rectangle.
        if (clipBounds == null) {
            clipBounds = new Rect(0, 0, getWidth(), getHeight());
        }
        if (!targetRect.equals(clipBounds)) {
            clipAnim = ObjectAnimator.ofObject(new RectEvaluator(), clipBounds, targetRect);
            ((ValueAnimator) clipAnim).addUpdateListener(this::onClipAnimationUpdate);
            clipAnim.setDuration(this.animDuration).setInterpolator(this.animInterpolator);
        }
        if (this.rotation != degree) {
            rotateAnim = ValueAnimator.ofFloat(this.rotation, degree);
            ((ValueAnimator) rotateAnim).addUpdateListener(this::onRotationUpdate);
            // Rotation always takes 150 ms, whatever animDuration is, so in a combined set it
            // usually ends before the clip does.
            rotateAnim.setDuration(150).setInterpolator(this.animInterpolator);
        }
        final List<Animator> animatorList = new ArrayList<>();
        Optional.ofNullable(clipAnim).ifPresent(animatorList::add);
        Optional.ofNullable(rotateAnim).ifPresent(animatorList::add);
        final AnimationCallback callback = request.callback;
        if (originalAnimator != null) {
            animatorList.add(originalAnimator);
        }
        // The callback driver is added only after this check, so a request that changes nothing
        // and brings no animator of its own yields no set.
        if (animatorList.isEmpty()) {
            return Optional.empty();
        }
        if (callback != null) {
            // This driver runs for the ValueAnimator default duration, not animDuration. Its
            // fraction, together with the live clip bounds and rotation read at each frame, feeds
            // onProgress.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 1);
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override // android.animation.AnimatorListenerAdapter
                public void onAnimationStart(Animator animation, boolean isReverse) {
                    callback.onStart();
                }

                @Override // android.animation.AnimatorListenerAdapter
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    callback.onEnd();
                }
            });
            valueAnimator.addUpdateListener(animation ->
                    callback.onProgress(animation.getAnimatedFraction(), getClipBounds(), this.rotation));
            animatorList.add(valueAnimator);
        }
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
        return Optional.ofNullable(animatorSet);
    }

    @Override // android.view.ViewGroup
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (motionEvent == null) {
            return this.intercepted;
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.intercepted = false;
            this.downPoint.set(motionEvent.getRawX(), motionEvent.getRawY());
            TouchDownListener listener = this.touchDownListener;
            if (listener != null) {
                listener.onTouchDown(motionEvent);
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            // Stylus input needs a larger move distance before the touch is intercepted
            int slop = motionEvent.getToolType(0) == 2 ? 60 : 10;
            // The distance uses raw screen coordinates, so it is not affected by this view's own
            // movement. A finger moving 8 px across and 6 px down is exactly 10 px away, which is
            // not above 10, so it is not yet intercepted.
            if (Math.hypot((double) (motionEvent.getRawX() - this.downPoint.x), (double) (motionEvent.getRawY() - this.downPoint.y)) > ((double) slop)) {
                this.intercepted = true;
            }
        }
        return this.intercepted;
    }

    @Override // android.view.View
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // A size change resets the clip to the full view, dropping any animated clip rectangle.
        setClipBounds(new Rect(0, 0, w, h));
    }

    public DeformationLayout setFrame(Drawable frame, int width, int height) {
        this.frameDrawable = frame;
        this.frameWidth = width;
        this.frameHeight = height;
        return this;
    }

    public void setAndMoveToFront(int frontIndex) {
        // Defers the change to the next layout pass, which requestLayout forces, because the
        // child's bounds may not be valid yet.
        addOnLayoutChangeListener(new FrontIndexLayoutListener(this, frontIndex));
        requestLayout();
    }

    @Override // android.view.View
    public void setClipBounds(Rect clipBounds) {
        // The rounded path is rebuilt on every call, including each animation frame, so it always
        // matches the current clip.
        super.setClipBounds(clipBounds);
        RectF outer = new RectF(clipBounds);
        if (this.clipPath != null) {
            int clipRadiusPx = getRadiusPx();
            this.clipPath.reset();
            // Eight values are two radii, x and y, for each of the four corners, so every corner
            // gets the same circular radius.
            this.clipPath.addRoundRect(outer, new float[]{(float) clipRadiusPx, (float) clipRadiusPx, (float) clipRadiusPx, (float) clipRadiusPx, (float) clipRadiusPx, (float) clipRadiusPx, (float) clipRadiusPx, (float) clipRadiusPx}, Path.Direction.CCW);
            this.clipPath.close();
        }
    }

    /**
     * An index with no child is ignored. Every other child is made INVISIBLE rather than GONE, so
     * it keeps its place in the layout.
     */
    public void setFrontIndex(int front) {
        if (getChildAt(front) == null) {
            return;
        }
        this.frontIndex = front;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null) {
                return;
            }
            if (i == this.frontIndex) {
                child.setVisibility(View.VISIBLE);
            } else {
                child.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void startAnimatorSet(AnimatorSet set) {
        // Registers this layout as listener, so onAnimationEnd can start any request parked while
        // the set runs.
        this.currentAnimator = set;
        this.currentAnimator.addListener(this);
        this.currentAnimator.start();
    }

    private void startAnimator(AnimatorSet set) {
        this.currentAnimator = set;
        this.currentAnimator.addListener(this);
        this.currentAnimator.start();
    }

    /**
     * onProgress receives the driver's fraction from 0 to 1, the current clip bounds and the
     * current rotation in degrees.
     */
    public interface AnimationCallback {
        void onEnd();

        void onProgress(float f, Rect rect, float f2);

        void onStart();
    }

    /**
     * Called on every ACTION_DOWN seen by onInterceptTouchEvent, before children get the event.
     */
    public interface TouchDownListener {
        void onTouchDown(MotionEvent motionEvent);
    }
}
