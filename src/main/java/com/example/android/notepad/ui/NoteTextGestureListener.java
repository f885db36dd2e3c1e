/*
 * Gesture callbacks for the note text view. A double tap is always reported as handled, and it
 * selects all text only in cast mode. A fling is logged with both events' pointer counts and
 * coordinates and the velocities, then left to the default handling.
 */
package com.example.android.notepad.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;


import com.huawei.android.pc.HwPCManagerEx;

import huawei.android.widget.EditText;

import app.log.HwNotePadLog;
class NoteTextGestureListener extends GestureDetector.SimpleOnGestureListener {
    final NoteTextView textView;

    NoteTextGestureListener(NoteTextView textView) {
        this.textView = textView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        //去掉双击编辑框选择功能
        if (HwPCManagerEx.isInWindowsCastMode()) {
            ((EditText) textView).selectAll();
        }
        // Returning true marks the double tap as handled whether or not anything was selected.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Either event can be null here, so each one is checked before its fields are logged.
        if (null != e1) {
            HwNotePadLog.info("NoteTextView", "onFling: MotionEvent e1 PointerCount=" + e1.getPointerCount());
            HwNotePadLog.info("NoteTextView", "onFling: MotionEvent e1 getX =" + e1.getX() + "--getY===" + e1.getY());
        } else {
            HwNotePadLog.info("NoteTextView", "onFling: MotionEvent e1 = null");
        }
        if (null != e2) {
            HwNotePadLog.info("NoteTextView", "onFling: MotionEvent e2 PointerCount=" + e2.getPointerCount());
            HwNotePadLog.info("NoteTextView", "onFling: MotionEvent e2 getX =" + e2.getX() + "--getY===" + e2.getY());
        } else {
            HwNotePadLog.info("NoteTextView", "onFling: MotionEvent e2 = null");
        }
        HwNotePadLog.info("NoteTextView",
                "onFling: MotionEvent velocityX =" + velocityX + "--velocityY =" + velocityY);
        // The base SimpleOnGestureListener returns false, so the fling is not consumed.
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
