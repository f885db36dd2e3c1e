/*
 * Draws a decimal item number with a separator character in the leading margin of the first line
 * of a list item. The separator follows the number in left-to-right text and precedes it in
 * right-to-left text. No label is cached: each draw reads the inherited number, level and
 * indentWidth. Shown numbers wrap to stay within 1 to 99.
 */
package com.huawei.android.notepad.richedit.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.text.Layout;
import android.text.Spanned;

import com.example.android.notepad.util.NotepadUtils;

public class ChineseNumberingSpan extends NumberColorSpan {
    /** Spacing between the symbol and the text. */
    private int indent;

    /**
     * Assigns number directly; nothing here is derived from it until drawing.
     */
    public ChineseNumberingSpan() {
        number = 1;
        this.indent = IndentSpan.dp(8);
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline,
                                  int bottom, CharSequence text, int start, int end, boolean first,
                                  Layout layout) {
        if (!(text instanceof Spanned)) {
            return;
        }
        Spanned spannedText = (Spanned)text;
        int newLinePosition = spannedText.getSpanStart(this);
        // Only the line where this span begins gets a number; wrapped continuation lines stay
        // blank.
        if (start == newLinePosition) {
            Style style = p.getStyle();
            int color = p.getColor();
            Align align = p.getTextAlign();

            p.setStyle(Style.FILL);
            p.setTextAlign(Align.LEFT);
            p.setColor(NumberColorSpan.numberColor);
            // Wraps into 1..99: 99 stays 99, 100 shows 1 and 250 shows 52.
            String stringGroupNum = String.valueOf(((number - 1) % 99) + 1);
            // The offset indent + (level - 1) * indentWidth is added in left-to-right text and
            // subtracted when dir is -1, with the alignment flipped to match.
            if (dir > 0) {
                p.setTextAlign(Align.LEFT);
                String leftText = stringGroupNum + "\u3001";
                c.drawText(leftText, x + ((this.indent + (level - 1) * indentWidth) * dir),
                           baseline, p);
            } else {
                p.setTextAlign(Align.RIGHT);
                String rightText = "\u3001" + stringGroupNum;
                c.drawText(rightText, x + ((this.indent + (level - 1) * indentWidth) * dir),
                        baseline, p);
            }
            p.setStyle(style);
            p.setColor(color);
            p.setTextAlign(align);
        }
    }

    @Override
    protected void clampNumber() {
        if (number < 1) {
            number = 1;
        }
    }

    @Override
    public int getExtraMargin() {
        return IndentSpan.dp(4);
    }

    /**
     * Level-1 items get double scale only when the wide list margin setting is on; every other
     * case is 1.
     */
    @Override
    public int getMarginScale() {
        if (level == 1 && NotepadUtils.isWideListMargin()) {
            return 2;
        }
        return 1;
    }
}
