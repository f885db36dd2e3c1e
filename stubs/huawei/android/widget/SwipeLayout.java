/*
 * The AndroidX ViewDragHelper moves the surface only once a move is judged sideways
 * (horizontalDrag), and every position it sets goes through DragCallback.onViewPositionChanged,
 * which stores surfaceOffset, lays out the surface and bottom view again and tells the listeners.
 * open and close either slide the surface through the same helper, stepped frame by frame from
 * computeScroll, or set surfaceOffset at once and lay out directly. surfaceOffset, the surface's
 * distance from the left padding, is the state that layout, getOpenStatus and the listeners all
 * read. The surface only moves sideways, so the Top and Bottom edges are laid out as the right
 * edge.
 */
package huawei.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the vendor framework widget SwipeLayout: a plain FrameLayout whose last child (the
 * surface) slides sideways to reveal a bottom view added for that edge, written here on the
 * AndroidX ViewDragHelper. A swipe past half the bottom view's width, or a fling, opens it; the
 * rest closes it. Listeners hear of each stage (start, update, release, open, close), of the part
 * of each watched child that is revealed, and of each move as a fraction of the layout's width.
 * In ACTION mode the surface may be dragged on past the bottom view, up to the full width, and a
 * release past the action threshold carries it over the full width.
 */
public class SwipeLayout extends FrameLayout {
    private final ViewDragHelper dragHelper;
    private final Map<DragEdge, View> dragEdges = new EnumMap<>(DragEdge.class);
    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final List<OnDragListener> dragListeners = new ArrayList<>();
    private final Map<Integer, List<OnRevealListener>> revealListeners = new HashMap<>();
    private final int touchSlop;
    private DragEdge currentDragEdge = DragEdge.Right;
    private ShowMode showMode = ShowMode.PullOut;
    private SwipeMode swipeMode = SwipeMode.NORMAL;
    private boolean clickToClose;
    private boolean swipeEnabled = true;
    private int surfaceOffset;
    private int eventCounter;
    private float downX;
    private float downY;
    private boolean horizontalDrag;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Sets the view revealed when the surface slides away from this edge; it becomes the current
     * edge.
     */
    public void addDrag(DragEdge edge, View child) {
        if (edge == null || child == null) {
            return;
        }
        if (child.getParent() == null) {
            addView(child, 0);
        }
        dragEdges.put(edge, child);
        currentDragEdge = edge;
        requestLayout();
    }

    public void setDragEdge(DragEdge edge) {
        if (edge != null) {
            currentDragEdge = edge;
            requestLayout();
        }
    }

    public DragEdge getDragEdge() {
        return currentDragEdge;
    }

    public void setShowMode(ShowMode mode) {
        if (mode != null) {
            showMode = mode;
            requestLayout();
        }
    }

    public ShowMode getShowMode() {
        return showMode;
    }

    public void setSwipeMode(SwipeMode mode) {
        if (mode != null) {
            swipeMode = mode;
        }
    }

    public SwipeMode getSwipeMode() {
        return swipeMode;
    }

    public void setClickToClose(boolean clickToClose) {
        this.clickToClose = clickToClose;
    }

    public boolean isClickToClose() {
        return clickToClose;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void addSwipeListener(SwipeListener listener) {
        if (listener != null) {
            swipeListeners.add(listener);
        }
    }

    public void removeSwipeListener(SwipeListener listener) {
        swipeListeners.remove(listener);
    }

    public void removeAllSwipeListener() {
        swipeListeners.clear();
    }

    public boolean hasUserSetSwipeListener() {
        return !swipeListeners.isEmpty();
    }

    public void addOnDragListener(OnDragListener listener) {
        if (listener != null) {
            dragListeners.add(listener);
        }
    }

    public void removeOnDragListener(OnDragListener listener) {
        dragListeners.remove(listener);
    }

    /**
     * Watches how much of the child with this id is revealed.
     */
    public void addRevealListener(int childId, OnRevealListener listener) {
        if (listener == null) {
            return;
        }
        List<OnRevealListener> list = revealListeners.get(childId);
        if (list == null) {
            list = new ArrayList<>();
            revealListeners.put(childId, list);
        }
        list.add(listener);
    }

    /**
     * The sliding view: the last child.
     */
    public View getSurfaceView() {
        int count = getChildCount();
        return count > 0 ? getChildAt(count - 1) : null;
    }

    /**
     * The view revealed from the current edge.
     */
    public View getCurrentBottomView() {
        return dragEdges.get(currentDragEdge);
    }

    /**
     * How far the surface slides to open: the width of the current bottom view.
     */
    public int getDragDistance() {
        View bottom = getCurrentBottomView();
        return bottom != null ? bottom.getMeasuredWidth() : 0;
    }

    /**
     * In ACTION mode, how far a drag must go to count as the full-swipe action.
     */
    public int getActionModeThreshold() {
        return Math.max(getDragDistance(), getMeasuredWidth() / 2);
    }

    /**
     * Where the surface rests: closed, part open, open; in ACTION mode also past open (Viscous),
     * past the action threshold (Limit) and swiped over the full width (Full).
     */
    public Status getOpenStatus() {
        if (surfaceOffset == 0) {
            return Status.Close;
        }
        int offset = Math.abs(surfaceOffset);
        int distance = getDragDistance();
        if (distance <= 0 || offset < distance) {
            return Status.Middle;
        }
        if (swipeMode != SwipeMode.ACTION || offset == distance) {
            return Status.Open;
        }
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        if (width > 0 && offset >= width) {
            return Status.Full;
        }
        return offset >= getActionModeThreshold() ? Status.Limit : Status.Viscous;
    }

    public void open() {
        open(true, true);
    }

    public void open(boolean smooth) {
        open(smooth, true);
    }

    public void open(boolean smooth, boolean notify) {
        moveSurfaceTo(openOffset(), smooth, notify);
    }

    public void close() {
        close(true, true);
    }

    public void close(boolean smooth) {
        close(smooth, true);
    }

    public void close(boolean smooth, boolean notify) {
        moveSurfaceTo(0, smooth, notify);
    }

    public void toggle() {
        if (getOpenStatus() == Status.Open) {
            close();
        } else {
            open();
        }
    }

    private int openOffset() {
        int distance = getDragDistance();
        return isLeftEdge() ? distance : -distance;
    }

    private boolean isLeftEdge() {
        return currentDragEdge == DragEdge.Left;
    }

    private void moveSurfaceTo(int offset, boolean smooth, boolean notify) {
        View surface = getSurfaceView();
        if (surface == null) {
            surfaceOffset = offset;
            return;
        }
        if (smooth) {
            if (dragHelper.smoothSlideViewTo(surface, getPaddingLeft() + offset, surface.getTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
            return;
        }
        int oldOffset = surfaceOffset;
        surfaceOffset = offset;
        layoutSurfaceAndBottom();
        if (notify) {
            dispatchSwipeEvent(offset - oldOffset, false);
        } else {
            eventCounter = 0;
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutSurfaceAndBottom();
    }

    private void layoutSurfaceAndBottom() {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        int surfaceLeft = getPaddingLeft() + surfaceOffset;
        surface.layout(surfaceLeft, surface.getTop(), surfaceLeft + surface.getMeasuredWidth(), surface.getTop()
                + surface.getMeasuredHeight());
        View bottomView = getCurrentBottomView();
        if (bottomView == null || bottomView == surface) {
            return;
        }
        int width = bottomView.getMeasuredWidth();
        int bottomLeft;
        if (isLeftEdge()) {
            bottomLeft = showMode == ShowMode.PullOut ? surface.getLeft() - width : getPaddingLeft();
        } else {
            bottomLeft = showMode == ShowMode.PullOut
                    ? surface.getRight()
                    : getMeasuredWidth() - getPaddingRight() - width;
        }
        bottomView.layout(bottomLeft, bottomView.getTop(), bottomLeft + width, bottomView.getTop()
                + bottomView.getMeasuredHeight());
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || getCurrentBottomView() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                horizontalDrag = false;
                dragHelper.shouldInterceptTouchEvent(ev);
                return clickToClose && getOpenStatus() == Status.Open && isInSurface(ev);
            case MotionEvent.ACTION_MOVE:
                if (!isHorizontalSwipe(ev)) {
                    return false;
                }
                horizontalDrag = true;
                boolean intercept = dragHelper.shouldInterceptTouchEvent(ev);
                if (intercept) {
                    disallowParentIntercept();
                }
                return intercept;
            default:
                dragHelper.shouldInterceptTouchEvent(ev);
                horizontalDrag = false;
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || getCurrentBottomView() == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                horizontalDrag = false;
                dragHelper.processTouchEvent(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!horizontalDrag && isHorizontalSwipe(event)) {
                    horizontalDrag = true;
                    disallowParentIntercept();
                }
                dragHelper.processTouchEvent(event);
                return true;
            case MotionEvent.ACTION_UP:
                dragHelper.processTouchEvent(event);
                boolean isTap = Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop;
                if (isTap && clickToClose && getOpenStatus() != Status.Close && isInSurface(event)) {
                    close();
                }
                horizontalDrag = false;
                return true;
            default:
                dragHelper.processTouchEvent(event);
                horizontalDrag = false;
                return true;
        }
    }

    /**
     * A move counts as a swipe once it goes further sideways than the touch slop and than it goes
     * up or down; until then the list around may scroll.
     */
    private boolean isHorizontalSwipe(MotionEvent event) {
        float dx = Math.abs(event.getX() - downX);
        float dy = Math.abs(event.getY() - downY);
        return dx > touchSlop && dx > dy;
    }

    private void disallowParentIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private boolean isInSurface(MotionEvent event) {
        View surface = getSurfaceView();
        return surface != null && event.getX() >= surface.getLeft() && event.getX() < surface.getRight()
                && event.getY() >= surface.getTop() && event.getY() < surface.getBottom();
    }

    private int maxDrag() {
        return swipeMode == SwipeMode.ACTION ? Math.max(getMeasuredWidth(), getDragDistance()) : getDragDistance();
    }

    /**
     * Tells the listeners of a move of the surface by dx.
     */
    private void dispatchSwipeEvent(int dx, boolean fromUser) {
        Status status = getOpenStatus();
        boolean opening = isLeftEdge() ? dx > 0 : dx < 0;
        if (dx != 0) {
            eventCounter++;
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                if (eventCounter == 1) {
                    if (opening) {
                        listener.onStartOpen(this);
                    } else {
                        listener.onStartClose(this);
                    }
                }
                listener.onUpdate(this, surfaceOffset, 0);
            }
        }
        dispatchReveal();
        float width = getMeasuredWidth();
        float fraction = width > 0 ? Math.abs(surfaceOffset) / width : 0.0f;
        for (OnDragListener listener : new ArrayList<>(dragListeners)) {
            listener.onDrag(fraction, status, fromUser);
        }
        if (status == Status.Close) {
            eventCounter = 0;
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onClose(this);
            }
        } else if (status == Status.Open && dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            eventCounter = 0;
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onOpen(this);
            }
        }
    }

    private void dispatchReveal() {
        View bottomView = getCurrentBottomView();
        if (bottomView == null || revealListeners.isEmpty()) {
            return;
        }
        int distance = Math.abs(surfaceOffset);
        int dragDistance = getDragDistance();
        float fraction = dragDistance > 0 ? Math.min(1.0f, (float) distance / dragDistance) : 0.0f;
        for (Map.Entry<Integer, List<OnRevealListener>> entry : revealListeners.entrySet()) {
            View child = bottomView.getId() == entry.getKey() ? bottomView : bottomView.findViewById(entry.getKey());
            if (child == null) {
                continue;
            }
            for (OnRevealListener listener : entry.getValue()) {
                listener.onReveal(child, currentDragEdge, fraction, distance);
            }
        }
    }

    /** Drives the surface with the drag helper. */
    private final class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return swipeEnabled && child == getSurfaceView() && getCurrentBottomView() != null;
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            return maxDrag();
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            if (!horizontalDrag) {
                return child.getLeft();
            }
            int start = getPaddingLeft();
            int range = maxDrag();
            if (isLeftEdge()) {
                return Math.max(start, Math.min(left, start + range));
            }
            return Math.max(start - range, Math.min(left, start));
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            surfaceOffset = left - getPaddingLeft();
            layoutSurfaceAndBottom();
            dispatchSwipeEvent(dx, dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE && getOpenStatus() == Status.Open) {
                dispatchSwipeEvent(0, false);
            }
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onHandRelease(SwipeLayout.this, xvel, yvel);
            }
            int distance = Math.abs(surfaceOffset);
            int dragDistance = getDragDistance();
            float openVelocity = isLeftEdge() ? xvel : -xvel;
            int minFling = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
            if (swipeMode == SwipeMode.ACTION && distance >= getActionModeThreshold()) {
                int fullOffset = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
                int fullTarget = getPaddingLeft() + (isLeftEdge() ? fullOffset : -fullOffset);
                if (dragHelper.settleCapturedViewAt(fullTarget, releasedChild.getTop())) {
                    ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
                }
                return;
            }
            boolean open;
            if (openVelocity > minFling) {
                open = true;
            } else if (openVelocity < -minFling) {
                open = false;
            } else {
                open = distance > dragDistance / 2;
            }
            if (!open) {
                float width = getMeasuredWidth();
                float percent = width > 0 ? distance / width : 0.0f;
                for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                    listener.onDragThenClose(SwipeLayout.this, percent);
                }
            }
            int target = getPaddingLeft() + (open ? openOffset() : 0);
            if (dragHelper.settleCapturedViewAt(target, releasedChild.getTop())) {
                ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
            }
        }
    }

    /** The edge a bottom view is revealed from. */
    public enum DragEdge {
        Left, Top, Right, Bottom
    }

    /** Whether the bottom view moves with the surface (PullOut) or stays put under it (LayDown). */
    public enum ShowMode {
        LayDown, PullOut
    }

    /** How far a swipe may go: to the bottom view (NORMAL, LINKAGE) or on to the full width (ACTION). */
    public enum SwipeMode {
        NORMAL, LINKAGE, ACTION
    }

    /**
     * Where the surface rests: Close, Middle (part open), Open (bottom view shown); in ACTION mode
     * also Viscous (past open), Limit (past the action threshold) and Full (over the full width).
     */
    public enum Status {
        Middle, Open, Close, Viscous, Limit, Full
    }

    /** Told of each stage of a swipe. */
    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);

        void onDragThenClose(SwipeLayout layout, float dragPercent);
    }

    /** Told how much of a watched child is revealed (fraction of the bottom view, and pixels). */
    public interface OnRevealListener {
        void onReveal(View child, DragEdge edge, float fraction, int distance);
    }

    /** Told of each move of the surface, as a fraction of the layout's width. */
    public interface OnDragListener {
        void onDrag(float fraction, Status status, boolean fromUser);
    }
}
