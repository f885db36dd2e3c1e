/*
 * Orders NoteReplacementSpan objects by where they start in one SpannableStringBuilder, so sorting
 * puts them in text order.
 */
package com.huawei.android.notepad.note;

import android.text.SpannableStringBuilder;

import com.huawei.android.notepad.richedit.NoteReplacementSpan;

import java.util.Comparator;

public final class ReplacementSpanStartComparator implements Comparator {
    public final SpannableStringBuilder spanText;

    @Override
    public final int compare(Object lhs, Object rhs) {
        NoteReplacementSpan itemSpan1 = (NoteReplacementSpan) lhs;
        // Both arguments are cast, so any other type throws; a span not attached to spanText gives
        // start -1 and sorts first.
        return Integer.compare(this.spanText.getSpanStart(itemSpan1),
                this.spanText.getSpanStart((NoteReplacementSpan) rhs));
    }

    public ReplacementSpanStartComparator(SpannableStringBuilder spanText) {
        this.spanText = spanText;
    }
}
