/*
 * Orders IndentSpan objects by their start offset in one SpannableStringBuilder, giving text
 * order.
 */
package com.huawei.android.notepad.note;

import android.text.SpannableStringBuilder;

import com.huawei.android.notepad.richedit.span.IndentSpan;

import java.util.Comparator;

public final class SpanStartComparator implements Comparator {
    public final SpannableStringBuilder spanText;
    @Override
    public final int compare(Object lhs, Object rhs) {
        IndentSpan itemSpan1 = (IndentSpan) lhs;
        // Both arguments are cast, so any other type throws; an unattached span gives start -1 and
        // sorts first.
        return Integer.compare(this.spanText.getSpanStart(itemSpan1),
                this.spanText.getSpanStart((IndentSpan) rhs));
    }

    public SpanStartComparator(SpannableStringBuilder spanText) {
        this.spanText = spanText;
    }
}
