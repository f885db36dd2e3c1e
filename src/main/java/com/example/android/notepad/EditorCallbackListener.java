/*
 * Binds an editor fragment to the speech-recognition service as its result callback; the class
 * itself overrides no callback method.
 */
package com.example.android.notepad;

import com.huawei.notepad.asr.bridge.AsrService;

public final class EditorCallbackListener implements AsrService.ResultCallback {
    public final EditorFragment fragment;

    public EditorCallbackListener(EditorFragment editorFragment) {
        this.fragment = editorFragment;
    }
}
