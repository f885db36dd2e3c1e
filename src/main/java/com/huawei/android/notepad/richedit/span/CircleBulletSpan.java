/*
 * Draws a filled round bullet in the leading margin of the first line of a list item, centred
 * vertically on the text and set a fixed distance in from the margin's inner edge.
 * Hardware-accelerated canvases draw a path that is built once and cached; other canvases call
 * drawCircle directly.
 */
package com.huawei.android.notepad.richedit.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.text.Layout;
import android.text.Spanned;

public class CircleBulletSpan extends NumberColorSpan {
    private Path circlePath = null;

    private int circleRadius = IndentSpan.dp(2);

    private int circleInset = IndentSpan.dp(13);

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

        // This is the offset from the baseline to the text's vertical middle; it is negative
        // because ascent is negative.
        float yPosition = ((fm.ascent + fm.descent) / 2);

        // The cached path uses 1.2 times circleRadius, so the accelerated bullet has a radius of
        // 2.4 dp, against 2 dp on the software path.
        if (c.isHardwareAccelerated()) {
            if (circlePath == null) {
                circlePath = new Path();
                float circleRadiusScale = (float)circleRadius * 1.2f;
                circlePath.addCircle(0f, 0f, circleRadiusScale, Direction.CW);
            }
            c.save();
            // The centre lies radius + inset, or 15 dp, inside the margin edge; with a 40 dp
            // margin in left-to-right text it lands at x + 25 dp.
            c.translate((dir * (getLeadingMargin(false) - circleRadius - circleInset)) + x,
                    yPosition + baseline);
            c.drawPath(circlePath, p);
            c.restore();
        } else {
            c.drawCircle((x + (dir * (getLeadingMargin(false) - circleRadius - circleInset))),
                    yPosition + baseline, circleRadius, p);
        }
        p.setColor(color);
        p.setStyle(style);
    }
}
