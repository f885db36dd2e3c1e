/*
 * When any permission is granted, stops drawing in the handwriting view held by the editor
 * fragment's scroll view.
 */
package com.example.android.notepad;

import com.example.android.notepad.ui.NoteEditorScrollView;
import com.example.android.notepad.util.PermissionUtils;
import com.huawei.android.notepad.handwriting.views.HandWritingLayout;

public final class HandWritingPermissionListener implements PermissionUtils.OnPermissionGrantedListener {
    public final EditorFragment fragment;

    public HandWritingPermissionListener(EditorFragment editorFragment) {
        this.fragment = editorFragment;
    }

    @Override
    public final void onPermissionGranted(String permission) {
        HandWritingLayout graffitiView;
        NoteEditorScrollView noteEditorScrollView = this.fragment.scrollView;
        // Either the scroll view or its graffiti view may be null, and then nothing happens. The
        // permission name is not checked, so any grant stops drawing.
        if (noteEditorScrollView != null && (graffitiView = noteEditorScrollView.getGraffitiView()) != null) {
            graffitiView.stopDrawing();
        }
    }
}
