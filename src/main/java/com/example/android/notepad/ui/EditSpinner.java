package com.example.android.notepad.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import app.log.HwNotePadLog;

/**
 * Simple extends Spinner.
 *
 */
public class EditSpinner extends Spinner {
    /**
     * Simple constructor that calls Spinner(Context) constructor.
     *
     * @param context view context
     */
    public EditSpinner(Context context) {
        super(context);
    }

    /**
     * Simple constructor that calls Spinner(Context, AttributeSet) constructor.
     *
     * @param context view context
     * @param attrs   attribute
     */
    public EditSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Simple constructor that calls Spinner(Context, AttributeSet, int) constructor.
     *
     * @param context      view context
     * @param attrs        attributes
     * @param defStyleAttr default style
     */
    public EditSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Simple on measure that calls super on measure.
     * If NullPointerException catched, log failure message.
     * @param widthMeasureSpec width measure specification.
     * @param heightMeasureSpec height measure specification.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A NullPointerException from Spinner's measuring is logged and swallowed so it does not
        // propagate out of the layout pass. The measured size is then whatever super set before it
        // threw.
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (NullPointerException e) {
            HwNotePadLog.error("EditSpinner", "The onMeasure of EditSpinner may"
                    + " cause NullPointerException");
        }
    }
}
