/*
 * Holds a notes adapter as an AsrService view callback and declares no methods of its own.
 */
package com.example.android.notepad;

import com.huawei.notepad.asr.bridge.AsrService;

public final class EditorPresenterListener implements AsrService.AsrViewCallback {
    public final NotesAdapter host;

    public EditorPresenterListener(NotesAdapter notesAdapter) {
        this.host = notesAdapter;
    }
}
