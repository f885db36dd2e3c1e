package com.huawei.android.notepad.shared.window;

import android.content.Context;
import android.graphics.Insets;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

/**
 * Passes the left and right system insets (bars and display cutout) of a window on to its screen,
 * so the screen can pad its toolbar and content clear of them.
 */
public final class InsetsHelper {
    private InsetsHelper() {
    }

    /**
     * Implemented by a screen that pads its views by the window's side insets.
     */
    public interface InsetsListener {
        /**
         * @param left  left inset in pixels
         * @param right right inset in pixels
         */
        void applyToolbarInsets(int left, int right);

        /**
         * @param left  left inset in pixels
         * @param right right inset in pixels
         */
        void applyContentInsets(int left, int right);
    }

    /**
     * Listens to the window's insets and hands the side insets to the window's screen when that
     * screen is an {@link InsetsListener}; other windows are left alone.
     *
     * @param window the screen's window
     */
    public static void initWindow(Window window) {
        if (window == null) {
            return;
        }
        Context context = window.getContext();
        // Only a context that is itself the listener is matched. A wrapper around the activity is
        // not, and then nothing is installed.
        if (!(context instanceof InsetsListener)) {
            return;
        }
        InsetsListener listener = (InsetsListener) context;
        View decorView = window.getDecorView();
        // This replaces any earlier listener on the decor view, so a second call keeps only the
        // latest one.
        decorView.setOnApplyWindowInsetsListener((view, insets) -> {
            int left;
            int right;
            // From API 30 the insets are read by type, and the display cutout is included so a
            // side notch in landscape is also cleared. Older systems report both through the
            // system window insets.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Insets sides = insets.getInsets(
                        WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout());
                left = sides.left;
                right = sides.right;
            } else {
                left = insets.getSystemWindowInsetLeft();
                right = insets.getSystemWindowInsetRight();
            }
            listener.applyToolbarInsets(left, right);
            listener.applyContentInsets(left, right);
            // The listener only reads the insets. Passing them on keeps the decor view's own
            // handling.
            return view.onApplyWindowInsets(insets);
        });
        // Asks for a fresh pass so the screen gets its insets now, not only on the next change.
        decorView.requestApplyInsets();
    }

    /**
     * Sets the view's left and right padding to the given insets, keeping its top and bottom.
     *
     * @param left  left inset in pixels
     * @param right right inset in pixels
     * @param view  the view to pad, may be null
     */
    public static void applyInsets(int left, int right, View view) {
        if (view == null) {
            return;
        }
        // Left and right are replaced, not added, so repeated calls do not pile up padding.
        view.setPadding(left, view.getPaddingTop(), right, view.getPaddingBottom());
    }
}
