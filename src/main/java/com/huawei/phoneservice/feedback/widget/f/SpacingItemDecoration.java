/*
 * Sets grid item offsets: items outside the first row get topSpacing above, and with a span count
 * set, horizontal spacing is split so column gaps are equal and outer edges get none.
 */
package com.huawei.phoneservice.feedback.widget.f;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * At MAX_VALUE every position counts as first row, so no spacing applies.
     */
    private int spanCount = Integer.MAX_VALUE;
    private int spacing;
    private int topSpacing;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = topSpacing;

        int position = parent.getChildLayoutPosition(view);
        parent.getChildCount();
        if (position < spanCount) {
            outRect.top = 0;
        }

        if (spanCount != Integer.MAX_VALUE) {

            // total horizontal offset given to each item so that all columns share the spacing evenly
            float itemSpacing = (spanCount - 1) * spacing * 1f / spanCount;

            // With 3 spans and spacing 30, itemSpacing is 20; columns 0, 1, 2 get left 0, 10, 20
            // and right 20, 10, 0, so each gap is 30.
            float spacingLeft = (spacing - itemSpacing) * (position % spanCount);

            float spacingRight = itemSpacing - spacingLeft;

            outRect.left = (int) spacingLeft;
            outRect.right = (int) spacingRight;
        }
    }


    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setTopSpacing(int topSpacing) {
        this.topSpacing = topSpacing;
    }
}
