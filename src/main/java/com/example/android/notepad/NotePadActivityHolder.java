package com.example.android.notepad;

/**
 * Wraps a NotePadActivity behind the display state callback, holding it in a final field.
 */
public final class NotePadActivityHolder implements NotePadNewFragment.DisplayStateCallback {
    public final NotePadActivity activity;

    public NotePadActivityHolder(NotePadActivity notePadActivity) {
        this.activity = notePadActivity;
    }
}
