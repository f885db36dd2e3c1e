/*
 * Orders ImageSpan objects by their start offset in the given Spanned text, so sorting a span
 * array yields them in document order.
 */
package com.example.android.notepad.ui;

import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.Comparator;

public final class ImageSpanComparator implements Comparator {
    public final Spanned text;

    public ImageSpanComparator(Spanned text) {
        this.text = text;
    }

    @Override
    public final int compare(Object left, Object right) {
        Spanned spanned = text;
        ImageSpan firstSpan = (ImageSpan) left;
        ImageSpan secondSpan = (ImageSpan) right;
        int defaultValue = NoteTextView.DEFAULT_VALUE;
        // A span not attached to the text has start -1, so it sorts before every attached span.
        return Integer.compare(spanned.getSpanStart(firstSpan), spanned.getSpanStart(secondSpan));
    }
}
