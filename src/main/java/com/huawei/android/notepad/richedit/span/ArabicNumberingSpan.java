/*
 * Draws a letter label from a fixed 28-entry character table, followed by a dot, in the leading
 * margin of the first line of a list item. setNumber turns the item's number into the label and
 * caches it, and nextNumber advances it by one. drawLeadingMargin places the label against the
 * inner edge of the margin reported by getLeadingMargin, leaving indent pixels of space.
 */
package com.huawei.android.notepad.richedit.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.text.Layout;
import android.text.Spanned;

import app.common.util2.CommonUtils;

public class ArabicNumberingSpan extends NumberColorSpan {
    private final String[] arabicLetters = {"\u0623", "\u0628", "\u062c", "\u062f", "\u0647",
                                            "\u0648", "\u0632", "\u062d", "\u0637", "\u064a",
                                            "\u0643", "\u0644", "\u0645", "\u0646", "\u0633",
                                            "\u0639", "\u0641", "\u0635", "\u0642", "\u0631",
                                            "\u0634", "\u062a", "\u062b", "\u062e", "\u0630",
                                            "\u0636", "\u063a", "\u0638"};

    // The number of letters in our character map.
    private int letterCount = arabicLetters.length;

    // The label drawn for the current number.
    private String label = "\u0623";

    // Spacing between the symbol and the text.
    private int indent;

    public ArabicNumberingSpan() {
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
            // Only the line where this span begins is labelled; wrapped continuation lines are
            // skipped.
            if (start != newLinePosition) {
                return;
            }

            // Paint state is saved here and restored at the end so the line's own text is drawn
            // with the caller's settings.
            Style style = p.getStyle();
            int color = p.getColor();
            Align align = p.getTextAlign();

            p.setStyle(Style.FILL);
            p.setColor(numberColor);
            // For left-to-right text the label is right-aligned so that it ends indent pixels
            // before the margin edge at x + getLeadingMargin(false). For right-to-left text dir is
            // -1, and the left-aligned label starts indent pixels to the right of x -
            // getLeadingMargin(false).
            if (dir > 0) {
                p.setTextAlign(Align.RIGHT);
                c.drawText(CommonUtils.appendTwoStrings(new StringBuilder(), this.label, "."),
                        (x + (getLeadingMargin(false) * dir)) - indent, baseline, p);
            } else {
                p.setTextAlign(Align.LEFT);
                c.drawText(CommonUtils.appendTwoStrings(new StringBuilder(), this.label, "."),
                        x + ((getLeadingMargin(false) - indent) * dir), baseline, p);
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
        StringBuilder sb = new StringBuilder();
        if (value <= letterCount) {
            sb.append(arabicLetters[value - 1]);
        } else {
            int baseNumber = value / letterCount;
            int extraNumber = value % letterCount;
            // A remainder of 0 means the value is an exact multiple, so the last entry is used and
            // the count is base alone rather than base + 1.
            if (extraNumber == 0) {
                for (int i = 0; i < baseNumber; i++) {
                    sb.append(arabicLetters[letterCount - 1]);
                }
            } else {
                for (int i = 0; i < baseNumber + 1; i++) {
                    sb.append(arabicLetters[extraNumber - 1]);
                }
            }
        }
        label = sb.toString();
    }
}
