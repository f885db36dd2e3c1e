/*
 * Lays out a horizontal strip of child buttons and turns taps on it into clicks. onMeasure sets
 * the strip's bottom margin from the orientation and the window mode, and spreads the free width
 * over the gaps between children. When only one child is left and setWidth has stored a width, it
 * fixes the strip to that width and aligns it in its RelativeLayout parent. onTouchEvent splits
 * the width into equal slices, maps the lift-off point to a child and clicks it, mirroring the
 * index in right-to-left layouts.
 */
package com.example.android.notepad.handwriting;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.common.util.AppUtils;
import com.example.android.notepad.util.NotesUtils;

public class EraseLinearLayout extends LinearLayout {
    /**
     * Width stored by setWidth; zero means none is stored, and onMeasure applies it only while
     * exactly one child exists.
     */
    private int cachedWidth = 0;

    public EraseLinearLayout(Context context) {
        super(context);
    }

    public EraseLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EraseLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The cast requires the parent to be a RelativeLayout, because the margin and alignment
        // rules below are written into these params.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        Activity activityes = null;
        if (getContext() instanceof Activity) {
            activityes = (Activity)getContext();
        }
        // Landscape in a full-screen window gets a 4dp bottom margin; portrait or multi-window
        // mode gets 8dp. A context that is not an Activity counts as not multi-window.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT
                && (activityes == null || !activityes.isInMultiWindowMode())) {//横屏且非分屏
            layoutParams.bottomMargin = AppUtils.dpToPx(getContext(), 4.0f);
            setLayoutParams(layoutParams);
        } else {//竖屏或分屏
            layoutParams.bottomMargin = AppUtils.dpToPx(getContext(), 8.0f);
            setLayoutParams(layoutParams);
        }

        int width = getMeasuredWidth();
        int childOP = getChildCount();

        int v1childOPwidth = getChildAt(0).getMeasuredWidth();
        LinearLayout.LayoutParams v1ListParams = (LinearLayout.LayoutParams)getChildAt(0).getLayoutParams();
        if (1 < childOP)
        {
            LinearLayout.LayoutParams v2LiatParams = (LinearLayout.LayoutParams)getChildAt(1).getLayoutParams();
            // The gap width assumes every child is as wide as child 0. Example: width 1000, four
            // children of 100 each, start padding 20: 1000 - 400 - 40 = 560, so each start margin
            // is 560 / 3 = 186.
            int wideV = width - v1childOPwidth * childOP - getPaddingStart() * 2;
            v2LiatParams.setMarginStart(wideV / (childOP - 1));
            // The middle children share child 1's LayoutParams object; the last child gets its
            // own copy, so its end margin does not apply to the others.
            for (int i = 1; i < childOP; i++)
            if (i == childOP - 1) {
                LinearLayout.LayoutParams lastParams = new LinearLayout.LayoutParams(v2LiatParams);
                // The last child's end margin copies child 0's start margin, so both ends of the
                // row match.
                lastParams.setMarginEnd(v1ListParams.getMarginStart());
                getChildAt(i).setLayoutParams(lastParams);
            }
            else {
                getChildAt(i).setLayoutParams(v2LiatParams);
            }
        }

        if (childOP == 1) {
            // The same orientation test as above chooses end alignment for full-screen landscape
            // and centring otherwise; the opposite rule is removed so that only one stays in
            // force.
            if (cachedWidth != 0) {
                layoutParams.width = cachedWidth;
                Context context = getContext();
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT
                        && (!(context instanceof Activity) || !((Activity) context).isInMultiWindowMode())) {
                    //横屏且非分屏
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                    layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                } else {  //竖屏或分屏
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                }
                setLayoutParams(layoutParams);
            }
        }

        requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }

        int childCount = getChildCount();
        if (childCount == 0) {
            return true;
        }

        int con0 = childCount;
        // Each child owns an equal slice of the width, whatever its real size. Example: width 400,
        // four children, x = 250 gives floor(250 / 100) = 2, so child 2, or 4 - 2 - 1 = 1 in
        // right-to-left. A point past either edge gives an index for which getChildAt returns
        // null, so nothing is clicked.
        int iChildWidth = (int) Math.floor(event.getX()/((double)getWidth()/con0));
        View childView = getChildAt(iChildWidth);
        if (childView != null && NotesUtils.isRtlView(childView)) {
            childView = getChildAt(childCount - iChildWidth - 1);
        }
        if (childView != null) {
            childView.callOnClick();
        }

        return true;
    }

    public void setWidth(int width) {
        cachedWidth = width;
        invalidate();
    }
}
