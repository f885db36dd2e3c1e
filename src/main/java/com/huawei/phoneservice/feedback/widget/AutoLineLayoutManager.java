/*
 * Lays out RecyclerView items as a wrapping flow: each item is placed after the previous one in
 * the same row, and a new row starts when the next item would run past the usable width. onMeasure
 * stores that width in maxLineWidth, and onLayoutChildren reads it, so each layout relies on the
 * width from the latest measure pass. Every adapter item is fetched, measured and attached in one
 * pass, and rows run right to left when the layout direction is RTL.
 */
package com.huawei.phoneservice.feedback.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AutoLineLayoutManager extends RecyclerView.LayoutManager {
    /**
     * Measured width minus start and end padding; it is the limit a row may fill before wrapping.
     */
    private int maxLineWidth;

    /**
     * AutoLineLayoutManager layoutManager automatic line feed
     */
    public AutoLineLayoutManager() {
        setAutoMeasureEnabled(true);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec,
            int heightSpec) {
        super.onMeasure(recycler, state, widthSpec, heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        maxLineWidth = widthSize - getPaddingEnd() - getPaddingStart();
    }

    /**
     * set Child Views
     *
     * @param recycler Recycler
     * @param state State
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Detach all attached views into the given scrap list to indicate that the item viewholder is temporarily
        // removed from parent
        detachAndScrapAttachedViews(recycler);

        int totalWidth = 0;
        int totalHeight = 0;
        int lineHeight = 0;
        // Trace with maxLineWidth 300 and item widths 120, 120, 100: the first two sit at x 0 and
        // 120, and the third needs 240 + 100 = 340 > 300, so it starts a new row at x 0.
        for (int i = 0; i < getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            measureChildWithMargins(view, 0, 0);

            int decoratedMeasuredWidth = getDecoratedMeasuredWidth(view);
            int decoratedMeasuredHeight = getDecoratedMeasuredHeight(view);

            addView(view);
            // Wrapping adds the height of the tallest item in the finished row.
            if (totalWidth + decoratedMeasuredWidth > maxLineWidth) {
                totalHeight += lineHeight;
                lineHeight = 0;
                totalWidth = 0;
            }
            measureChildWithMargins(view, 0, 0);

            if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                // In RTL the x offset is measured from the right edge: with maxLineWidth 300, a
                // first item of width 120 spans 180 to 300.
                layoutDecoratedWithMargins(view, maxLineWidth - totalWidth - decoratedMeasuredWidth, totalHeight,
                        maxLineWidth - totalWidth, totalHeight + decoratedMeasuredHeight);
            } else {
                layoutDecoratedWithMargins(view, totalWidth, totalHeight, totalWidth + decoratedMeasuredWidth,
                        totalHeight + decoratedMeasuredHeight);
            }
            totalWidth += decoratedMeasuredWidth;
            lineHeight = Math.max(lineHeight, decoratedMeasuredHeight);
        }
    }
}
