/*
 * Forwards a granted permission to the editor fragment's handler, which receives the event but not
 * the permission name.
 */
package com.example.android.notepad;

import com.example.android.notepad.util.PermissionUtils.OnPermissionGrantedListener;

// 权限授予后的回调
public final class PermissionGrantedListener implements OnPermissionGrantedListener {
    public final EditorFragment fragment;

    @Override
    public final void onPermissionGranted(String permission) {
        this.fragment.handlePermissionGranted();
    }

    public PermissionGrantedListener(EditorFragment fragment) {
        this.fragment = fragment;
    }
}
