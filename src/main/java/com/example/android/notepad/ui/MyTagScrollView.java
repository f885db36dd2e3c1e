/*
 * Scrolls so that the selected row of a TagSelectListView child stays on screen as the selection
 * moves. The view keeps its own window [scrolledTop, visibleBottom], set from the scroll position
 * on each size change and then shifted by one item height on each scroll it makes. It compares the
 * selected item's top or bottom against that window, and the previously recorded position decides
 * the direction.
 */
package com.example.android.notepad.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.huawei.notepad.R;

public class MyTagScrollView extends ScrollView {
    /**
     * Updated only in onSizeChanged and by the listener's own scrolls, not read back from
     * getScrollY.
     */
    private int scrolledTop = 0;
    private int visibleBottom = 0;
    private TagSelectListView tagList = null;
    private int lastSelectedPosition = 0;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Resets the window to the current scroll offset and new viewport height. The tag list is looked up here, so the
        // listener is attached only after the first layout, and a missing R.id.tag_list throws.
        scrolledTop = getScrollY();
        visibleBottom = scrolledTop + h;
        tagList = findViewById(R.id.tag_list);
        // Each size change creates a new listener that replaces the previous one;
        // lastSelectedPosition belongs to the outer view and is kept.
        tagList.setOnItemSelectedListener(new TagSelectListener());
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public MyTagScrollView(Context context) {
        super(context);
    }

    public MyTagScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTagScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private class TagSelectListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (tagList != null && tagList.getSelectedView() != null) {
                int itemHeight = tagList.getSelectedView().getHeight();
                int itemTop = tagList.getSelectedView().getTop();
                int itemBottom = tagList.getSelectedView().getBottom();
                // A lower index than last time counts as moving up; an equal index falls through
                // to the downward check.
                boolean toTop = lastSelectedPosition > position;
                if (toTop) {
                    if (itemTop < scrolledTop) {
                        scrollBy(0, -itemHeight);
                        // Returns before shifting the window or recording the position: with
                        // itemHeight 50 and scrolledTop 30, both edges and lastSelectedPosition
                        // stay unchanged.
                        if (scrolledTop < itemHeight) {
                            return;
                        }
                        scrolledTop -= itemHeight;
                        visibleBottom -= itemHeight;
                    }
                } else {
                    // Example: with window [0, 400], item bottom 420 and height 60, the view
                    // scrolls 60 down and the window becomes [60, 460].
                    if (itemBottom >= visibleBottom) {
                        scrollBy(0, itemHeight);
                        scrolledTop += itemHeight;
                        visibleBottom += itemHeight;
                    }
                }
                lastSelectedPosition = position;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

    }
}
