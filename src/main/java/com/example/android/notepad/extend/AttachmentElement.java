/*
 * An Attachment-typed image element that creates no view and reports empty original text. Its undo
 * data records the key and text under the Graffiti type name, and interactivity is left to
 * ImageAttachment.
 */
package com.example.android.notepad.extend;

import android.content.Context;
import android.view.View;

import com.example.android.notepad.note.ImageAttachment;
import com.example.android.notepad.note.NoteElement;

public class AttachmentElement extends ImageAttachment {
    public AttachmentElement(String key, String text) {
        super(NoteElement.Type.Attachment, key);
        this.undoStack = new AttachmentLookup.ElementData(NoteElement.Type.Graffiti.toString(), key, text);
    }
    @Override
    public boolean isInteractive() {
        return super.isInteractive();
    }
    @Override
    protected View createView(Context context) {
        return null;
    }

    @Override
    public CharSequence getOriginalText() {
        return "";
    }
}
