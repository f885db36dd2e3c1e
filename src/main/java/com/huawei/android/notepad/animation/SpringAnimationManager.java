/*
 * Gives views a press-and-release spring effect. Touch listeners route events into dispatchTouch,
 * which on a press cancels any running release animation and starts a press animation, and on
 * release or cancel does the reverse. The two animator fields are shared across every view
 * attached to one manager, so a new press on any of them cancels the other's release. An optional
 * SpringAnimationListener is told when a release animation ends.
 */
package com.huawei.android.notepad.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.MotionEvent;
import android.view.View;



import com.huawei.uikit.hwclickanimation.anim.HwClickAnimationUtils;

import app.log.HwNotePadLog;
public class SpringAnimationManager {
    private static final String TAG = "SpringAnimationManager";
    private AnimatorSet downAnimator;
    private boolean pressed;
    private AnimatorSet upAnimator;
    public SpringAnimationManager() {
        this.pressed = false;
        this.downAnimator = null;
        this.upAnimator = null;
    }

    /**
     * 附加动画
     * @param animationView 弹性动画附加View
     */
    public void attachSpring(View animationView) {
        if (animationView == null) {
            return;
        }
        // Returning true consumes every event, so the view's own click handling never sees these
        // touches.
        animationView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SpringAnimationManager.this.dispatchTouch(v, event, null);
                return true;
            }
        });
    }

    /**
     * 附加动画
     * @param attachView 弹性动画附加View
     * @param animationView 附加动画执行的View
     * @param listener 动画完成监听
     */
    public void attachSpringWithListener(View attachView, View animationView,
                                         SpringAnimationListener listener) {
        if (attachView == null) {
            return;
        }

        // Returning false lets attachView keep handling its touches normally while animationView,
        // possibly a different view, plays the effect.
        attachView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SpringAnimationManager.this.dispatchTouch(animationView, event, listener);
                return false;
            }
        });
    }
    /**
     * 获取动画执行状态
     */
    public boolean isPressed() {
        return this.pressed;
    }

    /**
     * 附加动画分发点击事件
     * @param animationView 执行动画的View
     * @param motionEvent 点击事件
     * @param listener 动画完成监听
     */
    public void dispatchTouch(View animationView, MotionEvent motionEvent,
                              SpringAnimationListener listener) {
        if (animationView == null || motionEvent == null) {
            HwNotePadLog.error(TAG, "SpringanimationTouchEvent animationView or motionEvent is null");
            return;
        }

        // Actions other than down, up and cancel, such as move, fall through with no effect.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.pressed = true;
                HwNotePadLog.info(TAG, "start spring action down animation");
                // Stopping the release animation first keeps both animations from driving the same
                // view at once.
                if (this.upAnimator != null) {
                    this.upAnimator.cancel();
                }
                this.downAnimator = HwClickAnimationUtils.getActionDownAnimation(animationView, 1);
                this.downAnimator.start();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                this.pressed = true;
                HwNotePadLog.info(TAG, "start spring action up animation");
                if (this.downAnimator != null) {
                    this.downAnimator.cancel();
                }
                // A new animator is built on each release, so a listener added below belongs to
                // this release only and listeners do not pile up.
                this.upAnimator = HwClickAnimationUtils.getActionUpAnimation(animationView, 1);
                if (listener != null) {
                    this.upAnimator.addListener(new SpringAnimatorListener(listener));
                }

                this.upAnimator.start();
                break;
        }
    }

    /**
     * 设置动画执行状态
     * @param pressed 是否按下
     */
    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    /**
     * 弹力动画AnimatorSet的监听接口
     */
    public interface SpringAnimationListener {
        /**
         * 监听
         */
        void onFinished();
    }

    /**
     * Adapts Animator callbacks to SpringAnimationListener; since a cancelled Animator also
     * reports end, onFinished fires even when a new press cuts the release short.
     */
    private static class SpringAnimatorListener implements Animator.AnimatorListener {
        SpringAnimationListener listener;

        SpringAnimatorListener(SpringAnimationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            HwNotePadLog.debug(TAG, "onspringAnimationStart");
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            HwNotePadLog.info(TAG, "spring animation end");
            if (listener != null) {
                listener.onFinished();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            HwNotePadLog.debug(TAG, "onspringAnimationCancel");
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            HwNotePadLog.debug(TAG, "onspringAnimationRepeat");
        }
    }
}
