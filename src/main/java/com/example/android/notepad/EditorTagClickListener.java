/*
 * Applies the tag chosen in the editor toolbar to the open note, then redraws and saves it.
 */
package com.example.android.notepad;

import android.view.View;

import com.example.android.notepad.data.TagData;

class EditorTagClickListener implements View.OnClickListener {
    final EditorFragment fragment;

    EditorTagClickListener(EditorFragment editorFragment) {
        this.fragment = editorFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // While saving, after deletion or in read-only mode the tag popup is only closed and the
        // note is left unchanged.
        if (this.fragment.isSaving || this.fragment.isDeleted || this.fragment.isReadOnly) {
            this.fragment.dismissTagPopup();
            return;
        }
        // The tag is looked up by the fragment's foldId, and whatever findTag returns goes
        // straight to applyTag.
        TagData findTag = this.fragment.noteToolbar.findTag(this.fragment.foldId);
        this.fragment.applyTag(findTag);
        if (this.fragment.noteManager != null) {
            this.fragment.noteManager.refreshDisplay();
            this.fragment.noteManager.requestSave();
        }
    }
}
