/*
 * Turns taps on rows of a RecyclerView into calls to the abstract onItemClick. Events from both
 * the intercept and the touch callbacks go to one GestureDetectorCompat. Its private
 * GestureListener records the raw down position in onDown. On single tap up, it finds the child
 * under the tap and reports that child if the finger moved at most 20 pixels on each axis. Both
 * steps act only when the list is an HwRecyclerView that has an adapter set.
 */
package com.huawei.android.notepad.hinote.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

public abstract class HiNoteItemClickListener implements RecyclerView.OnItemTouchListener {
    /**
     * Built in the constructor, so it is not null after construction, which onTouchEvent relies
     * on.
     */
    private GestureDetectorCompat gestureDetector;

    private RecyclerView recyclerView;

    /**
     * Raw screen coordinates of the last accepted down event; these, not the up position, are what
     * onItemClick receives.
     */
    private int touchDownX;

    private int touchDownY;

    public HiNoteItemClickListener(RecyclerView view) {
        this.recyclerView = view;
        this.gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent motionEvent) {
        if (gestureDetector != null && motionEvent != null) {
            gestureDetector.onTouchEvent(motionEvent);
        }
        // Returning false leaves scrolling and child handling to the RecyclerView; the listener
        // only observes events.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent motionEvent) {
        gestureDetector.onTouchEvent(motionEvent);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean flag) {
    }

    /**
     * Gets the holder of the tapped row and the raw screen position of the down event.
     */
    public abstract void onItemClick(RecyclerView.ViewHolder viewHolder, int x, int y);

    private class GestureListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent event) {
            if (recyclerView instanceof  HwRecyclerView) {
                if (recyclerView.getAdapter() == null) {
                    return false;
                }
                touchDownX = (int) event.getRawX();
                touchDownY = (int) event.getRawY();
                // Returning true from onDown is what makes the detector go on to deliver
                // onSingleTapUp for this gesture.
                return true;
            }
            return false;
        }

        @Override
        public void onShowPress(MotionEvent event) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (recyclerView instanceof  HwRecyclerView) {
                if (recyclerView.getAdapter() == null) {
                    return false;
                }
                View childView = recyclerView.findChildViewUnder(event.getX(), event.getY());
                // Compares raw down and up positions: down at (100, 300) and up at (112, 325)
                // gives a y shift of 25, over 20, so no click is reported. findChildViewUnder uses
                // view-local coordinates, while this threshold uses screen coordinates.
                boolean mmove = Math.abs(touchDownX - (int) event.getRawX()) > 20
                        || Math.abs(touchDownY - (int) event.getRawY()) > 20;
                if (childView != null && !mmove) {
                    RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(childView);
                    onItemClick(viewHolder, touchDownX, touchDownY);
                }
                // True is returned even when no row was hit or the finger moved too far.
                return true;
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent event) {
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            return false;
        }
    }
}
