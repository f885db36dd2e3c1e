/*
 * Holds an editor fragment as an AsrService result callback and declares no callback methods of
 * its own.
 */
package com.example.android.notepad;

import com.huawei.notepad.asr.bridge.AsrService;

public final class EditorFragmentListener implements AsrService.ResultCallback {
    public final EditorFragment fragment;

    public EditorFragmentListener(EditorFragment editorFragment) {
        this.fragment = editorFragment;
    }
}
