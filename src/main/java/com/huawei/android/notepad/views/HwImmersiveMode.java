package com.huawei.android.notepad.views;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;

/**
 * Switches an activity's navigation bar between its own colour and a see-through bar over the
 * content (the "blurred" look of the list and share screens); in a split window the bar keeps its
 * colour.
 */
public class HwImmersiveMode {
    /** Alpha of the bar while content shows through it. */
    private static final int TRANSLUCENT_ALPHA = 0xCC;

    private final Activity activity;

    private final int originalColor;

    private boolean isBlurEnabled;

    private boolean isInMultiWindow;

    /**
     * Remembers the activity and its current navigation bar colour.
     *
     * @param activity the activity
     */
    public HwImmersiveMode(Activity activity) {
        this.activity = activity;
        Window window = activity == null ? null : activity.getWindow();
        // The colour is saved once here and is what "off" restores. Later colour changes made
        // elsewhere are lost on restore. Without an activity or window, it is transparent.
        this.originalColor = window == null ? Color.TRANSPARENT : window.getNavigationBarColor();
        // Taken at creation, so an activity that starts in a split window keeps its colour from
        // the first call.
        this.isInMultiWindow = activity != null && activity.isInMultiWindowMode();
    }

    /**
     * Turns the see-through navigation bar on or off; off gives the bar back its colour.
     *
     * @param isEnabled true to let the content show through
     */
    public void setNavigationBarBlurEnable(boolean isEnabled) {
        isBlurEnabled = isEnabled;
        apply();
    }

    /**
     * Follows the activity into or out of a split window.
     *
     * @param isInMultiWindowMode true in a split or free-form window
     */
    public void setMultiWindowModeChanged(boolean isInMultiWindowMode) {
        isInMultiWindow = isInMultiWindowMode;
        apply();
    }

    private void apply() {
        Window window = activity == null ? null : activity.getWindow();
        if (window == null) {
            return;
        }
        if (isBlurEnabled && !isInMultiWindow) {
            // A transparent current bar falls back to the saved colour. For example, a saved
            // 0xFF202020 becomes 0xCC202020, where 0xCC is 204 of 255, about 80% opaque.
            int base = window.getNavigationBarColor() == Color.TRANSPARENT ? originalColor
                    : window.getNavigationBarColor();
            // Stops the system adding its own contrast scrim over the see-through bar.
            window.setNavigationBarContrastEnforced(false);
            window.setNavigationBarColor(Color.argb(TRANSLUCENT_ALPHA, Color.red(base), Color.green(base),
                    Color.blue(base)));
        } else {
            // Used both for "off" and for any split window.
            window.setNavigationBarColor(originalColor);
        }
    }
}
