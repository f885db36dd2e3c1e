/*
 * View that paints the handwriting page grid by handing itself and its canvas to a GridDrawer on
 * each draw. setScaleInfo stores the zoom state and requests a redraw. When a zoom state is set,
 * it is passed to the drawer before drawing, so the grid follows the current zoom.
 */
package com.example.android.notepad.handwriting.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.example.android.notepad.handwriting.DrawHandler;
import com.example.android.notepad.handwriting.GridDrawer;
import com.example.android.notepad.util.ZoomMatrixHolder;
import com.huawei.android.notepad.handwriting.listener.BackgroundPageListener;

public class HandWritingBackgroud extends View implements BackgroundPageListener {
    private DrawHandler renderer;
    private ZoomMatrixHolder scaleInfo;

    public HandWritingBackgroud(Context context) {
        super(context);
    }

    public HandWritingBackgroud(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HandWritingBackgroud(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A fresh drawer is made on every draw, so no drawer state carries over between frames;
        // the zoom has to be reapplied from scaleInfo each time.
        this.renderer = new GridDrawer();
        if (this.scaleInfo != null) {
            this.renderer.onAction(this.scaleInfo);
        }
        this.renderer.draw(this, canvas);
    }

    public void setScaleInfo(ZoomMatrixHolder scale) {
        this.scaleInfo = scale;
        invalidate();
    }
}
