/*
 * Once the requested permission is granted, starts taking a camera picture through the editor
 * fragment, passing false and 0 whatever permission string arrives.
 */
package com.example.android.notepad;

import com.example.android.notepad.util.PermissionUtils;

public final class EditorMediaPermissionListener implements PermissionUtils.OnPermissionGrantedListener {
    public final EditorFragment fragment;

    @Override
    public final void onPermissionGranted(String permission) {
        this.fragment.takePictureFromCamera(false, 0);
    }

    public EditorMediaPermissionListener(EditorFragment editorFragment) {
        this.fragment = editorFragment;
    }
}
