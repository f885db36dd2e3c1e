/*
 * Draws an ordered-list label such as "3." in the margin of the span's first line, shifted by its
 * indent level and colored with the shared number color. Numbers are kept at 1 or more, and the
 * shown value wraps after 99.
 */
package com.huawei.android.notepad.richedit.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;

import com.example.android.notepad.util.NotepadUtils;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * 有序列表项
 */
public class NumberedListSpan extends NumberColorSpan {

    /**
     * When the default locale's language is in this list, the number is formatted by the locale's
     * NumberFormat instead of String.valueOf.
     */
    private static final String[] rtlLanguages = {"ar", "fa", "as", "bn", "mr", "ne", "ur"};
    private int numberWidth;

    /**
     * 有序列表项
     */
    public NumberedListSpan() {
        this.number = 1;
        this.numberWidth = dp(8);
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top,
                                  int baseline, int bottom, CharSequence text, int start, int end,
                                  boolean first, Layout layout) {
        // Wrapped lines of the same item also reach here; only the line where the span starts gets
        // a label.
        if (!(text instanceof Spanned) || start != ((Spanned) text).getSpanStart(this)) {
            return;
        }
        // The paint is shared with the text layout, so style, color and alignment are put back
        // after drawing.
        final Paint.Style prevStyle = paint.getStyle();
        final int prevColor = paint.getColor();
        final Paint.Align prevAlign = paint.getTextAlign();
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setColor(numberColor);

        String curLanguageCode = Locale.getDefault().getLanguage();
        boolean isRtl = false;
        for (String str : rtlLanguages) {
            if (str.equals(curLanguageCode)) {
                isRtl = true;
                break;
            }
        }
        String showNum;
        if (isRtl) {
            // Wraps the label into 1..99: 99 stays 99 and 100 shows as 1.
            int realNumber = (number - 1) % 99 + 1;
            NumberFormat numberFormat = NumberFormat.getIntegerInstance();
            numberFormat.setGroupingUsed(false);
            numberFormat = NumberFormat.getIntegerInstance();
            showNum = numberFormat.format(realNumber);
        } else {
            showNum = String.valueOf((number - 1) % 99 + 1);
        }
        // Left-to-right paragraphs draw "n." left-aligned; right-to-left ones draw ".n"
        // right-aligned at the mirrored offset.
        if (dir > 0) {
            paint.setTextAlign(Paint.Align.LEFT);
            String numStr = showNum + ".";
            // Offset is numberWidth plus one indentWidth per level above 1, times dir; at density
            // 1 and level 2 the label starts at x + 40.
            float drawX = x + (numberWidth + (level - 1) * indentWidth) * dir;
            canvas.drawText(numStr, drawX, baseline, paint);
        } else {
            paint.setTextAlign(Paint.Align.RIGHT);
            String numStr = "." + showNum;
            float drawX = x + (numberWidth + (level - 1) * indentWidth) * dir;
            canvas.drawText(numStr, drawX, baseline, paint);
        }
        paint.setStyle(prevStyle);
        paint.setColor(prevColor);
        paint.setTextAlign(prevAlign);
    }

    @Override
    protected void clampNumber() {
        if (number < 1) {
            number = 1;
            return;
        }
        number = number;
    }

    @Override
    public int getExtraMargin() {
        return dp(4);
    }

    @Override
    public int getMarginScale() {
        // On pad layouts a first-level item gets a double margin: 2 * (32 + 4) = 72 px at density
        // 1.
        return level == 1 && NotepadUtils.isPadLayout() ? 2 : 1;
    }

}
