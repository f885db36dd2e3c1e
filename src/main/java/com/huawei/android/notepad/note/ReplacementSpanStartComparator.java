package com.huawei.android.notepad.note;

import android.text.SpannableStringBuilder;

import com.huawei.android.notepad.richedit.NoteReplacementSpan;

import java.util.Comparator;

/**
 * Orders NoteReplacementSpan objects by their start position in spanText. A span not attached to
 * spanText yields -1 and sorts first.
 */
public final class ReplacementSpanStartComparator implements Comparator {
    public final SpannableStringBuilder spanText;

    @Override
    public final int compare(Object obj, Object obj2) {
        NoteReplacementSpan itemSpan1 = (NoteReplacementSpan) obj;
        return Integer.compare(this.spanText.getSpanStart(itemSpan1),
                this.spanText.getSpanStart((NoteReplacementSpan) obj2));
    }

    public ReplacementSpanStartComparator(SpannableStringBuilder spanText) {
        this.spanText = spanText;
    }
}
