package com.example.android.notepad.ui;

import android.view.View;

import com.example.android.notepad.bullet.span.TextStyleManager;

/**
 * Applies the clicked palette color: with no selection it sets the style for new text, otherwise
 * it recolors the selected text.
 */
class NoteColorClickListener implements View.OnClickListener {
    final NoteRichContentLayout layout;

    NoteColorClickListener(NoteRichContentLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        int idx = layout.indexOfColorId(viewId);
        layout.selectColorIndex(idx);
        // An equal selection start and end means a bare cursor.
        if (layout.fontState != null && layout.fontState.getSelectionStart()
                - layout.fontState.getSelectionEnd() == 0) {
            int color = layout.getContext().getColor(layout.colorResIds[idx]);
            TextStyleManager.getGlobalStyle().setColor(color);
        } else {
            layout.setTextColor(layout.colorResIds[idx]);
        }
    }
}
