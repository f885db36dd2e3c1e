package com.example.android.notepad.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import app.log.HwNotePadLog;

/**
 * Simple extends EditText.
 *
 */
public class EditTextView extends EditText {
    /**
     * Simple constructor that calls EditText(Context) constructor.
     *
     * @param context view context
     */
    public EditTextView(Context context) {
        super(context);
    }

    /**
     * Simple constructor that calls EditText(Context, AttributeSet) constructor.
     *
     * @param context view context
     * @param attrs   attribute
     */
    public EditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Focus search is disabled, so the cursor never moves to another component.
     *
     * @param direction focused direction
     * @return always null.
     */
    @Override
    public View focusSearch(int direction) {
        // With null as the answer in every direction, keyboard and editor "next" navigation stay
        // in this field.
        HwNotePadLog.info("EditTextView","Disabling cursor movement across components for todo.");
        return null;
    }
}
