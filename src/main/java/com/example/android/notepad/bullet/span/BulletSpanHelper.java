/*
 * Applies or toggles a bullet or numbering style on the lines that an EditText selection covers.
 * TabSpanHelper.getSelectedLineOffsets supplies line boundaries, where entries i and i+1 delimit
 * one line. getBulletSpanClass reports whether those lines share one NumberColorSpan type, and
 * setBulletSpan uses that answer to choose between toggling the existing style through
 * replaceSpans and converting every line to the requested type. createSpan turns a span class into
 * a fresh instance. A SparseIntArray filled during the pass maps each level to the first span
 * start seen at it and is handed to TabSpanHelper.checkLowLevels at the end.
 */
package com.example.android.notepad.bullet.span;

import android.text.Editable;
import android.util.SparseIntArray;
import android.widget.EditText;

import app.log.HwNotePadLog;
import com.huawei.android.notepad.richedit.AlignmentHelper;
import com.huawei.android.notepad.richedit.BulletSpan;
import com.huawei.android.notepad.richedit.span.AlphabeticNumberingSpan;
import com.huawei.android.notepad.richedit.span.ArabicNumberingSpan;
import com.huawei.android.notepad.richedit.span.ChineseNumberingSpan;
import com.huawei.android.notepad.richedit.span.CircleBulletSpan;
import com.huawei.android.notepad.richedit.span.IndentSpan;
import com.huawei.android.notepad.richedit.span.NumberColorSpan;
import com.huawei.android.notepad.richedit.span.NumberedListSpan;
import com.huawei.android.notepad.richedit.span.SquareBulletSpan;

public class BulletSpanHelper {
    /**
     * Returns the NumberColorSpan subclass shared by the selected lines, or null when the EditText
     * is null, no line range exists, a checked line has no such span, or checked lines disagree.
     * Example: bounds [0, 6, 14] give lines [0,6) and [6,14); a circle bullet on both yields
     * CircleBulletSpan, while a circle then a square yields null.
     */
    public static Class<? extends NumberColorSpan> getBulletSpanClass(EditText editText) {
        if (editText == null) {
            return null;
        }
        Class<? extends NumberColorSpan> cls = null;
        Editable text = editText.getText();
        Integer[] bounds = TabSpanHelper.getSelectedLineOffsets(editText);
        // Fewer than two offsets cannot delimit even one line.
        if (bounds == null || bounds.length < 2) {
            return null;
        }
        NumberColorSpan[] spans;
        int i;
        // A single line is judged without the image check, by the first span that getSpans
        // returns.
        if (bounds.length == 2) {
            spans = text.getSpans(bounds[0].intValue(), bounds[1].intValue(), NumberColorSpan.class);
            if (spans == null || spans.length == 0) {
                return null;
            }
            return spans[0].getClass();
        }
        // Every line without images must carry the same bullet span type
        for (i = 0; i < bounds.length - 1; i++) {
            if (!TabSpanHelper.hasReplacementSpan(text, bounds[i].intValue(), bounds[i + 1].intValue())) {
                spans = text.getSpans(bounds[i].intValue(), bounds[i + 1].intValue(), NumberColorSpan.class);
                if (spans == null || spans.length == 0) {
                    return null;
                }
                // The first checked line fixes the expected class; a line with no span at all ends
                // the search with null, so a partly bulleted selection counts as mixed.
                if (cls == null) {
                    cls = spans[0].getClass();
                } else if (cls != spans[0].getClass()) {
                    return null;
                } else {
                    HwNotePadLog.debug("BulletSpanHelper", "getBulletSpan -> nothing to do");
                }
            }
        }
        // Still null when every line held a replacement span and so was skipped.
        return cls;
    }

    /**
     * Maps a span class to a new instance of exactly that class; IndentSpan, null or any unlisted
     * class falls through to a plain IndentSpan, which replaceSpans relies on to reset a span to
     * plain indentation. BulletSpan is the only type built with a constructor argument.
     */
    public static <T> IndentSpan createSpan(Class<T> cls) {
        if (cls == BulletSpan.class) {
            return new BulletSpan(false);
        }
        if (cls == CircleBulletSpan.class) {
            return new CircleBulletSpan();
        }
        if (cls == SquareBulletSpan.class) {
            return new SquareBulletSpan();
        }
        if (cls == NumberedListSpan.class) {
            return new NumberedListSpan();
        }
        if (cls == AlphabeticNumberingSpan.class) {
            return new AlphabeticNumberingSpan();
        }
        if (cls == ArabicNumberingSpan.class) {
            return new ArabicNumberingSpan();
        }
        if (cls == ChineseNumberingSpan.class) {
            return new ChineseNumberingSpan();
        }
        return new IndentSpan();
    }

    /**
     * Rewrites each given span for the requested type over its original range and level, so spans
     * of another type become tspan. A null tspan leaves everything untouched, and a null mapIndex
     * skips level tracking.
     */
    private static <T> void replaceSpans(Class<T> tspan, Editable editable, IndentSpan[] spans, SparseIntArray mapIndex) {
        if (tspan != null) {
            HwNotePadLog.info("BulletSpanHelper", "replaceSpansIfNeed T = " + tspan);
            int lenSpan = spans.length;
            for (int j = 0; j < lenSpan; j++) {
                int sst = editable.getSpanStart(spans[j]);
                int sen = editable.getSpanEnd(spans[j]);
                int level = spans[j].getLevel();
                // Only the earliest span met at each level, in array order, is recorded; e.g.
                // levels 1 at 10, 2 at 20, 1 at 30 give {1: 10, 2: 20}.
                if (mapIndex != null && mapIndex.indexOfKey(level) < 0) {
                    mapIndex.put(level, sst);
                }
                boolean remove = false;
                // Removal needs both conditions: deeper spans, or level-1 spans at a nonzero
                // position, of the same type are reset to plain IndentSpan and keep their indent.
                if (level == 1 && spans[j].getPosition() == 0) {
                    remove = true;
                }
                IndentSpan curStyle;
                // A span of the requested type is toggled off: dropped on the first level, reset to a plain indent otherwise
                if (!tspan.isInstance(spans[j]) || !remove) {
                    if (tspan.isInstance(spans[j])) {
                        curStyle = createSpan(IndentSpan.class);
                    } else {
                        curStyle = createSpan(tspan);
                    }
                    curStyle.setLevel(level);
                    // Position is carried over only at level 1; deeper replacements keep whatever
                    // position the new span starts with.
                    if (level == 1) {
                        curStyle.setPosition(spans[j].getPosition());
                    }
                    editable.removeSpan(spans[j]);
                    // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, the flag used for every span this
                    // class sets, so text typed at either edge stays outside the span.
                    editable.setSpan(curStyle, sst, sen, 33);
                } else {
                    editable.removeSpan(spans[j]);
                }
            }
        }
    }

    /**
     * Applies tspan to the selected lines, toggling when they already share one bullet type and
     * converting when they do not. A null tspan gives a plain IndentSpan to lines that have no
     * span and otherwise changes nothing; a null EditText is ignored.
     */
    public static <T> void setBulletSpan(Class<T> tspan, EditText editText) {
        if (editText != null) {
            HwNotePadLog.info("BulletSpanHelper", "setBulletSpan T = " + tspan);
            Editable text = editText.getText();
            // Alignment spans are cleared on every call, before any check that may end the method
            // early, such as the image check.
            AlignmentHelper.clearAlignmentSpans(editText);
            int selectionStart = editText.getSelectionStart();
            int selectionEnd = editText.getSelectionEnd();
            Integer[] bounds = TabSpanHelper.getSelectedLineOffsets(editText);
            // With no usable line range a newline is appended and the saved selection is set again
            // so that the offsets can be recomputed; if they are still missing, nothing further
            // happens.
            if (bounds == null || bounds.length < 2) {
                text.append('\n');
                editText.setSelection(selectionStart, selectionEnd);
                bounds = TabSpanHelper.getSelectedLineOffsets(editText);
            }
            if (bounds != null && bounds.length >= 2) {
                int i;
                // Single line: a line holding a replacement span is left untouched; otherwise a
                // bare line gets a fresh span and a styled line goes through replaceSpans without
                // level tracking, and checkAfterSpan then runs from the line start.
                if (bounds.length == 2) {
                    int start = bounds[0].intValue();
                    int end = bounds[1].intValue();
                    if (TabSpanHelper.hasReplacementSpan(text, start, end)) {
                        HwNotePadLog.warn("BulletSpanHelper", "setBulletSpan -> The selected content contains images.");
                        return;
                    }
                    IndentSpan[] spans = text.getSpans(start, end, IndentSpan.class);
                    if (spans == null || spans.length == 0) {
                        text.setSpan(createSpan(tspan), start, end, 33);
                    } else {
                        replaceSpans(tspan, text, spans, null);
                    }
                    TabSpanHelper.checkAfterSpan(text, start);
                    return;
                }
                // Collects, per level, the first span start seen across all rows; checkLowLevels
                // receives it after the loop.
                SparseIntArray mapIndex = new SparseIntArray();
                // Uniform branch: a shared type, even one other than tspan, sends each row through
                // replaceSpans, so the same type toggles off while another type is converted. Rows
                // without IndentSpan are left as they are, and rows with images are only logged.
                if (getBulletSpanClass(editText) != null) {
                    for (i = 0; i < bounds.length - 1; i++) {
                        if (TabSpanHelper.hasReplacementSpan(text, bounds[i].intValue(), bounds[i + 1].intValue())) {
                            HwNotePadLog.warn("BulletSpanHelper", "setBulletSpan -> The selected row contains images.");
                        } else {
                            IndentSpan[] rowSpans = text.getSpans(bounds[i].intValue(), bounds[i + 1].intValue(), IndentSpan.class);
                            if (rowSpans != null && rowSpans.length > 0) {
                                replaceSpans(tspan, text, rowSpans, mapIndex);
                            }
                            // checkAfterSpan runs once per updated row here, but only once, from
                            // the first row, in the mixed branch below.
                            TabSpanHelper.checkAfterSpan(text, bounds[i].intValue());
                        }
                    }
                    TabSpanHelper.checkLowLevels(text, mapIndex);
                    return;
                }
                // Lines differ in bullet type: convert every line to the requested type
                for (i = 0; i < bounds.length - 1; i++) {
                    if (TabSpanHelper.hasReplacementSpan(text, bounds[i].intValue(), bounds[i + 1].intValue())) {
                        HwNotePadLog.warn("BulletSpanHelper", "replaceSpanWitnTspan -> The selected row contains images.");
                    } else {
                        IndentSpan[] rowSpans = text.getSpans(bounds[i].intValue(), bounds[i + 1].intValue(), IndentSpan.class);
                        // Mixed branch: unlike replaceSpans, spans already of tspan are kept and
                        // nothing is removed, so this path only adds or converts; positions are
                        // not copied onto the new spans either.
                        if (rowSpans != null && rowSpans.length > 0) {
                            HwNotePadLog.info("BulletSpanHelper", "replaceSpans T");
                            if (tspan != null) {
                                for (IndentSpan span : rowSpans) {
                                    int sst = text.getSpanStart(span);
                                    int sen = text.getSpanEnd(span);
                                    int level = span.getLevel();
                                    if (mapIndex.indexOfKey(level) < 0) {
                                        mapIndex.put(level, sst);
                                    }
                                    if (!tspan.isInstance(span)) {
                                        IndentSpan curStyle = createSpan(tspan);
                                        curStyle.setLevel(level);
                                        text.removeSpan(span);
                                        text.setSpan(curStyle, sst, sen, 33);
                                    }
                                }
                            } else {
                                HwNotePadLog.info("BulletSpanHelper", "replaceSpans  no spans replce");
                            }
                        } else {
                            // A row without any IndentSpan gets a fresh span over the whole row,
                            // and its start is filed under level 1 unless an earlier row already
                            // claimed that level.
                            text.setSpan(createSpan(tspan), bounds[i].intValue(), bounds[i + 1].intValue(), 33);
                            if (mapIndex.indexOfKey(1) < 0) {
                                mapIndex.put(1, bounds[i].intValue());
                            }
                        }
                    }
                }
                // Both helpers run only after all rows are rewritten, and checkAfterSpan is given
                // only the first line's start.
                TabSpanHelper.checkAfterSpan(text, bounds[0].intValue());
                TabSpanHelper.checkLowLevels(text, mapIndex);
            }
        }
    }
}
