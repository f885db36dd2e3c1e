package com.example.android.notepad.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The view pager the scanner's page previews page through; subclasses add their own touch handling.
 */
public class RtlViewPager extends ViewPager {
    /**
     * Adds nothing to ViewPager; both constructors only pass through to it.
     */
    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
