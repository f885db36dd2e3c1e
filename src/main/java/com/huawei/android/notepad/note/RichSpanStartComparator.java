/*
 * Orders BulletClickable spans by their start offset in one SpannableStringBuilder, so sorting
 * follows text order.
 */
package com.huawei.android.notepad.note;

import android.text.SpannableStringBuilder;

import com.huawei.android.notepad.richedit.BulletClickable;

import java.util.Comparator;

public final class RichSpanStartComparator implements Comparator {
    public final SpannableStringBuilder spanText;
    @Override
    public final int compare(Object lhs, Object rhs) {
        BulletClickable itemSpan1 = (BulletClickable) lhs;
        // Both arguments are cast, so any other type throws; an unattached span gives start -1 and
        // sorts first.
        return Integer.compare(this.spanText.getSpanStart(itemSpan1),
                this.spanText.getSpanStart((BulletClickable) rhs));
    }

    public RichSpanStartComparator(SpannableStringBuilder spanText) {
        this.spanText = spanText;
    }
}
