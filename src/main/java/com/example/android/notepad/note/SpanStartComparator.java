/*
 * Sorts BulletClickable spans by their start offset in the given builder. Any other object causes
 * a ClassCastException, and a span not in the builder has start -1, so it sorts first.
 */
package com.example.android.notepad.note;

import android.text.SpannableStringBuilder;

import com.huawei.android.notepad.richedit.BulletClickable;

import java.util.Comparator;

public final class SpanStartComparator implements Comparator {
    public final SpannableStringBuilder text;

    public SpanStartComparator(SpannableStringBuilder text) {
        this.text = text;
    }

    @Override
    public final int compare(Object object, Object object2) {
        return Integer.compare(this.text.getSpanStart((BulletClickable) object), this.text.getSpanStart((BulletClickable) object2));
    }
}
