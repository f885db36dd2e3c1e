/*
 * Applies and removes rich-text formatting (bold, italic, underline, relative size and foreground
 * colour) on an Android Editable, either over an EditText's current selection or over a given
 * range using one shared StyleInfo. Each setter first clears spans of its kind from the range,
 * cutting spans that stick out past either edge, and then adds one exclusive-exclusive span, so
 * repeated calls do not stack spans of the same kind inside the range. updateTextStyle copies the
 * shared style onto a range and, once the text holds 20 or more spans, joins touching spans of
 * equal kind and value. startTextStyleManager resolves the theme's primary text colour, stores it
 * as both default and theme colour, and writes its resource id into the last slot of the shared
 * colour table; colour decisions in applyStyles depend on that call having run. Adding or merging
 * colour spans re-sets the bullet spans in the affected range.
 */
package com.example.android.notepad.bullet.span;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.widget.EditText;

import app.log.HwNotePadLog;
import com.huawei.android.notepad.richedit.BulletSpan;
import com.huawei.android.notepad.richedit.ForegroudColorSearchSpan;
import com.huawei.notepad.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * All members are static, so every editor in the process shares globalStyle, defaultColor,
 * themeColor and the emuiColorIds table.
 */
public class TextStyleManager {
    /**
     * Bold and italic values double as the Typeface styles passed to StyleSpan: 1 is bold, 2 is
     * italic, and a span of style 3 carries both bits.
     */
    private static final int STYLE_BOLD = 1;

    private static final int STYLE_ITALIC = 2;

    /**
     * Underline has no StyleSpan style; 4 is only a bit in the style masks and is drawn through
     * UnderlineSpan.
     */
    private static final int STYLE_UNDERLINE = 4;

    private static final String TEXT_WATCHER_LISTENER_LOG = "TextStyleManager";

    /**
     * Until startTextStyleManager runs, defaultColor, themeColor and a new StyleInfo's colour all
     * hold this -1, so applyStyles sees them as equal and adds no colour span.
     */
    private static final int COLOR_NOT_SPECIFIED = -1;

    /**
     * Index into sizeScales of the 1.0 entry, used as the neutral size that needs no
     * RelativeSizeSpan.
     */
    private static final int FONT_SIZE_SMALL = 1;

    private static final int NO_STYLE_BIT = 0;

    /**
     * Index that getSizeIndex falls back to, the 1.0 entry, when no table value matches exactly.
     */
    private static final int RETURN_DEFAULT_VALUE = 1;

    /**
     * Initial capacity of the per-style lists in mergeStyleSpans; the lists grow past it when
     * needed.
     */
    private static final int DIGIT_TEN = 10;

    /**
     * Once the whole text holds this many spans of any class, applyStyles runs the merge passes;
     * the count includes spans this class did not set.
     */
    private static final int MAX_SPANS = 20;

    // Zoom Value
    // Font Size 0.85 1.0 1.15 1.3 1.45
    private static final float[] sizeScales = {0.85F, 1.00F, 1.15F, 1.3F, 1.45F};

    /**
     * View ids for the font menu's colour choices; getFontMenuColorIds hands out a copy, so
     * callers cannot change this table.
     */
    private static final int[] fontMenuColorIds = {R.id.font_menu_color_1, R.id.font_menu_color_2,
            R.id.font_menu_color_3, R.id.font_menu_color_4, R.id.font_menu_color_5,
            R.id.font_menu_color_6, R.id.font_menu_color_7};

    /**
     * Colour resources handed out by getEmuiColorIds without copying; startTextStyleManager
     * overwrites the last entry with the theme's primary text colour resource, and resetStyleInfo
     * reads that entry as its reset colour.
     */
    private static final int[] emuiColorIds = {R.color.font_emui_color_8, R.color.font_emui_color_11,
            R.color.font_emui_color_4, R.color.font_emui_color_2,
            R.color.font_emui_color_1, R.color.font_emui_color_6,
            R.color.font_emui_color_gray_10};

    /**
     * Handed out only as a copy through getPaletteIds.
     */
    private static final int[] paletteIds = {33620163, 33620166,
            33620159, 33620157, 33620156, 33620161, R.color.emui_color_gray_10,
    };

    /**
     * Single shared style that applyStyles copies onto text; resetStyleInfo clears it in place
     * rather than replacing it.
     */
    private static final StyleInfo globalStyle = new StyleInfo();

    /**
     * Set together with themeColor, from the same resolved text colour, in startTextStyleManager;
     * applyStyles treats a colour equal to either as plain text and adds no colour span.
     */
    private static int defaultColor = COLOR_NOT_SPECIFIED;

    private static int themeColor = COLOR_NOT_SPECIFIED;

    /**
     * Set Font size.
     *
     * @param editText the editText
     * @param index    the index
     */
    public static void setFontSize(EditText editText, int index) {
        // An index outside the five-entry table, for example 5 or -1, is ignored rather than
        // clamped.
        if (editText == null || index < 0 || index >= sizeScales.length) {
            return;
        }

        Editable editable = editText.getText();

        int[] range = getSelectionRange(editText);
        int start = range[0];
        int end = range[1];

        // Clearing first leaves the selection with only the new scale; size spans that stick out
        // past the selection keep their old scale on the outside part.
        removeSizeSpans(editable, start, end);

        RelativeSizeSpan span = new RelativeSizeSpan(sizeScales[index]);
        // The 1.0 scale still gets a span here, whereas applyStyles skips that neutral scale.
        editable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Apply style for editable string from start to end position.
     *
     * @param editable the editable
     * @param start    the start
     * @param end      the end
     * @param flag     flag
     */
    public static void updateTextStyle(Editable editable, int start, int end, int flag) {
        // The range must satisfy 0 <= start <= end <= length; for example start 5 with end 3 is
        // logged and ignored.
        if (start < 0 || end > editable.length() || start > end) {
            HwNotePadLog.warn(TEXT_WATCHER_LISTENER_LOG,
                "updateTextStyle fail : start = "
                        + start + " end = " + end + " l = " + editable.length());
            return;
        }

        // Exceptions from span edits are logged, not rethrown, so a failed update keeps whatever
        // span changes were made before the throw.
        try {
            applyStyles(editable, start, end);
        } catch (IndexOutOfBoundsException ex) {
            HwNotePadLog.error(TEXT_WATCHER_LISTENER_LOG, "handleInputStr occur exception");
        } catch (IllegalArgumentException ex) {
            HwNotePadLog.error(TEXT_WATCHER_LISTENER_LOG, "handleInputStr occur exception");
        }
    }

    /**
     * Set style.
     *
     * @param editText the editText
     * @param style    the style
     */
    public static void setStyle(EditText editText, int style) {
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();

        int[] range = getSelectionRange(editText);
        int start = range[0];
        int end = range[1];

        // Every StyleSpan sharing a bit with style is dropped or trimmed first; for example, bold
        // [2,5] with selection [4,8] becomes bold [2,4] followed by the new bold [4,8], instead of
        // overlapping bold spans.
        removeStyleSpans(editable, start, end, style);

        StyleSpan span = new StyleSpan(style);
        editable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Set the underline to editText.
     *
     * @param editText the editText
     */
    public static void setUnderline(EditText editText) {
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();

        int[] range = getSelectionRange(editText);
        int start = range[0];
        int end = range[1];

        // Same clear-then-add pattern as setStyle; underline left outside the selection is rebuilt
        // as new UnderlineSpans.
        removeUnderlineSpans(editable, start, end);

        UnderlineSpan span = new UnderlineSpan();
        editable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Remove the style.
     *
     * @param editText the editText
     * @param style    the style
     */
    public static void removeStyle(EditText editText, int style) {
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();

        int[] range = getSelectionRange(editText);
        int start = range[0];
        int end = range[1];

        // Only clears: spans cut at the selection edges keep their outer parts, so italic [0,10]
        // with selection [3,6] becomes [0,3] and [6,10].
        removeStyleSpans(editable, start, end, style);
    }

    /**
     * Remove the underline for editText.
     *
     * @param editText the editText
     */
    public static void removeUnderline(EditText editText) {
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();

        int[] range = getSelectionRange(editText);
        int start = range[0];
        int end = range[1];

        // Clears underline inside the selection and keeps the parts of underline spans that lie
        // outside it.
        removeUnderlineSpans(editable, start, end);
    }

    /**
     * Get size index.
     *
     * @param scale font scaling factor
     * @return font index corresponding to the font scaling factor
     */
    public static int getSizeIndex(float scale) {
        // Uses exact float equality, so only values equal to a table entry match: 1.3F gives 3,
        // while 1.2F, or a computed value that is off by rounding, falls back to 1.
        int index = RETURN_DEFAULT_VALUE;
        for (int i = 0; i < sizeScales.length; i++) {
            if (sizeScales[i] == scale) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Get Default Color.
     *
     * @return Default color.
     */
    public static int getDefaultColor() {
        // Holds -1 until startTextStyleManager has run.
        return defaultColor;
    }

    /**
     * Get font menu color ids.
     *
     * @return copy of the font menu color ids
     */
    public static int[] getFontMenuColorIds() {
        return fontMenuColorIds.clone();
    }

    /**
     * Get Palette ids.
     *
     * @return palette ids
     */
    public static int[] getPaletteIds() {
        return paletteIds.clone();
    }

    /**
     * Get Size Scales.
     *
     * @return FontScale
     */
    public static float[] getSizeScales() {
        // The copy keeps resetStyleInfo and outside callers from altering the table.
        return sizeScales.clone();
    }

    /**
     * Returns {min, max} of the two selection ends, because the selection start can lie after its
     * end when text is selected backwards; for example start 8 and end 3 give {3, 8}. With a plain
     * cursor both values are equal.
     */
    private static int[] getSelectionRange(EditText editText) {
        int[] range = new int[2];
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        int max = (start > end) ? start : end;
        int min = (start > end) ? end : start;
        range[0] = min;
        range[1] = max;
        return range;
    }

    /**
     * Get the global Style Info.
     *
     * @return global Style Info
     */
    public static StyleInfo getGlobalStyle() {
        // Returns the live shared instance, so changes made through it take effect on the next
        // applyStyles call.
        return globalStyle;
    }

    /**
     * Get Emui Color Ids.
     *
     * @return the shared table, whose last slot is the theme's text colour once an editor started
     */
    public static int[] getEmuiColorIds() {
        // Unlike the other table getters this returns the array itself, so a caller's writes
        // change the table that resetStyleInfo reads.
        return emuiColorIds;
    }


    /**
     * Get theme color.
     *
     * @return Theme Color Value
     */
    public static int getThemeColor() {
        return themeColor;
    }

    /**
     * Apply the style.
     *
     * @param editable the editable
     * @param start    the start value
     * @param end      the start end
     */
    private static void applyStyles(Editable editable, int start, int end) {
        // Each attribute below is cleared from the range and then added again only if globalStyle
        // asks for it, so bold, italic, underline and size on the range end up matching
        // globalStyle whatever the range held before.
        final StyleInfo textStyle = globalStyle;

        if (textStyle == null) {
            return;
        }

        // bold
        removeStyleSpans(editable, start, end, STYLE_BOLD);
        // Example: styleBits 5 adds a bold span, skips italic because 5 & 2 is 0, and adds an
        // underline span because 5 & 4 is 4.
        if ((textStyle.getStyleBits() & STYLE_BOLD) != NO_STYLE_BIT) {
            editable.setSpan(new StyleSpan(STYLE_BOLD), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Italic
        removeStyleSpans(editable, start, end, STYLE_ITALIC);
        if ((textStyle.getStyleBits() & STYLE_ITALIC) != NO_STYLE_BIT) {
            editable.setSpan(new StyleSpan(STYLE_ITALIC), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Underline
        removeUnderlineSpans(editable, start, end);
        if ((textStyle.getStyleBits() & STYLE_UNDERLINE) != NO_STYLE_BIT) {
            editable.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Size
        removeSizeSpans(editable, start, end);
        // The 1.0 scale gets no span because it leaves text at its base size; any other scale,
        // such as 1.15, gets a RelativeSizeSpan.
        if (textStyle.getSizeScale() != sizeScales[FONT_SIZE_SMALL]) {
            editable.setSpan(new RelativeSizeSpan(textStyle.getSizeScale()),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Color
        removeColorSpans(editable, start, end);

        // Colours equal to defaultColor or themeColor count as plain text, so the range keeps no
        // colour span and is left to the view's own text colour. Before startTextStyleManager all
        // three values are -1, so no span is added.
        if (textStyle.getColor() != defaultColor && textStyle.getColor() != themeColor) {
            editable.setSpan(new ForegroundColorSpan(textStyle.getColor()),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // re-set bullet spans over the new color span
            refreshRichSpans(editable, start, end);

        }

        // Counts span objects over the whole text, not only the range; merging joins only touching
        // spans of equal kind and value, so the count may stay at or above 20.
        if (editable.getSpans(0, editable.length(), Object.class).length >= MAX_SPANS) {
            // A failure during merging is logged and skips the passes after it; spans already
            // merged stay merged.
            try {
                HwNotePadLog.info(TEXT_WATCHER_LISTENER_LOG, "merge span start.");
                mergeUnderlineSpans(editable);
                mergeStyleSpans(editable);
                mergeSizeSpans(editable);
                mergeColorSpans(editable);
            } catch (IllegalArgumentException ex) {
                HwNotePadLog.error(TEXT_WATCHER_LISTENER_LOG, "merge span fail.");
            } catch (ArrayIndexOutOfBoundsException ex) {
                HwNotePadLog.error(TEXT_WATCHER_LISTENER_LOG, "merge span fail.");
            }
        }
    }

    /**
     * If two consecutive StyleSpan in one array need to merge,
     * edit the original spans and edit the array
     *
     * @param editable  The editable
     * @param spanArray The StyleSpan array
     * @param style     The style to merge
     */
    private static void mergeStyleRun(Editable editable, ArrayList<StyleSpan> spanArray, int style) {
        StyleSpan styleSpan1;
        StyleSpan styleSpan2;
        int size = spanArray.size();
        // The list holds a single style, so only adjacency is checked, and only list neighbours
        // are compared. After a merge the new span replaces entry i+1, so a chain collapses step
        // by step: [0,2], [2,4] and [4,6] become [0,4] and then [0,6].
        for (int i = 0; i < size - 1; i++) {
            styleSpan1 = spanArray.get(i);
            styleSpan2 = spanArray.get(i + 1);
            if (editable.getSpanEnd(styleSpan1) == editable.getSpanStart(styleSpan2)) {
                StyleSpan styleSpan = new StyleSpan(style);
                editable.setSpan(styleSpan,
                        editable.getSpanStart(styleSpan1),
                        editable.getSpanEnd(styleSpan2),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                editable.removeSpan(styleSpan1);
                editable.removeSpan(styleSpan2);
                spanArray.set(i + 1, styleSpan);
            }
        }
    }

    /**
     * Joins array neighbours when one ends where the next starts and both have the same colour;
     * for example red [0,3] and red [3,7] become one red [0,7], while red [0,3] and blue [3,7]
     * stay apart. The merged span replaces entry i+1, so longer chains fold into one span, and
     * bullet spans in the merged range are re-set after each join.
     */
    private static void mergeColorSpans(Editable editable) {
        ForegroundColorSpan foregroundColorSpan1;
        ForegroundColorSpan foregroundColorSpan2;
        ForegroundColorSpan[] foregroundColorSpansArray =
            editable.getSpans(0, editable.length(), ForegroundColorSpan.class);
        // Only array neighbours are compared, so the merge depends on this sort placing touching
        // spans next to each other.
        Arrays.sort(foregroundColorSpansArray, new SpanStartComparator(editable));
        int length = foregroundColorSpansArray.length;
        for (int i = 0; i < length - 1; i++) {
            foregroundColorSpan1 = foregroundColorSpansArray[i];
            foregroundColorSpan2 = foregroundColorSpansArray[i + 1];
            if (editable.getSpanEnd(foregroundColorSpan1) == editable.getSpanStart(
                foregroundColorSpan2)
                    && foregroundColorSpan1.getForegroundColor()
                    == foregroundColorSpan2.getForegroundColor()) {
                ForegroundColorSpan foregroundColorSpan =
                    new ForegroundColorSpan(foregroundColorSpan1.getForegroundColor());
                editable.setSpan(foregroundColorSpan,
                        editable.getSpanStart(foregroundColorSpan1),
                        editable.getSpanEnd(foregroundColorSpan2),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                editable.removeSpan(foregroundColorSpan1);
                editable.removeSpan(foregroundColorSpan2);
                foregroundColorSpansArray[i + 1] = foregroundColorSpan;

                // re-set bullet spans in the merged color range
                refreshRichSpans(editable, editable.getSpanStart(foregroundColorSpan),
                        editable.getSpanEnd(foregroundColorSpan));
            }
        }
    }

    /**
     * Sorts the StyleSpans, splits them into a bold list and an italic list by exact style value,
     * and merges each list on its own; a span whose style is any other value, such as 3 for
     * bold-italic, is not merged.
     */
    private static void mergeStyleSpans(Editable editable) {
        StyleSpan[] styleSpansArray = editable.getSpans(0, editable.length(), StyleSpan.class);
        Arrays.sort(styleSpansArray, new SpanStartOrderComparator(editable));
        ArrayList<StyleSpan> boldSpansArray = new ArrayList<>(DIGIT_TEN);
        ArrayList<StyleSpan> italicSpansArray = new ArrayList<>(DIGIT_TEN);
        int length = styleSpansArray.length;
        int index;
        for (index = 0; index < length - 1; index++) {
            int style = styleSpansArray[index].getStyle();
            if (style == STYLE_BOLD) {
                boldSpansArray.add(styleSpansArray[index]);
            } else if (style == STYLE_ITALIC) {
                italicSpansArray.add(styleSpansArray[index]);
            }
        }

        mergeStyleRun(editable, boldSpansArray, STYLE_BOLD);
        mergeStyleRun(editable, italicSpansArray, STYLE_ITALIC);
    }

    /**
     * Used to reset the global style info when TextStyleManager starts and ends.
     *
     * @param context current context
     */
    public static void resetStyleInfo(Context context) {
        if (globalStyle == null) {
            HwNotePadLog.error(TEXT_WATCHER_LISTENER_LOG, "resetStyleInfo but GLOBAL_TEXT_STYLE_INFO is null");
            return;
        }
        // flag 1 clears the given style bit
        globalStyle.updateStyleBits(STYLE_BOLD, 1);
        globalStyle.updateStyleBits(STYLE_ITALIC, 1);
        globalStyle.updateStyleBits(STYLE_UNDERLINE, 1);
        // The result is the neutral 1.0 scale, so applyStyles adds no size span after a reset.
        globalStyle.setSizeScale(getSizeScales()[FONT_SIZE_SMALL]);
        // Without a context the colour stays as it was; with one, it comes from the last
        // emuiColorIds slot, which holds the theme text colour once startTextStyleManager has
        // written it and font_emui_color_gray_10 before that.
        if (context != null) {
            globalStyle.setColor(context.getColor(emuiColorIds[emuiColorIds.length - 1]));
        }
    }

    /**
     * Same neighbour merge as mergeColorSpans, matched on equal getSizeChange; for example 1.15
     * over [0,4] and 1.15 over [4,9] become one 1.15 span over [0,9]. No bullet spans are re-set
     * here.
     */
    private static void mergeSizeSpans(Editable editable) {
        RelativeSizeSpan relativeSizeSpan1;
        RelativeSizeSpan relativeSizeSpan2;
        RelativeSizeSpan[] relativeSizeSpansArray =
                editable.getSpans(0, editable.length(), RelativeSizeSpan.class);
        Arrays.sort(relativeSizeSpansArray, new SpanStartSortComparator(editable));
        int length = relativeSizeSpansArray.length;
        for (int i = 0; i < length - 1; i++) {
            relativeSizeSpan1 = relativeSizeSpansArray[i];
            relativeSizeSpan2 = relativeSizeSpansArray[i + 1];
            if (editable.getSpanEnd(relativeSizeSpan1) == editable.getSpanStart(
                    relativeSizeSpan2)
                    && relativeSizeSpan1.getSizeChange() == relativeSizeSpan2.getSizeChange()) {
                RelativeSizeSpan relativeSizeSpan =
                        new RelativeSizeSpan(relativeSizeSpan1.getSizeChange());
                editable.setSpan(relativeSizeSpan,
                        editable.getSpanStart(relativeSizeSpan1),
                        editable.getSpanEnd(relativeSizeSpan2),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                editable.removeSpan(relativeSizeSpan1);
                editable.removeSpan(relativeSizeSpan2);
                relativeSizeSpansArray[i + 1] = relativeSizeSpan;
            }
        }
    }

    /**
     * Used for initialization when starting TextStyleManager.
     *
     * @param context current context
     */
    public static void startTextStyleManager(Context context) {
        if (context == null) {
            HwNotePadLog.error(TEXT_WATCHER_LISTENER_LOG,
                "startTextStyleManager error, context is null !!!");
            return;
        }

        // Reset the global style info
        resetStyleInfo(context);

        // Resolves android.R.attr.textColorPrimary through the theme, following references, to
        // reach the resource behind the primary text colour.
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
        // Writes into the shared table, so getEmuiColorIds callers and later resets see the theme
        // colour in the last slot; the reset above ran before this write and may have used the
        // previous entry, which the setColor below overrides.
        emuiColorIds[emuiColorIds.length - 1] = typedValue.resourceId;
        int color = context.getColor(emuiColorIds[emuiColorIds.length - 1]);
        // Both fields come from the same resource, so applyStyles treats a colour equal to that
        // one resolved value as plain text.
        defaultColor = context.getColor(typedValue.resourceId);
        themeColor = context.getColor(typedValue.resourceId);
        globalStyle.setColor(color);
    }

    /**
     * Resets the global style info when the TextStyleManager stops.
     *
     * @param context current context
     */
    public static void stopTextStyleManager(Context context) {
        if (context == null) {
            HwNotePadLog.error(TEXT_WATCHER_LISTENER_LOG,
                "stopTextStyleManager error, context is null !!!");
            return;
        }
        // Only the shared style is reset; defaultColor, themeColor and the rewritten table slot
        // keep their values.
        resetStyleInfo(context);
    }

    /**
     * Underline spans carry no value, so any two that touch are joined; for example [1,4] and
     * [4,6] become [1,6]. As in the other merges, only neighbours in the sorted array are
     * compared, and the merged span is placed at i+1 so a chain folds into one span.
     */
    private static void mergeUnderlineSpans(Editable editable) {
        final UnderlineSpan[] underlineSpans =
                editable.getSpans(0, editable.length(), UnderlineSpan.class);

        Arrays.sort(underlineSpans, new SpanStartRankComparator(editable));

        UnderlineSpan currentSpan;
        UnderlineSpan nextSpan;
        for (int i = 0, length = underlineSpans.length; i < length - 1; ++i) {
            currentSpan = underlineSpans[i];
            nextSpan = underlineSpans[i + 1];
            if (editable.getSpanEnd(currentSpan) == editable.getSpanStart(nextSpan)) {
                UnderlineSpan span = new UnderlineSpan();
                editable.setSpan(span, editable.getSpanStart(currentSpan),
                        editable.getSpanEnd(nextSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                editable.removeSpan(currentSpan);
                editable.removeSpan(nextSpan);
                underlineSpans[i + 1] = span;
            }
        }
    }

    /**
     * Removes each BulletSpan found over the range and sets the same object again at its old start
     * and end; whatever flags it had before, it is set again as exclusive-exclusive.
     */
    private static void refreshRichSpans(Editable editable, int start, int end) {
        BulletSpan[] spans = editable.getSpans(start, end, BulletSpan.class);
        if (spans != null && spans.length > 0) {
            for (BulletSpan spanChild : spans) {
                int spanStart = editable.getSpanStart(spanChild);
                int spanEnd = editable.getSpanEnd(spanChild);
                editable.removeSpan(spanChild);
                editable.setSpan(spanChild, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Clears colour from [start,end] and keeps colour outside it. A span inside the range is
     * removed, one sticking out on the left is cut to [spanStart,start], one sticking out on the
     * right is cut to [end,spanEnd], and one covering both sides is split, so [2,10] with range
     * [4,6] gives [2,4] and [6,10]. Each cut piece is a new span of the same colour.
     */
    private static void removeColorSpans(Editable editable, int start, int end) {
        ForegroundColorSpan[] spans = editable.getSpans(start, end, ForegroundColorSpan.class);
        for (int i = 0; i < spans.length; i++) {
            // ForegroudColorSearchSpan instances are neither removed nor split by this method.
            if (spans[i] instanceof ForegroudColorSearchSpan) {
                continue;
            }
            int spanStart = editable.getSpanStart(spans[i]);
            int spanEnd = editable.getSpanEnd(spans[i]);
            // A span that only touches the range, such as [0,4] with range [4,8], matches none of
            // the branches and is left whole.
            if (spanStart >= start && spanEnd <= end) {
                editable.removeSpan(spans[i]);
            } else if (spanStart < start && spanEnd > start && spanEnd <= end) {
                editable.removeSpan(spans[i]);
                editable.setSpan(new ForegroundColorSpan(spans[i].getForegroundColor()),
                        spanStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (start <= spanStart && spanEnd > end && spanStart < end) {
                editable.removeSpan(spans[i]);
                editable.setSpan(new ForegroundColorSpan(spans[i].getForegroundColor()),
                        end, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                if (spanStart < start && spanEnd > end) {
                    editable.removeSpan(spans[i]);
                    ForegroundColorSpan span1 =
                            new ForegroundColorSpan(spans[i].getForegroundColor());
                    ForegroundColorSpan span2 =
                            new ForegroundColorSpan(spans[i].getForegroundColor());
                    editable.setSpan(span1, spanStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    editable.setSpan(span2, end, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * Same four cases as removeColorSpans, rebuilding cut pieces with the old size change; no span
     * type is exempt here.
     */
    private static void removeSizeSpans(Editable editable, int start, int end) {
        RelativeSizeSpan[] spans = editable.getSpans(start, end, RelativeSizeSpan.class);
        for (int i = 0; i < spans.length; i++) {
            int spanStart = editable.getSpanStart(spans[i]);
            int spanEnd = editable.getSpanEnd(spans[i]);
            if (spanStart >= start && spanEnd <= end) {
                editable.removeSpan(spans[i]);
            } else if (spanStart < start && spanEnd > start && spanEnd <= end) {
                editable.removeSpan(spans[i]);
                editable.setSpan(new RelativeSizeSpan(spans[i].getSizeChange()),
                        spanStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (start <= spanStart && spanEnd > end && spanStart < end) {
                editable.removeSpan(spans[i]);
                editable.setSpan(new RelativeSizeSpan(spans[i].getSizeChange()),
                        end, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                if (spanStart < start && spanEnd > end) {
                    editable.removeSpan(spans[i]);
                    RelativeSizeSpan span1 = new RelativeSizeSpan(spans[i].getSizeChange());
                    RelativeSizeSpan span2 = new RelativeSizeSpan(spans[i].getSizeChange());
                    editable.setSpan(span1, spanStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    editable.setSpan(span2, end, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * Same four cases, applied only to StyleSpans sharing a bit with style: style 1 matches spans
     * of style 1 or 3 but skips style 2. Cut pieces are rebuilt with the style argument as their
     * style.
     */
    private static void removeStyleSpans(Editable editable, int start, int end, int style) {
        StyleSpan[] spans = editable.getSpans(start, end, StyleSpan.class);
        for (int i = 0; i < spans.length; i++) {
            if ((spans[i].getStyle() & style) == 0) {
                continue;
            }

            int spanStart = editable.getSpanStart(spans[i]);
            int spanEnd = editable.getSpanEnd(spans[i]);
            if (spanStart >= start && spanEnd <= end) {
                editable.removeSpan(spans[i]);
            } else if (spanStart < start && spanEnd > start && spanEnd <= end) {
                editable.removeSpan(spans[i]);
                editable.setSpan(new StyleSpan(style), spanStart, start,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (start <= spanStart && spanEnd > end && spanStart < end) {
                editable.removeSpan(spans[i]);
                editable.setSpan(new StyleSpan(style), end, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                if (spanStart < start && spanEnd > end) {
                    editable.removeSpan(spans[i]);
                    StyleSpan span1 = new StyleSpan(style);
                    StyleSpan span2 = new StyleSpan(style);
                    editable.setSpan(span1, spanStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    editable.setSpan(span2, end, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * Same four cases for UnderlineSpan, with every UnderlineSpan that getSpans returns for the
     * range taken into account.
     */
    private static void removeUnderlineSpans(Editable editable, int start, int end) {
        UnderlineSpan[] spans = editable.getSpans(start, end, UnderlineSpan.class);
        for (int i = 0; i < spans.length; i++) {
            int spanStart = editable.getSpanStart(spans[i]);
            int spanEnd = editable.getSpanEnd(spans[i]);
            if (spanStart >= start && spanEnd <= end) {
                editable.removeSpan(spans[i]);
            } else if (spanStart < start && spanEnd > start && spanEnd <= end) {
                editable.removeSpan(spans[i]);
                editable.setSpan(new UnderlineSpan(), spanStart, start,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (start <= spanStart && spanEnd > end && spanStart < end) {
                editable.removeSpan(spans[i]);
                editable.setSpan(new UnderlineSpan(), end, spanEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                if (spanStart < start && spanEnd > end) {
                    editable.removeSpan(spans[i]);
                    UnderlineSpan span1 = new UnderlineSpan();
                    UnderlineSpan span2 = new UnderlineSpan();
                    editable.setSpan(span1, spanStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    editable.setSpan(span2, end, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * set the font color to selector region of EditText.
     *
     * @param edit the editText
     * @param id   new color id
     * @param ctx  context
     */
    public static void setForegroundColor(EditText edit, int id, Context ctx) {
        // The context is needed to resolve id through Context.getColor; if either argument is
        // null, the call does nothing.
        if (edit == null || ctx == null) {
            return;
        }
        Editable editable = edit.getText();

        int[] selection = getSelectionRange(edit);
        int start = selection[0];
        int end = selection[1];

        try {
            // Old colours are cleared first so the range holds a single colour span;
            // removeColorSpans leaves ForegroudColorSearchSpan instances in place.
            removeColorSpans(editable, start, end);
            editable.setSpan(new ForegroundColorSpan(ctx.getColor(id)), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // re-set bullet spans over the new color span
            refreshRichSpans(editable, start, end);

        } catch (Resources.NotFoundException ex) {
            HwNotePadLog.error(TEXT_WATCHER_LISTENER_LOG, "NotFoundException colorId = " + id);
        }
    }

    /**
     * the SpanAttributes.
     */
    public static class SpanAttributes {
        /**
         * Bit mask that uses the same bold, italic and underline bits as StyleInfo.
         */
        private int styleBits = NO_STYLE_BIT;

        /**
         * Both scales start at the neutral 1.0 entry.
         */
        private float sizeChange = sizeScales[FONT_SIZE_SMALL];

        private float sizeBase = sizeScales[FONT_SIZE_SMALL];

        /**
         * Holds -1 until a colour is set, as in StyleInfo.
         */
        private int color = COLOR_NOT_SPECIFIED;

        private int bgColor = COLOR_NOT_SPECIFIED;

        /**
         * isSameAs does not compare this field.
         */
        private boolean highlighted = false;

        private int colorRes;

        private int typeface;

        /**
         * update the style.
         *
         * @param style style bit
         * @param flag  0 sets the bit, 1 clears it
         */
        public void updateStyleBits(int style, int flag) {
            // Flag 0 ORs the bit in and flag 1 masks it out; any other flag leaves styleBits
            // unchanged. For example, bits 3 with style 1 and flag 1 give 2.
            if (flag != 0) {
                if (flag == 1) {
                    styleBits = styleBits & ~style;
                }
            } else {
                styleBits = styleBits | style;
            }
        }

        /**
         * getColor method.
         *
         * @return int
         */
        public int getColor() {
            return color;
        }

        /**
         * getSizeChange method.
         *
         * @return Float
         */
        public float getSizeChange() {
            return sizeChange;
        }

        /**
         * getStyleBits.
         *
         * @return Int
         */
        public int getStyleBits() {
            return styleBits;
        }

        /**
         * getSizeBase.
         *
         * @return Float
         */
        public float getSizeBase() {
            return sizeBase;
        }

        /**
         * getColorRes.
         *
         * @return ColorRes
         */
        public int getColorRes() {
            return colorRes;
        }

        /**
         * getTypeFace.
         *
         * @return Typeface
         */
        public int getTypeface() {
            return typeface;
        }

        /**
         * getBgColor.
         *
         * @return Int
         */
        public int getBgColor() {
            return bgColor;
        }

        /**
         * Give two styleInfo compared.
         *
         * @param other
         *            other attributes
         * @return result about same
         */
        public boolean isSameAs(SpanAttributes other) {
            // Compares every field except highlighted, using exact equality for the float scales;
            // two objects that differ only in highlighted count as the same.
            if (other == null) {
                return false;
            }
            if (typeface != other.typeface) {
                return false;
            }
            if (colorRes != other.colorRes) {
                return false;
            }
            if (styleBits != other.styleBits) {
                return false;
            }
            if (sizeChange != other.sizeChange) {
                return false;
            }
            if (sizeBase != other.sizeBase) {
                return false;
            }
            if (color != other.color) {
                return false;
            }
            return bgColor == other.bgColor;
        }

        public boolean isHighlighted() {
            return highlighted;
        }

        /**
         * setColor.
         *
         * @param color
         *            int
         */
        public void setColor(int color) {
            this.color = color;
        }

        /**
         * setSizeChange.
         *
         * @param sizeChange
         *            float
         */
        public void setSizeChange(float sizeChange) {
            this.sizeChange = sizeChange;
        }

        /**
         * Set size base.
         *
         * @param sizeBase sizeBase
         */
        public void setSizeBase(float sizeBase) {
            this.sizeBase = sizeBase;
        }

        /**
         * Set color res.
         *
         * @param colorRes colorRes
         */
        public void setColorRes(int colorRes) {
            this.colorRes = colorRes;
        }

        /**
         * Set type face.
         *
         * @param typeface Typeface
         */
        public void setTypeface(int typeface) {
            this.typeface = typeface;
        }

        /**
         * Set highlighted.
         *
         * @param highlighted true/false
         */
        public void setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
        }

        public void setBgColor(int bgColor) {
            this.bgColor = bgColor;
        }
    }

    /**
     * Global text style: style bits, size scale and color.
     */
    public static class StyleInfo {
        /**
         * Same bit layout as SpanAttributes; applyStyles tests these bits to decide which spans to
         * add.
         */
        private int styleBits = NO_STYLE_BIT;

        /**
         * Starts at 1.0, for which applyStyles adds no size span.
         */
        private float sizeScale = sizeScales[FONT_SIZE_SMALL];

        /**
         * Same -1 as COLOR_NOT_SPECIFIED, which matches the default and theme colours until
         * startTextStyleManager runs.
         */
        private int color = -1;

        /**
         * update the styleInfo.
         *
         * @param style style bit
         * @param flag  0 sets the bit, 1 clears it
         */
        public void updateStyleBits(int style, int flag) {
            // Same rule as SpanAttributes.updateStyleBits; resetStyleInfo relies on flag 1
            // clearing, so bits 7 become 0 after clearing 1, 2 and 4 in turn.
            if (flag != 0) {
                if (flag == 1) {
                    styleBits = styleBits & ~style;
                }
            } else {
                styleBits = styleBits | style;
            }
        }

        /**
         * getSizeScale.
         *
         * @return Float
         */
        public float getSizeScale() {
            return sizeScale;
        }

        /**
         * getColor.
         *
         * @return Int
         */
        public int getColor() {
            return color;
        }

        /**
         * getStyleBits.
         *
         * @return int
         */
        public int getStyleBits() {
            return styleBits;
        }

        /**
         * setSizeScale.
         *
         * @param sizeScale
         *            float
         */
        public void setSizeScale(float sizeScale) {
            this.sizeScale = sizeScale;
        }

        /**
         * setColor.
         *
         * @param color
         *            int
         */
        public void setColor(int color) {
            this.color = color;
        }
    }

    /**
     * On/off switches for bold, italic and underline.
     */
    public static class StyleSwitches {
        /**
         * Booleans start false, so every style reads as off until it is set.
         */
        private boolean bold;

        private boolean italic;

        private boolean underline;

        /**
         * return the different style.
         *
         * @param style default style
         * @return true or false
         */
        public boolean isStyleOn(int style) {
            // Style 1 reads bold and 2 reads italic; every other value, including 4 and 0, reads
            // the underline switch.
            if (style == STYLE_BOLD) {
                return bold;
            } else {
                if (style == STYLE_ITALIC) {
                    return italic;
                } else {
                    return underline;
                }
            }
        }

        /**
         * set Style Status.
         *
         * @param style style
         * @param on    isOn
         */
        public void setStyleOn(int style, boolean on) {
            // Style 1 sets bold, 2 sets italic and 0 sets underline; any other value, including 4,
            // changes nothing and only logs.
            if (style == STYLE_BOLD) {
                bold = on;
            } else if (style == STYLE_ITALIC) {
                italic = on;
            } else if (style == 0) {
                underline = on;
            } else {
                HwNotePadLog.info(TEXT_WATCHER_LISTENER_LOG, "invalid branch");
            }
        }
    }
}
