/*
 * Draws a small filled square bullet in the leading margin of the first line of a list item,
 * centred vertically on the text. Hardware-accelerated canvases translate a cached path into
 * place; other canvases draw a rectangle computed for the same spot.
 */
package com.huawei.android.notepad.richedit.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.RectF;
import android.text.Layout;
import android.text.Spanned;

public class SquareBulletSpan extends NumberColorSpan {
    private Path squarePath = null;

    private int squareSize = IndentSpan.dp(13);

    private int squareInset = IndentSpan.dp(2);

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline,
                                  int bottom, CharSequence text, int start, int end, boolean first,
                                  Layout layout) {
        Spanned spannedText = (Spanned)text;
        int newLinePosition = spannedText.getSpanStart(this);
        // Only the line where this span begins gets a bullet.
        if (newLinePosition != start) {
            return;
        }
        Style style = p.getStyle();
        int color = p.getColor();

        p.setColor(numberColor);
        p.setStyle(Style.FILL);

        FontMetrics fm = p.getFontMetrics();

        // This is the offset from the baseline to the text's vertical middle, negative because
        // ascent is negative.
        float yPosition = (fm.ascent + fm.descent) / 2;

        int spacing = getLeadingMargin(false);

        // For left-to-right text this rect is 2 * squareInset (4 dp) on each side and ends
        // squareSize (13 dp) before the margin edge. With a 40 dp margin it spans x + 23 dp to x +
        // 27 dp.
        RectF rect = new RectF((dir * (spacing - squareInset * 2 - squareSize)) + x,
                yPosition + baseline - squareInset, ((dir * spacing) + x) - squareSize,
                yPosition + baseline + squareInset);

        if (c.isHardwareAccelerated()) {
            // The path is a 4 dp square around the origin, built once. The translate below moves
            // its centre to the margin edge minus 15 dp, which matches the rect's centre.
            if (squarePath == null) {
                squarePath = new Path();
                squarePath.addRect(-squareInset, -squareInset, squareInset, squareInset,
                                   Direction.CW);
            }
            c.save();
            c.translate(
                (dir * (spacing - squareInset - squareSize)) + x, yPosition + baseline);
            c.drawPath(squarePath, p);
            c.restore();
        } else {
            c.drawRect(rect, p);
        }
        p.setColor(color);
        p.setStyle(style);
    }
}
