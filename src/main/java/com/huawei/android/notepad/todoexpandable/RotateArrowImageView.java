package com.huawei.android.notepad.todoexpandable;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.annotation.Nullable;

import com.huawei.uikit.hwcommon.anim.HwCubicBezierInterpolator;

import huawei.android.widget.ImageView;

/**
 * Arrow image view that rotates by 180 degrees when its group is expanded or collapsed.
 */
public class RotateArrowImageView extends ImageView {
    // Animator, to animate expansion and contraction
    private ObjectAnimator mAnim;

    // Interpolator for expansion and contraction animations
    private Interpolator mInterpolator;

    // Expanded flag
    private boolean mExpanded = true;

    /**
     * Constructor method with one parameter
     *
     * @param context A Context object
     */
    public RotateArrowImageView(Context context) {
        super(context);
    }

    /**
     * Constructor method with two parameters
     *
     * @param context A Context object
     * @param attrs An AttributeSet object
     */
    public RotateArrowImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor method with three parameters
     *
     * @param context A context object
     * @param attrs An AttributeSet object
     * @param defStyleAttr Attribute styles applied to Views.
     */
    public RotateArrowImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only this constructor sets the interpolator, so views built with the one or two argument
        // constructors animate with the default interpolator.
        mInterpolator = new HwCubicBezierInterpolator(0.2f, 0, 0.2f, 1.0f);
    }

    /**
     * Rotates the arrow towards the opposite state and toggles the expanded flag.
     */
    public void animateRotation() {
        // Nothing to animate while the view is gone.
        if (getVisibility() == View.GONE) {
            return;
        }

        // End a running animation first.
        if (mAnim != null && mAnim.isRunning()) {
            // Ending, not cancelling, snaps the running animation to its final angle, so the new
            // animation starts from a settled rotation.
            mAnim.end();
        }

        // In right-to-left layouts the arrow turns the other way, using -180 instead of 180
        // degrees.
        final boolean rTl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;

        float from;
        float to;
        long duration;
        // The flag flips here, before the animation runs, so it already reflects the target state
        // while the arrow is still turning.
        if (!mExpanded) {
            // Expand animation
            from = rTl ? -180 : 180;
            to = 0;
            // Expanding takes 300 ms and collapsing takes 350 ms.
            duration = 300;
            mExpanded = true;
        } else {
            // Collapse animation
            from = 0;
            to = rTl ? -180 : 180;
            duration = 350;
            mExpanded = false;
        }

        mAnim = ObjectAnimator.ofFloat(this, "rotation", from, to);
        mAnim.setDuration(duration);
        mAnim.setInterpolator(mInterpolator);
        mAnim.start();
    }

    public void setExpand(boolean expand) {
        // This sets only the flag and does not change the current rotation, so the caller must
        // keep the drawn angle consistent with it.
        mExpanded = expand;
    }
}
