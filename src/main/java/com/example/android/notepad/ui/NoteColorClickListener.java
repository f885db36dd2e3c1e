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
        // An equal selection start and end means a bare cursor. SpanAttributes keeps the start
        // in its typeface field and the end in its colorRes field.
        if (layout.mFontState != null && layout.mFontState.getTypeface()
                - layout.mFontState.getColorRes() == 0) {
            int color = layout.getContext().getColor(layout.mColorResIds[idx]);
            TextStyleManager.getGlobalStyle().setColor(color);
        } else {
            layout.setTextColor(layout.mColorResIds[idx]);
        }
    }
}
