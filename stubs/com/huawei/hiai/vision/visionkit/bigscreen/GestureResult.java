package com.huawei.hiai.vision.visionkit.bigscreen;

import android.graphics.Rect;

/**
 * Stand-in for the vision SDK's gesture result: gesture status, event and the boxes of hand and face.
 */
public class GestureResult {
    private int gestureEvent;

    private int gestureEventOffset;

    private Rect gestureFaceRect;

    private Rect gestureRect;

    private int gestureStatus;

    private int portraitStatus;

    public int getGestureEvent() {
        return gestureEvent;
    }

    public void setGestureEvent(int gestureEvent) {
        this.gestureEvent = gestureEvent;
    }

    public int getGestureEventOffset() {
        return gestureEventOffset;
    }

    public void setGestureEventOffset(int gestureEventOffset) {
        this.gestureEventOffset = gestureEventOffset;
    }

    public Rect getGestureFaceRect() {
        return gestureFaceRect;
    }

    public void setGestureFaceRect(Rect gestureFaceRect) {
        this.gestureFaceRect = gestureFaceRect;
    }

    public Rect getGestureRect() {
        return gestureRect;
    }

    public void setGestureRect(Rect gestureRect) {
        this.gestureRect = gestureRect;
    }

    public int getGestureStatus() {
        return gestureStatus;
    }

    public void setGestureStatus(int gestureStatus) {
        this.gestureStatus = gestureStatus;
    }

    public int getPortraitStatus() {
        return portraitStatus;
    }

    public void setPortraitStatus(int portraitStatus) {
        this.portraitStatus = portraitStatus;
    }
}
