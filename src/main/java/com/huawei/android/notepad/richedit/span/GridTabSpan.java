package com.huawei.android.notepad.richedit.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

import com.huawei.notepad.R;

/**
 * Reserves a fixed leading margin taken from a dimension resource. Nothing is drawn in that
 * margin.
 */
public class GridTabSpan implements LeadingMarginSpan {

    Context context;

    public int tabWidth;

    public GridTabSpan(Context context) {
        this.context = context;
        // Read once at construction time. Later configuration changes do not update this width.
        tabWidth = context.getResources().getDimensionPixelOffset(R.dimen.list_todo_tab_width);
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return tabWidth;
    }

    /**
     * @param c           canvas
     * @param p           paint
     * @param x           the first pixels the line
     * @param dir         paint direction
     * @param top         the top of the line
     * @param baseline    the baseline of the line
     * @param bottom      the bottom of the line
     * @param text        the CharSequence
     * @param start       the start of text
     * @param end         the end of text
     * @param first       is first or not
     * @param layout      layout
     */
    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline,
                                  int bottom, CharSequence text, int start, int end,
                                  boolean first, Layout layout) {
    }
}
