/*
 * Draws faint horizontal ruled lines across a view, following the pan and zoom of a transform
 * handed in through onAction.
 */
package com.example.android.notepad.handwriting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.View;

import app.common.util.AppUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.ZoomMatrixHolder;

/**
 * this drawer is for drawing grid.
 */
public class GridDrawer extends DrawHandler {
    private Paint gridPaint;
    private ZoomMatrixHolder transform;

    /**
     * Built anew on every draw from the theme's foreground color, at alpha 40 of 255 with a 0.5dp
     * stroke.
     */
    private void initPaint(Context context) {
        this.gridPaint = new Paint();
        this.gridPaint.setColor(NotepadUtils.getThemeColor(context, android.R.attr.colorForeground));
        this.gridPaint.setAlpha(40);
        this.gridPaint.setStyle(Paint.Style.FILL);
        this.gridPaint.setStrokeWidth(AppUtils.dpToPx(context, 0.5f));
    }

    @Override
    public void draw(View view, Canvas canvas) {
        if (canvas != null) {
            Context context = view.getContext();
            initPaint(context);
            float width = (float) view.getWidth();
            float height = (float) view.getHeight();
            float length = AppUtils.dpToPx(context, 45.6f);
            float x = 0.0f;
            float y = 0.0f;
            // Without a transform, lines start at the view's top-left with unscaled spacing.
            if (this.transform != null) {
                PointF loc = this.transform.getTranslation();
                x = loc.x;
                y = loc.y;
                // Lines run from the translated left edge to the scaled, translated right edge.
                // Spacing is scaled by scaleY, but the count still uses the unscaled view height.
                width = (width * this.transform.getScaleX()) + loc.x;
                length *= this.transform.getScaleY();
            }
            float x0 = x;
            float y0 = y;
            // Example: a height of 1000px and spacing of 100px give 11 passes; pass 0 draws
            // nothing, so lines fall at y0 plus 100 through 1000.
            int lineCount = (int) (height / length) + 1;
            int i = 0;
            while (i < lineCount) {
                if (i != 0) {
                    canvas.drawLine(x0, y0, width, y0, this.gridPaint);
                }
                y0 += length;
                y += length;
                i++;
            }
        }
    }

    @Override
    public void onAction(ZoomMatrixHolder matrix) {
        // Stored by reference and read by every later draw; null returns to the untransformed
        // grid.
        this.transform = matrix;
    }
}
