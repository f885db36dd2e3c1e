/*
 * When run, unregisters the record observer of the fragment held by the given recording receiver;
 * that fragment must not be null by then.
 */
package com.example.android.notepad;

public final class OwnerRunnable implements Runnable {
    public final GlassRecordingReceiver owner;

    public OwnerRunnable(GlassRecordingReceiver glassRecordingReceiver) {
        this.owner = glassRecordingReceiver;
    }

    @Override
    public final void run() {
        this.owner.fragment.unregisterRecordObserver();
    }
}
