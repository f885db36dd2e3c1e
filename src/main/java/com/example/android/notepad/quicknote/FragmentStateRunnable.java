package com.example.android.notepad.quicknote;

/** Starts the deferred recording once the press length is known: a short press or a long hold. */
public final class FragmentStateRunnable implements Runnable {
    @Override
    public final void run() {
        QuickNoteRecorderController controller = owner;
        // Acts only when no recording is running and a callback is set.
        if (!controller.recording && controller.recordCallback != null) {
            // A touch-up later than the touch-down means the finger was already lifted, so state 0
            // and start mode 1; otherwise state -1 and mode 0.
            if (controller.recordCallback.getTouchUpTime() > controller.recordCallback.getTouchDownTime()) {
                controller.recordCallback.setTouchState(0);
                controller.recordCallback.onRecordingStarted(1);
            } else {
                controller.recordCallback.setTouchState(-1);
                controller.recordCallback.onRecordingStarted(0);
            }
        }
    }

    public final QuickNoteRecorderController owner;

    public FragmentStateRunnable(QuickNoteRecorderController owner) {
        this.owner = owner;
    }
}
