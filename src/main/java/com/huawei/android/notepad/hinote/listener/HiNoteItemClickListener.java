package com.huawei.android.notepad.hinote.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Watches the touches on a pen-notes list and reports a tap on an item, with the tap position
 * inside the list, to onSwipeHolder. It never takes the touch stream away from the list.
 */
public abstract class HiNoteItemClickListener implements RecyclerView.OnItemTouchListener {
    private final RecyclerView recyclerView;

    private final GestureDetector gestureDetector;

    public HiNoteItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.gestureDetector = new GestureDetector(recyclerView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent event) {
                        return dispatchTap(event);
                    }
                });
    }

    private boolean dispatchTap(MotionEvent event) {
        View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
        if (child == null) {
            return false;
        }
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
        if (holder == null) {
            return false;
        }
        onSwipeHolder(holder, (int) event.getX(), (int) event.getY());
        return true;
    }

    /**
     * Called for a tap on an item.
     *
     * @param holder the tapped item
     * @param x the tap's x inside the list
     * @param y the tap's y inside the list
     */
    public abstract void onSwipeHolder(RecyclerView.ViewHolder holder, int x, int y);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
