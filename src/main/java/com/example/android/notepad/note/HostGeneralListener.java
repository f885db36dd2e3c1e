/*
 * Keeps a reference to its NoteManager and declares no methods itself.
 */
package com.example.android.notepad.note;

public final class HostGeneralListener implements NoteManager.EventCallback {
    public final NoteManager owner;
    public HostGeneralListener(NoteManager noteManager) { owner = noteManager; }
}
