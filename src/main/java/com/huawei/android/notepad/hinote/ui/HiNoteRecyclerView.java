/*
 * Note list RecyclerView that records the vertical direction of each drag, passes the touch-down
 * position to HiNoteRefreshableView for pull handling, and answers canScrollVertically from the
 * laid-out children. Order matters: ACTION_DOWN in onInterceptTouchEvent resets downY, flag and
 * isFirstMove, and later ACTION_MOVE events in onTouchEvent compare against them in setActionMove.
 * canScrollVertically relies on the OrientationHelper created in setLayoutManager. The item-count
 * check on touch-down needs the adapter given to setCurrentContentAdapter. Exceptions from the
 * parent's touch handling are logged and swallowed.
 */
package com.huawei.android.notepad.hinote.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;



import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import app.log.HwNotePadLog;
/**
 * 笔记列表RecyclerView，记录触摸滑动方向
 */
public class HiNoteRecyclerView extends HwRecyclerView {
    private float deltaY = 0;
    private float downY = 0;
    private float lastY = 0;
    /**
     * 2 after a downward finger move, 1 after an upward one, 0 when Y is unchanged.
     */
    private int lastUpDownState = 0;
    /**
     * Set on each touch-down; while false, move events only mark the touch and leave the direction
     * state as it was.
     */
    private boolean flag = false;
    private boolean isFirstMove = false;
    private boolean isOnTouch;
    private NoteListAdapter contentAdapter;
    /**
     * Scaled touch slop, read from ViewConfiguration in the two-argument constructor and trimmed
     * from the first move's distance.
     */
    private int touchSlop;

    public HiNoteRecyclerView(Context context) {
        super(context, null);
    }

    public HiNoteRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public HiNoteRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (context == null) {
            HwNotePadLog.error("HiNoteRecyclerView", "HiNoteRecyclerView context is null");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        HwNotePadLog.info("HiNoteRecyclerView", "dispatchTouchEvent");
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEventEvent) {
        // Defaults to true, so the event still counts as consumed when the parent's handling
        // throws.
        boolean isOnTouch = true;
        if (motionEventEvent.getAction() == MotionEvent.ACTION_MOVE) {
            setActionMove(motionEventEvent);
        }
        try {
            isOnTouch = super.onTouchEvent(motionEventEvent);
        } catch (NullPointerException nul) {
            HwNotePadLog.error("HiNoteRecyclerView", "onTouchEvent -> throw NullPointerException");
        } catch (Exception e) {
            HwNotePadLog.error("HiNoteRecyclerView", "onTouchEvent -> throw Exception");
        }
        HwNotePadLog.info("HiNoteRecyclerView", "onTouchEvent isOnTouch = " + isOnTouch);
        return isOnTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downY = lastY = e.getY();
            deltaY = 0;
            // More items in the adapter than attached child views, such as 30 items with 12 rows
            // attached, counts as scrollable content. With no children flag is false; otherwise it
            // depends on whether the last child's bottom reaches this view's bottom.
            int childCount = getChildCount();
            boolean canScroll = false;
            if (contentAdapter != null && childCount < contentAdapter.getItemCount()) {
                canScroll = true;
            }
            if (canScroll || childCount <= 0) {
                flag = canScroll;
            } else {
                flag = getChildAt(childCount - 1).getBottom() >= getBottom();
            }
            isFirstMove = true;
            // The raw screen Y is passed on only while HiNoteRefreshableView allows pulling or on
            // a tablet in landscape.
            if (HiNoteRefreshableView.getAbleToPull() || DeviceUtil.isTabletLandscape(getContext())) {
                HiNoteRefreshableView.setDownY(e.getRawY());
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Any child whose decorated end passes the padded end means more to scroll. Otherwise the
        // highest adapter position seen is compared with the last index: 10 items with rows 3 to 7
        // fully shown give 7 < 9, so true.
        if (direction > 0) {
            // 有子项超出底部边界，或最后一个可见项之后还有数据时可继续向下滚动
            int endAfterPadding = orientationHelper.getEndAfterPadding();
            int lastPosition = Integer.MIN_VALUE;
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View child = getChildAt(i);
                if (orientationHelper.getDecoratedEnd(child) > endAfterPadding) {
                    return true;
                }
                int position = getChildAdapterPosition(child);
                if (lastPosition < position) {
                    lastPosition = position;
                }
            }
            return getAdapter() != null && lastPosition < getAdapter().getItemCount() - 1;
        } else if (direction < 0) {
            // 有子项超出顶部边界，或第一个可见项不是首项时可继续向上滚动
            int startAfterPadding = orientationHelper.getStartAfterPadding();
            // Mirrors the downward case: a child starting above the padded start, or a smallest
            // visible position above 0, allows scrolling up.
            int childCount = getChildCount();
            int firstPosition = Integer.MAX_VALUE;
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (orientationHelper.getDecoratedStart(child) < startAfterPadding) {
                    return true;
                }
                int position = getChildAdapterPosition(child);
                if (firstPosition > position) {
                    firstPosition = position;
                }
            }
            return firstPosition > 0;
        }
        HwNotePadLog.error("HiNoteRecyclerView", "canScrollVertically direction value is zero");
        return super.canScrollVertically(direction);
    }

    /**
     * 记录移动方向，首次移动时扣除触摸阈值
     *
     * @param ev 移动事件
     */
    private void setActionMove(MotionEvent ev) {
        this.setIsOnTouch(true);
        if (!flag) {
            return;
        }
        lastY = ev.getY();
        // Measured from the touch-down point, not from the previous move. For example, downY 100
        // and Y 130 give deltaY 30 and state 2, and a touch slop of 8 then trims the first move to
        // 22.
        deltaY = lastY - downY;
        if (deltaY > 0) {
            setLastUpDownState(2);
        } else if (deltaY < 0) {
            setLastUpDownState(1);
        } else {
            setLastUpDownState(0);
        }

        // Only the first move after touch-down is trimmed, and its size shrinks toward zero by the
        // slop in either direction.
        if (deltaY > 0 && isFirstMove) {
            deltaY -= touchSlop;
        } else if (deltaY < 0 && isFirstMove) {
            deltaY += touchSlop;
        }
        isFirstMove = false;
    }

    public void setIsOnTouch(boolean isOnTouch) {
        this.isOnTouch = isOnTouch;
        HwNotePadLog.info("HiNoteRecyclerView", "setIsOnTouch mIsOnTouch = " + this.isOnTouch);
    }

    public void setLastUpDownState(int lastUpDownState) {
        this.lastUpDownState = lastUpDownState;
        HwNotePadLog
                .info("HiNoteRecyclerView", "setLastUpDownState mLastUpDownState = " + this.lastUpDownState);
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        if (layout != null) {
            // Built for the vertical axis before the manager goes to the parent, so
            // canScrollVertically measures children with this manager's decorations and padding.
            orientationHelper = OrientationHelper.createOrientationHelper(layout, RecyclerView.VERTICAL);
        } else {
            orientationHelper = null;
        }
        HwNotePadLog.info("HiNoteRecyclerView", "setLayoutManager -> get layout:" + layout);
        super.setLayoutManager(layout);
    }

    public void setCurrentContentAdapter(NoteListAdapter adapter) {
        this.contentAdapter = adapter;
    }

    @NonNull
    private OrientationHelper orientationHelper;
}
