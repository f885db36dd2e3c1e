/*
 * Abstract drawing hook: subclasses draw onto a view's canvas and respond to an action given a
 * zoom matrix holder.
 */
package com.example.android.notepad.handwriting;

import android.graphics.Canvas;
import android.view.View;

import com.example.android.notepad.util.ZoomMatrixHolder;

public abstract class DrawHandler {
    public abstract void draw(View view, Canvas canvas);

    public abstract void onAction(ZoomMatrixHolder matrixHolder);
}
