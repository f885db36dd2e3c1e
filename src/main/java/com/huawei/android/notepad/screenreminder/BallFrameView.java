package com.huawei.android.notepad.screenreminder;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.log.HwNotePadLog;

/**
 * The slide-to-close area of the full-screen reminder. Its content follows the finger sideways;
 * a slide past a third of the cover width closes the reminder through the screen's handler (the
 * same message back uses), a shorter one springs back.
 */
public class BallFrameView extends FrameLayout {
    /**
     * The handler message that closes the reminder screen.
     */
    private static final int MESSAGE_CLOSE = 2;

    /**
     * Divisor of the close threshold. A cover 1080 px wide needs a slide of more than 360 px in
     * either direction.
     */
    private static final int CLOSE_RATIO = 3;

    private static final long SPRING_BACK_DURATION = 200L;

    private static final String TAG = "BallFrameView";

    private Handler mainHandler;

    private int coverViewWidth;

    private float downX;

    public BallFrameView(Context context) {
        super(context);
    }

    public BallFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BallFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMainHandler(Handler handler) {
        this.mainHandler = handler;
    }

    public void setCoverViewWidth(int width) {
        this.coverViewWidth = width;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the offset measured from the first touch, whatever
                // the children have moved.
                downX = event.getRawX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Children follow the finger with no limit, and the sign keeps the direction.
                moveContent(event.getRawX() - downX);
                return true;
            case MotionEvent.ACTION_UP:
                finishSlide(event.getRawX() - downX);
                return true;
            // A cancelled gesture never closes; it only springs back.
            case MotionEvent.ACTION_CANCEL:
                springBack();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveContent(float offsetX) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).setTranslationX(offsetX);
        }
    }

    private void finishSlide(float offsetX) {
        // The cover width is used when it has been set, otherwise this view's own width. If both
        // are 0, a slide never closes.
        int width = coverViewWidth > 0 ? coverViewWidth : getWidth();
        if (width > 0 && Math.abs(offsetX) > (float) width / CLOSE_RATIO) {
            HwNotePadLog.info(TAG, "slide far enough, close the reminder");
            // On close the content is not moved back.
            if (mainHandler != null) {
                mainHandler.sendEmptyMessage(MESSAGE_CLOSE);
            }
            return;
        }
        springBack();
    }

    private void springBack() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).animate().translationX(0.0f).setDuration(SPRING_BACK_DURATION).start();
        }
    }
}
