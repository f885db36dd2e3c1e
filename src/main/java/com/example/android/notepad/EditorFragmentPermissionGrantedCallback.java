/*
 * Resumes the camera action once the permission request succeeds: whichever permission string is
 * reported, it calls takeCameraPhoto(0) on the editor fragment.
 */
package com.example.android.notepad;

import com.example.android.notepad.util.PermissionUtils;

public final class EditorFragmentPermissionGrantedCallback implements PermissionUtils.OnPermissionGrantedListener {
    public final EditorFragment fragment;

    @Override // com.example.android.notepad.util.PermissionUtils.OnPermissionGrantedListener
    public final void onPermissionGranted(String permission) {
        this.fragment.takeCameraPhoto(0);
    }

    public EditorFragmentPermissionGrantedCallback(EditorFragment editorFragment) {
        this.fragment = editorFragment;
    }
}
