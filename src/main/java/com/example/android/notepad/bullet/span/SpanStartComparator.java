/*
 * Orders span objects by their start offset in the wrapped Editable, ascending; a span not
 * attached to that text has start -1 and sorts first.
 */
package com.example.android.notepad.bullet.span;

import android.text.Editable;

import java.util.Comparator;

public final class SpanStartComparator implements Comparator<Object> {
    public final Editable text;

    public SpanStartComparator(Editable editable) {
        this.text = editable;
    }

    public final int compare(Object span1, Object span2) {
        return this.text.getSpanStart(span1) - this.text.getSpanStart(span2);
    }
}
