/*
 * Draws a dashed frame around a handwriting area: a top edge, a bottom edge only when marginRight
 * is 100, and two vertical sides. initDashPoint must run first, because it creates the paint that
 * drawStrokes uses. When a list of deleted line indices is given, the sides span only from the
 * first to the last listed line, with each line's height derived from the width and the tile unit.
 */
package com.example.android.notepad.handwriting.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.handwriting.listener.StrokeDrawer;
import com.huawei.notepad.R;

import java.util.concurrent.CopyOnWriteArrayList;

public class GraffitiFrameRenderer implements StrokeDrawer {
    /**
     * Fallback color used when initDashPoint receives no context.
     */
    private static final int FRAME_COLOR = Color.parseColor("#B3B3B3");
    private Paint paint;

    @Override // com.huawei.android.notepad.handwriting.listener.StrokeDrawer
    public final void initDashPoint(Context context) {
        this.paint = new Paint();
        if (context != null) {
            this.paint.setColor(context.getColor(R.color.graffiti_frame_line_color));
        } else {
            this.paint.setColor(FRAME_COLOR);
        }
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setStrokeWidth(2.0f);
        // Dash pattern of 2 px on and 8 px off, repeated.
        this.paint.setPathEffect(new DashPathEffect(new float[]{2.0f, 8.0f, 2.0f, 8.0f}, 0.0f));
    }

    @Override // com.huawei.android.notepad.handwriting.listener.StrokeDrawer
    public final void drawStrokes(Canvas canvas, int width, int height, int marginRight, CopyOnWriteArrayList deletedLines) {
        if (canvas == null) {
            return;
        }
        // Horizontal start offset derived from the last digit of the width
        int remainder = width % 10;
        int startOffset;
        // Example: width 1083 gives remainder 3 and offset 0; width 1080 gives remainder 0, raised
        // to 8, so offset 4; width 1089 gives offset 3.
        if (remainder < 2) {
            remainder += 8;
            startOffset = remainder / 2;
        } else {
            startOffset = (remainder - 2) / 2;
        }
        float offset = (float) startOffset;
        float right = (float) (width - 1);
        canvas.drawLine(offset, 1.0f, right, 1.0f, this.paint);
        if (marginRight == 100) {
            float bottomHor = (float) (height - 1);
            canvas.drawLine(offset, bottomHor, right, bottomHor, this.paint);
        }
        // With no deleted lines the sides run the full height, from y 3 to height − 1.
        if (deletedLines == null || deletedLines.size() <= 0) {
            float bottomHor = (float) (height - 1);
            canvas.drawLine(1.0f, 3.0f, 1.0f, bottomHor, this.paint);
            canvas.drawLine(right, 3.0f, right, bottomHor, this.paint);
            return;
        }
        // The first and last entries bound the range; bottom reaches three lines past the last
        // entry.
        int top = (Integer) deletedLines.get(0);
        int bottom = ((Integer) deletedLines.get(deletedLines.size() - 1)).intValue() + 1 + 1 + 1;
        // Pixel height of one line: the tile unit scaled by width over 1000, then truncated.
        // Example: with width 1080 and a tile unit of 50 this is 54, so a top index of 2 starts
        // the sides at y 111.
        int unitOfY = (int) ((((double) width) / 1000.0d) * ((double) NotepadUtils.getTileUnit()));
        float lineHorTop = (float) (top * unitOfY + 2 + 1);
        float lineHorBottom = (float) (bottom * unitOfY - 1);
        canvas.drawLine(1.0f, lineHorTop, 1.0f, lineHorBottom, this.paint);
        canvas.drawLine(right, lineHorTop, right, lineHorBottom, this.paint);
    }
}
