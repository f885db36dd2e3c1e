package com.huawei.phoneservice.feedback.mvp.base;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Stand-in for the feedback SDK's list with a "no more items" footer: a ListView that tells its
 * {@link OverScrollListener} its layout, and draws it under the last row once the list is
 * scrolled to the end.
 */
public class FeedbackFootOverScrollListView extends ListView {
    private OverScrollListener mOverScrollListener;

    public FeedbackFootOverScrollListView(Context context) {
        super(context);
    }

    public FeedbackFootOverScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedbackFootOverScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOverScrollListener(OverScrollListener listener) {
        mOverScrollListener = listener;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mOverScrollListener != null) {
            mOverScrollListener.onLayoutChanged(left, top, right, bottom);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        OverScrollListener listener = mOverScrollListener;
        int count = getChildCount();
        if (listener == null || count == 0 || getLastVisiblePosition() != getCount() - 1) {
            return;
        }
        int footerTop = getChildAt(count - 1).getBottom();
        if (footerTop + listener.getIntrinsicHeight() > getHeight()) {
            return;
        }
        int save = canvas.save();
        canvas.translate(0, footerTop);
        listener.draw(canvas);
        canvas.restoreToCount(save);
    }

    /**
     * The footer: told the list's layout, measured and drawn under the last row.
     */
    public interface OverScrollListener {
        void onLayoutChanged(int left, int top, int right, int bottom);

        int getIntrinsicHeight();

        void draw(Canvas canvas);
    }
}
