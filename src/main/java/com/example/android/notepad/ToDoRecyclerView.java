package com.example.android.notepad;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A to-do list that knows whether an item is held by a long press, so that its swipe rows stay
 * still during a long-press sweep.
 */
public class ToDoRecyclerView extends RecyclerView {
    /**
     * A plain flag: nothing in this class clears it, so whoever sets it when a long press starts
     * must reset it when the press ends.
     */
    private boolean itemLongClick;

    public ToDoRecyclerView(Context context) {
        super(context);
    }

    public ToDoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToDoRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isItemLongClick() {
        return itemLongClick;
    }

    public void setItemLongClick(boolean itemLongClick) {
        this.itemLongClick = itemLongClick;
    }
}
