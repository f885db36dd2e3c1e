/*
 * ListView that ignores drag gestures and grows to the height of all its rows.
 */
package com.example.android.notepad.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class TagSelectListView extends ListView {
    public TagSelectListView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Move events are consumed without dispatch, so neither the rows nor list scrolling see
        // drags, while downs and ups still reach them as taps.
        if (event.getAction() != MotionEvent.ACTION_MOVE) {
            return super.dispatchTouchEvent(event);
        }
        return true;
    }

    @Override // android.widget.ListView, android.widget.AbsListView, android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MIN_VALUE is the AT_MOST mode, so the huge bound lets the list measure every
        // row.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(536870911, Integer.MIN_VALUE));
    }

    public TagSelectListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagSelectListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
