/*
 * Keeps list-item spans (IndentSpan subclasses that carry a level and a number) and AlignmentSpans
 * fitted to whole lines of an Editable as the user types. handleInput is the entry point from the
 * text watcher. It finds the bounds of the edited line. On Enter, addSpanFromOld copies the
 * neighbouring line's spans onto the new line, or lowers the level of an empty item. On a space
 * after a "1. ", "1、 " or "a. " prefix, it strips the prefix and attaches a numbered span.
 * Renumbering then runs through checkAfterSpan: checkSelfLevel takes a number from the nearest
 * earlier line, updateFollowingLevels counts up later siblings, and checkLowLevel repeats this for
 * the first later line at a given level.
 */
package com.example.android.notepad.bullet.span;

import android.text.Editable;
import android.text.Spannable;
import android.text.style.AlignmentSpan;
import android.util.SparseIntArray;
import android.widget.EditText;

import app.log.HwNotePadLog;
import app.common.util.AppUtils;

import com.example.android.notepad.note.NoteElement;
import com.huawei.android.notepad.richedit.AlignmentHelper;
import com.huawei.android.notepad.richedit.NoteReplacementSpan;
import com.huawei.android.notepad.richedit.span.AlphabeticNumberingSpan;
import com.huawei.android.notepad.richedit.span.ChineseNumberingSpan;
import com.huawei.android.notepad.richedit.span.IndentSpan;
import com.huawei.android.notepad.richedit.span.NumberColorSpan;
import com.huawei.android.notepad.richedit.span.NumberedListSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.regex.Pattern;

/**
 * Keeps IndentSpan levels and numbers and AlignmentSpans in line with the line boundaries while editing.
 */
public class TabSpanHelper {

    /**
     * Shared zero-length result for the offset methods, so callers can loop over it without a null
     * check.
     */
    private static final Integer[] EMPTY_INTEGERS = new Integer[0];

    /**
     * Locale language codes for which typing a space never turns a line into a numbered or
     * lettered list item.
     */
    private static final String[] NO_AUTO_TAB_LANGUAGES = {"ar", "fa", "as", "bn", "mr", "ne", "ur"};

    /**
     * handleInput result meaning a single space was typed and the line may become an auto-numbered
     * item; -1 in that variable means there is nothing to do.
     */
    private static final int SPAN_TYPE_NORMAL = 0;

    /**
     * handleInput result meaning an Enter was handled by addSpanFromOld and the line end must be
     * recomputed before spans are re-fitted.
     */
    private static final int SPAN_TYPE_ENTER_OR_INCREASE_LEVEL = 1;

    /**
     * Carries the spans of the old range [oldStart, oldEnd) onto the new range [start, end) after
     * an Enter. The first AlignmentSpan is copied first. Then a fresh span of the first
     * IndentSpan's class is given the same level. isBefore means the new line sits above the old
     * one. The result is true only when the old range has no IndentSpan and isBefore is false;
     * handleInput turns true into SPAN_TYPE_ENTER_OR_INCREASE_LEVEL.
     */
    private static boolean addSpanFromOld(EditText editText, int start, int end, int oldStart,
                                          int oldEnd, boolean isBefore) {
        if (editText == null) {
            return false;
        }
        if (start < 0 || oldStart < 0 || end > editText.length() || oldEnd > editText.length()) {
            return false;
        }
        HwNotePadLog.info("TabSpanHelper", "addSpanFromOld text.length = ", editText.length(),
                " start = ", start, " end = ", end, " oldStart = ", oldStart, " oldEnd = ", oldEnd,
                " isBefore = ", isBefore);
        Editable editable = editText.getText();
        if ((start < 0 || oldStart < 0 || end > editText.length() || oldEnd > editText.length()) == false) {
            Editable textEditable = editText.getText();
            AlignmentSpan[] alignmentSpans = textEditable.getSpans(oldStart, oldEnd, AlignmentSpan.class);
            if (alignmentSpans != null && alignmentSpans.length > 0) {
                int spanEnd = textEditable.getSpanEnd(alignmentSpans[0]);
                // getSpanEnd gives -1 for a span that is not attached, so the text length is used
                // as the end instead.
                int alignmentEnd = spanEnd > -1 ? spanEnd : textEditable.length();
                // A new range that starts past the old alignment would give the copy a backwards
                // range, so a newline is appended to give it one character to cover and the cursor
                // is put back at start.
                if (start > alignmentEnd) {
                    textEditable.append('\n');
                    alignmentEnd = start + 1;
                    editText.setSelection(start);
                }
                textEditable.setSpan(
                        new AlignmentSpan.Standard(alignmentSpans[0].getAlignment()),
                        start, alignmentEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        IndentSpan[] spans = editable.getSpans(oldStart, oldEnd, IndentSpan.class);
        if (spans == null || spans.length <= 0) {
            // No list span to carry over: Enter before the line reports nothing, while Enter after
            // it reports true so the caller still re-fits the line.
            return !isBefore;
        }
        Class<?> cl = spans[0].getClass();
        int lvl = spans[0].getLevel();
        int n = spans[0].getNumber();
        IndentSpan span = BulletSpanHelper.createSpan(cl);
        span.setLevel(lvl);
        int newOldStart = oldStart;
        // Reached from an Enter typed at a line start, where oldStart is one past the typed
        // newline. A newline at oldStart means the pushed-down line is empty, so this is Enter on
        // an empty item. The typed newline is deleted, the span is put back on the line, and the
        // level is lowered, or the span is removed at level 1.
        if (isBefore && editable.charAt(oldStart) == '\n') {
            HwNotePadLog.info("TabSpanHelper", " addSpanFromOld , input enter, remove span");
            editable.removeSpan(spans[0]);
            editable.delete(oldStart - 1, oldStart);
            newOldStart = oldStart - 1;
            editable.setSpan(spans[0], start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            decreaseLevelOrRemove(editable, spans[0], editable.getSpanStart(spans[0]),
                    editable.getSpanEnd(spans[0]));
            editText.setSelection(newOldStart);
            return false;
        }
        // The new line goes above the item, so it takes the item's number and the item moves on to
        // the next one.
        if (isBefore) {
            span.setNumber(n);
            spans[0].nextNumber();
        } else {
            int curEnd = editable.getSpanEnd(spans[0]);
            curEnd = curEnd > -1 ? curEnd : editable.length();
            n = n + 1;
            span.setNumber(n);
            end = curEnd;
        }
        // Same guard as for the alignment: an empty or backwards range is widened to one appended
        // newline so the span is not zero-length.
        if (start > end) {
            end = start + 1;
            editable.append('\n');
            editText.setSelection(start);
        }
        editable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return false;
    }

    /**
     * Renumbers the lines after end that share checkSpan's level and class. It steps from newline
     * to newline and reads the NumberColorSpan found at each line's newline. Deeper lines are
     * skipped. The walk stops at a line with no span or with a smaller level number. For example,
     * with level 1 number 3, then a level 2 line, then a level 1 line of the same class, the last
     * line becomes 4.
     */
    private static void updateFollowingLevels(Spannable spannable, NumberColorSpan checkSpan, int end) {
        // Nothing follows when end is already the end of the text.
        if (end == spannable.length()) {
            return;
        }
        int preLevelNumber = checkSpan.getNumber();
        int level = checkSpan.getLevel();
        String text = spannable.toString();
        int afterN = text.indexOf('\n', end);
        HwNotePadLog.info("TabSpanHelper", "do while number = " + preLevelNumber + " level = "
                + level + " afterN = " + afterN);
        do {
            // The last line has no newline, so its final character stands in for it.
            if (afterN < 0) {
                afterN = spannable.length() - 1;
            }
            NumberColorSpan[] colorSpans = spannable.getSpans(afterN, afterN + 1,
                    NumberColorSpan.class);
            if (colorSpans == null || colorSpans.length == 0) {
                break;
            }
            Class<?> checkSpanType = checkSpan.getClass();
            if (level > colorSpans[0].getLevel()) {
                break;
            }
            // A same-level sibling of another list class starts its own count at 1, and its
            // followers are renumbered from there. If it already is 1, the later lines are left as
            // they are.
            if (level == colorSpans[0].getLevel()
                    && checkSpanType.isInstance(colorSpans[0]) == false) {
                if (colorSpans[0].getNumber() == 1) {
                    break;
                }
                HwNotePadLog.info("TabSpanHelper", "set min_level checkAfterSpan "
                        + "other title span need to update");
                colorSpans[0].setNumber(1); // set to min_level
                int updateNewEnd = spannable.getSpanEnd(colorSpans[0]);
                updateFollowingLevels(spannable, colorSpans[0], updateNewEnd);
                break;
            }
            if (level == colorSpans[0].getLevel()
                    && checkSpanType.isInstance(colorSpans[0])) {
                IndentSpan span = (IndentSpan) colorSpans[0];
                preLevelNumber = preLevelNumber + 1;
                span.setNumber(preLevelNumber);
            }
            // The final character has just been checked; without this stop, indexOf would restart
            // the loop forever.
            if (afterN == spannable.length() - 1) {
                break;
            }
            afterN = text.indexOf('\n', afterN + 1);
        } while (true);
    }

    /**
     * Finds the first line after the line holding newPos whose NumberColorSpan has level
     * checkLevel. It recomputes that line's number from above and renumbers its followers. The
     * scan ends at the first line without such a span, or at the text end. A checkLevel below 1 is
     * ignored, so asking for level - 1 from level 1 does nothing.
     */
    private static void checkLowLevel(Spannable spannable, int newPos, int checkLevel) {
        if (checkLevel < 1 || newPos < 0 || newPos >= spannable.length()) {
            return;
        }
        // start is the newline that ends newPos's line, and afterN is the newline that ends the
        // next line. If newPos's line is the last one, there is nothing below it to check.
        int start = spannable.toString().indexOf('\n', newPos);
        if (start < 0 || start == spannable.length() - 1) {
            return;
        }
        int afterN = spannable.toString().indexOf('\n', start + 1);
        HwNotePadLog.info("TabSpanHelper", "checkLowLevel start = ", newPos, " afterN = ",
                afterN, " checkLevel = ", checkLevel);
        while (true) {
            if (afterN < 0) {
                afterN = spannable.length() - 1;
            }
            NumberColorSpan[] colorSpans = spannable.getSpans(afterN, afterN + 1, NumberColorSpan.class);
            if (colorSpans == null || colorSpans.length == 0) {
                break;
            }
            if (checkLevel == colorSpans[0].getLevel()) {
                int lowStart = spannable.getSpanStart(colorSpans[0]);
                int lowEnd = spannable.getSpanEnd(colorSpans[0]);
                checkSelfLevel(spannable, colorSpans[0], lowStart, lowEnd);
                updateFollowingLevels(spannable, colorSpans[0], lowEnd);
                break;
            }
            if (afterN == spannable.length() - 1) {
                break;
            }
            afterN = spannable.toString().indexOf('\n', afterN + 1);
        }
    }

    /**
     * Check following level spans.
     * @param editable editable of the EditText.
     * @param oldLevels old spans levels and positions in selection.
     */
    public static void checkLowLevels(Spannable editable, SparseIntArray oldLevels) {
        // Each key is a level and each value a position. Because SparseIntArray keys are unique,
        // one position is checked per level, via checkLowLevel.
        if (editable == null || oldLevels == null) {
            return;
        }
        int size = oldLevels.size();
        for (int i = 0; i < size; i++) {
            int key = oldLevels.keyAt(i);
            int value = oldLevels.valueAt(i);
            checkLowLevel(editable, value, key);
        }
    }

    /**
     * Sets colorSpan's number from the lines above it. The walk goes backwards starting from the
     * newline that ends the previous line, with these cases. A same-level line of the same class
     * gives its number + 1. A same-level line of another class leaves the number unchanged. A line
     * with a smaller level number means the item is first under its parent, so it gets 1. Deeper
     * lines are skipped. Reaching the top gives 1. For example, level 1 number 1, then level 2,
     * then this level 1 line, gives 2.
     */
    private static void checkSelfLevel(Spannable spannable, NumberColorSpan colorSpan, int start, int end) {
        // A span starting at 0 is on the first line and has nothing above it.
        if (colorSpan == null || start > end || start < 1) {
            return;
        }
        String text = spannable.toString();
        int spanStart = start - 1;
        int afterN = text.lastIndexOf('\n', spanStart);
        while (true) {
            // Above the first newline, character 0 stands for the first line.
            if (afterN < 0) {
                afterN = 0;
            }
            NumberColorSpan[] colorSpans = spannable.getSpans(afterN, afterN + 1, NumberColorSpan.class);
            if (colorSpans == null || colorSpans.length == 0) {
                break;
            }
            int level = colorSpan.getLevel();
            Class<?> checkSpanType = colorSpan.getClass();
            if (level == colorSpans[0].getLevel()) {
                if (checkSpanType.isInstance(colorSpans[0]) == false) {
                    break;
                }
                int updateNumber = colorSpans[0].getNumber() + 1;
                if (colorSpan.getNumber() == updateNumber) {
                    break;
                }
                colorSpan.setNumber(updateNumber);
                break;
            } else if (level > colorSpans[0].getLevel()) {
                colorSpan.setNumber(1); // set to min_level.
                HwNotePadLog.info("TabSpanHelper", "set min_level checkSelf level is greater");
                break;
            } else {
                HwNotePadLog.info("TabSpanHelper", "checkSelf level is less");
                //level is less
                if (afterN <= 0) {
                    colorSpan.setNumber(1);
                    HwNotePadLog.info("TabSpanHelper", "set min_level checkSelf no need check before");
                    break;
                }
                // Moves to the newline before the one just checked, that is, one line further up.
                afterN = text.lastIndexOf('\n', afterN - 1);
            }
        }
    }

    /**
     * Check what span of line start with "start" meet requirements, if not, update it.
     * @param spannable target check input
     * @param start start position of spannable.
     */
    public static void checkAfterSpan(Spannable spannable, int start) {
        HwNotePadLog.info("TabSpanHelper", "checkAfterSpan start = " + start);
        // Out-of-range starts are ignored. Note that start is reassigned below to the start of the
        // span found.
        if (spannable == null || start < 0 || start >= spannable.length()) {
            return;
        }
        NumberColorSpan[] colorSpans = spannable.getSpans(start, start + 1, NumberColorSpan.class);
        // A numbered line is fixed itself, then its siblings below it. After that, the first later
        // line one level up and the first later line one level down are each renumbered, since a
        // change here can move their counts.
        if (colorSpans != null && colorSpans.length > 0) {
            start = spannable.getSpanStart(colorSpans[0]);
            int end = spannable.getSpanEnd(colorSpans[0]);
            checkSelfLevel(spannable, colorSpans[0], start, end);
            updateFollowingLevels(spannable, colorSpans[0], end);
            checkLowLevel(spannable, start, colorSpans[0].getLevel() - 1);
            checkLowLevel(spannable, start, colorSpans[0].getLevel() + 1);
        } else {
            // Without a numbered span, the line's IndentSpan level (or 1) is used. The first later
            // line at that level is renumbered, and so are the first later lines at the two
            // neighbouring levels.
            IndentSpan[] indentSpans = spannable.getSpans(start, start + 1, IndentSpan.class);
            int checkLevel;
            if (indentSpans == null || indentSpans.length <= 0) {
                checkLevel = 1;
            } else {
                checkLevel = indentSpans[0].getLevel();
            }
            checkLowLevel(spannable, start, checkLevel);
            checkLowLevel(spannable, start, checkLevel - 1);
            checkLowLevel(spannable, start, checkLevel + 1);
        }
    }

    /**
     * Re-apply the IndentSpan found before "end" to the whole line that contains "end".
     * @param editable editable of the EditText.
     * @param end position to check if previous char is '\n'.
     */
    public static void adjustSpanAtLineEnd(Editable editable, int end) {
        // For example, with "ab\ncd\n" and end 4, the line start is 3 and the next newline is 5.
        // The span then covers [3, 6), the line plus its newline.
        if (end <= 0 || editable.length() <= end || editable.charAt(end - 1) == '\n') {
            // if end is out of boundary or at begin or at first char of new line, do nothing
            return;
        }

        // get spans at end - 1 position, do with IndentSpan
        IndentSpan[] spans = editable.getSpans(end - 1, end, IndentSpan.class);
        if (spans == null || spans.length == 0) {
            return;
        }

        // get line start
        String text = editable.toString();
        int start = text.lastIndexOf('\n', end - 1) + 1;
        int afterN = text.indexOf('\n', end);
        if (afterN < 0) {
            afterN = editable.length() - 1;
        }
        end = afterN + 1;

        // remove spans from the line and reset the spans at end of line
        TabSpanHelper.removeSpans(editable, spans);
        // Every IndentSpan found is removed, but only the first is attached again.
        editable.setSpan(spans[0], start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Decrease the level of (or remove) the IndentSpan on each selected line and recheck the numbering.
     * @param editText EditText
     */
    public static void refreshSpansInSelection(EditText editText) {
        // Uses the consecutive pairs from getSelectedLineOffsets as the line ranges. For each
        // line's first IndentSpan, the level goes down by one, or the span is removed at level 1,
        // and the numbering is rechecked from that line.
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();
        Integer[] offsets = getSelectedLineOffsets(editText);
        int end;
        for (int i = 0; i < offsets.length - 1; i++) {
            int start = offsets[i];
            end = offsets[i + 1];
            IndentSpan[] spans = editable.getSpans(start, end,
                    IndentSpan.class);
            if (spans.length <= 0) {
                continue;
            }
            decreaseLevelOrRemove(editable, spans[0], start, end);
            checkAfterSpan(editable, start);
        }
    }

    /**
     * Returns one past the first newline at or after start, which is the exclusive end of start's
     * line including its newline. For example, in "ab\ncd" with start 3 there is no newline, so
     * the result is length - 1 + 1 = 5.
     */
    private static int getNextLineEnd(int start, int end, Editable editable) {
        int nextLineEnd = editable.toString().indexOf('\n', start);
        nextLineEnd = nextLineEnd < 0 ? editable.length() - 1 : nextLineEnd;
        // Only when start is at the text end does the fallback fall below start; then the caller's
        // end is used.
        nextLineEnd = nextLineEnd >= start ? nextLineEnd : end;
        // avoid IndexOutOfBoundsException.
        nextLineEnd = nextLineEnd < editable.length() ? nextLineEnd + 1 : nextLineEnd;
        return nextLineEnd;
    }

    /**
     * get start and end offsets of lines which selected.
     * @param editText the EditText
     * @return start and end offsets of lines which selected.
     */
    public static Integer[] getSelectedLineOffsets(EditText editText) {
        // Extends the selection out to whole lines. For example, in "ab\ncd\nef" with selection
        // 1..4, the line start is 0 and the next newline is 5, giving [0, 3, 6]. These are the
        // ranges [0, 3) and [3, 6).
        if (editText == null) {
            return EMPTY_INTEGERS;
        }
        String text;
        Editable editable = editText.getText();
        int selectionStart = editText.getSelectionStart();
        int selectionEnd = editText.getSelectionEnd();
        text = editable.toString();
        int start = text.lastIndexOf('\n', selectionStart - 1) + 1;
        int afterN = text.indexOf('\n', selectionEnd);
        afterN = afterN >= 0 ? afterN : editable.length() - 1;
        // For empty text the start is 0 and afterN is -1, so nothing is returned.
        if (start > afterN) {
            return EMPTY_INTEGERS;
        }
        return getLineOffsetsInRange(editable.toString(), '\n', start, afterN);
    }

    /**
     * Get line offsets with in range.
     * @param text source text
     * @param includeStart start position of the range.
     * @param includeEnd end position of the range.
     * @return line offsets with in range
     */
    public static Integer[] getLineOffsets(String text, int includeStart, int includeEnd) {
        // includeStart must be at least 1 and includeEnd no larger than the text length; otherwise
        // the result is empty. The lines found are those from includeStart's line to the newline
        // at or after includeEnd.
        if (text == null || includeStart < 1 || includeEnd > text.length()) {
            return EMPTY_INTEGERS;
        }
        int tmpOffset = includeStart;
        int start = text.lastIndexOf('\n', tmpOffset - 1) + 1;
        int afterN = text.indexOf('\n', includeEnd);
        int end = afterN >= 0 ? afterN : text.length() - 1;
        if (start > end) {
            return EMPTY_INTEGERS;
        }
        return getLineOffsetsInRange(text, '\n', start, end);
    }

    /**
     * Get indexes of the specified character with the supplied range.
     *
     * @param text text to find.
     * @param target target character to find.
     * @param start start index position.
     * @param end end index position.
     * @return sequence consists of the start position of the row.
     */
    private static Integer[] getLineOffsetsInRange(String text, int target, int start, int end) {
        // Builds ascending offsets: start, then the position after each target character from
        // start up to end, then end + 1. Each consecutive pair bounds one line including its
        // newline. For "ab\ncd\n" with start 0 and end 5, the newline at 2 adds 3, the one at 5
        // adds 6, and 0 is prepended, giving [0, 3, 6].
        HwNotePadLog.info("TabSpanHelper", "getIndexesOf start = ", start, " end = ", end);
        List<Integer> indexs = new ArrayList<Integer>();
        if (start > end) {
            return EMPTY_INTEGERS;
        }
        int index = text.indexOf(target, start);
        // The loop keeps only newlines at positions no greater than end.
        while (end > index - 1 && index != -1) {
            index++;
            indexs.add(index);
            index = text.indexOf(target, index);
        }

        // start and end + 1 are added only when they are absent, so a range ending on a newline
        // does not repeat end + 1.
        if (indexs.indexOf(Integer.valueOf(start)) == -1) {
            indexs.add(0, Integer.valueOf(start));
        }
        if (indexs.lastIndexOf(Integer.valueOf(end + 1)) == -1) {
            indexs.add(Integer.valueOf(end + 1));
        }
        return indexs.toArray(new Integer[0]);
    }

    /**
     * Check if the current selected text has ReplacementSpan.
     * @param editText EditText
     * @return true if the current selected text has ReplacementSpan.
     */
    public static boolean isReplacementSpanSelected(EditText editText) {
        if (editText == null) {
            return false;
        }
        Editable editable = editText.getText();
        return hasReplacementSpan(editable, editText.getSelectionStart(), editText.getSelectionEnd());
    }

    /**
     * Check if the current text has ReplacementSpan.
     * @param editable text
     * @return true if the current text has ReplacementSpan.
     */
    public static boolean hasReplacementSpan(Editable editable, int start, int end) {
        if (editable == null) {
            return false;
        }
        // start must be inside the text, so a range beginning at the text end gives false. An
        // empty range with start == end is still checked.
        if ((start < 0 || start >= editable.length()
                || end < start || end > editable.length()) == false) {
            NoteReplacementSpan[] spans = editable.getSpans(start, end, NoteReplacementSpan.class);
            if (spans != null && spans.length > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handle input character TextChanged.
     */
    public static void handleInput(NoteElement.NoteTextWatcher editText, EditText etContent, int start, int oldEnd,
                                   int count) {
        HwNotePadLog.info("TabSpanHelper", "inputText text start = ", start, " end = ", oldEnd);
        // start and oldEnd bound the inserted text, and a single character typed at start gives
        // oldEnd == start + 1.
        if (etContent == null || start > oldEnd || start < 0 || etContent.length() < oldEnd) {
            return;
        }
        Editable editable = etContent.getText();
        // selectAfterEnd is one past the newline of start's line, worked out the same way as in
        // getNextLineEnd.
        int afterN = editable.toString().indexOf('\n', start);
        int lastN = start > 0 ? editable.toString().lastIndexOf('\n', start - 1) : -1;
        int selectAfterN = afterN >= 0 ? afterN : editable.length() - 1;
        int selectAfterEnd = selectAfterN >= start ? selectAfterN : oldEnd;
        // avoid IndexOutOfBoundsException.
        selectAfterEnd = selectAfterEnd < editable.length() ? selectAfterEnd + 1 : selectAfterEnd;
        int lineStart;
        // In the else branch start equals lastN + 1, so start already is the line start and
        // lineStart ends up as start.
        if (lastN == -1) {
            lineStart = 0;
        } else if (start > lastN + 1) {
            lineStart = lastN + 1;
        } else {
            HwNotePadLog.debug("TabSpanHelper", "inputText lineStart error.");
            // lineStart error,recover the line start first.
            lineStart = start;
        }

        TextStyleManager.updateTextStyle(editable, start, oldEnd, count);

        int spanType = -1;
        // The span edits made by addSpanFromOld are enclosed by these calls, and the matching
        // disableReport and endIgnoreChanges calls below close them in reverse order.
        editText.startIgnoreChanges();
        editText.enableReport();

        HwNotePadLog.info("TabSpanHelper", "inputSpaceOrEnter start = ", start, " end = ", oldEnd,
                " lineStart = ", lineStart, " lineEnd = ", selectAfterEnd);
        // A single space makes a candidate list line, unless it is the first character of the text
        // or sits at the line start.
        if (start == oldEnd - 1 && editable.charAt(start) == ' ') {
            // a space typed after the line start may turn the line into a list item.
            spanType = (oldEnd > 1 && start != lineStart) ? SPAN_TYPE_NORMAL : -1;
        } else if (start == oldEnd - 1 && editable.charAt(start) == '\n') {
            // An Enter at a line start always leaves oldEnd == selectAfterEnd. The old range is
            // then the line pushed down, starting at lineStart + 1, and the new empty line is
            // [lineStart, lineStart + 1).
            if (start == lineStart && oldEnd == selectAfterEnd && count == 0) {
                boolean result = addSpanFromOld(etContent, lineStart, selectAfterEnd,
                        lineStart + 1, selectAfterEnd + 1, true);
                spanType = result ? SPAN_TYPE_ENTER_OR_INCREASE_LEVEL : -1;
            } else {
                // For an Enter anywhere else, the typed newline ends the current line, so
                // selectAfterEnd is where the new line starts, and the old range is the line above
                // it.
                boolean result = addSpanFromOld(etContent, selectAfterEnd, selectAfterEnd, lineStart,
                        selectAfterEnd, false);
                spanType = result ? SPAN_TYPE_ENTER_OR_INCREASE_LEVEL : -1;
            }

        }

        editText.disableReport();
        editText.endIgnoreChanges();

        if (spanType == SPAN_TYPE_NORMAL) {
            boolean isAutoInducibleSpan = false;
            if (lineStart <= oldEnd && lineStart <= selectAfterEnd) {
                Editable text = etContent.getText();
                // lineWith is the text from the line start through the typed space.
                String lineWith = text.toString().substring(lineStart, oldEnd);
                String lang = Locale.getDefault().getLanguage();
                for (String noAutoTabLanguage : NO_AUTO_TAB_LANGUAGES) {
                    if (noAutoTabLanguage.equals(lang)) {
                        isAutoInducibleSpan = true;
                        break;
                    }
                }
                // The first space must have at least one character before it. A '、' before the
                // space is only accepted when the locale language is zh.
                if (!isAutoInducibleSpan) {
                    int indexOfSpace = lineWith.indexOf(String.valueOf(' '));
                    if (indexOfSpace >= 1 && (lineWith.charAt(indexOfSpace - 1) != '、' || "zh".equals(lang))) {
                        // filter Chinese space input format.
                    } else {
                        isAutoInducibleSpan = true;
                    }
                }

                Optional<IndentSpan> optionalAutoSpan;
                if (isAutoInducibleSpan) {
                    optionalAutoSpan = Optional.empty();
                } else if (Pattern.compile("^[1-9][0-9]?[、.][ ]").matcher(lineWith).matches()) {
                    int indexOfSpace = lineWith.indexOf(String.valueOf(' '));
                    if (indexOfSpace < 1) {
                        optionalAutoSpan = Optional.empty();
                    } else {
                        IndentSpan span;
                        if (lineWith.charAt(indexOfSpace - 1) == '、') {
                            span = new ChineseNumberingSpan();
                        } else {
                            span = new NumberedListSpan();
                        }

                        int level = 0;
                        // The digits before the separator become the item number: "12. " has its
                        // space at 3, so "12" gives 12.
                        String levelString = lineWith.substring(0, indexOfSpace - 1);
                        try {
                            level = Integer.parseInt(levelString);
                        } catch (NumberFormatException e) {
                            HwNotePadLog.error("TabSpanHelper", "getAutoTabSpanFromSpace: parseInt ERROR! NumberFormatException");
                        }
                        span.setNumber(level);
                        optionalAutoSpan = Optional.ofNullable(span);
                    }
                } else if (Pattern.compile("^[a-z][.][ ]").matcher(lineWith).matches()) {
                    int indexOfSpace = lineWith.indexOf(String.valueOf(' '));
                    if (indexOfSpace < 1) {
                        optionalAutoSpan = Optional.empty();
                    } else {
                        AlphabeticNumberingSpan span = new AlphabeticNumberingSpan();
                        // The letter's alphabet position becomes the number: "c. " gives 3.
                        int level = (int) lineWith.charAt(0) - (int) 'a' + 1;
                        span.setNumber(level);
                        optionalAutoSpan = Optional.ofNullable(span);
                    }
                } else {
                    optionalAutoSpan = Optional.ofNullable(null);
                }

                if (!optionalAutoSpan.isPresent()) {
                    spanType = -1;
                    HwNotePadLog.info("TabSpanHelper", "autoAddSpanFromSpace span is null!");
                } else {
                    int indexOfSpace = lineWith.indexOf(String.valueOf(' '));
                    if (indexOfSpace < 1) {
                        HwNotePadLog.info("TabSpanHelper", "autoAddSpanFromSpace Index ERROR!");
                        spanType = -1;
                    } else {
                        // ignoreCount is the prefix length including the separator and space: "12.
                        // " gives 4, and "a. " gives 3.
                        int ignoreCount = lineWith.substring(0, indexOfSpace - 1).length() + 2; // 2 is [number.][space]
                        editText.startIgnoreChanges();
                        editText.enableReport();
                        Editable text1 = etContent.getText();
                        // Replaces the line with its own text minus the prefix, so the prefix is
                        // deleted while the rest of the line is kept.
                        text1.replace(lineStart, selectAfterEnd, text1.subSequence(lineStart + ignoreCount,
                                selectAfterEnd));
                        int spanEnd = selectAfterEnd;
                        // When the space was the last character of the text, the line has no
                        // newline, so one is appended and the span's end grows by one.
                        if (oldEnd == selectAfterEnd) {
                            etContent.getText().append('\n');
                            spanEnd = selectAfterEnd + 1;
                        }
                        editText.disableReport();
                        editText.endIgnoreChanges();

                        // Since the prefix was all of lineWith, this puts the cursor at the line
                        // start. For example, with lineStart 10 and "12. ", oldEnd 14 - 4 = 10.
                        etContent.setSelection(oldEnd - ignoreCount, oldEnd - ignoreCount);
                        etContent.getText().setSpan(optionalAutoSpan.get(), lineStart,
                                spanEnd - ignoreCount, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // A list line drops its alignment; the alignment span found on the new
                        // item is removed before clearAlignmentSpans runs.
                        AlignmentSpan[] spans = etContent.getText().getSpans(lineStart,
                                spanEnd - ignoreCount,
                                AlignmentSpan.class);
                        if (spans != null && spans.length > 0) {
                            etContent.getText().removeSpan(spans[0]);
                        }
                        AlignmentHelper.clearAlignmentSpans(etContent);
                    }
                }
            } else {
                spanType = -1;
                HwNotePadLog.info("TabSpanHelper", "autoAddSpanFromSapce error! start is bigger than old. "
                        + "start = ", lineStart, " end = ", selectAfterEnd, " oldEnd = ", oldEnd);
            }

            if (spanType != -1) {
                // When the text is only the appended newline, afterTextChanged is called directly
                // with the text.
                if (etContent.getText().toString().length() == 1) {
                    editText.afterTextChanged(etContent.getText());
                }
                selectAfterEnd = getNextLineEnd(lineStart, selectAfterEnd, editable);
            }
        } else if (spanType == SPAN_TYPE_ENTER_OR_INCREASE_LEVEL) {
            selectAfterEnd = getNextLineEnd(lineStart, selectAfterEnd, editable);
        } else {
            HwNotePadLog.debug("TabSpanHelper", "inputText: Unprocessed character input");
        }

        // Finally every IndentSpan and AlignmentSpan touching the edited line is moved to exactly
        // [lineStart, selectAfterEnd). The numbering is rechecked only when an IndentSpan is
        // present.
        if (lineStart >= 0 && selectAfterEnd <= editable.length()) {
            IndentSpan[] indentSpans = editable.getSpans(lineStart, selectAfterEnd,
                    IndentSpan.class);
            AlignmentSpan[] spans = editable.getSpans(lineStart, selectAfterEnd,
                    AlignmentSpan.class);
            if (indentSpans != null && indentSpans.length > 0) {
                TabSpanHelper.setSpans(editable, indentSpans, lineStart, selectAfterEnd);
                TabSpanHelper.checkAfterSpan(editable, lineStart);
            }
            if (spans != null && spans.length > 0) {
                TabSpanHelper.setSpans(editable, spans, lineStart, selectAfterEnd);
            }
        }
    }

    /**
     * Returns true as soon as one span's AppUtils.getSpanType is 1; an empty array gives false.
     */
    public static boolean hasTopLevelSpan(IndentSpan[] spans) {
        if (spans.length != 0) {
            for (int i = 0; i < spans.length; i++) {
                int type = AppUtils.getSpanType(spans[i]);
                if (type == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Remove spans method.
     * @param text editable
     * @param whatToRemovespans spans of object type.
     */
    public static void removeSpans(Editable text, Object[] whatToRemovespans) {
        // A null array is ignored; each span given is detached from text.
        if (whatToRemovespans == null) {
            return;
        }
        for (Object whatToRemove : whatToRemovespans) {
            text.removeSpan(whatToRemove);
        }
    }

    /**
     * Remove spans method.
     * @param text editable
     * @param kind spans of object type
     */
    public static <T> void removeSpansOfType(CharSequence text, Class<T> kind) {
        // Only Editable text can lose spans; any other CharSequence is left alone. Every span of
        // the given kind across the whole text is removed.
        if (text instanceof Editable) {
            Editable editable = (Editable) text;
            T[] spans = editable.getSpans(0, text.length(), kind);
            removeSpans(editable, spans);
        }
    }

    /**
     * Delete tab span of the input range.
     */
    public static void removeTabSpans(int editStart, int editEnd, Editable editable) {
        if (editable == null) {
            return;
        }
        // An invalid range leaves the text unchanged; otherwise every IndentSpan overlapping it is
        // removed.
        if (editStart >= 0 && editEnd >= editStart && editEnd <= editable.length()) {
            IndentSpan[] tabSpans = editable.getSpans(editStart, editEnd, IndentSpan.class);
            // remove all IndentSpans
            for (IndentSpan currTabSpan : tabSpans) {
                editable.removeSpan(currTabSpan);
            }
        }
    }

    /**
     * Above level 1 the span moves one level out and is attached to [start, end). At level 1 or
     * below it is removed entirely. An invalid range or a null span does nothing.
     */
    private static void decreaseLevelOrRemove(Editable editable, IndentSpan span, int start, int end) {
        if (span != null && start >= 0 && end <= editable.length() && start <= end) {
            if (span.getLevel() > 1) {
                span.prevLevel();
                editable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                editable.removeSpan(span);
            }
        }
    }

    /**
     * Reset old spans to new position.
     * @param editable editable
     * @param origSpans old spans.
     * @param start new start position.
     * @param end new end position.
     */
    public static void setSpans(Editable editable, Object[] origSpans, int start, int end) {
        // An invalid range does nothing. Calling setSpan on a span that is already attached moves
        // it, so each span ends up covering exactly [start, end).
        if (start < 0 || end > editable.length() || start > end) {
            return;
        }
        for (Object origSpan : origSpans) {
            editable.setSpan(origSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
