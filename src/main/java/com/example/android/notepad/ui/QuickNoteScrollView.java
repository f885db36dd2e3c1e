package com.example.android.notepad.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;

/**
 * The scrolling body of the quick-note window. It keeps its scroll bar in step, jumps back to
 * the top when asked to, and while recording follows the text as it grows at the end.
 */
public class QuickNoteScrollView extends ScrollView {
    /**
     * Null until setHwScrollBarView is called; every call made on it below is skipped while it is
     * null.
     */
    private HwScrollbarView scrollbarView;

    /**
     * Set by setScrollToZero and cleared by the next onLayout, so one request scrolls back to the
     * top only once.
     */
    private boolean scrollToZero;

    private boolean isRecording;

    /**
     * True from a finger's down or move until its up or cancel; read through isScrolling.
     */
    private boolean userScrolling;

    public QuickNoteScrollView(Context context) {
        super(context);
    }

    public QuickNoteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickNoteScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHwScrollBarView(HwScrollbarView scrollbarView) {
        this.scrollbarView = scrollbarView;
    }

    /**
     * With true, the next layout scrolls back to the top.
     */
    public void setScrollToZero(boolean scrollToZero) {
        this.scrollToZero = scrollToZero;
        if (scrollToZero) {
            // The reset runs in onLayout, so a layout pass is forced; without it the flag would
            // wait for some other layout.
            requestLayout();
        }
    }

    /**
     * While recording, new text at the end stays in view.
     */
    public void setIsRecording(boolean recording) {
        this.isRecording = recording;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (scrollToZero) {
            // Cleared before scrolling so later layouts leave the user's position alone; in the
            // same pass this branch wins over following the recording.
            scrollToZero = false;
            scrollTo(0, 0);
        } else if (isRecording && getChildCount() > 0) {
            // The largest scroll offset: the child's height minus the height left inside the
            // padding. E.g. a 1500 px child in a 1000 px view with 20 px padding top and bottom:
            // 1500 - 960 = 540.
            int bottomEdge = getChildAt(0).getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom());
            // Only ever moves down: a position at or past the end is kept, and a child that fits
            // gives a negative edge, which never passes this check while the view is at the top.
            if (bottomEdge > getScrollY()) {
                scrollTo(0, bottomEdge);
            }
        }
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (scrollbarView != null) {
            // The separate scroll bar view is told of every scroll, whether it came from touch,
            // fling or scrollTo.
            scrollbarView.onScrollChanged();
        }
    }

    /**
     * Tells whether a finger is on the view, from its down event to its up or cancel event.
     */
    public boolean isScrolling() {
        return userScrolling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Move also sets the flag, so it is set even when no down event reached this view.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            userScrolling = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            userScrolling = false;
        }
        if (scrollbarView != null) {
            // The scroll bar view sees every event before the scroll view handles it.
            scrollbarView.onScrollableViewTouchEvent(this, event);
        }
        return super.onTouchEvent(event);
    }
}
