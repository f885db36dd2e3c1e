/*
 * Permission callback for the editor fragment. The granted permission name is ignored, and only
 * the call made on the stored fragment differs from the photo callback, which calls
 * takeCameraPhoto(0).
 */
package com.example.android.notepad;

import com.example.android.notepad.util.PermissionUtils;

/**
 * Starts a document scan (scanCard(0)) once the camera permission is granted.
 */
public final class EditorFragmentPermissionGrantedCallbackB implements PermissionUtils.OnPermissionGrantedListener {
    public final EditorFragment fragment;

    @Override // com.example.android.notepad.util.PermissionUtils.OnPermissionGrantedListener
    public final void onPermissionGranted(String permission) {
        this.fragment.scanCard(0);
    }

    public EditorFragmentPermissionGrantedCallbackB(EditorFragment editorFragment) {
        this.fragment = editorFragment;
    }
}
