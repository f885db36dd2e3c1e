/*
 * Runnable posted by the service's op listener, carrying a close-or-show decision fixed when it
 * was posted.
 */
package com.example.android.notepad.quicknote.floatwindow;

/**
 * Closes or shows the float window again after the overlay permission changed.
 */
public final class FloatWindowUpdateTask implements Runnable {
    private final FloatWindowService listener;

    private final boolean needClose;

    public FloatWindowUpdateTask(FloatWindowService listener, boolean needClose) {
        this.listener = listener;
        this.needClose = needClose;
    }

    @Override
    public final void run() {
        // Closing keeps op watching so a later change can re-show the window; showing is skipped
        // while the service has no manager.
        if (needClose) {
            listener.closeFloatWindow(false);
        } else if (listener.floatWindowManager != null) {
            listener.floatWindowManager.showFloatWindow(listener.getApplicationContext(), false);
        }
    }
}
