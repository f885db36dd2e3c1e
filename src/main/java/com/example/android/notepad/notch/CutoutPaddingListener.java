/*
 * Re-sets a view's original padding on every window-insets pass. When a cutout exists and
 * NotchUtils reports it hidden, one side is widened by the cutout's safe inset, chosen by
 * rotation. The base padding is captured once in the constructor, so each pass starts from it and
 * insets never stack.
 */
package com.example.android.notepad.notch;

import android.content.Context;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * 全面屏自适应监听适配
 *
 */
public class CutoutPaddingListener implements View.OnApplyWindowInsetsListener{
    private View view;
    private Context context;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private boolean applyLeft = true;
    private boolean applyRight = true;
    private boolean applyTop;
    public CutoutPaddingListener(Context context, View view, boolean applyLeft, boolean applyRight) {
        this.context = context;
        this.view = view;
        paddingLeft = view.getPaddingLeft();
        paddingTop = view.getPaddingTop();
        paddingRight = view.getPaddingRight();
        paddingBottom = view.getPaddingBottom();
        this.applyLeft = applyLeft;
        this.applyRight = applyRight;
        applyTop = false;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        if (view == null || this.view == null || insets == null) {
            return insets;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        // With no cutout, or when isNotchHidden returns false, the view goes back to its captured
        // padding.
        if (cutout == null || !NotchUtils.isNotchHidden(context)) {
            this.view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            return insets;
        }
        int rotation = NotchUtils.getRotation(context);
        // Rotation 1 (90 degrees) adds the left safe inset. Rotation 3 (270 degrees) adds the
        // right one, but only when isNavigationBarVisible returns false.
        if (rotation == 1 && applyLeft) {
            this.view.setPadding(paddingLeft + cutout.getSafeInsetLeft(), paddingTop, paddingRight,
                    paddingBottom);
        } else if (rotation == 3 && !NotchUtils.isNavigationBarVisible(context) && applyRight) {
            this.view.setPadding(paddingLeft, paddingTop, paddingRight + cutout.getSafeInsetRight(),
                    paddingBottom);
        } else if (applyTop) {
            this.view.setPadding(paddingLeft, paddingTop + cutout.getSafeInsetTop(), paddingRight,
                    paddingBottom);
        } else {
            this.view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
        return insets;
    }
}
