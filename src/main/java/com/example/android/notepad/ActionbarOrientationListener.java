package com.example.android.notepad;

import android.app.Activity;
import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Follows the device's rotation for an action-bar screen: when the display rotation really
 * changes, the screen lays itself out again for the notch.
 */
final class ActionbarOrientationListener extends OrientationEventListener {
    private final BaseActionbarActivity activity;

    /**
     * -1 matches no display rotation (0 to 3), so the first valid reading always counts as a
     * change and lays the screen out once.
     */
    private int lastRotation = -1;

    ActionbarOrientationListener(Context context, BaseActionbarActivity activity, int rate) {
        super(context, rate);
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // ORIENTATION_UNKNOWN comes while the device lies flat; the display rotation is not read
        // then.
        if (activity == null || orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        int rotation = rotationOf(activity);
        // The sensor reports every few degrees. Only a change of the display's quarter-turn
        // rotation triggers the relayout.
        if (rotation != lastRotation) {
            lastRotation = rotation;
            // The activity's copy is kept in step before the relayout runs.
            activity.mLastRotation = rotation;
            activity.resetLayoutForNotchScreen();
        }
    }

    private static int rotationOf(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getRotation();
    }
}
