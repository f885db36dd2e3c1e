package com.example.android.notepad;

import com.huawei.notepad.asr.bridge.AsrService;

/**
 * Callback handed to the speech-to-text service when a list row shows the voice-to-text tip; it
 * keeps the adapter of that list.
 */
final class AsrTipsCallback implements AsrService.AsrViewCallback {
    /**
     * Fixed at construction; read by code in this package.
     */
    final NotesAdapter adapter;

    AsrTipsCallback(NotesAdapter adapter) {
        this.adapter = adapter;
    }
}
