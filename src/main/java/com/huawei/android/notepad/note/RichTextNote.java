/*
 * Keeps a note's rich text (plain text, bullet lines, images, attachments and unrecognized items)
 * in one SpannableStringBuilder, where each non-text item is a single space carrying a span.
 * appendElement and insertAttachment build that text; the tracked replacementSpans list lets later
 * calls to createView, setSpansReadOnly, setMaxWidth, onTextSave and replaceImagePath reach every
 * span this note created. forEachLine is the shared reader: it walks the spans in text order and
 * splits the text into chunks for a SpanVisitor, which height calculation, path listing,
 * plain-text extraction, conversion to separate elements and clipboard splitting all use.
 * startUndoRedo must run before stopUndoRedo, which turns the captured before/after text into an
 * undo task.
 */
package com.huawei.android.notepad.note;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;

import com.example.android.notepad.html.HtmlTextExtractor;
import com.example.android.notepad.bullet.span.TabSpanHelper;
import com.example.android.notepad.note.BulletElement;
import com.example.android.notepad.note.ImageAttachment;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.note.TextNote;
import com.example.android.notepad.note.share.ShareUtils;
import com.example.android.notepad.ui.NoteTextView;
import com.example.android.notepad.undoredo.RichTextNoteUndoRedoExecutor;
import com.example.android.notepad.undoredo.UndoRedoTaskManager;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.richedit.BulletClickable;
import com.huawei.android.notepad.richedit.BulletSpan;
import com.huawei.android.notepad.richedit.NoteAttachSpan;
import com.huawei.android.notepad.richedit.NoteImageUtils;
import com.huawei.android.notepad.richedit.NoteReplacementSpan;
import com.huawei.android.notepad.richedit.RichTextMovementMethod;
import com.huawei.android.notepad.richedit.UnknownSpan;
import com.huawei.android.notepad.richedit.span.IndentSpan;
import com.huawei.android.notepad.utils.AttachmentUtils;
import com.huawei.haf.common.utils.StringUtils;
import com.huawei.notepad.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * Rich text note element
 *
 */
public class RichTextNote extends TextNote {
    /**
     * Set only by createView when its context is an Activity; it stays null otherwise and is
     * passed as is to span binding and image resizing.
     */
    private Activity activity;

    /**
     * Every span this note creates through insertAttachment or the placeholder methods, in
     * creation order. Spans that arrive already inside text passed to the constructor are not in
     * this list, so the bulk setters below do not reach them.
     */
    private final List<NoteReplacementSpan> replacementSpans = new ArrayList<>();
    /**
     * Holds the undo state captured by startUndoRedo until stopUndoRedo hands it to the editor and
     * sets this back to null.
     */
    private RichTextNoteUndoRedoExecutor undoRedoTask;
    /**
     * Width applied to every tracked span and to spans inserted later; also used when sizing
     * decoded images.
     */
    private int maxWidth;
    /**
     * Read-only flag from setSpansReadOnly, kept so spans inserted afterwards get the same
     * setting.
     */
    private boolean readOnly2;
    /**
     * Refreshed from the element callback before binding spans and passed to image path resolution
     * and loading.
     */
    private boolean isNightMode = false;
    /**
     * When true, drawSpans draws every replacement span regardless of the clip bounds.
     */
    private boolean drawAll = false;
    private boolean locked = false;

    public RichTextNote(Type type, CharSequence text, UndoRedoTaskManager taskManager) {
        super(type, text, taskManager);
    }

    @Override
    protected View createView(Context context) {
        // Without a context no view can be inflated, so the caller gets null and must handle it.
        if (context == null) {
            HwNotePadLog.error("RichTextNote", "createDisplayView -> get null context");
            return null;
        }
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        SpannableStringBuilder spannableText = getSpannableText();
        NoteElementCallback callback = getTextWatcher().getListener();
        if (callback != null) {
            this.isNightMode = callback.isDragging();
        }
        // The inflated view becomes displayView before the spans are bound, so each span receives
        // the new view.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_text_element, null, false);
        this.displayView = contentView;
        // Spans appended by appendElement are not bound when created; this loop is where they get
        // the activity, callback and view.
        for (NoteReplacementSpan replacementSpan : this.replacementSpans) {
            replacementSpan.bind(this.activity, this, this.isNightMode, callback, contentView);
        }
        setText(spannableText);
        // A link or edit request made before any view existed is applied here once, then cleared
        // so it is not repeated on the next createView.
        if (this.pendingLinkable) {
            setEditable(true);
            this.pendingLinkable = false;
        }
        // Text saved before the view existed is replayed through onTextSave, which also copies it
        // as a caption onto attachment spans.
        if (!TextUtils.isEmpty(this.pendingText)) {
            onTextSave(this.pendingText);
            this.pendingText = null;
        }
        // Drag, selection and other listeners plus the span-aware movement method are attached
        // only when the layout inflates a NoteTextView.
        if (contentView instanceof NoteTextView) {
            NoteTextView noteTextView = (NoteTextView) contentView;
            bindDragListener(noteTextView);
            bindSelectionListener(noteTextView);
            attachListeners(noteTextView);
            noteTextView.setMovementMethod(new RichTextMovementMethod());
        }
        return this.displayView;
    }

    @Override
    public void startUndoRedo() {
        // Needs the editor helper and its note manager, because the executor is built around that
        // manager.
        if (this.editorHelper == null || this.editorHelper.getNoteManager() == null) {
            HwNotePadLog.error("RichTextNote", "startUndoRedoTask -> get null inputs");
            return;
        }
        this.undoRedoTask = new RichTextNoteUndoRedoExecutor(this.editorHelper.getNoteManager());
        // Captures the text and selection before the edit so undo can restore them.
        this.undoRedoTask.setUndoState(getSpannableText(), getPosition());
    }

    @Override
    public void stopUndoRedo() {
        // Also returns when startUndoRedo did not run or had failed, since undoRedoTask is then
        // null.
        if (this.undoRedoTask == null || this.editorHelper == null || this.editorHelper.getNoteManager() == null) {
            HwNotePadLog.error("RichTextNote", "stopUndoRedoTask -> get null inputs");
            return;
        }
        this.undoRedoTask.setRedoState(getSpannableText(), getPosition());
        // The element's index in the manager's list tells the executor which element to restore;
        // it is -1 if this note is not in the list.
        int indexOf = this.editorHelper.getNoteManager().getElements().indexOf(this);
        this.undoRedoTask.setElementIndex(indexOf);
        this.editorHelper.addUndoTask(this.undoRedoTask);
        // A new edit clears the redo stack, so the order is: record redo state, push the task,
        // then drop redo tasks.
        this.editorHelper.clearRedoTask();
        this.undoRedoTask = null;
    }

    /**
     * insert attachment into rich text
     *
     * @param context      context
     * @param path         attachment path
     * @param replaceStart replace start
     * @param replaceEnd   replace end
     * @return image spans new End Position
     */
    public int insertAttachment(Context context, String path, int replaceStart, int replaceEnd) {
        // Returns the offset just past the inserted text, or replaceStart unchanged when context
        // is null or path is empty.
        HwNotePadLog.info("RichTextNote",
                CommonUtils.concatFourMixed("addAttach -> startIndex: ", replaceStart, ", endIndex: ", replaceEnd));
        if (context == null || TextUtils.isEmpty(path)) {
            return replaceStart;
        }
        boolean isImage = AttachmentUtils.isImageFile(path);
        NoteReplacementSpan replacementSpan;
        // Images get a drawable-backed span (the drawable may be null if decoding fails, and only
        // a warning is logged); any other file gets an attachment span typed by this element's
        // type.
        if (isImage) {
            BitmapDrawable bitmapDrawable = transImageFile2Drawable(context, path).orElse(null);
            if (bitmapDrawable == null) {
                HwNotePadLog.warn("RichTextNote", "addAttach -> bitmapDrawable is null");
            }
            replacementSpan = new NoteReplacementSpan(bitmapDrawable, path, this.tag);
        } else {
            replacementSpan = new NoteAttachSpan(path, this.type, this.tag);
        }
        NoteElementCallback callback = getTextWatcher().getListener();
        if (callback != null) {
            this.isNightMode = callback.isDragging();
        }
        replacementSpan.bind(this.activity, this, this.isNightMode, callback, this.displayView);
        // Non-image attachments are always read-only; images follow the flag set by
        // setSpansReadOnly.
        replacementSpan.setReadOnly(!isImage || this.readOnly2);
        replacementSpan.setFixedWidth(this.maxWidth);
        this.replacementSpans.add(replacementSpan);
        HwNotePadLog.info("RichTextNote",
                CommonUtils.concatFourMixed("insertReplacementSpan statIndex: ", replaceStart, ", endIndex: ", replaceEnd));
        // The span sits on a single space; placeholders are added around it when the neighbouring
        // characters are not line breaks, so the item ends up on its own line.
        SpannableStringBuilder append = new SpannableStringBuilder(" ");
        append.setSpan(replacementSpan, 0, append.length(), 33);
        SpannableStringBuilder spannableText = getSpannableText();
        if (replaceEnd <= spannableText.length() && !NotepadUtils.isLineBreakAt(spannableText, replaceEnd)) {
            append.append(NotepadUtils.PLACEHOLDER);
        }
        if (replaceStart > 0 && !NotepadUtils.isLineBreakAt(spannableText, replaceStart - 1)) {
            append.insert(0, NotepadUtils.PLACEHOLDER);
        }
        // Indent spans touching the first replaced character and the one after the range are
        // found, because the insertion has to split them around the new item.
        IndentSpan[] startSpans = spannableText.getSpans(replaceStart, replaceStart + 1, IndentSpan.class);
        IndentSpan[] endSpans = spannableText.getSpans(replaceEnd, replaceEnd + 1, IndentSpan.class);
        // From the spans at the start, the one picked as maximum by the start-order comparator is
        // kept; from the spans at the end, the minimum by start is kept.
        IndentSpan lastStartSpan = (IndentSpan) Arrays.stream(startSpans)
                .max(new SpanStartOrderComparator(spannableText))
                .orElse(null);
        IndentSpan firstEndSpan = (IndentSpan) Arrays.stream(endSpans)
                .min(new SpanStartComparator(spannableText))
                .orElse(null);
        boolean isOutside = true;
        // This path runs when an indent span borders the range and a callback exists. It is
        // wrapped in undo recording, and the text-undo flag is set so the edit itself is not
        // recorded twice.
        if (!(lastStartSpan == null && firstEndSpan == null) && this.callback != null) {
            setTextUndoRedoing(Boolean.TRUE);
            startUndoRedo();
            // getSpanStart and getSpanEnd give -1 for a span that is not in the text, so the
            // guards below skip reattaching a span that was not found.
            int spanLeftIndex = spannableText.getSpanStart(lastStartSpan);
            spannableText.removeSpan(lastStartSpan);
            int spanRightIndex = spannableText.getSpanEnd(firstEndSpan);
            spannableText.removeSpan(firstEndSpan);
            spannableText.replace(replaceStart, replaceEnd, append);
            if (spanLeftIndex >= 0) {
                // The left indent span is cut to end where the insertion begins.
                spannableText.setSpan(lastStartSpan, spanLeftIndex, replaceStart, 33);
            }
            if (spanRightIndex >= 0) {
                // The right indent span is moved past the inserted text and shifted by the length
                // change. Example: replacing 5..8 (3 chars) with a 2-char insert, a span that
                // ended at 20 now runs from 7 to 20 - 3 + 2 = 19.
                spannableText.setSpan(firstEndSpan, replaceStart + append.length(),
                        (spanRightIndex - (replaceEnd - replaceStart)) + append.length(), 33);
            }
            stopUndoRedo();
            setTextUndoRedoing(Boolean.FALSE);
        } else {
            isOutside = false;
        }
        // When the indent path ran, the replacement is already done, so only a log entry is
        // written here.
        if (isOutside) {
            HwNotePadLog.info("RichTextNote", "insertReplacementSpan -> insert replacementSpan into a tabSpan");
        } else if (replaceStart < 0 || replaceStart > replaceEnd || replaceEnd > spannableText.length()) {
            spannableText.append(append);
        } else {
            spannableText.replace(replaceStart, replaceEnd, append);
        }
        setText(spannableText);
        // Example: replaceStart 10 with a 3-char insert returns 13. The return value does not
        // account for the append-at-end fallback.
        return replaceStart + append.length();
    }

    /**
     * append an element
     *
     * @param newElement element
     */
    public void appendElement(NoteElement newElement) {
        if (newElement == null) {
            HwNotePadLog.warn("RichTextNote", "addElement context or element is null");
            return;
        }
        SpannableStringBuilder spannableText = getSpannableText();
        // If the current text does not end with a line break, a placeholder is added first so the
        // new element starts on its own line.
        if (!TextUtils.isEmpty(spannableText)
                && !NotepadUtils.isLineBreakAt(spannableText, spannableText.length() - 1)) {
            // A zero-width query at the very end returns indent spans that reach the end of the
            // text.
            IndentSpan[] indentSpans = spannableText.getSpans(spannableText.length(), spannableText.length(),
                    IndentSpan.class);
            if (indentSpans.length <= 0) {
                spannableText.append(NotepadUtils.PLACEHOLDER);
            } else {
                // Each indent span touching the end is removed and set again so that it also
                // covers the placeholder just appended, which keeps the indent on that line.
                for (IndentSpan span : indentSpans) {
                    int startPoint = spannableText.getSpanStart(span);
                    spannableText.removeSpan(span);
                    spannableText.append(NotepadUtils.PLACEHOLDER);
                    spannableText.setSpan(span, startPoint, spannableText.length(), 33);
                }
            }
        }
        if (Type.Text == newElement.getType() || Type.RichText == newElement.getType()) {
            // An empty text element still adds a placeholder, so it keeps a line of its own.
            if (TextUtils.isEmpty(newElement.getText())) {
                spannableText.append(NotepadUtils.PLACEHOLDER);
            } else {
                spannableText.append(newElement.getText());
            }
        } else if (Type.Bullet == newElement.getType() && (newElement instanceof BulletElement)) {
            // Any bullet spans already in the bullet's text are removed, so the text carries
            // exactly one bullet span with this element's checked state, covering the whole line.
            SpannableStringBuilder bulletText = new SpannableStringBuilder(newElement.getOriginalText());
            TabSpanHelper.removeSpansOfType(bulletText, BulletSpan.class);
            if (bulletText.length() == 0) {
                bulletText.append(NotepadUtils.PLACEHOLDER);
            }
            bulletText.setSpan(new BulletSpan(((BulletElement) newElement).isChecked()), 0, bulletText.length(), 33);
            spannableText.append(bulletText);
        } else if (Type.Attachment == newElement.getType()) {
            placeholderImageSpan(spannableText, newElement);
        } else if (Type.Unrecognized == newElement.getType()) {
            placeholderUnknowSpan(spannableText, newElement);
        } else if (!TextUtils.isEmpty(newElement.getText())) {
            placeholderAttachSpan(spannableText, newElement);
        } else {
            HwNotePadLog.warn("RichTextNote", CommonUtils.newBuilderFrom("element.getType() ").append(newElement.getType())
                    .append(", is not support").toString());
        }
        setText(spannableText);
    }

    /**
     * calc this element height
     *
     * @param context  Context
     * @param maxWidth maxWidth
     * @return integer height
     */
    public int calcElementHeight(final Context context, final int maxWidth) {
        // Adds one height per image, attachment or unrecognized item, in text order; text and
        // bullet chunks add nothing here.
        final ArrayList<Integer> heights = new ArrayList<>();
        forEachLine(new SpanVisitor() {
            @Override
            public void visitText(CharSequence text) {
            }

            @Override
            public void visitImage(@NonNull NoteReplacementSpan span) {
                heights.add(calcImageHeight(RichTextNote.this, context, maxWidth, span.getAttachPath()));
            }

            @Override
            public void visitUnrecognized(UnknownSpan span) {
                // Unrecognized items are as tall as the unrecognized icon's intrinsic height, or 0
                // when context is null or the drawable is missing.
                int height = 0;
                if (context == null) {
                    HwNotePadLog.warn("NoteUnknowSpan", "getDrawableHeight -> context is null");
                } else {
                    Drawable drawableHeight = context.getDrawable(R.drawable.ic_unrecognized_icon);
                    if (drawableHeight != null) {
                        height = drawableHeight.getIntrinsicHeight();
                    }
                }
                heights.add(height);
            }

            @Override
            public void visitAttachment(@NonNull NoteAttachSpan span) {
                heights.add(calcImageHeight(RichTextNote.this, context, maxWidth, span.getAttachPath()));
            }

            @Override
            public void visitBullet(boolean isChecked, CharSequence bulletText) {
            }
        }, getSpannableText());
        int totalHeight = 0;
        for (Integer height : heights) {
            totalHeight += height.intValue();
        }
        // Text lines are estimated as the view's line count minus one line per visited item, times
        // one line height. Example: 10 lines and 2 images with ascent -30, descent 8 and
        // multiplier 1.2 gives 8 × (int)45.6 = 8 × 45 = 360 added.
        if (this.displayView instanceof EditText) {
            int lineCount = ((EditText) this.displayView).getLineCount() - heights.size();
            Paint.FontMetrics fontMetrics = ((EditText) this.displayView).getPaint().getFontMetrics();
            int lineHeight = (int) ((Math.abs(fontMetrics.ascent) + fontMetrics.descent)
                    * ((EditText) this.displayView).getLineSpacingMultiplier());
            // If the view is not an EditText, or the counts are not positive, only the item
            // heights are returned.
            if (lineCount > 0 && lineHeight > 0) {
                totalHeight += lineCount * lineHeight;
            }
        }
        HwNotePadLog.info("RichTextNote", CommonUtils.concatStringInt("calcElementHeight -> element height:", totalHeight));
        return totalHeight;
    }

    /**
     * Draws overlays of replacement spans that are visible: when drawAll is set, when disableIndex
     * is true, or when the span has bounds that intersect clipBounds. A span without bounds is
     * drawn only in the first two cases.
     */
    public void drawSpans(Rect clipBounds, Canvas currentCanvas, boolean disableIndex) {
        NoteReplacementSpan[] imageSpans = getSpannableText().getSpans(0, getSpannableText().length(),
                NoteReplacementSpan.class);
        if (imageSpans != null) {
            for (NoteReplacementSpan span : imageSpans) {
                Rect bitmapRect = span.getBounds().orElse(null);
                if (this.drawAll || ((bitmapRect != null && Rect.intersects(clipBounds, bitmapRect)) || disableIndex)) {
                    span.drawOverlay(currentCanvas, false);
                }
            }
        }
    }

    /**
     * find span
     *
     * @param path     attachment path
     * @param isRegion true for an exact path match, false for a substring match
     * @return span
     */
    @Nullable
    public NoteReplacementSpan findImageSpan(String path, boolean isRegion) {
        // Returns the first matching span in the order getSpans gives, or null when nothing
        // matches.
        if (TextUtils.isEmpty(path)) {
            HwNotePadLog.error("RichTextNote", "findImageSpan -> get empty input");
            return null;
        }
        SpannableStringBuilder spannableText = getSpannableText();
        NoteReplacementSpan[] imageSpans = spannableText.getSpans(0, spannableText.length(), NoteReplacementSpan.class);
        if (imageSpans == null || imageSpans.length <= 0) {
            HwNotePadLog.info("RichTextNote", "findImageSpan -> not find any NoteImageSpan");
            return null;
        }
        for (NoteReplacementSpan span : imageSpans) {
            if (!(span == null || TextUtils.isEmpty(span.getAttachPath()))) {
                // In substring mode the given path must contain the span's path. Example:
                // "/data/x/images/a.jpg" matches a span whose path is "images/a.jpg".
                if (!isRegion && path.contains(span.getAttachPath())) {
                    return span;
                }
                if (isRegion && path.equals(span.getAttachPath())) {
                    return span;
                }
            }
        }
        HwNotePadLog.info("RichTextNote", "findImageSpan -> failed to match NoteImageSpan");
        return null;
    }

    public void refreshText(boolean isRefreshDisplay) {
        SpannableStringBuilder spannableText = getSpannableText();
        // Looks for the layout's change watcher by class name and reports a change over the whole
        // text, so the layout re-measures spans whose look changed without any characters
        // changing.
        TextWatcher[] watchers = spannableText.getSpans(0, spannableText.length(), TextWatcher.class);
        int length = watchers.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            TextWatcher textWatcher = watchers[i];
            if (textWatcher.getClass().toString().contains("android.text.DynamicLayout$ChangeWatcher")) {
                textWatcher.onTextChanged(spannableText, 0, spannableText.length(),
                        spannableText.length());
                // Only the first matching watcher is notified.
                break;
            }
            i++;
        }
        // Redraws the view only when asked and when a view exists.
        if (isRefreshDisplay && this.displayView != null) {
            this.displayView.invalidate();
        }
    }

    @Override
    public void onTextSave(String mText) {
        super.onTextSave(mText);
        // Every tracked attachment span gets the saved text as its caption; image and unrecognized
        // spans are left as they are.
        for (NoteReplacementSpan p : this.replacementSpans) {
            if (p instanceof NoteAttachSpan) {
                ((NoteAttachSpan) p).setCaption(mText);
            }
        }
    }

    /**
     * get image paths
     *
     * @return paths
     */
    public List<String> getImagePaths() {
        // Collects paths of images and attachments in text order, skipping spans with empty paths;
        // unrecognized items are not included.
        final List<String> paths = new ArrayList<>();
        forEachLine(new SpanVisitor() {
            @Override
            public void visitText(CharSequence text) {
            }

            @Override
            public void visitAttachment(@NonNull NoteAttachSpan span) {
                if (!TextUtils.isEmpty(span.getAttachPath())) {
                    paths.add(span.getAttachPath());
                }
            }

            @Override
            public void visitUnrecognized(UnknownSpan span) {
            }

            @Override
            public void visitImage(@NonNull NoteReplacementSpan span) {
                if (!TextUtils.isEmpty(span.getAttachPath())) {
                    paths.add(span.getAttachPath());
                }
            }

            @Override
            public void visitBullet(boolean isChecked, CharSequence bulletText) {
            }
        }, getSpannableText());
        return paths;
    }

    /**
     * get spannableText
     *
     * @return ret
     */
    @NonNull
    public SpannableStringBuilder getSpannableText() {
        // Returns the element's own builder when the text is one, so edits to it change the note;
        // otherwise it returns a new empty builder, and edits to that are lost.
        final CharSequence charSequence = getText();
        return charSequence instanceof SpannableStringBuilder ? (SpannableStringBuilder) charSequence
                : new SpannableStringBuilder("");
    }

    /**
     * get pure text
     *
     * @return pure text
     */
    public String getPlainText() {
        // Keeps appending text and bullet chunks only while the result is empty or whitespace, so
        // it returns the first chunk with visible characters plus any whitespace chunks before it.
        // Example: chunks " ", "Hi", "Yo" give " Hi".
        final StringBuilder sb = new StringBuilder();
        forEachLine(new SpanVisitor() {
            @Override
            public void visitText(CharSequence text) {
                if (TextUtils.isEmpty(sb) || TextUtils.isEmpty(sb.toString().trim())) {
                    sb.append(text);
                }
            }

            @Override
            public void visitImage(@NonNull NoteReplacementSpan span) {
            }

            @Override
            public void visitAttachment(@NonNull NoteAttachSpan span) {
            }

            @Override
            public void visitUnrecognized(UnknownSpan span) {
            }

            @Override
            public void visitBullet(boolean isChecked, CharSequence bulletText) {
                if (TextUtils.isEmpty(sb) || TextUtils.isEmpty(sb.toString().trim())) {
                    sb.append(bulletText);
                }
            }
        }, getSpannableText());
        return sb.toString();
    }

    /**
     * get span count
     *
     * @return count
     */
    public int getSpanCount() {
        SpannableStringBuilder spannable = getSpannableText();
        // Counts every span of the replacement type or its subclasses, which includes image,
        // attachment and unrecognized spans.
        NoteReplacementSpan[] imageSpans = spannable.getSpans(0, spannable.length(), NoteReplacementSpan.class);
        return imageSpans != null ? imageSpans.length : 0;
    }

    /**
     * isLocked
     *
     * @return boolean
     */
    public boolean isLocked() {
        return this.locked;
    }

    /**
     * whether the span lies within the current selection
     *
     * @param span span
     * @return boolean
     */
    public boolean isSpanWithin(BulletClickable span) {
        // True only when the selection [start, end] fully covers the span's range; the ends may be
        // equal.
        int[] selectRange = getPosition();
        int[] spanRange = span.getSpanRange(this);
        return selectRange[0] <= spanRange[0] && selectRange[1] >= spanRange[1];
    }

    /**
     * setBulletChecked
     *
     * @param bullet    Bullet
     * @param isChecked boolean value
     */
    public void setBulletChecked(BulletSpan bullet, boolean isChecked) {
        // Without a callback the checked state is not changed at all.
        if (this.callback == null) {
            HwNotePadLog.error("RichTextNote", "setBulletChecked -> get null inputs");
            return;
        }
        // The change is bracketed by callback notifications, and the text is refreshed and redrawn
        // so the bullet's new look is measured and shown.
        this.callback.onDragStart();
        bullet.setChecked(isChecked);
        refreshText(true);
        this.callback.onEditEnd();
        this.callback.isSupported();
    }

    /**
     * setDrawAll
     *
     * @param isDrawAll isDrawAll
     */
    public void setDrawAll(boolean isDrawAll) {
        this.drawAll = isDrawAll;
    }

    /**
     * setLocked
     *
     * @param locked boolean
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * setSpansReadOnly
     *
     * @param readOnly boolean
     */
    public void setSpansReadOnly(boolean readOnly) {
        // Stored for spans inserted later and applied to each tracked span now; this overrides the
        // always-read-only setting insertAttachment gives non-image attachments.
        this.readOnly2 = readOnly;
        for (NoteReplacementSpan p : this.replacementSpans) {
            p.setReadOnly(readOnly);
        }
    }

    /**
     * setMaxWidth
     *
     * @param maxWidth Width
     */
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        for (NoteReplacementSpan imageSpan : this.replacementSpans) {
            imageSpan.setFixedWidth(maxWidth);
        }
    }

    /**
     * toNoteElements
     *
     * @param taskManager taskManager
     * @param ignoreImage boolean
     * @return ret
     */
    public List<NoteElement> toNoteElements(UndoRedoTaskManager taskManager, final boolean ignoreImage) {
        // Splits this text into separate elements in order: text chunks become text notes, bullets
        // become bullet elements, and each image, attachment or unrecognized span becomes its own
        // element tagged with the span's attachment name.
        final List<NoteElement> ret = new ArrayList<>();
        forEachLine(new SpanVisitor() {
            @Override
            public void visitText(CharSequence text) {
                ret.add(new TextNote(Type.Text, text, taskManager));
            }

            @Override
            public void visitImage(@NonNull NoteReplacementSpan span) {
                // With ignoreImage set, images are left out, but attachments and unrecognized
                // items are still returned.
                if (!ignoreImage) {
                    String path = span.getAttachPath();
                    ImageAttachment element = new ImageAttachment(Type.Attachment, path);
                    element.setTag(span.getAttachmentName());
                    ret.add(element);
                }
            }

            @Override
            public void visitUnrecognized(UnknownSpan span) {
                String text = span.getAttachPath();
                // An unrecognized item is rebuilt as a rich text note of the unrecognized type
                // whose text is the span's stored path value.
                NoteElement element = new RichTextNote(Type.Unrecognized, text, taskManager);
                element.setTag(span.getAttachmentName());
                ret.add(element);
            }

            @Override
            public void visitAttachment(@NonNull NoteAttachSpan span) {
                String path = span.getAttachPath();
                NoteElement element;
                // Attachment type is chosen from the file path: audio first, then video, and any
                // other file becomes a generic file element.
                if (AttachmentUtils.isAudioFile(path)) {
                    element = new AudioNoteElement(path);
                } else if (AttachmentUtils.isVideoFile(path)) {
                    element = new VideoNoteElement(path);
                } else {
                    element = new FileNoteElement(path);
                }
                element.setTag(span.getAttachmentName());
                ret.add(element);
            }

            @Override
            public void visitBullet(boolean isChecked, CharSequence bulletText) {
                ret.add(new BulletElement(isChecked, bulletText));
            }
        }, getSpannableText());
        return ret;
    }

    @Override
    public void onOrientationChange(Context context) {
        HwNotePadLog.info("RichTextNote", "onOrientationChange");
    }

    /**
     * replace image path
     *
     * @param oldPath oldPath
     * @param newPath newPath
     */
    public void replaceImagePath(String oldPath, String newPath) {
        // Does plain substring replacement in every tracked span path, so an oldPath that is a
        // directory prefix moves all files under it.
        for (NoteReplacementSpan span : this.replacementSpans) {
            if (!TextUtils.isEmpty(span.getAttachPath())) {
                span.setAttachPath(span.getAttachPath().replace(oldPath, newPath));
            }
        }
    }

    /**
     * Returns empty when the path cannot be resolved, when no display size results, when the
     * resolved path has no "images/" segment, or when loading fails.
     */
    private Optional<BitmapDrawable> transImageFile2Drawable(Context context, String path) {
        String imagePath = NoteImageUtils.resolveImagePath(context, path, this.isNightMode);
        if (TextUtils.isEmpty(imagePath)) {
            HwNotePadLog.error("RichTextNote", "transImageFile2Drawable -> imagePath is empty");
            return Optional.empty();
        }
        String fileName = new File(imagePath).getName();
        // Image dimensions are parsed from the file name, not read from the file, and passed on to
        // compute the display size within maxWidth.
        long[] imageSize = NotesUtils.parseTimeRange(fileName);
        int[] displaySize = NoteImageUtils.resizeImage(this.activity, imageSize, this.displayView, this.maxWidth)
                .orElse(null);
        if (displaySize != null && imagePath.indexOf("images/") > -1) {
            Bitmap bitmap = NoteImageUtils.loadImage(context, imagePath, fileName, displaySize, this.isNightMode)
                    .orElse(null);
            if (bitmap != null) {
                return NoteImageUtils.transBitmap2Drawable(context, bitmap);
            }
            return Optional.empty();
        }
        return Optional.empty();
    }

    /**
     * The span is created without a drawable and is not bound here; createView binds it later. An
     * empty path adds nothing at all.
     */
    private void placeholderImageSpan(SpannableStringBuilder spannableBuilder, NoteElement newElement) {
        if (spannableBuilder == null) {
            HwNotePadLog.error("RichTextNote", "placeholderImageSpan -> input illegal");
            return;
        }
        String imagePath = newElement.getText().toString();
        if (TextUtils.isEmpty(imagePath)) {
            HwNotePadLog.warn("RichTextNote", "placeholderImageSpan -> imagePath is empty");
            return;
        }
        // The element's text is used as the image path, and its tag becomes the span's tag.
        NoteReplacementSpan imageSpan = new NoteReplacementSpan(null, imagePath, newElement.getTag());
        SpannableStringBuilder imageAppend = new SpannableStringBuilder(" ");
        imageAppend.setSpan(imageSpan, 0, imageAppend.length(), 33);
        spannableBuilder.append(imageAppend);
        this.replacementSpans.add(imageSpan);
    }

    /**
     * The element's text is stored in the span as is; empty text adds nothing.
     */
    private void placeholderUnknowSpan(SpannableStringBuilder spannableBuilder, NoteElement newElement) {
        if (spannableBuilder == null || TextUtils.isEmpty(newElement.getText())) {
            HwNotePadLog.error("RichTextNote", "placeholderUnknowSpan -> input illegal");
            return;
        }
        String text = newElement.getText().toString();
        UnknownSpan unknownSpan = new UnknownSpan(text, newElement.getTag());
        SpannableStringBuilder unknownAppend = new SpannableStringBuilder(" ");
        unknownAppend.setSpan(unknownSpan, 0, unknownAppend.length(), 33);
        spannableBuilder.append(unknownAppend);
        this.replacementSpans.add(unknownSpan);
    }

    /**
     * The span keeps the element's own type, so different attachment types share this path.
     */
    private void placeholderAttachSpan(SpannableStringBuilder spannableBuilder, NoteElement newElement) {
        if (spannableBuilder == null) {
            HwNotePadLog.error("RichTextNote", "placeholderAttachSpan -> input illegal");
            return;
        }
        String attachPath = newElement.getText().toString();
        if (TextUtils.isEmpty(attachPath)) {
            HwNotePadLog.warn("RichTextNote", "placeholderAttachSpan -> imagePath is empty");
            return;
        }
        NoteAttachSpan attachSpan = new NoteAttachSpan(attachPath, newElement.getType(), newElement.getTag());
        SpannableStringBuilder attachAppend = new SpannableStringBuilder(" ");
        attachAppend.setSpan(attachSpan, 0, attachAppend.length(), 33);
        spannableBuilder.append(attachAppend);
        this.replacementSpans.add(attachSpan);
    }

    /**
     * splitForClipboard
     *
     * @param context      context
     * @param charSequence charSequence
     * @return ret
     */
    public static List<ClipData.Item> splitForClipboard(final Context context, CharSequence charSequence) {
        // Turns copied rich text into clipboard items in order. An empty input returns an empty
        // list; context is only used when copying images.
        final List<ClipData.Item> items = new ArrayList<>();
        if (TextUtils.isEmpty(charSequence)) {
            HwNotePadLog.error("RichTextNote", "splitCopyContent -> charSequence is empty or context is empty");
            return items;
        }
        SpannableStringBuilder editable = new SpannableStringBuilder(charSequence);
        forEachLine(new SpanVisitor() {
            @Override
            public void visitText(CharSequence text) {
                if (!TextUtils.isEmpty(text)) {
                    SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                    // Text chunks lose color and URL spans before extraction, so clipboard text
                    // does not carry link or color styling.
                    TabSpanHelper.removeSpansOfType(ssb, ForegroundColorSpan.class);
                    TabSpanHelper.removeSpansOfType(ssb, URLSpan.class);
                    items.add(new ClipData.Item(HtmlTextExtractor.extractText(ssb)));
                }
            }

            @Override
            public void visitImage(@NonNull NoteReplacementSpan span) {
                // Images are copied to a shareable location and added as URIs; if copying fails,
                // the image is silently dropped.
                Uri cacheImageUri = ShareUtils.copyAttachment(context, span.getAttachPath()).orElse(null);
                if (cacheImageUri != null) {
                    items.add(new ClipData.Item(cacheImageUri));
                }
            }

            @Override
            public void visitBullet(boolean isChecked, CharSequence bulletText) {
                SpannableStringBuilder ssb = new SpannableStringBuilder(bulletText);
                items.add(new ClipData.Item(ssb));
            }

            @Override
            public void visitAttachment(@NonNull NoteAttachSpan span) {
                // Attachments are copied through the same path as images.
                visitImage(span);
            }

            @Override
            public void visitUnrecognized(UnknownSpan span) {
                // Unrecognized items become a single space, which keeps their position in the
                // list.
                items.add(new ClipData.Item(" "));
            }
        }, editable);
        return items;
    }

    private static int calcImageHeight(RichTextNote rich, Context context, int maxWidth, String imagePath) {
        int height = 0;
        // Width and height are parsed from the file name; if parsing fails or the width is 0, the
        // height is 0, which also prevents dividing by zero. Example: 800×600 scaled to a width of
        // 400 gives (int)(400 × 0.75) = 300.
        if (!TextUtils.isEmpty(imagePath)) {
            long[] wh = NotesUtils.parseFileSizes(new File(imagePath).getName());
            if (!(wh == null || wh[0] == 0)) {
                float ratio = ((float) wh[1]) / ((float) wh[0]);
                height = (int) (NotesUtils.computeImageWidth(maxWidth, context, wh[0]) * ratio);
            }
        }
        return height;
    }

    private static void forEachLine(SpanVisitor visitor, SpannableStringBuilder contentOfText) {
        if (visitor == null || contentOfText == null) {
            HwNotePadLog.error("RichTextNote", "foreachLine -> input illegal");
            return;
        }
        BulletClickable[] clickableSpans = contentOfText.getSpans(0, contentOfText.length(), BulletClickable.class);
        // With no spans, the whole text is one text chunk, including when it is empty.
        if (clickableSpans == null || clickableSpans.length == 0) {
            visitor.visitText(contentOfText);
            HwNotePadLog.info("RichTextNote", "foreachLine -> Rich text does not contain images");
            return;
        }
        // Spans are sorted by start, so visitors see items in text order; a span starting before
        // the previous span's end is skipped entirely.
        Arrays.sort(clickableSpans, new RichSpanStartComparator(contentOfText));
        int lastEnd = 0;
        SpannableStringBuilder lastText = new SpannableStringBuilder();
        for (BulletClickable span : clickableSpans) {
            int spanStart = contentOfText.getSpanStart(span);
            if (span != null && spanStart >= lastEnd) {
                // The gap text is trimmed of line separators at its edges (the leading one only
                // after the first span) and visited only if it is not empty.
                lastText.append(contentOfText.subSequence(lastEnd, spanStart));
                if (lastEnd > 0) {
                    StringUtils.removeLeadingLineSeparator(lastText);
                }
                if (spanStart > lastEnd && !TextUtils.isEmpty(lastText)) {
                    StringUtils.removeTrailingLineSeparator(lastText);
                    visitor.visitText(lastText);
                }
                lastEnd = contentOfText.getSpanEnd(span);
                lastText = new SpannableStringBuilder();
                // The span's text, minus one trailing line separator, is what a bullet visitor
                // receives. When a separator was removed, a placeholder starts the next gap text.
                SpannableStringBuilder spanText = (SpannableStringBuilder) contentOfText.subSequence(spanStart, lastEnd);
                if (StringUtils.removeTrailingLineSeparator(spanText)) {
                    lastText.append(NotepadUtils.PLACEHOLDER);
                }
                if (span instanceof NoteAttachSpan) {
                    visitor.visitAttachment((NoteAttachSpan) span);
                } else if (span instanceof UnknownSpan) {
                    visitor.visitUnrecognized((UnknownSpan) span);
                } else if (span instanceof NoteReplacementSpan) {
                    visitor.visitImage((NoteReplacementSpan) span);
                } else if (span instanceof BulletSpan) {
                    visitor.visitBullet(((BulletSpan) span).isChecked(), spanText);
                } else {
                    HwNotePadLog.error("RichTextNote", "foreachLine -> get unknown span");
                }
            }
        }
        // The text after the last span is visited with only its leading separator removed; nothing
        // is visited when the last span reaches the end.
        if (lastEnd < contentOfText.length()) {
            lastText.append(contentOfText.subSequence(lastEnd, contentOfText.length()));
            if (lastEnd > 0) {
                StringUtils.removeLeadingLineSeparator(lastText);
            }
            visitor.visitText(lastText);
        }
    }

    /**
     * Callbacks for forEachLine, one per chunk in text order; attachment and unrecognized spans
     * are checked before the image case, so the most specific callback runs.
     */
    interface SpanVisitor {
        void visitAttachment(@NonNull NoteAttachSpan span);

        void visitUnrecognized(UnknownSpan span);

        void visitText(CharSequence text);

        void visitImage(@NonNull NoteReplacementSpan span);

        void visitBullet(boolean isChecked, CharSequence bulletText);
    }
}
