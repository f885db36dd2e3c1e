/*
 * Draws its text turned a quarter turn: clockwise, or counter-clockwise in right-to-left layouts.
 * The rotation is about the view's centre, after the padding offset. The canvas is saved and
 * restored around the draw so the transform does not leak.
 */
package com.huawei.android.notepad.scandocument.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.example.android.notepad.util.NotepadUtils;

public class VerticalTextView extends TextView {

    public VerticalTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate((float) getCompoundPaddingLeft(), (float) getExtendedPaddingTop());
        if (NotepadUtils.isRtl()) {
            canvas.rotate(-90.0f, ((float) getWidth()) / 2.0f, ((float) getHeight()) / 2.0f);
        } else {
            canvas.rotate(90.0f, ((float) getWidth()) / 2.0f, ((float) getHeight()) / 2.0f);
        }
        // Shifts up by half the width minus 14 sp in pixels. With width 200 px and scaled density
        // 3: (int)(42 + 0.5) = 42, so the shift is -(100 - 42) = -58.
        canvas.translate(0.0f, -((((float) getWidth()) / 2.0f) - ((float) ((int) ((getContext().getResources().getDisplayMetrics().scaledDensity * 14.0f) + 0.5f)))));
        super.draw(canvas);
        canvas.restore();
    }
}
