/*
 * Holds the NoteManager it was created for and declares no methods itself.
 */
package com.example.android.notepad.note;

public final class HostCallbackListener implements NoteManager.Listener {
    public final NoteManager owner;
    public HostCallbackListener(NoteManager noteManager) { owner = noteManager; }
}
