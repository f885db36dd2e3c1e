/*
 * A swipeable note row that stores its position for drag selection, and while its enclosing list
 * is in long-press selection mode consumes touch events itself so the row does not swipe.
 */
package com.example.android.notepad.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;



import com.example.android.notepad.ToDoRecyclerView;

import huawei.android.widget.SwipeLayout;

import app.log.HwNotePadLog;
/**
 * SwipeLayout重写方法
 */
public class NoteSwipeItem extends SwipeLayout {
    // 判断是否为长按触发状态
    private boolean isLongPressMode;

    private int position;

    public NoteSwipeItem(Context context) {
        super(context);
    }

    public NoteSwipeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoteSwipeItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getPosition() {
        return position;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (getParent() instanceof NoteRecyclerListView) {
            isLongPressMode = ((NoteRecyclerListView) getParent()).getIsItemLongClicked();
        } else if (getParent() != null && getParent().getParent() != null
                && getParent().getParent().getParent() instanceof ToDoRecyclerView) {
            ToDoRecyclerView v = (ToDoRecyclerView) getParent().getParent().getParent();
            isLongPressMode = v.isItemLongClick();
        } else {
            isLongPressMode = false;
        }

        if (isLongPressMode) {
            return true;
        }
        boolean result = false;
        // An IllegalArgumentException from the superclass is logged, and the event is then
        // reported as unhandled.
        try {
            result = super.onTouchEvent(motionEvent);
        } catch (IllegalArgumentException exception) {
            HwNotePadLog.error("NoteSwipeItem", "occur IllegalArgumentException");
        }
        return result;
    }

    /**
     * Read by NoteRecyclerListView's drag selection as the position to select and report.
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
