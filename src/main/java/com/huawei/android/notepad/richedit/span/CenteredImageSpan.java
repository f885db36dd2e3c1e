/*
 * Draws an image span so that its drawable is centred vertically on the middle of the surrounding
 * text rather than resting on the baseline.
 */
package com.huawei.android.notepad.richedit.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence charSequence, int i, int j, float v,
                     int start, int end, int h, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        } else {
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // In the ReplacementSpan draw signature, v is the x position and end holds the
            // baseline y, so this gives the baseline plus half of ascent + descent. Example:
            // baseline 100, ascent -30 and descent 8 give 89, and a 20 px drawable then starts at
            // 79.
            int transY = (fm.descent + end + end + fm.ascent) / 2;
            transY -= drawable.getBounds().bottom / 2;
            canvas.save();
            canvas.translate(v, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
