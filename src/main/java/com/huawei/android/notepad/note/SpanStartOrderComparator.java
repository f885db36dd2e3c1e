/*
 * Sorts IndentSpan objects into text order by their start offset in one SpannableStringBuilder.
 */
package com.huawei.android.notepad.note;

import android.text.SpannableStringBuilder;

import com.huawei.android.notepad.richedit.span.IndentSpan;

import java.util.Comparator;

public final class SpanStartOrderComparator implements Comparator {
    public final SpannableStringBuilder spanText;
    @Override
    public final int compare(Object lhs, Object rhs) {
        IndentSpan o1 = (IndentSpan) lhs;
        // Both arguments are cast, so other types throw; an unattached span gives start -1 and
        // comes first.
        return Integer.compare(this.spanText.getSpanStart(o1),
                this.spanText.getSpanStart((IndentSpan) rhs));
    }

    public SpanStartOrderComparator(SpannableStringBuilder spanText) {
        this.spanText = spanText;
    }
}
