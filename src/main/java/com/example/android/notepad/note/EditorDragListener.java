/*
 * Passes drag events over an image attachment's view to the note callback. Location updates send
 * the vertical position to onDragMove, and a drop is completed through onDragEnd. The drop result
 * comes from the callback, and every other event returns false.
 */
package com.example.android.notepad.note;

import android.view.DragEvent;
import android.view.View;

public final class EditorDragListener implements View.OnDragListener {
    public final ImageAttachment editor;

    public EditorDragListener(ImageAttachment adapter) {
        this.editor = adapter;
    }

    @Override
    public final boolean onDrag(View view, DragEvent event) {
        ImageAttachment editor = this.editor;
        boolean handled = false;
        NoteElement.NoteElementCallback callback = editor.getTextWatcher().getListener();
        if (event.getAction() == DragEvent.ACTION_DRAG_LOCATION) {
            if (callback != null) {
                callback.onDragMove(editor, event.getY());
            }
        } else if (event.getAction() == DragEvent.ACTION_DROP && callback != null) {
            handled = callback.onDragEnd(event, true);
        }
        return handled;
    }
}
