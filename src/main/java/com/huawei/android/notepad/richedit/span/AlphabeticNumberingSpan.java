/*
 * Draws a lowercase letter label in the leading margin of the first line of a list item, and turns
 * the item's number into that label. In left-to-right text a dot follows the label; in
 * right-to-left text the dot comes first. setNumber rebuilds and caches the label whenever the
 * number changes, and nextNumber steps it by one. drawLeadingMargin paints the cached label using
 * the colour, level and indentWidth that NumberColorSpan keeps.
 */
package com.huawei.android.notepad.richedit.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.text.Layout;
import android.text.Spanned;

import app.common.util2.CommonUtils;
import com.example.android.notepad.util.NotepadUtils;

public class AlphabeticNumberingSpan extends NumberColorSpan {
    // The label drawn for the current number.
    private String label = "a";

    // Spacing between the symbol and the text.
    private int indent;

    /**
     * Field initializers have already run here, so if the inherited number is already 1,
     * setNumber(1) returns early and the initial "a" label stands.
     */
    public AlphabeticNumberingSpan() {
        setNumber(1);
        indent = IndentSpan.dp(8);
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline,
                                  int bottom, CharSequence text, int start, int end, boolean first,
                                  Layout layout) {
        if (text instanceof Spanned) {
            Spanned spannedText = (Spanned)text;
            int newLinePosition = spannedText.getSpanStart(this);
            // Only the line where this span begins gets a label, so wrapped continuation lines of
            // the same item stay blank.
            if (start != newLinePosition) {
                return;
            }
            // Style, colour and alignment are saved and restored at the end because the same Paint
            // goes on to draw the line's text.
            Style style = p.getStyle();
            int color = p.getColor();
            Align align = p.getTextAlign();

            p.setStyle(Style.FILL);
            p.setColor(NumberColorSpan.numberColor);
            // For left-to-right text the left-aligned label sits at x plus indent plus (level - 1)
            // times indentWidth. For right-to-left text dir is -1, so the same offset is
            // subtracted from x and the label is right-aligned there.
            if (dir > 0) {
                p.setTextAlign(Align.LEFT);
                c.drawText(CommonUtils.appendTwoStrings(new StringBuilder(), this.label, "."),
                        x + ((this.indent + (level - 1) * indentWidth) * dir), baseline, p);
            } else {
                p.setTextAlign(Align.RIGHT);
                c.drawText("." + this.label, x + ((this.indent + (level - 1) * indentWidth) * dir),
                        baseline, p);
            }
            p.setStyle(style);
            p.setColor(color);
            p.setTextAlign(align);
        }
    }

    @Override
    public void nextNumber() {
        setNumber(number + 1);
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

    @Override
    public int getMarginScale() {
        if (level == 1 && NotepadUtils.isWideListMargin()) {
            return 2;
        }
        return 1;
    }

    @Override
    public final void setNumber(int value) {
        if (number == value) {
            return;
        }
        if (value < 1) {
            return;
        }
        number = value;
        clampNumber();
        value = number;
        // Labels repeat after 338 numbers.
        value = (value - 1) % 338 + 1;
        StringBuilder sb = new StringBuilder();
        do {
            sb.append((char)((value - 1) % 26 + 97));
            value = (value - 1) / 26;
        } while (value > 0);
        // Digits are produced least significant first, so reversing puts them in reading order.
        sb.reverse();
        label = sb.toString();
    }
}
