package com.huawei.uikit.hwscrollbarview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the vendor UI kit's HwScrollbarView: a plain view that draws a vertical scrollbar
 * thumb for the scroll view, list or recycler view it is bound to (see HwScrollbarHelper), follows
 * their scrolling, and scrolls them when its thumb is dragged.
 */
public class HwScrollbarView extends View {
    private static final int THUMB_COLOR = Color.argb(0x66, 0, 0, 0);
    private static final float THUMB_WIDTH_DP = 4.0f;
    private static final float MIN_THUMB_HEIGHT_DP = 24.0f;
    /** Estimated height of one list row, for lists that report no scroll sizes. */
    private static final int LIST_ROW_UNIT = 100;

    /** Whether the bound view holds more than it shows. */
    boolean scrollable;

    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF thumbRect = new RectF();
    private final float density;
    private View scrollableView;
    private boolean supportHoverDrag;
    private boolean dragging;
    private float dragOffset;
    private OnFastScrollListener fastScrollListener;
    private HwOverScrollProxy overScrollProxy;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public HwScrollbarView(Context context) {
        this(context, null);
    }

    public HwScrollbarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwScrollbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        thumbPaint.setColor(THUMB_COLOR);
        setOnTouchListener(new ScrollbarTouchListener(this));
    }

    /**
     * Sets the view this scrollbar follows.
     */
    public void setScrollableView(View view, boolean supportHoverDrag) {
        if (scrollableView != null && layoutListener != null) {
            scrollableView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        scrollableView = view;
        this.supportHoverDrag = supportHoverDrag;
        if (view != null) {
            layoutListener = new ScrollbarGlobalLayoutListener(this);
            view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
        onScrollChanged();
    }

    public View getScrollableView() {
        return scrollableView;
    }

    public boolean isSupportHoverDrag() {
        return supportHoverDrag;
    }

    public void setOnFastScrollListener(OnFastScrollListener listener) {
        fastScrollListener = listener;
    }

    public void setOverScrollProxy(HwOverScrollProxy proxy) {
        overScrollProxy = proxy;
    }

    /**
     * The bound view scrolled: the thumb is moved on the next frame.
     */
    public void onScrollChanged() {
        post(new ScrollbarUpdateRunnable(this));
    }

    /**
     * A touch on the bound view: the thumb is brought up to date.
     */
    public void onScrollableViewTouchEvent(View view, MotionEvent event) {
        if (view == scrollableView) {
            onScrollChanged();
        }
    }

    /**
     * Recomputes the thumb from the bound view's scroll state and redraws.
     */
    void updateScrollbar() {
        int range = getScrollableViewVerticalScrollRange();
        int extent = getScrollableViewVerticalScrollExtent();
        scrollable = range > extent;
        invalidate();
    }

    /**
     * No touch is claimed ahead of the thumb test: a touch off the thumb, or with nothing to
     * scroll, goes on to the views under the scrollbar.
     */
    boolean shouldConsumeTouch() {
        return false;
    }

    /**
     * Drags of the thumb scroll the bound view through the fast-scroll listener.
     */
    void onScrollBarMotionEvent(MotionEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                computeThumb();
                dragging = scrollable && thumbRect.contains(event.getX(), event.getY());
                dragOffset = event.getY() - thumbRect.top;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    dragTo(event.getY() - dragOffset);
                }
                break;
            default:
                dragging = false;
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return dragging;
    }

    private void dragTo(float thumbTop) {
        int range = getScrollableViewVerticalScrollRange();
        int extent = getScrollableViewVerticalScrollExtent();
        float track = getHeight() - getPaddingTop() - getPaddingBottom() - thumbRect.height();
        if (fastScrollListener == null || track <= 0 || range <= extent) {
            return;
        }
        float progress = Math.max(0.0f, Math.min(1.0f, (thumbTop - getPaddingTop()) / track));
        int target = Math.round(progress * (range - extent));
        int distanceY = target - getScrollableViewVerticalScrollOffset();
        if (distanceY != 0) {
            fastScrollListener.onFastScrollChanged(0, distanceY, progress);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!scrollable) {
            return;
        }
        computeThumb();
        float radius = thumbRect.width() / 2.0f;
        canvas.drawRoundRect(thumbRect, radius, radius, thumbPaint);
    }

    private void computeThumb() {
        int range = getScrollableViewVerticalScrollRange();
        int extent = getScrollableViewVerticalScrollExtent();
        int offset = getScrollableViewVerticalScrollOffset();
        float trackTop = getPaddingTop();
        float trackHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float thumbWidth = Math.min(THUMB_WIDTH_DP * density, getWidth());
        float left = getWidth() - getPaddingRight() - thumbWidth;
        if (range <= 0 || trackHeight <= 0) {
            thumbRect.set(left, trackTop, left + thumbWidth, trackTop);
            return;
        }
        float thumbHeight = Math.max(trackHeight * extent / range, MIN_THUMB_HEIGHT_DP * density);
        if (overScrollProxy != null && overScrollProxy.isOverScroll()) {
            thumbHeight = Math.max(thumbHeight - Math.abs(overScrollProxy.getOverScrollOffset()),
                    MIN_THUMB_HEIGHT_DP * density / 2.0f);
        }
        thumbHeight = Math.min(thumbHeight, trackHeight);
        float scrollSpace = range - extent;
        float progress = scrollSpace > 0 ? Math.max(0.0f, Math.min(1.0f, offset / scrollSpace)) : 0.0f;
        float top = trackTop + progress * (trackHeight - thumbHeight);
        thumbRect.set(left, top, left + thumbWidth, top + thumbHeight);
    }

    /**
     * Total height of the bound view's content.
     */
    int getScrollableViewVerticalScrollRange() {
        View view = scrollableView;
        if (view instanceof RecyclerView) {
            return ((RecyclerView) view).computeVerticalScrollRange();
        }
        if (view instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) view;
            View child = scrollView.getChildAt(0);
            int content = child != null ? child.getHeight() : 0;
            return content + scrollView.getPaddingTop() + scrollView.getPaddingBottom();
        }
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            return list.getCount() * LIST_ROW_UNIT;
        }
        return view != null ? view.getHeight() : 0;
    }

    /**
     * Height of the part of the content that is shown.
     */
    int getScrollableViewVerticalScrollExtent() {
        View view = scrollableView;
        if (view instanceof RecyclerView) {
            return ((RecyclerView) view).computeVerticalScrollExtent();
        }
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            return list.getChildCount() * LIST_ROW_UNIT;
        }
        return view != null ? view.getHeight() : 0;
    }

    /**
     * How far the content is scrolled.
     */
    int getScrollableViewVerticalScrollOffset() {
        View view = scrollableView;
        if (view instanceof RecyclerView) {
            return ((RecyclerView) view).computeVerticalScrollOffset();
        }
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            int offset = list.getFirstVisiblePosition() * LIST_ROW_UNIT;
            View first = list.getChildAt(0);
            if (first != null && first.getHeight() > 0) {
                offset -= first.getTop() * LIST_ROW_UNIT / first.getHeight();
            }
            return Math.max(offset, 0);
        }
        return view != null ? view.getScrollY() : 0;
    }

    /**
     * Told when the scrollbar's thumb is dragged: how far to scroll, and where in the content
     * (0 top to 1 bottom) the drag points.
     */
    public interface OnFastScrollListener {
        void onFastScrollChanged(int distanceX, int distanceY, float destProgress);
    }
}
