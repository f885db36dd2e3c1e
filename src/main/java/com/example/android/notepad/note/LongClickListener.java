/*
 * A long press on an attachment view starts dragging that image through startImageDrag. Returning
 * true consumes the press.
 */
package com.example.android.notepad.note;

import android.view.View;

public final class LongClickListener implements View.OnLongClickListener {
    public final ImageAttachment editor;

    public LongClickListener(ImageAttachment adapter) {
        this.editor = adapter;
    }

    @Override
    public final boolean onLongClick(View view) {
        this.editor.startImageDrag(view);
        return true;
    }
}
