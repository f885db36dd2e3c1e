/*
 * Contract for painting a raw CopyOnWriteArrayList of stroke records onto a Canvas within given
 * bounds, plus a Context-based setup call.
 */
package com.huawei.android.notepad.handwriting.listener;

import android.content.Context;
import android.graphics.Canvas;

import java.util.concurrent.CopyOnWriteArrayList;

public interface StrokeDrawer {
    void initDashPoint(Context context);

    void drawStrokes(Canvas canvas, int left, int right, int top, CopyOnWriteArrayList strokeRecords);
}
