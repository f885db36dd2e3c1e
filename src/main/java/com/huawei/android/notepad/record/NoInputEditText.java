/*
 * EditText that reports selection changes to an optional SelectionListener registered with
 * setCallback, except a collapsed selection at position 0.
 */
package com.huawei.android.notepad.record;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class NoInputEditText extends EditText {

    /**
     * Null until setCallback is called; while null, selection events are dropped.
     */
    private SelectionListener selectionListener;

    public interface SelectionListener {
        void setSelection(int i, int i2);
    }

    public NoInputEditText(Context context) {
        super(context);
    }

    public NoInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoInputEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NoInputEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override // android.widget.TextView
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // A (0,0) selection, such as a cursor at the very start, is not reported. Any other range,
        // for example (3,3) or (2,7), is passed on after the superclass has handled it.
        if (selStart != 0 || selEnd != 0) {
            SelectionListener selectionListener = this.selectionListener;
            if (selectionListener != null) {
                selectionListener.setSelection(selStart, selEnd);
            }
        }
    }

    public void setCallback(SelectionListener callback) {
        this.selectionListener = callback;
    }
}
