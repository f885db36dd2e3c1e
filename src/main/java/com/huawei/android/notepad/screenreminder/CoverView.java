/*
 * A RelativeLayout that lets one outside listener take over key dispatch. When a listener is set,
 * every key event goes to it and its return value is final; otherwise normal view-group dispatch
 * runs.
 */
package com.huawei.android.notepad.screenreminder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

public class CoverView extends RelativeLayout {
    /**
     * Null until setKeyEventListener is called; passing null later restores default dispatch.
     */
    private KeyEventListener mKeyEventListener;

    public interface KeyEventListener {
        boolean dispatchKeyEvent(KeyEvent keyEvent);
    }

    /**
     * Chains to the three-argument constructor with no attributes and default style 0.
     */
    public CoverView(Context context) {
        this(context, null);
    }

    public CoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The superclass dispatch is skipped entirely here, so child views get no key events from
        // this path.
        if (this.mKeyEventListener != null) {
            return this.mKeyEventListener.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    public void setKeyEventListener(KeyEventListener keyEventListener) {
        this.mKeyEventListener = keyEventListener;
    }
}
