/*
 * When the needed permission is granted, starts voice recording in the editor and then reports a
 * voice-to-text subscription event for its activity.
 */
package com.example.android.notepad;

import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.PermissionUtils;

/**
 * 权限授予后开始语音输入并上报
 */
public final class EditorVoicePermissionListener implements PermissionUtils.OnPermissionGrantedListener {
    public final EditorFragment fragment;

    @Override
    public final void onPermissionGranted(String permission) {
        EditorFragment editorFragment = this.fragment;
        // The report uses the fragment's activity at callback time, which is null once the
        // fragment is detached.
        editorFragment.startVoiceRecord();
        EventReporter.reportVoiceTextSubscription(editorFragment.getActivity());
    }

    public EditorVoicePermissionListener(EditorFragment editorFragment) {
        this.fragment = editorFragment;
    }
}
