package com.example.android.notepad.util;

import android.app.Activity;
import android.content.Context;

/**
 * Picks the window animation of an activity change that the editor, the quick note and the date
 * links start: type 1 opens a screen, type 2 goes back to the list; other types switch without
 * animation.
 */
public class HwAnimationReflection {
    /** A screen is opened over the current one. */
    public static final int TYPE_OPEN = 1;

    /** The current screen closes back to the list. */
    public static final int TYPE_BACK = 2;

    private final Activity activity;

    /**
     * Works on the activity that is being left.
     *
     * @param context the activity (another context has no window to animate)
     */
    public HwAnimationReflection(Context context) {
        // A context that is no activity leaves this null, and overrideTransition then does
        // nothing.
        this.activity = context instanceof Activity ? (Activity) context : null;
    }

    /**
     * Sets the animation of the activity change just started or the finish about to follow.
     *
     * @param type {@link #TYPE_OPEN}, {@link #TYPE_BACK}, or another value for none
     */
    public void overrideTransition(int type) {
        if (activity == null) {
            return;
        }
        switch (type) {
            case TYPE_OPEN:
                // Fade in the new screen and fade out the old one.
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case TYPE_BACK:
                // The returning screen slides in from the left while the closing one slides out to
                // the right.
                activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            default:
                // 0 for both animations turns the transition off; it does not fall back to the
                // system's default one.
                activity.overridePendingTransition(0, 0);
                break;
        }
    }
}
