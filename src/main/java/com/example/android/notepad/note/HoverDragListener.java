/*
 * Handles drags hovering over an image attachment's container. While moving, it focuses the text
 * before or after the image, depending on which half of the container the pointer is in, and
 * reports the position to onDragMove. A drop is completed by onDragEnd. Every other event returns
 * true.
 */
package com.example.android.notepad.note;

import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;

class HoverDragListener implements View.OnDragListener {
    final ImageAttachment editor;
    final ViewGroup container;

    HoverDragListener(ImageAttachment editor, ViewGroup container) {
        this.editor = editor;
        this.container = container;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        NoteElement.NoteElementCallback callback = this.editor.getTextWatcher().getListener();
        // Defaults to true, so events other than a drop report as handled.
        boolean isHandled = true;
        if (event.getAction() == DragEvent.ACTION_DRAG_LOCATION) {
            if (callback != null) {
                float y = event.getY();
                // Upper half of the container focuses the leading text, lower half the trailing text
                if (y < ((float) this.container.getHeight()) / 2.0f) {
                    if (this.editor.leftText != null) {
                        // Position 0 goes with leftText and 1 with rightText. For example, with
                        // height 200 and y 80, 80 < 100 focuses leftText.
                        this.editor.setPosition(0, 0);
                        this.editor.leftText.requestFocus();
                    }
                } else if (this.editor.rightText != null) {
                    this.editor.setPosition(1, 1);
                    this.editor.rightText.requestFocus();
                }
                callback.onDragMove(this.editor, y);
            }
        } else if (event.getAction() == DragEvent.ACTION_DROP && callback != null) {
            isHandled = callback.onDragEnd(event, true);
        }
        return isHandled;
    }
}
