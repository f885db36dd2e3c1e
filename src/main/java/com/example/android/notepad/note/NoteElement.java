/*
 * Base class for one piece of a note: it holds the piece's type, text and display view, and
 * connects a text watcher, a key listener and a focus listener to that view. Subclasses build the
 * view in createView, which getView calls lazily, and attachListeners registers the three
 * listeners on it. NoteTextWatcher brackets every edit. beforeTextChanged opens an undo snapshot
 * and records the old text and the spans about to be deleted. onTextChanged records the change
 * range. afterTextChanged enforces the callback's length limit, detects a typed line break,
 * repairs indent, alignment, bullet and image spans in rich-text or bullet editors, and then
 * closes the snapshot. The flags handlingEnter, textUndoRedoing, ignoreChanges and paused are
 * shared across these steps to mute snapshots or the watcher while the code edits the text itself.
 */
package com.example.android.notepad.note;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AlignmentSpan;
import android.util.SparseIntArray;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.common.util.AppUtils;

import com.example.android.notepad.bullet.EditorStateHelper;
import com.example.android.notepad.bullet.span.TabSpanHelper;
import com.example.android.notepad.bullet.span.TextStyleManager;
import com.example.android.notepad.extend.AttachmentLookup;
import com.example.android.notepad.undoredo.UndoRedoTaskManager;
import com.example.android.notepad.ui.NoteTextView;
import com.example.android.notepad.ui.SpandTextView;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.note.InnerDragManagerInterface;
import com.huawei.android.notepad.richedit.BulletClickable;
import com.huawei.android.notepad.richedit.BulletSpan;
import com.huawei.android.notepad.richedit.NoteReplacementSpan;
import com.huawei.android.notepad.richedit.span.IndentSpan;
import com.huawei.android.notepad.richedit.span.NumberColorSpan;

import huawei.android.widget.EditText;

import app.log.HwNotePadLog;
/**
 * Subclasses must implement createView, and it must assign displayView, because getView ignores
 * its return value.
 */
public abstract class NoteElement {

    private final static String TAG = "NoteElement";

    private final static String TAB_TAG = "TabSpanHelper";

    /**
     * Chooses the watcher's path: only RichText and Bullet elements get span repair and height
     * tracking, and getTypeId maps it to a number.
     */
    protected Type type;

    protected AttachmentLookup attachmentLookup = new AttachmentLookup(null);

    /**
     * Cleared by disable(); while false, the watcher, the key listener and the focus listener all
     * ignore their events.
     */
    private boolean enabled = true;

    /**
     * Stays null until createView assigns it; most listeners and helpers check its runtime class
     * before casting.
     */
    protected View displayView;

    protected String tag;

    protected CharSequence text;


    /**
     * The text given to the constructor, which setText does not replace; getOriginalText returns
     * "" in place of null.
     */
    protected CharSequence originalText;
    /**
     * While true, beforeTextChanged and finishTextSnapshot skip the undo snapshot, and the newline
     * restore after a deletion is skipped.
     */
    protected boolean textUndoRedoing = false;

    /**
     * Set in beforeTextChanged when an IndentSpan sits right after the deleted range, and consumed
     * (reset) in afterTextChanged.
     */
    protected boolean deleteHandling = false;

    /**
     * Raised around edits the watcher makes itself or hands to onEnterPressed, so those nested
     * changes do not open or close their own undo snapshots.
     */
    protected boolean handlingEnter = false;

    /**
     * Updated from the view's height on every text change of a RichText or Bullet element, and
     * also settable through setHeight.
     */
    int height;

    private NoteTextWatcher textWatcher = new NoteTextWatcher();

    private DeleteKeyListener keyListener = new DeleteKeyListener();

    private FocusChangeListener focusListener = new FocusChangeListener();

    private boolean readOnly = false;

    int cachedHeight;

    protected NoteElementCallback callback;

    protected UndoRedoTaskManager editorHelper;

    protected InnerDragManagerInterface dragManager;

    /**
     * The last position passed to setPosition, for example the start index of an image after a
     * line break was inserted before it; getPosition hands out a copy.
     */
    protected int[] position = new int[2];

    /**
     * Toggled by suspend and resume; while true, beforeTextChanged and afterTextChanged return at
     * once.
     */
    boolean paused = false;

    /**
     * Set by NoteManager while it joins this element with the next one on load, so a merge can be
     * told apart from an ordinary edit.
     */
    boolean inMerge = false;

    /**
     * getTypeId gives numbers only to Text, Attachment, File, Audio and Video; every other
     * constant maps to -1.
     */
    public enum Type {
        Text,
        Bullet,
        Attachment,
        Reminder,
        Audio,
        Graffiti,
        Form,
        Video,
        unknown,
        DistributeAttachmet,
        RichText,
        File,
        Unrecognized
    }

    /**
     * One implementation is shared by the element, its focus and key listeners and its text
     * watcher through setCallback.
     */
    public interface NoteElementCallback {
        void onNoteCleared();

        /**
         * called when the element gains focus
         */
        void onFocusGained(NoteElement element, Context context);

        void onFocusChanged(NoteElement noteElement, boolean isMoveToNext);

        /**
         * called when a line break is typed
         */
        boolean onEnterPressed(NoteElement element, Editable editable, int index);

        void onDragStart();

        /**
         * called when dragging is on going
         */
        void onDragMove(NoteElement element, float y);

        /**
         * called when the dragged content is dropped
         */
        boolean onDragEnd(DragEvent event, boolean isOutOfBand);

        boolean isLocked();

        boolean hasSelection();

        boolean isModified();

        boolean isReadOnlyMode();

        void onSelectionCleared();

        boolean isEditing();

        boolean canUndo();

        void onSaveRequested();

        void onViewClick(View view);

        boolean onSpanLongPress(View textView, NoteReplacementSpan noteReplacementSpan);

        void onSpanClick(View view, NoteReplacementSpan span);

        boolean onSpanTouch(View view, NoteReplacementSpan span, MotionEvent event);

        void onTextSaved(NoteElement element, String text);

        /**
         * afterTextChanged passes the net length growth and compares the result with it: a smaller
         * result trims the insertion, and a result above 16000 restores the whole previous text.
         */
        int getOffset(NoteElement element, int delta);

        boolean onTextOverflow(NoteElement element, CharSequence text);

        /**
         * Asked when the delete key is released with the caret still at index 0; returning true
         * consumes the key event.
         */
        boolean shouldSkipDelete(NoteElement element);

        int getEditMode();

        boolean canMergeWith(NoteElement noteElement);

        boolean canRemoveSpan(NoteReplacementSpan span);

        void onReplace(String oldText, String newText);

        void onImageDeleted(String id);

        boolean isDragging();

        void onAudioAdded(String path);

        void onEditModeChanged(boolean editMode);

        void onStyleChange(TextStyleManager.SpanAttributes spanAttributes);

        boolean isSupported();

        void onImageAdded(String attachPath);

        void onImageRemoved(String data);

        void onEditEnd();
    }

    /**
     * the note text watcher class
     * it is used to monitor note text changing
     */
    public class NoteTextWatcher implements TextWatcher {

        /**
         * Receives getOffset and onEnterPressed; setCallback sets it to the same object as the
         * outer callback.
         */
        private NoteElementCallback listener;

        /**
         * Maps a NumberColorSpan level to the start index of the deletion that covered it; filled
         * before a deletion and consumed by checkLowLevels afterwards.
         */
        SparseIntArray spanPositions = new SparseIntArray();

        /**
         * Text length before the change, without the replaced part
         */
        private int beforeLength = -2;
        /**
         * Start index of the change, recorded before it happens
         */
        private int beforeStart = -1;
        /**
         * While set, text changes are not handled
         */
        private boolean ignoreChanges = false;
        /**
         * Text before the change
         */
        private CharSequence previousText = "";
        /**
         * Text about to be replaced
         */
        private CharSequence deletedText = "";
        /**
         * Record changes in string length
         */
        private int lengthDelta = 0;
        /**
         * Start index of the change
         */
        private int changeStart = 0;
        /**
         * Number of replaced characters
         */
        private int changeBefore = 0;
        /**
         * Number of inserted characters
         */
        private int changeAfter = 0;

        /**
         * Runs before the editor applies a change. It snapshots state for afterTextChanged and,
         * for deletions in a rich-text editor, strips image spans and re-stretches indent and
         * alignment spans while the old ranges still exist.
         */
        @Override
        public void beforeTextChanged(CharSequence charSequence, int startIndex, int before, int after) {
            HwNotePadLog.debug(TAG, "beforeTextChanged");
            if (shouldIgnoreChange()) {
                return;
            }
            // Nested edits made while handling a line break, or during undo/redo, must not open a
            // new snapshot, or one user action would split into several undo steps.
            if (!handlingEnter && !textUndoRedoing) {
                startUndoRedo();
            } else {
                HwNotePadLog.debug(TAG, "startSaveTextSnapshot -> undoRedo is unable, mIsHandleEnter:"
                        + handlingEnter + ", mIsTextUndoRedoing:" + textUndoRedoing);
            }
            previousText = charSequence != null ? charSequence.toString() : "";
            // The length of the text that survives the change; afterTextChanged subtracts it from
            // the new length to find how many characters were inserted. For example, 10 characters
            // with 3 replaced gives 7.
            beforeLength = charSequence == null ? 0 : charSequence.length() - before;
            beforeStart = startIndex;
            lengthDelta = 0;
            int returnValue = startIndex + before;
            // Empty unless [start, start+before) lies inside the text and is non-empty; for
            // deleting "\n" at index 2 of "ab\ncd" it is "\n".
            deletedText = (charSequence == null || startIndex < 0 || returnValue <= 0 || returnValue <= startIndex
                    || startIndex >= charSequence.length() || returnValue > charSequence.length())
                    ? "" : charSequence.subSequence(startIndex, startIndex + before);
            if (isRichTextEditor()) {
                android.widget.EditText editText = (android.widget.EditText) getDisplayView();
                // Span cleanup applies only to changes that remove characters; pure insertions
                // fall through and clear deleteHandling.
                if (before > 0) {
                    handleDeleteReplacementSpans(editText, startIndex, startIndex + before);
                    handleForNumberColorSpan(editText, startIndex, returnValue);
                    // The flag tells afterTextChanged that an indented line was joined, so it may
                    // put the line break back.
                    if (needDeleteSpan(editText.getText(), startIndex, returnValue)) {
                        deleteHandling = true;
                        Editable editable = editText.getText();
                        HwNotePadLog.debug(TAB_TAG,
                                "beforeDeleteText start = " + startIndex + " end = " + returnValue);
                        beforeDeleteText(editable, startIndex, returnValue);
                    } else {
                        deleteHandling = false;
                    }
                    return;
                }
                deleteHandling = false;
            }
        }

        /**
         * Extends the indent and alignment spans of the first deleted line over the following line.
         */
        private void beforeDeleteText(Editable editable, int start, int end) {
            // Applies only when the deleted range is valid and at least one character follows it,
            // because the span lookup reads [end, end+1).
            if (editable != null && start <= end && start >= 0 && editable.length() > end) {
                int lineEnd = editable.toString().indexOf('\n', end);
                IndentSpan[] startSpans = editable.getSpans(start, start + 1, IndentSpan.class);
                if (startSpans == null || startSpans.length == 0) {
                    // The array assignment compiles only because BulletSpan is a subtype of
                    // IndentSpan; a bullet at the start counts as the first line's indent.
                    startSpans = editable.getSpans(start, start, BulletSpan.class);
                }
                IndentSpan[] endSpans = editable.getSpans(end, end + 1, IndentSpan.class);
                // Only the case of at most one span at each edge is handled; overlapping spans are
                // left untouched and logged.
                if (startSpans != null && endSpans != null && startSpans.length <= 1 && endSpans.length <= 1) {
                    // The first line has no indent, so the following line loses its own when the
                    // two lines join.
                    if (startSpans.length == 0) {
                        TabSpanHelper.removeSpans(editable, endSpans);
                    } else {
                        int spanStart = editable.getSpanStart(startSpans[0]);
                        // The fallback end lies just past the next line break. For "ab\ncd\nef"
                        // with start 2 and end 3, that break is at 5, so the span covers
                        // [spanStart, 6).
                        int defaultEnd = (lineEnd < 0 ? editable.length() - 1 : lineEnd) + 1;
                        int spanEnd = endSpans.length != 0 ? editable.getSpanEnd(endSpans[0]) : defaultEnd;
                        TabSpanHelper.removeSpans(editable, endSpans);
                        editable.setSpan(startSpans[0], spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    HwNotePadLog.warn(TAB_TAG, "spans is null or spans length is long");
                }
            }
            // Repeats the same join rule for AlignmentSpan, without the bullet fallback.
            if (editable != null && start <= end && start >= 0 && editable.length() > end) {
                int lineEnd = editable.toString().indexOf('\n', end);
                AlignmentSpan[] startSpans = editable.getSpans(start, start + 1, AlignmentSpan.class);
                AlignmentSpan[] endSpans = editable.getSpans(end, end + 1, AlignmentSpan.class);
                if (startSpans != null && endSpans != null) {
                    if (startSpans.length <= 1 && endSpans.length <= 1) {
                        if (startSpans.length == 0) {
                            TabSpanHelper.removeSpans(editable, endSpans);
                        } else {
                            int spanStart = editable.getSpanStart(startSpans[0]);
                            int defaultEnd = (lineEnd < 0 ? editable.length() - 1 : lineEnd) + 1;
                            int spanEnd = endSpans.length != 0 ? editable.getSpanEnd(endSpans[0]) : defaultEnd;
                            TabSpanHelper.removeSpans(editable, endSpans);
                            editable.setSpan(startSpans[0], spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } else {
                        HwNotePadLog.error("AlignSpanHelper", "spans length is long");
                    }
                } else {
                    HwNotePadLog.error("AlignSpanHelper", "spans is null ");
                }
            }
        }

        /**
         * Returns true when an IndentSpan covers the character right after the deleted range,
         * which means a deletion is about to pull an indented line up.
         */
        private boolean needDeleteSpan(Editable editable, int startIndex, int endIndex) {
            boolean flag = false;
            HwNotePadLog.debug(TAB_TAG, "needDeleteSpan start = ", startIndex, " end = ", endIndex);
            if (editable != null && editable.length() > endIndex
                    && startIndex <= endIndex && startIndex >= 0) {
                IndentSpan[] indentSpan = editable.getSpans(endIndex, endIndex + 1, IndentSpan.class);
                if (indentSpan == null) {
                    HwNotePadLog.warn(TAB_TAG, "spans is null");
                } else if (indentSpan.length > 0) {
                    HwNotePadLog.warn(TAB_TAG, "pans length is long");
                    flag = true;
                }
            }
            return flag;
        }

        /**
         * Removes the image spans inside the range before the text goes, and reports each attach
         * path through the outer callback.
         */
        private void handleDeleteReplacementSpans(android.widget.EditText editText, int start, int end) {
            Editable text = editText.getText();
            if (text != null && text.length() > end
                    && start <= end && start >= 0) {
                NoteReplacementSpan[] spans = text.getSpans(start, end, NoteReplacementSpan.class);
                if (spans != null && spans.length > 0) {
                    HwNotePadLog.debug(TAG, "handleDeleteReplacementSpans -> start = ", start, " end = ", end);
                    for (NoteReplacementSpan span : spans) {
                        if (span != null) {
                            text.removeSpan(span);
                            callback.onImageRemoved(span.getAttachPath());
                        }
                    }
                }
            }
        }

        /**
         * Cleared on every call, so only the current deletion's levels reach checkLowLevels; each
         * level maps to the deletion start, and a repeated level overwrites the same value.
         */
        private void handleForNumberColorSpan(android.widget.EditText editText, int start, int end) {
            spanPositions.clear();
            Editable text = editText.getText();
            SparseIntArray array = spanPositions;
            if (!(text == null || start > end || start < 0 || text.length() <= end || array == null)) {
                NumberColorSpan[] spans = text.getSpans(start, end, NumberColorSpan.class);
                if (spans == null || spans.length == 0) {
                    return;
                }
                for (NumberColorSpan span : spans) {
                    array.put(span.getLevel(), start);
                }
            }
        }

        public NoteElementCallback getListener() {
            return listener;
        }

        public void setListener(NoteElementCallback noteElementCallback) {
            listener = noteElementCallback;
        }

        /**
         * Used around programmatic replacements so that the watcher does not react to its own
         * edits.
         */
        public void startIgnoreChanges() {
            ignoreChanges = true;
        }

        public void endIgnoreChanges() {
            ignoreChanges = false;
        }

        /**
         * Only records the change. The check here omits paused, so the range is also recorded
         * while paused, although afterTextChanged then returns early.
         */
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            HwNotePadLog.debug(TAG, "onTextChanged");
            if (ignoreChanges || !isEnabled()) {
                return;
            }
            lengthDelta = count - before;
            changeStart = start;
            changeBefore = before;
            changeAfter = count;

            if (type == Type.RichText || type == Type.Bullet) {
                if (displayView != null) {
                    height = displayView.getHeight();
                }
            }
        }

        /**
         * Requires both a RichText or Bullet type and a real EditText view, because the span
         * helpers work on the EditText's Editable.
         */
        private boolean isRichTextEditor() {
            return (type == Type.RichText || type == Type.Bullet)
                    && (getDisplayView() instanceof android.widget.EditText);
        }

        /**
         * Called after a pure deletion. It checks whether the removed text began or ended with a
         * line break that separated a span (an image or a bullet) from plain text, and then
         * restores or reshapes that boundary.
         */
        private void handleBeforeEnter(Editable editable, int startIndex, int endIndex) {
            // previousText is the text before the deletion, so both indexes must lie inside it
            // before charAt is used.
            if (previousText == null || startIndex >= previousText.length()
                    || endIndex > previousText.length()) {
                HwNotePadLog.warn(TAG, "handleDeleteImageEnter -> illegal mPreviousChars");
                return;
            }
            if (startIndex >= 0 && endIndex > 0 && editable.length() >= startIndex) {
                BulletClickable[] beforeSpans = editable.getSpans(startIndex - 1, startIndex, BulletClickable.class);
                BulletClickable[] afterSpans = editable.getSpans(startIndex, startIndex + 1, BulletClickable.class);
                // A span now starts at the deletion point and the last deleted character was a
                // line break, which means the break before that span was removed.
                boolean deletedBreakBeforeSpan = afterSpans != null
                        && afterSpans.length > 0
                        && TextUtils.equals(System.lineSeparator(), (previousText.charAt(endIndex - 1) + ""));
                // A span now ends at the deletion point and the first deleted character was a line
                // break, which means the break after that span was removed.
                boolean deletedBreakAfterSpan = beforeSpans != null
                        && beforeSpans.length > 0
                        && TextUtils.equals(System.lineSeparator(), (previousText.charAt(startIndex) + ""));
                if (deletedBreakBeforeSpan || deletedBreakAfterSpan) {
                    if (deletedBreakBeforeSpan) {
                        BulletClickable afterSpan = afterSpans[0];
                        HwNotePadLog.info(TAG, "handleBeforeEnter -> delete an enter before image");
                        boolean isReplacementSpan = afterSpan instanceof NoteReplacementSpan;
                        int start = editable.getSpanStart(afterSpan);
                        int before = editable.getSpanEnd(afterSpan);
                        // A span that no longer starts a line gets a line break back before it;
                        // the tab spans are then cleared over the span's shifted range, one index
                        // later.
                        if (start > 0 && !NotepadUtils.isLineBreakAt(editable, start - 1)) {
                            editable.insert(start, NotepadUtils.NEWLINE_CHAR);
                            if (isReplacementSpan) {
                                TabSpanHelper.removeTabSpans(start + 1, before + 1, editable);
                                setPosition(start, start);
                            }
                        } else {
                            if (isReplacementSpan) {
                                TabSpanHelper.removeTabSpans(start, before, editable);
                            } else {
                                HwNotePadLog.info(TAG, "handleBeforeEnter -> nothing to do");
                            }
                        }
                    }
                    if (deletedBreakAfterSpan) {
                        BulletClickable beforeSpan = beforeSpans[0];
                        HwNotePadLog.info(TAG, "handleAfterEnter -> delete an enter after image");
                        int start = editable.getSpanStart(beforeSpan);
                        int before = editable.getSpanEnd(beforeSpan);
                        boolean isBulletSpan = beforeSpan instanceof BulletSpan;
                        int endPos = editable.toString().indexOf(NotepadUtils.NEWLINE_CHAR, startIndex);
                        // The bullet's line was joined with the following text. If no other span
                        // sits in the joined part, its indent and alignment spans are dropped and
                        // the bullet is stretched to the next line break.
                        if (isBulletSpan && endPos >= before) {
                            BulletClickable[] subBulletSpans = editable.getSpans(before, endPos, BulletClickable.class);
                            if (subBulletSpans.length != 0) {
                                return;
                            }
                            TabSpanHelper.removeSpans(editable, editable.getSpans(before, endPos, IndentSpan.class));
                            TabSpanHelper.removeSpans(editable, editable.getSpans(before, endPos, AlignmentSpan.class));
                            editable.setSpan(beforeSpan, start, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            return;
                        }
                        // A non-bullet span now followed directly by text has its own characters
                        // deleted.
                        if (!NotepadUtils.isLineBreakAt(editable, before)
                                && !isBulletSpan) {
                            editable.delete(start, before);
                        } else {
                            HwNotePadLog.info(TAG, "handleAfterEnter -> do nothing");
                        }
                    }
                } else {
                    return;
                }
            } else {
                HwNotePadLog.warn(TAG, "handleDeleteImageEnter -> illegal startIndex or endIndex");
            }
        }

        /**
         * Finishes the edit that beforeTextChanged and onTextChanged recorded. Most paths end with
         * finishTextSnapshot, including the early trimming return, so the snapshot opened before
         * the edit is closed.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            HwNotePadLog.debug(TAG, "afterTextChanged");
            if (shouldIgnoreChange()) {
                return;
            }
            int minLength = 0;
            int startIndex = changeStart;
            int before = changeBefore;
            int after = changeAfter;

            if (listener != null) {
                minLength = listener.getOffset(NoteElement.this, lengthDelta);
                // getOffset returned less than the growth. For example, inserting 10 characters at
                // index 5 with a result of 4 first replaces [5,15) with the old previousText
                // slice, then puts back only the first 4 inserted characters.
                if (minLength < lengthDelta && editable.length() >= lengthDelta) {
                    ignoreChanges = true;
                    CharSequence charSequence = editable.subSequence(startIndex, startIndex + after);
                    // Done with ignoreChanges on, so undoing the insertion does not re-enter this
                    // logic; the second replace runs with the watcher active.
                    editable.replace(startIndex, startIndex + after,
                            previousText.subSequence(startIndex, startIndex + before));
                    ignoreChanges = false;
                    if (minLength + before >= 0 && minLength + before <= charSequence.length()) {
                        editable.replace(startIndex, startIndex + before,
                                charSequence.subSequence(0, minLength + before));
                    }
                    finishTextSnapshot();
                    return;
                }
            }

            // content grew too long: restore the previous text and report it
            if (minLength > 16000) {
                // The whole text is put back to previousText, and the text that was rejected is
                // handed to onTextOverflow.
                if (callback != null) {
                    String fullText = editable.toString();
                    ignoreChanges = true;
                    editable.replace(0, editable.length(), previousText);
                    ignoreChanges = false;
                    callback.onTextOverflow(NoteElement.this, fullText);
                }
                previousText = "";
            }

            // The net insertion is exactly one character and it is "\n", counting an Enter that
            // replaces a selection: 10 characters with 3 replaced give beforeLength 7, and a new
            // length of 8 gives 1.
            if (((editable.length() - beforeLength) == 1)
                    && editable.subSequence(beforeStart, beforeStart + 1).toString().equals("\n")) {
                handlingEnter = true;
                int enterPosition = beforeStart;

                // Non-RichText elements let the callback split or handle the line break;
                // handlingEnter keeps that work out of separate snapshots.
                if (type != Type.RichText) {
                    if (listener != null) {
                        listener.onEnterPressed(NoteElement.this, editable, enterPosition);
                    }
                    handlingEnter = false;
                } else {
                    handlingEnter = false;
                }
            }

            if (isRichTextEditor() && getDisplayView() instanceof android.widget.EditText) {
                android.widget.EditText editText = (android.widget.EditText) getDisplayView();
                // Levels recorded before the deletion are re-checked once the text is gone, then
                // dropped.
                if (spanPositions != null && before > 0) {
                    TabSpanHelper.checkLowLevels(editText.getText(), spanPositions);
                    spanPositions.clear();
                }

                // Text was inserted: the new range gets the element style, and line breaks are
                // forced around any image touching either end.
                if (after > 0) {
                    handlingEnter = true;
                    int position = after + startIndex;
                    AppUtils.applyElementStyle(this, editText, startIndex, position, before);
                    EditorStateHelper.notifySelection(editText);
                    // The end position is handled before the start, so a line break added at the
                    // end does not shift startIndex.
                    addEnterAroundImage(position, editable);
                    addEnterAroundImage(startIndex, editable);

                    // Every image span in the whole text is reported, not only those in the
                    // inserted range.
                    if (!TextUtils.isEmpty(editable) && callback != null) {
                        SpannableStringBuilder builder = new SpannableStringBuilder(editable);
                        NoteReplacementSpan[] spans = builder.getSpans(0, builder.length(), NoteReplacementSpan.class);
                        if (spans != null && spans.length > 0) {
                            for (NoteReplacementSpan span : spans) {
                                if (span != null) {
                                    callback.onImageAdded(span.getAttachPath());
                                }
                            }
                        }
                    }
                    handlingEnter = false;
                    finishTextSnapshot();
                    return;
                } else {
                    // Pure deletion: the line break boundaries are repaired, and the images
                    // carried by the deleted text are reported as removed.
                    if (before > 0) {
                        handlingEnter = true;
                        int endIndex = before + startIndex;
                        handleBeforeEnter(editable, startIndex, endIndex);

                        if (!TextUtils.isEmpty(deletedText) && callback != null) {
                            SpannableStringBuilder builder = new SpannableStringBuilder(deletedText);
                            NoteReplacementSpan[] spans = builder.getSpans(0, builder.length(), NoteReplacementSpan.class);
                            if (spans != null && spans.length > 0) {
                                for (NoteReplacementSpan span : spans) {
                                    if (span != null) {
                                        callback.onImageRemoved(span.getAttachPath());
                                    }
                                }
                            }
                        }

                        if (editText != null) {
                            Editable originalEditable = editText.getText();
                            HwNotePadLog.debug(TAB_TAG, "afterDeleteText start = ", startIndex);
                            TabSpanHelper.checkAfterSpan(originalEditable, startIndex);
                            // Runs only when beforeTextChanged flagged an indented following line,
                            // outside undo/redo and with an editorHelper present.
                            if (deleteHandling && !textUndoRedoing && editorHelper != null) {
                                deleteHandling = false;
                                // a single line break that ended an indented line was deleted: put it back
                                if (changeAfter == 0 && changeBefore == 1 && previousText.charAt(startIndex) == '\n'
                                        && (startIndex == 0
                                        || startIndex >= 1 && previousText.charAt(startIndex - 1) != '\n')) {
                                    // For "ab\ncd" with the break at index 2 deleted, 'b' is not a
                                    // break, so "\n" goes back at 2 and the IndentSpan ending at 2
                                    // is extended to 3.
                                    Editable mEditable = editText.getText();
                                    ignoreChanges = true;
                                    mEditable.insert(startIndex, NotepadUtils.NEWLINE_CHAR);
                                    ignoreChanges = false;
                                    IndentSpan[] spans = mEditable.getSpans(startIndex - 1, startIndex, IndentSpan.class);
                                    if (spans != null && spans.length > 0) {
                                        mEditable.setSpan(spans[0], mEditable.getSpanStart(spans[0]), startIndex + 1,
                                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    }
                                }
                            }
                        }
                        handlingEnter = false;
                    }
                    EditorStateHelper.notifySelection(editText);
                }
            }
            // Sentinels reset for the next edit; the insertion path returns before this point and
            // leaves them set.
            beforeLength = -2;
            beforeStart = -1;
            changeStart = 0;
            changeAfter = changeBefore = 0;
            finishTextSnapshot();
        }

        /**
         * Closes the snapshot opened in beforeTextChanged, under the same two flags, so that opens
         * and closes stay paired.
         */
        private void finishTextSnapshot() {
            if (!handlingEnter && !textUndoRedoing) {
                stopUndoRedo();
            } else {
                HwNotePadLog.debug(TAG, "stopSaveTextSnapshot -> undoRedo is unable, mIsHandleEnter:"
                        + handlingEnter + ", mIsTextUndoRedoing:" + textUndoRedoing);
            }
        }

        /**
         * Makes sure an image span touching index stands on its own line by inserting a line
         * separator after it, before it, or both; indexes 0 and below are ignored.
         */
        private void addEnterAroundImage(int index, Editable editable) {
            if (index <= 0) {
                HwNotePadLog.warn(TAG, "addEnterForImage -> illegal spanIndex");
                return;
            }
            // A copy is used to read the span bounds, so those bounds do not move when the real
            // editable is edited below.
            SpannableStringBuilder spannable = new SpannableStringBuilder(editable);
            NoteReplacementSpan[] spans = spannable.getSpans(index, index, NoteReplacementSpan.class);
            if ((spans == null) || (spans.length <= 0)) {
                HwNotePadLog.info(TAG, "addEnterForImage -> No picture around insertion point");
                return;
            }
            int start = spannable.getSpanStart(spans[0]);
            int before = spannable.getSpanEnd(spans[0]);
            // The break after the span goes in first, so the span's start index stays valid for
            // the second check.
            if (before < spannable.length() && !NotepadUtils.isLineBreakAt(editable, before)) {
                editable.insert(before, System.lineSeparator());
            }
            // When the image already starts a line, only its tab spans are cleared; otherwise a
            // break is inserted, the cleared range shifts by one, and setPosition records the
            // image's start.
            if (start <= 0 || NotepadUtils.isLineBreakAt(editable, start - 1)) {
                TabSpanHelper.removeTabSpans(start, before + 1, editable);
            } else {
                editable.insert(start, System.lineSeparator());
                TabSpanHelper.removeTabSpans(start + 1, before + 1, editable);
                setPosition(start, start);
            }
        }

        /**
         * The shared guard for both before and after callbacks.
         */
        private boolean shouldIgnoreChange() {
            return ignoreChanges || !isEnabled() || paused;
        }

        /**
         * Both report methods forward to setNeedBlockReport, which has an effect only on a
         * NoteTextView.
         */
        public void enableReport() {
            setNeedBlockReport(true);
        }

        public void disableReport() {
            setNeedBlockReport(false);
        }
    }

    /**
     * Forwards only focus gains, of a TextView in an enabled element, and not while the edit mode
     * is 3.
     */
    class FocusChangeListener implements View.OnFocusChangeListener {
        private NoteElementCallback callback;

        public void setCallback(NoteElementCallback noteElementCallback) {
            callback = noteElementCallback;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v instanceof TextView && hasFocus && isEnabled()) {
                if ((callback != null) && (callback.getEditMode() != 3)) {
                    callback.onFocusGained(NoteElement.this, v.getContext());
                }
            }
        }
    }

    /**
     * Detects a delete key press at the very start of the text, where nothing inside this view can
     * be deleted, and lets the callback decide whether to swallow it.
     */
    class DeleteKeyListener implements View.OnKeyListener {
        private NoteElementCallback callback;

        /**
         * The selection captured on key down; key up compares against it to tell whether the press
         * changed anything.
         */
        private int[] lastSelection = new int[2];

        public void setCallback(NoteElementCallback noteElementCallback) {
            callback = noteElementCallback;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (!isEnabled()) {
                return false;
            }
            if ((v instanceof TextView) && keyCode == KeyEvent.KEYCODE_DEL) {
                TextView textView = (TextView) v;
                int action = event.getAction();
                // Action 0 is ACTION_DOWN and 1 is ACTION_UP; any other action passes through
                // unhandled.
                if (action != 0) {
                    if (action != 1) {
                        return false;
                    }
                    if (isDeleteBlocked()) {
                        return true;
                    }
                    int selectionStart = textView.getSelectionStart();
                    int selectionEnd = textView.getSelectionEnd();
                    boolean unchanged = (lastSelection[0] == selectionStart)
                            && (lastSelection[1] == selectionEnd);
                    // Example: with the caret at 0 on both down and up, shouldSkipDelete is asked;
                    // with a selection, or a caret that moved, the key proceeds normally.
                    if (unchanged && selectionStart == 0 && selectionEnd == 0) {
                        if (callback != null && callback.shouldSkipDelete(NoteElement.this)) {
                            return true;
                        }
                    }
                } else {
                    lastSelection[0] = textView.getSelectionStart();
                    lastSelection[1] = textView.getSelectionEnd();
                }
            }
            return false;
        }
    }

    public void onOrientationChange(Context context) {
    }

    public boolean isInteractive() {
        return false;
    }

    /**
     * Subclasses may return true to make the key listener consume every delete key release.
     */
    protected boolean isDeleteBlocked() {
        return false;
    }

    public boolean isDraggable() {
        return false;
    }

    public void setText(CharSequence charSequence) {
        text = charSequence;
    }

    public void setPosition(int x, int y) {
        position[0] = x;
        position[1] = y;
    }

    public void setTag(String newTag) {
        tag = newTag;
    }

    public void setHeight(int newHeight) {
        height = newHeight;
    }

    public void setReadOnly(boolean isReadOnly) {
        readOnly = isReadOnly;
    }

    /**
     * The Boolean is unboxed on assignment, so a null argument throws NullPointerException.
     */
    public void setTextUndoRedoing(Boolean bool) {
        textUndoRedoing = bool;
    }

    public void setNeedBlockReport(boolean isNeedBlockReport) {
        if (displayView instanceof NoteTextView) {
            ((NoteTextView) displayView).setIsNeedBlockReport(isNeedBlockReport);
        }
    }

    /**
     * Fans one callback out to the focus listener, the key listener and the text watcher, so all
     * of them report to the same receiver.
     */
    public void setCallback(NoteElementCallback callback) {
        this.callback = callback;
        focusListener.setCallback(callback);
        keyListener.setCallback(callback);
        textWatcher.setListener(callback);
    }

    public NoteElement(Type type, CharSequence text) {
        this.type = type;
        this.text = text;
        this.originalText = text;
    }

    /**
     * Only this constructor sets editorHelper; without it, afterTextChanged never restores a
     * deleted line break.
     */
    public NoteElement(Type type, CharSequence text, UndoRedoTaskManager editorHelper) {
        this.type = type;
        this.text = text;
        this.originalText = text;
        this.editorHelper = editorHelper;
    }

    public void setEditable(boolean editable) {
    }

    /**
     * The NoteTextView is cast to the widget EditText to register the listener. Drag moves report
     * the y position, and drops go to onDragEnd with isOutOfBand false; the listener is read from
     * the text watcher on each event.
     */
    public void bindDragListener(NoteTextView textView) {
        if (textView == null) {
            return;
        }
        ((EditText) textView).setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                NoteElementCallback listener = getTextWatcher().getListener();
                if (event.getAction() == DragEvent.ACTION_DRAG_LOCATION) {
                    if (listener != null) {
                        listener.onDragMove(NoteElement.this, event.getY());
                    }
                } else if (event.getAction() == DragEvent.ACTION_DROP) {
                    if (listener != null) {
                        return listener.onDragEnd(event, false);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Turns off clicks, long clicks, the cursor and focus, and only for EditText views.
     */
    public void makeNonEditable(View view) {
        if (view != null && (view instanceof android.widget.EditText)) {
            view.setClickable(false);
            view.setLongClickable(false);
            ((android.widget.EditText) view).setCursorVisible(false);
            view.setFocusable(false);
        }
    }

    /**
     * In this class both snapshot hooks only log; the watcher calls them, and subclasses may
     * override them.
     */
    public void startUndoRedo() {
        HwNotePadLog.warn(TAG, "startUndoRedoTask -> do nothing");
    }

    public void stopUndoRedo() {
        HwNotePadLog.warn(TAG, "stopUndoRedoTask -> do nothing");
    }

    /**
     * Must run on the view that createView builds; the readOnly value at call time decides whether
     * the view can be focused and enabled.
     */
    protected void attachListeners(TextView textView) {
        if (textView != null) {
            textView.addTextChangedListener(textWatcher);
            textView.setOnFocusChangeListener(focusListener);
            textView.setOnKeyListener(keyListener);
            if (textView instanceof SpandTextView) {
                ((SpandTextView) textView).setNoteElement(this);
            }
            if (readOnly) {
                textView.setFocusable(false);
                textView.setFocusableInTouchMode(false);
                textView.setEnabled(false);
            } else {
                textView.setFocusable(true);
                textView.setFocusableInTouchMode(true);
                textView.setEnabled(true);
            }
        }
    }

    /**
     * Each selection change in a NoteTextView is forwarded to the callback as onStyleChange with
     * the span attributes.
     */
    protected void bindSelectionListener(TextView textView) {
        if ((textView != null) && (textView instanceof NoteTextView)) {
            ((NoteTextView) textView).setSelectionListener(
                    new NoteTextView.SelectionListener() {
                        @Override
                        public void onSelectionChanged(TextStyleManager.SpanAttributes attributes) {
                            NoteElementCallback noteElementCallback = callback;
                            if (noteElementCallback != null) {
                                noteElementCallback.onStyleChange(attributes);
                            }
                        }
                    });
        }
    }

    protected abstract View createView(Context context);

    public void disable() {
        enabled = false;
    }

    public void enable() {
        enabled = true;
    }

    public void onTextSave(String text) {
    }

    public void onNoteCleared() {
    }

    public CharSequence getText() {
        return text;
    }

    /**
     * Throws NullPointerException when text is null.
     */
    public String getTextString() {
        return getText().toString();
    }

    public View getDisplayView() {
        return displayView;
    }

    public int[] getPosition() {
        return new int[]{position[0], position[1]};
    }

    public CharSequence getDisplayText() {
        return getText();
    }

    public String getTag() {
        return tag;
    }

    public int getHeight() {
        return height;
    }

    public NoteTextWatcher getTextWatcher() {
        return textWatcher;
    }

    public AttachmentLookup getAttachmentLookup() {
        return attachmentLookup;
    }

    public InnerDragManagerInterface getDragManager() {
        return dragManager;
    }

    /**
     * Numbers only the Text, Attachment, File, Audio and Video types, from 1 to 5; all others
     * return -1.
     */
    public int getTypeId() {
        int type = -1;
        switch (this.type) {
            case Text:
                return 1;
            case Attachment:
                return 2;
            case File:
                return 3;
            case Audio:
                return 4;
            case Video:
                return 5;
            default:
                return type;
        }
    }

    public CharSequence getRawText() {
        return getText();
    }

    public CharSequence getOriginalText() {
        return originalText != null ? originalText : "";
    }

    public Type getType() {
        return type;
    }

    /**
     * Builds the view on first use only; if createView did not assign displayView, it logs an
     * error and returns null.
     */
    public View getView(Context context) {
        if (displayView == null) {
            createView(context);
        }
        if (displayView == null) {
            HwNotePadLog.error(TAG, "mDisplayView is null, may be wrong implementation of noteelem");
        }
        return displayView;
    }

    public void resume() {
        paused = false;
    }

    public void suspend() {
        paused = true;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Delegates to NotesUtils on the current text, so subclasses that override getText change the
     * result.
     */
    public boolean isBlank() {
        return NotesUtils.isBlankText(getText());
    }

    /**
     * The attachment data this element keeps in the note's data3 map; a plain element has none.
     */
    public AttachmentLookup.ElementData getUndoStack() {
        return null;
    }
}
