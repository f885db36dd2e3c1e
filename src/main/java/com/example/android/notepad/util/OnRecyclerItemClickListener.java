/*
 * Adds press highlighting for tag rows and tap/long-press dispatch to a RecyclerView, reporting
 * through two abstract callbacks. Every event reaching onInterceptTouchEvent first updates the
 * pressed state of tag rows and is then fed to a GestureDetectorCompat. The method always returns
 * false, so the RecyclerView keeps handling the events itself. The inner gesture listener stores
 * down coordinates in downX and lastDownY and sets iconInterrupted when the touch lands on a row
 * whose swipe layout is open. That flag suppresses the next tap or long press and is then cleared.
 * Taps and long presses call onIconClick or onItemLongClick with the holder under the touch.
 */
package com.example.android.notepad.util;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;



import com.example.android.notepad.NotesAdapter;
import com.example.android.notepad.TagAdapter;
import com.example.android.notepad.ToDoListAdapter;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import huawei.android.widget.SwipeLayout;

import app.log.HwNotePadLog;
/**
 * Handles item clicks, long presses and press feedback of a RecyclerView.
 */
public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private static final String TAG = "OnRecyclerItemClickListener";

    private GestureDetectorCompat gestureDetector;
    private RecyclerView recyclerView;
    private boolean longPressEnabled = true;
    private boolean clickEnabled = false;
    private boolean iconInterrupted = false;
    private int lastPressPosition;
    private View lastPressedView;
    /**
     * lastDownY is written by ACTION_DOWN in onInterceptTouchEvent only for a plain RecyclerView
     * and by onDown only for an HwRecyclerView, so each kind has one writer; downX is written only
     * in onDown.
     */
    private int downX;
    private int lastDownY;

    public OnRecyclerItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.gestureDetector =
                new GestureDetectorCompat(recyclerView.getContext(), new ItemGestureListener());
    }

    /**
     * Check screen swipe status,if swipeLayout is not completely closed, not click
     *
     * @param event MotionEvent
     */
    private void checkClickWhenSwipeOpened(MotionEvent event) {
        if (recyclerView == null) {
            return;
        }
        View childView = recyclerView.findChildViewUnder(event.getX(), event.getY());
        if (childView == null) {
            return;
        }
        RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(childView);
        iconInterrupted = recyclerView != null && viewHolder != null &&
                ((recyclerView.getAdapter() instanceof NotesAdapter &&
                        viewHolder instanceof NotesAdapter.ListHolder &&
                        ((SwipeLayout) ((NotesAdapter.ListHolder) viewHolder).swipeItem).getOpenStatus() != SwipeLayout.Status.Close) ||
                        (recyclerView.getAdapter() instanceof ToDoListAdapter &&
                                viewHolder instanceof ToDoListAdapter.TodoItemViewHolder &&
                                ((SwipeLayout) ((ToDoListAdapter.TodoItemViewHolder) viewHolder).swipeLayout).getOpenStatus() != SwipeLayout.Status.Close));
    }

    /**
     * Determine whether the ASR tip card of the notes adapter is visible.
     *
     * @return True if ok ,false otherwise.
     */
    public boolean isSwipeLeftAllowed() {
        if (recyclerView == null) {
            return false;
        }
        // Swiping is reported allowed only for a NotesAdapter, and then only while its ASR tip
        // card is showing; any other adapter gives false.
        final RecyclerView.Adapter notesAdapter = recyclerView.getAdapter();
        if (notesAdapter instanceof NotesAdapter) {
            return ((NotesAdapter) notesAdapter).isShowAsrTips();
        }
        return false;
    }

    /**
     * Determine whether the cloud tip card of the notes adapter is visible.
     *
     * @return True if ok ,false otherwise.
     */
    public boolean isSwipeRightAllowed() {
        if (recyclerView == null) {
            return false;
        }
        final RecyclerView.Adapter notesAdapter = recyclerView.getAdapter();
        if (notesAdapter instanceof NotesAdapter) {
            return ((NotesAdapter) notesAdapter).isShowCloudTips();
        }
        return false;
    }

    /**
     * Determine whether the quick note tip card of the notes adapter is visible.
     *
     * @return True if ok ,false otherwise.
     */
    public boolean isSwipeMenuAllowed() {
        if (recyclerView == null) {
            return false;
        }
        final RecyclerView.Adapter notesAdapter = recyclerView.getAdapter();
        if (notesAdapter instanceof NotesAdapter) {
            return ((NotesAdapter) notesAdapter).isShowQuickNoteTips();
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (recyclerView != null && e != null) {
            View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (childView != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(childView);
                // Press feedback applies to TagAdapter rows other than the header, and not when
                // the TagHolder hit-test places the touch on its folder area.
                boolean isTagItem = recyclerView.getAdapter() instanceof TagAdapter &&
                        !(holder instanceof TagAdapter.HeaderHolder);
                boolean isOnFolder = holder instanceof TagAdapter.TagHolder
                        && ((TagAdapter.TagHolder) holder).isLongPressOnFolder(e.getRawX(), e.getRawY());
                if (isTagItem && !isOnFolder) {
                    // When the touch is on a different row than the last press, the old row's
                    // highlight is cleared unless that row is selected.
                    if (holder.getLayoutPosition() != lastPressPosition) {
                        if (lastPressedView != null && !lastPressedView.isSelected()) {
                            lastPressedView.setPressed(false);
                            HwNotePadLog.info(TAG, "setPressBackGround -> mLastView is selected, return");
                        }
                    }
                    // Selected rows are never pressed or unpressed here, so their selected look is
                    // left as is.
                    if (holder.itemView.isSelected()) {
                        HwNotePadLog.info(TAG, "setPressBackGround -> item is selected, return");
                    } else {
                        switch (e.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                lastPressPosition = holder.getLayoutPosition();
                                lastPressedView = holder.itemView;
                                HwNotePadLog.info(TAG, "setPressBackGround -> ACTION_DOWN");
                                // For an HwRecyclerView, onDown supplies lastDownY instead, so it
                                // is not overwritten here.
                                if (!(recyclerView instanceof HwRecyclerView)) {
                                    lastDownY = (int) e.getRawY();
                                }
                                holder.itemView.setPressed(true);
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // Moving more than 5 px vertically from the down point removes the
                                // highlight; e.g. down at rawY 300 and a move to 306 differs by 6
                                // and unpresses the row.
                                if (Math.abs(e.getRawY() - lastDownY) > 5) {
                                    holder.itemView.setPressed(false);
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                /* FALLTHROUGH */
                            case MotionEvent.ACTION_CANCEL:
                                HwNotePadLog.info(TAG, "setPressBackGround -> ACTION_UP or CANCEL");
                                holder.itemView.setPressed(false);
                                break;
                            default:
                                break;
                        }
                    }
                }
            } else if (lastPressedView != null) {
                // A touch outside every child clears the last highlight without the selected check
                // used above.
                lastPressedView.setPressed(false);
            }
        }
        // The detector sees the event after the press logic, so onDown reads coordinates from the
        // same event that set the highlight; returning false never takes the gesture from the
        // RecyclerView.
        if (gestureDetector != null && e != null) {
            gestureDetector.onTouchEvent(e);
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // No null check here; gestureDetector is always assigned in the constructor.
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Do nothing
    }

    public abstract void onItemLongClick(final RecyclerView.ViewHolder holder);

    /**
     * onIconClick
     *
     * @param holder RecyclerView.ViewHolder
     * @param x axis
     * @param y axis
     */
    public abstract void onIconClick(RecyclerView.ViewHolder holder, int x, int y);

    /**
     * This only gates the callback inside onLongPress; setGestureLongPressEnabled instead stops
     * the detector from reporting long presses at all.
     */
    public void setLongPressEnabled(boolean longPressEnabled) {
        this.longPressEnabled = longPressEnabled;
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    public void setGestureLongPressEnabled(boolean longPressEnabled) {
        gestureDetector.setIsLongpressEnabled(longPressEnabled);
    }

    private class ItemGestureListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Down coordinates and the swipe-open check are recorded only for an HwRecyclerView
            // with an adapter; otherwise downX and lastDownY keep older values.
            if (!(recyclerView instanceof HwRecyclerView)) {
                return false;
            }
            if (recyclerView.getAdapter() == null) {
                return false;
            }
            downX = (int) e.getRawX();
            lastDownY = (int) e.getRawY();
            checkClickWhenSwipeOpened(e);
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            // Do nothing
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // The flag is consumed even when only clickEnabled is true, so one suppressed tap also
            // clears a pending swipe interruption.
            if (clickEnabled || iconInterrupted) {
                HwNotePadLog.info(TAG, "onSingleTapUp: mIsIconInterrupt is true.");
                iconInterrupted = false;
                return false;
            }
            if (!(recyclerView instanceof HwRecyclerView)) {
                return false;
            }
            if (recyclerView.getAdapter() == null) {
                return false;
            }
            View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            // A release more than 20 px from the down point on either axis is not a tap; e.g. down
            // at (100, 400) and up at (100, 425) differ by 25 and skip onIconClick. The callback
            // receives the down coordinates, not the up ones.
            boolean longClickFlag = Math.abs(downX - (int) e.getRawX()) > 20 ||
                    Math.abs(lastDownY - (int) e.getRawY()) > 20;
            if (childView != null && !longClickFlag) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(childView);
                onIconClick(viewHolder, downX, lastDownY);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // When long press is off or the touch began on an open swipe row, the only effect is
            // clearing iconInterrupted for the next gesture.
            if (longPressEnabled && recyclerView != null && !iconInterrupted) {
                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (childView != null && adapter != null) {
                    RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(childView);
                    if (viewHolder == null) {
                        return;
                    }
                    boolean action = false;
                    if (adapter instanceof NotesAdapter) {
                        if (viewHolder instanceof NotesAdapter.ListHolder) {
                            // A row whose swipe layout is open returns without any callback and
                            // without touching iconInterrupted.
                            if (((SwipeLayout) ((NotesAdapter.ListHolder) viewHolder).swipeItem).getOpenStatus() != SwipeLayout.Status.Close) {
                                return;
                            }
                        }
                        action = ((NotesAdapter) adapter).getDragIndex() == 3;
                    }
                    if (adapter instanceof ToDoListAdapter) {
                        if (viewHolder instanceof ToDoListAdapter.TodoItemViewHolder) {
                            if (((SwipeLayout) ((ToDoListAdapter.TodoItemViewHolder) viewHolder).swipeLayout).getOpenStatus() != SwipeLayout.Status.Close) {
                                return;
                            }
                        }
                        action = ((ToDoListAdapter) adapter).getSortType() == 3 || action;
                    }
                    if (action) {
                        onIconClick(viewHolder, downX, lastDownY);
                    } else {
                        onItemLongClick(viewHolder);
                    }
                }
            } else {
                iconInterrupted = false;
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }
}
