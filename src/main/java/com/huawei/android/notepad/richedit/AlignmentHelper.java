/*
 * Converts a paragraph's AlignmentSpan into a side code and removes AlignmentSpans from the lines
 * a selection covers. The static switch set is a single instance shared by every caller.
 */
package com.huawei.android.notepad.richedit;

import android.text.Layout;
import android.text.style.AlignmentSpan;
import android.widget.EditText;

import com.example.android.notepad.bullet.span.TabSpanHelper;
import com.example.android.notepad.bullet.span.TextStyleManager;

// 对齐效果
public class AlignmentHelper {
    /**
     * Which alignments the selection holds, one switch each: 0 start, 1 center, 2 end.
     */
    public static final TextStyleManager.StyleSwitches helper = new TextStyleManager.StyleSwitches();

    /**
     * The code follows the physical side. A null span, ALIGN_NORMAL or any other value gives 0 in
     * left-to-right text and 2 in right-to-left text. ALIGN_OPPOSITE gives the reverse, and
     * ALIGN_CENTER gives 1 either way. For example, null with isRtl true returns 2.
     */
    public static int getAlignmentCode(AlignmentSpan alignmentSpan, boolean isRtl) {
        if (alignmentSpan == null) {
            return isRtl ? 2 : 0;
        }
        Layout.Alignment alignment = alignmentSpan.getAlignment();
        if (alignment == Layout.Alignment.ALIGN_CENTER) {
            return 1;
        }
        if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
            return isRtl ? 0 : 2;
        }
        return isRtl ? 2 : 0;
    }

    public static void clearAlignmentSpans(EditText editText) {
        Integer[] offsetPairs = TabSpanHelper.getSelectedLineOffsets(editText);
        if (offsetPairs == null || offsetPairs.length == 0) {
            return;
        }
        for (int i = 0; i < offsetPairs.length - 1; i++) {
            int start = offsetPairs[i];
            int end = offsetPairs[i + 1];
            AlignmentSpan[] alignmentSpans = editText.getText().getSpans(start, end, AlignmentSpan.class);
            if (alignmentSpans != null && alignmentSpans.length > 0) {
                for (AlignmentSpan alignmentSpan : alignmentSpans) {
                    editText.getText().removeSpan(alignmentSpan);
                }
            }
        }
    }
}
