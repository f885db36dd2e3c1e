/*
 * Receives a title string from the editor fragment and passes it to the handwriting view inside
 * the fragment's scroll view. If the scroll view or the graffiti view is null, the result is
 * dropped without effect.
 */
package com.example.android.notepad;

import com.example.android.notepad.ui.NoteEditorScrollView;
import com.huawei.android.notepad.handwriting.views.HandWritingLayout;

public final class GraffitiTextListener implements EditorFragment.StringCallback {
    public final EditorFragment fragment;

    @Override
    public final void onResult(String title) {
        NoteEditorScrollView noteEditorScrollView = fragment.scrollView;
        if (noteEditorScrollView != null) {
            HandWritingLayout graffitiView = noteEditorScrollView.getGraffitiView();
            if (graffitiView != null) {
                graffitiView.setNoteTitle(title);
            }
        }
    }

    public GraffitiTextListener(EditorFragment editorFragment) {
        this.fragment = editorFragment;
    }
}
