/*
 * RelativeLayout that infers the soft keyboard from every global layout pass by comparing the
 * screen height with the bottom of the window's visible frame. The keyboard counts as visible when
 * that gap is more than a quarter of the screen height. The last visible gap is kept in
 * keyboardHeight, and the listener, if set, gets every pass's result.
 */
package com.example.android.notepad.edittags;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class TagsEditLayout extends RelativeLayout {
    private int keyboardHeight = 0;

    public static final int INITIAL_STATE = 0;

    private KeyboardListener keyboardListener;

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public KeyboardListener getKeyboardListener() {
        return keyboardListener;
    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    public interface KeyboardListener {

        void onKeyboardVisibilityChanged(boolean isVisible, int keyboardHeight);
    }

    public TagsEditLayout(Context context) {
        this(context, null, 0);
    }

    public TagsEditLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagsEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each instance registers its own watcher, so the check runs on every layout of this view
        // tree.
        getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardHeightWatcher());
    }

    private class KeyboardHeightWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
        int screenHeight = 0;

        KeyboardHeightWatcher() {}

        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            // If the context is not an Activity, rect stays empty with bottom 0, so the gap equals
            // screenHeight and the keyboard reads as visible.
            if (getContext() instanceof Activity) {
                ((Activity) (getContext())).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            }
            // The display height is read once on the first pass and cached.
            if (screenHeight <= 0) {
                WindowManager wm = (WindowManager) (getContext().getSystemService(Context.WINDOW_SERVICE));
                screenHeight = wm.getDefaultDisplay().getHeight();
            }
            // Example: screenHeight 2000 and rect.bottom 1200 give 800, which is above 500, so it
            // is visible and keyboardHeight becomes 800. A bottom of 1900 gives 100, not visible,
            // and the listener receives 100 while keyboardHeight keeps 800.
            int heightDifference = screenHeight - rect.bottom;
            boolean isVisible = Math.abs(heightDifference) > screenHeight / 4;
            // Update the keyboard height while the keyboard is visible
            if (isVisible) {
                keyboardHeight = heightDifference;
            }
            if (keyboardListener != null) {
                keyboardListener.onKeyboardVisibilityChanged(isVisible, heightDifference);
            }
        }
    }
}
