package com.example.android.notepad.bullet;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;

import com.huawei.notepad.R;

/**
 * Draws a to-do line of the note list: the line's two-character marker ("√ " for done, "- " for
 * open) is shown as a check icon, and a done line is struck through in the quieter text colour.
 */
public final class BulletSpanHelper {
    private static final int MARKER_LENGTH = 2;

    private BulletSpanHelper() {
    }

    /**
     * @param context a themed context
     * @param line the line, starting with its marker
     * @param checked whether the to-do is done
     */
    public static void applyBulletSpan(Context context, SpannableStringBuilder line, boolean checked) {
        // A line shorter than its two-character marker gets no spans at all. The icon replaces
        // only the marker's first character, and the strike and colour start after the marker.
        if (context == null || line == null || line.length() < MARKER_LENGTH) {
            return;
        }
        Drawable icon = context.getDrawable(checked ? R.drawable.ic_notepad_todo_widget : R.drawable.ic_notepad_wait_todo);
        if (icon != null) {
            // An ImageSpan draws nothing until its drawable has bounds; the intrinsic size keeps
            // the icon's own dimensions.
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            line.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A done line that is only its marker has no text to strike or recolour.
        if (checked && line.length() > MARKER_LENGTH) {
            line.setSpan(new StrikethroughSpan(), MARKER_LENGTH, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            line.setSpan(new ForegroundColorSpan(tertiaryTextColor(context)), MARKER_LENGTH, line.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static int tertiaryTextColor(Context context) {
        TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.textColorTertiary});
        try {
            // Opaque grey is used when the theme lacks the attribute. The finally block recycles
            // the array even when getColor throws.
            return array.getColor(0, 0xFF808080);
        } finally {
            array.recycle();
        }
    }
}
