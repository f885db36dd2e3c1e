/*
 * An image button that, once it has a listener and a LoadingControl drawable, gates touch handling
 * on the drawable's active state and drives its show, stop and cancel calls. Clicks go to the
 * listener, which must be a CameraActivity, through onShutterButtonClick. A press is accepted only
 * if the down lands inside the bounds while the button is enabled and the drawable is active;
 * otherwise the whole gesture is consumed and never reaches normal click handling. Dragging
 * outside cancels the press once per gesture, and pressed-state changes are relayed to an optional
 * press listener.
 */
package com.huawei.android.notepad.scandocument.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import app.log.HwNotePadLog;
import com.huawei.android.notepad.scandocument.CameraActivity;
import com.huawei.android.notepad.scandocument.ui.base.LoadingControl;

import java.util.Objects;

public class ShutterButton extends AppCompatImageView {
    /**
     * Set once the pointer leaves the bounds during a gesture, and reset on every accepted
     * ACTION_DOWN.
     */
    private boolean mIsHasCancelled;

    /**
     * Decided at ACTION_DOWN. While false, every event of the gesture returns true without
     * reaching super, so no click fires.
     */
    private boolean mIsReady;

    private LoadingControl mSquareDrawable;

    private OnStateChangedListener mOnStateChangedListener;

    private float mScale = 1;

    private OnPressChangedListener mOnPressChangedListener;

    public ShutterButton(Context context) {
        super(context);
        mOnStateChangedListener = null;
    }

    public ShutterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShutterButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     *  Listener of state change
     *
     */
    public interface OnStateChangedListener {
    }

    /**
     *  Listener of press state change
     *
     */
    public interface OnPressChangedListener {
        /**
         * Called from setPressed with the new state, including the false that is set when the
         * pointer leaves the bounds.
         */
        void onPressChanged(boolean isPress);
    }

    /**
     *  Setter of pressed state's setter
     *
     * @param listener callback of press state change
     */
    public void setOnPressChangedListener(OnPressChangedListener listener) {
        mOnPressChangedListener = listener;
    }

    /**
     *  OnStateChangedListener setter. And call CameraActivity's takePhoto when click event happen
     *
     * @param listener input OnStateChangedListener
     */
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        HwNotePadLog.debug("ShutterButton", "setOnStateChangedListener " + listener);
        mOnStateChangedListener = listener;
        // The listener must be a CameraActivity, because the click handler casts it when a click
        // fires.
        setOnClickListener(v -> ((CameraActivity) mOnStateChangedListener).onShutterButtonClick());
    }

    @Override
    public void setPressed(boolean isPressed) {
        // The superclass applies the state before the listener is told about it.
        super.setPressed(isPressed);
        if (mOnPressChangedListener != null) {
            mOnPressChangedListener.onPressChanged(isPressed);
        }
    }

    private boolean isOutsideX(float x) {
        // The edges count as inside: x equal to the width is accepted and any negative x is
        // outside.
        return x < 0 || x > this.getWidth();
    }

    private boolean isOutsideY(float y) {
        return y < 0 || y > this.getHeight();
    }

    /**
     * Runs for both ACTION_UP and ACTION_CANCEL and does nothing for a gesture that was not
     * accepted. Without an earlier cancel, show() runs before stop(); after a cancel, only stop()
     * runs.
     */
    private void doActionCancel(MotionEvent event) {
        HwNotePadLog.debug("ShutterButton",
                "[schedule] shutterbutton released, mIsHasCancelled: " + mIsHasCancelled);
        if (!mIsReady) {
            HwNotePadLog.error("ShutterButton", "doActionCancel failed, in loading state.");
            return;
        }

        if (!mIsHasCancelled) {
            HwNotePadLog.debug("ShutterButton", "mCurrentDrawableNew.show");
            mSquareDrawable.show();
        }
        HwNotePadLog.debug("ShutterButton", "[schedule] shutterbutton released");
        mSquareDrawable.stop();
    }

    /**
     * Only the first outside move of a gesture cancels the drawable and clears the pressed state;
     * later outside moves only log.
     */
    private void doActionMove(MotionEvent event) {
        if (isOutsideX(event.getX()) || isOutsideY(event.getY())) {
            HwNotePadLog.debug("ShutterButton", "[schedule] shutterbutton touchOutside");
            if (!mIsHasCancelled) {
                HwNotePadLog.debug("ShutterButton", "mCurrentDrawableNew.onCancel");
                mSquareDrawable.onCancel();
                mIsHasCancelled = true;
                setPressed(false);
                Objects.requireNonNull((CameraActivity) mOnStateChangedListener);
                HwNotePadLog.debug("CameraActivity", "onCancelled");
            } else {
                HwNotePadLog.info("ShutterButton", "invalid branch");
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Until both the listener and the drawable are set, the button behaves like a plain image
        // view.
        if (mOnStateChangedListener == null || mSquareDrawable == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                HwNotePadLog.debug("ShutterButton", "[schedule] shutterbutton pressed");
                // A down outside the bounds or on a disabled button rejects the whole gesture.
                boolean isFinish = isOutsideX(event.getX()) || isOutsideY(event.getY()) || !isEnabled();
                if (!isFinish) {
                    Objects.requireNonNull((CameraActivity) mOnStateChangedListener);
                    HwNotePadLog.debug("CameraActivity", "onTouchDown");
                    mIsHasCancelled = false;
                    HwNotePadLog.debug("ShutterButton", "mCurrentDrawableNew.onPressed");
                    // An inactive drawable, treated here as loading, also rejects the press.
                    mIsReady = mSquareDrawable.isActive();
                    if (!mIsReady) {
                        HwNotePadLog.warn("ShutterButton", "doActionDown failed, in loading state.");
                    }
                } else {
                    mIsReady = false;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                doActionCancel(event);
                break;
            case MotionEvent.ACTION_MOVE:
                doActionMove(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                doActionCancel(event);
                break;
            default:
                HwNotePadLog.info("ShutterButton", "onTouchEvent: invalid brance");
                break;
        }
        // Uses mIsReady as ACTION_DOWN left it, so the whole gesture either passes through to
        // super, which gives pressed state and click, or is swallowed.
        if (mIsReady) {
            return super.onTouchEvent(event);
        } else {
            return true;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     *  Drawable setter
     *
     * @param drawable input Drawable
     */
    public void setDrawable(LoadingControl drawable) {
        // A null drawable is ignored and the previous one is kept.
        if (drawable == null) {
            HwNotePadLog.warn("ShutterButton", "setDrawable ignored");
            return;
        }
        mSquareDrawable = drawable;
        HwNotePadLog.debug("ShutterButton", "currentDrawableNew.reset");
        // The drawable is reset before display and is set as the image only if it is also a
        // Drawable.
        mSquareDrawable.reset();
        if (mSquareDrawable instanceof Drawable) {
            setImageDrawable((Drawable) mSquareDrawable);
        }
        mScale = mScale;
        HwNotePadLog.debug("ShutterButton", "setImageDrawable drawable = " + drawable);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
