/*
 * One-shot global layout listener that runs after the three reminder option rows are measured. It
 * gives all three the same width: the largest of their measured widths and the reminder_pop_width
 * dimension.
 */
package com.example.android.notepad;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.huawei.notepad.R;

class EqualWidthLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final EditorFragment fragment;

    final View view;

    final LinearLayout firstLayout;

    final LinearLayout secondLayout;

    final LinearLayout thirdLayout;

    EqualWidthLayoutListener(EditorFragment fragment, View view, LinearLayout firstLayout,
                             LinearLayout secondLayout, LinearLayout thirdLayout) {
        this.fragment = fragment;
        this.view = view;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.thirdLayout = thirdLayout;
    }

    @Override
    public void onGlobalLayout() {
        // The listener is removed first so that the layout params set below, which trigger another
        // layout pass, do not call it again and again.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int maxWidth = fragment.getActivity().getResources().getDimensionPixelOffset(R.dimen.reminder_pop_width);
        // Example: with a 200 px minimum and rows of 180, 240 and 210, maxWidth ends at 240. The
        // <= checks only ever raise it.
        if (maxWidth <= firstLayout.getWidth()) {
            maxWidth = firstLayout.getWidth();
        }
        if (maxWidth <= secondLayout.getWidth()) {
            maxWidth = secondLayout.getWidth();
        }
        if (maxWidth <= thirdLayout.getWidth()) {
            maxWidth = thirdLayout.getWidth();
        }
        // One params object is shared by all three rows, and the height stays wrap_content.
        LinearLayout.LayoutParams lpt = new LinearLayout.LayoutParams(maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        firstLayout.setLayoutParams(lpt);
        secondLayout.setLayoutParams(lpt);
        thirdLayout.setLayoutParams(lpt);
    }
}
