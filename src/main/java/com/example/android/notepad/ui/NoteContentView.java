/*
 * Hosts note content in a FrameLayout that can refuse touch input and never lets key dispatch
 * throw. The cover flag, set through setmIsCover, blocks every touch. The share flag is only
 * stored and read back.
 */
package com.example.android.notepad.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;



import app.log.HwNotePadLog;
/**
 * NoteContentView Class
 */
public class NoteContentView extends FrameLayout {
    private boolean mIsCover = false;

    private boolean isFromShare = false;

    public NoteContentView(Context context) {
        this(context, null);
    }

    public boolean isFromShare() {
        return isFromShare;
    }

    public NoteContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoteContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any exception from child key handling is swallowed and reported as not handled.
        try {
            return super.dispatchKeyEvent(event);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While covered, touches never reach the children. Returning false on the down event also
        // means the rest of that gesture is not delivered here.
        if (mIsCover) {
            HwNotePadLog.error("NoteContentView", "NoteContentView block  dispatch touch event");
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setIsFromShare(boolean isFromShare) {
        this.isFromShare = isFromShare;
    }

    public void setmIsCover(boolean isCover) {
        mIsCover = isCover;
    }
}
