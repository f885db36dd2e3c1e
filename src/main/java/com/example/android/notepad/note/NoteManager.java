package com.example.android.notepad.note;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.example.android.notepad.NoteEditor;
import com.example.android.notepad.bullet.FontStyleHost;
import com.example.android.notepad.bullet.span.SpanMergeHelper;
import com.example.android.notepad.bullet.span.TextStyleManager;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.handwriting.GraffitiManager;
import com.example.android.notepad.parser.NoteParser;
import com.example.android.notepad.reminder.Reminder;
import com.example.android.notepad.ui.AsyncDialog;
import com.example.android.notepad.ui.AudioAdjustSizeEditText;
import com.example.android.notepad.ui.DisplayPolicy;
import com.example.android.notepad.undoredo.CommonElementUndoRedoExecutor;
import com.example.android.notepad.undoredo.CursorRestoringUndoRedoExecutor;
import com.example.android.notepad.undoredo.UndoRedoTaskManager;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.data.PresetNotesHelper;
import com.huawei.android.notepad.note.InnerDragManagerInterface;
import com.huawei.android.notepad.note.RichTextNote;
import com.huawei.android.notepad.richedit.BulletClickable;
import com.huawei.android.notepad.richedit.BulletSpan;
import com.huawei.android.notepad.richedit.NoteReplacementSpan;
import com.huawei.android.notepad.utils.NoteCompatUtil;
import com.huawei.android.os.UserHandleEx;
import app.common.util2.CommonUtils;


import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * {@link Noteable}的操作管理
 *
 */
public class NoteManager implements NoteElement.NoteElementCallback, NotesUtils.EditorCallback,
        MediaScannerConnection.MediaScannerConnectionClient, InnerDragManagerInterface {

    private class DeferredSave implements Runnable {
        boolean expectSave;

        public DeferredSave(boolean expectSave) {
            this.expectSave = expectSave;
        }

        @Override
        public void run() {
            // This runs a deferred save. The first argument comes from the constructor, and the
            // three other flags are always false.
            doSaveOperation(expectSave, false, false, false);
        }
    }

    /**
     * 构造便签管理器
     */
    public static class Builder2 {
        private NoteManager manager;

        public Builder2() {
            manager = new NoteManager();
        }

        /**
         * Statistics are computed only after all with-calls have run, so they reflect the loaded
         * note.
         */
        public NoteManager build() {
            manager.updateStatistics();
            return manager;
        }

        public Builder2 withActivity(Activity activity) {
            manager.attachActivity(activity);
            return this;
        }

        public Builder2 withContentHandler(NoteEditMarker noteElement) {
            manager.setContentHandler(noteElement);
            return this;
        }

        public Builder2 withNote(Noteable noteable, long startPosition, int startLineNumber,
                                 boolean noteEditable) {
            // Editability is set from the preset-note check, not from the noteEditable argument.
            // That argument is passed on to loadNote.
            manager.setEditable(PresetNotesHelper.isPresetNote(noteable));
            // The version compatibility result chooses between the parser loader and the legacy
            // loader in loadNoteContent.
            NoteManager.setReady(manager, NoteCompatUtil.isCompatibleVersion(noteable));
            manager.loadNote(noteable, startPosition, startLineNumber, noteEditable);
            return this;
        }

        public Builder2 withHandwritingManager(GraffitiManager manager1) {
            manager.setHandwritingManager(manager1);
            return this;
        }

        public Builder2 withUndoRedoManager(UndoRedoTaskManager undoRedoTaskManager) {
            manager.setTextChangeListener(undoRedoTaskManager);
            return this;
        }
    }

    public interface NoteManagerListener {
        void onElementResized(NoteElement element, float rate);

        boolean onDragEvent(DragEvent event, boolean dragFinished);

        void onViewAttached(View view);

        void onRefresh();

        void onElementFocused(NoteElement element);

        void onNoteLoaded(Noteable noteable);

        void onUpdate();

        void onEditStart();

        void onContentChanged();

        int getElementIndex(NoteElement element, int startLineNumber);

        void onSpanClicked(NoteReplacementSpan span);

        void onInsertImageFinishedInBack(long insertId);

        void onStyleChanged(TextStyleManager.SpanAttributes spanAttributes);

        void onSelectionChanged(int start, int end, int count);

        void onModeChanged(boolean editable);

        void onElementRemoved(NoteElement element);

        void onIndexChanged(int index);

        void onNoteSaved(Noteable noteable);

        void onSaveRequested();
    }

    private static long lastSaveTime;

    public static final int DEFAULT_EDIT_MODE;

    private static final String baseDir;

    private static final String PICTURE_DIR;

    private static final String FILE_DIR;

    private static final String VIDEO_DIR;

    private static final String AUDIO_DIR;

    private static String reminderText;

    private String distributeName;

    private DisplayPolicy displayPolicy;

    private NoteManagerListener eventListener;

    private FontStyleHost fontStyleHost;

    private GraffitiManager handwritingManager;

    private UndoRedoTaskManager contentFactory;

    private NoteElement longPressElement;

    AudioAdjustSizeEditText audioEditText;

    private NoteElement lastElement;

    private String attachmentPath;

    private String audioUri;

    private String cachedText;

    private CommonElementUndoRedoExecutor clipSession;

    private Activity activity;

    private Noteable noteable;

    private Noteable backupNote;

    private String backupUuid;

    private String notePrefixUuid;

    private Reminder reminder;

    // For ocr insert
    private String lastImagePath;

    private NoteEditMarker contentHandler;

    private AsyncDialog contentState;

    private PopupMenu longPressMenu;

    private NoteElement focusedElement;

    private NoteElement dragElement;

    private String graffitiName;

    private String pendingText;

    private boolean graffitiFlag;

    private NoteElement pendingElement;

    private String titleText;

    private int charCount = 0;

    private MediaScannerConnection mediaScannerConnection = null;

    private int cachedSize;

    private long spanSizeTotal;

    private List<NoteElement> elements;

    // 记录删除的多媒体
    private List<String> attachPaths;

    private int distributeIndex;

    private boolean distributePresent;

    private int editMode;

    private boolean contentChanged;

    private boolean isEnabled;

    private boolean guideOpen;

    private boolean contentViewReady;

    private boolean reminderEnabled;

    private List<String> deletedPaths;

    private boolean focusFlag;

    private boolean isMultiSelect;

    private long lastClickTime;

    private int[] selectionRange;

    private CharSequence lastText;

    private CharSequence copiedText;

    private boolean speechInput;

    private boolean isScrolling;

    private boolean isPreviewMode;

    private boolean dragging;

    private boolean isNoteDeleted;

    private int[] dragLocation;

    private boolean isLoaded;

    private boolean isSaving;

    private boolean isInsertingImage;

    private boolean isRecording;

    private boolean isSelectAll;

    private boolean isSharing;

    private int insertIndex;

    private boolean isDestroyed;

    private boolean isInBackground;

    private boolean isTitleChanged;

    private boolean isContentLoaded;

    private int selectedCount;

    private Bitmap dragShadowBitmap;

    private boolean autoSaveDisabled;

    private Handler handler;

    private DeferredSave deferredSave;

    static {
        DEFAULT_EDIT_MODE = 0;
        StringBuilder builder = new StringBuilder();
        // All media directories share this base path. Each one ends with a separator, so file
        // names can be appended directly.
        builder.append(Environment.getExternalStoragePublicDirectory("sdcard"));
        String separator = File.separator;
        builder.append(separator).append("Acme").append(separator).append("NotePad");
        baseDir = builder.append(separator).toString();
        PICTURE_DIR = baseDir + "pictures" + separator;
        FILE_DIR = baseDir + "files" + separator;
        VIDEO_DIR = baseDir + "videos" + separator;
        AUDIO_DIR = baseDir + "audios" + separator;
        reminderText = "";
    }

    public NoteManager() {
        new ArrayList<>();
        cachedSize = 0;
        spanSizeTotal = 0L;
        // The element list is synchronized for single calls only. Loops over it, as in
        // resetElementsEditable, are not atomic.
        elements = Collections.synchronizedList(new ArrayList<>(16));
        attachPaths = new ArrayList<>();
        distributeIndex = -1;
        distributePresent = false;
        // editMode starts at -1, which differs from DEFAULT_EDIT_MODE until a mode is set.
        editMode = -1;
        contentChanged = false;
        isEnabled = false;
        guideOpen = true;
        contentViewReady = false;
        reminderEnabled = false;
        deletedPaths = new ArrayList<>();
        new ArrayList<>();
        focusFlag = false;
        isMultiSelect = false;
        lastClickTime = 0L;
        selectionRange = null;
        lastText = "";
        copiedText = "";
        speechInput = false;
        isScrolling = false;
        isPreviewMode = false;
        // dragging starts as true, so a manager built without withNote loads through the parser
        // path.
        dragging = true;
        isNoteDeleted = false;
        dragLocation = new int[2];
        isLoaded = false;
        isSaving = false;
        isInsertingImage = false;
        isRecording = false;
        isSelectAll = false;
        isSharing = false;
        insertIndex = 0;
        isDestroyed = false;
        isInBackground = false;
        isTitleChanged = false;
        isContentLoaded = false;
        selectedCount = 0;
        dragShadowBitmap = null;
        autoSaveDisabled = false;
        // The handler is bound to the main looper, so the OCR result and the Toast run on the UI
        // thread.
        handler = new Handler(Looper.getMainLooper()) {
            /**
             * 消息处理
             * @param msg 消息
             */
            @Override
            public void handleMessage(Message msg) {
                // Only message code 1 is handled, as the OCR result. lastImagePath is cleared on
                // success and failure alike, so a later insert does not target the old image span.
                if (msg.what == 1) {
                    if (activity instanceof NoteEditor) {
                        ((NoteEditor) activity).hideOcrWaitDialog();
                    }
                    HwNotePadLog.info("NoteManager", "ocr text detect success");
                    Object obj = msg.obj;
                    if (obj instanceof String && !TextUtils.isEmpty((String) obj)) {
                        String detectedText = (String) msg.obj;
                        insertOcrText(detectedText, false);
                    } else {
                        HwNotePadLog.info("NoteManager", "ocr text detect result is null.");
                        Toast.makeText(activity, com.huawei.notepad.R.string.notepad_OCR_failed,
                                Toast.LENGTH_SHORT).show();
                    }
                    lastImagePath = "";
                }
                super.handleMessage(msg);
            }
        };
        deferredSave = new DeferredSave(true);
    }

    /**
     * Returns -1 when the list or the element is null, as well as when the element is not in the
     * list.
     */
    private int indexOfElement(NoteElement element) {
        List<NoteElement> elementList = this.elements;
        if (elementList != null && element != null) {
            return elementList.indexOf(element);
        }
        return -1;
    }

    private void reportElementDestroy(NoteElement element) {
        // The element's text is recorded once in attachPaths. Counters are clamped so they never
        // go below zero for rich text, but the Attachment branch decrements cachedSize with no
        // floor.
        if (element != null) {
            String path = element.getText2().toString();
            if (!attachPaths.contains(path)) {
                attachPaths.add(path);
            }
            if (element.type == NoteElement.Type.Attachment) {
                cachedSize--;
            } else if (element instanceof RichTextNote) {
                int attachmentCount = ((RichTextNote) element).getAttachmentCount();
                cachedSize = Math.max(cachedSize - attachmentCount, 0);
                spanSizeTotal = Math.max(spanSizeTotal - sumAttachmentDuration(element), 0L);
            } else {
                HwNotePadLog.warn("NoteManager", "reportElementDestroy -> nothing to do");
            }
        }
    }

    /**
     * Returns the elements that replace currentElement, in display order. If there is no current
     * element, the new one stands alone. If the selection range is missing, not of length 2, or
     * reversed, an empty list is returned and nothing is split.
     */
    private List<NoteElement> insertAttachment(NoteElement currentElement, int[] currentElementSelectionRanges,
                                               NoteElement distributeElement) {
        ArrayList<NoteElement> insertedElements = new ArrayList<>();
        if (distributeElement != null) {
            NoteElement.Type distributeType = distributeElement.type;
            if (distributeType == NoteElement.Type.DistributeAttachmet
                    || distributeType == NoteElement.Type.RichText) {
                if (currentElement == null) {
                    focusedElement = distributeElement;
                    insertedElements.add(distributeElement);
                    return insertedElements;
                }
                if (currentElementSelectionRanges != null && currentElementSelectionRanges.length == 2
                        && currentElementSelectionRanges[0] <= currentElementSelectionRanges[1]) {
                    focusedElement = distributeElement;
                    distributeElement.setPosition(1, 1);
                    // The switch branches on the ordinal position of the current element's type.
                    // For any other type, only the focus and position updates above take effect.
                    switch (currentElement.type.ordinal()) {
                        case 1:
                            splitElementForAttachment(currentElement, currentElementSelectionRanges,
                                    distributeElement, insertedElements);
                            break;
                        case 9:
                            // A selection at offset 0 places the new element before the current
                            // one. Any other offset places it after.
                            if (currentElementSelectionRanges[0] == 0) {
                                insertedElements.add(distributeElement);
                                insertedElements.add(currentElement);
                            } else {
                                insertedElements.add(currentElement);
                                insertedElements.add(distributeElement);
                            }
                            break;
                        case 10:
                            int[] range = {currentElementSelectionRanges[0], currentElementSelectionRanges[1]};
                            CharSequence oldText = currentElement.getText2();
                            if (oldText == null) {
                                HwNotePadLog.error("NoteManager",
                                        "insertAttachmentIntoRichText -> get null content");
                            } else {
                                NotesUtils.clampRange(range, oldText);
                                CharSequence newText = oldText.subSequence(0, range[0]);
                                // A line separator just before the cut is dropped, so the leading
                                // part does not end with a blank line. charCount is reduced by the
                                // removed character.
                                if (endsWithLineSeparator(newText, range[0])) {
                                    newText = newText.subSequence(0, range[0] - 1);
                                    charCount--;
                                }
                                // The leading part is kept only if it has text, if the list is
                                // empty, or if focusFlag is set. Otherwise splitting at the very
                                // start leaves no empty element behind.
                                if (newText.length() != 0 || elements.size() == 0 || focusFlag) {
                                    currentElement.setText2(newText);
                                    currentElement.setPosition(range[0], range[0]);
                                    insertedElements.add(currentElement);
                                }
                                insertedElements.add(distributeElement);
                                // The text after the selection, if it forms an element, follows
                                // the inserted attachment. The selected text between range[0] and
                                // range[1] is dropped.
                                newRichTextElement(oldText.subSequence(range[1], oldText.length()))
                                        .map(insertedElements::add);
                            }
                            break;
                        default:
                            break;
                    }
                }
                return insertedElements;
            }
        }
        HwNotePadLog.error("NoteManager", "insertAttachmentIntoElement attachment is wrong");
        return insertedElements;
    }

    @NonNull
    private CursorRestoringUndoRedoExecutor createOperation() {
        CursorRestoringUndoRedoExecutor restore = new CursorRestoringUndoRedoExecutor(this, contentHandler,
                displayPolicy);
        if (elements != null) {
            NoteElement current = this.focusedElement;
            if (current != null && current.getDisplayView() != null) {
                restore.startSnapshotAt(elements.indexOf(this.focusedElement),
                        ((EditText) this.focusedElement.getDisplayView()).getSelectionEnd());
            }
        }
        return restore;
    }

    private void splitElementForAttachment(NoteElement currentElement, int[] currentElementSelectionRanges,
                                           NoteElement distributeElement, List<NoteElement> insertedElements) {
        int[] range = new int[] {currentElementSelectionRanges[0], currentElementSelectionRanges[1]};
        CharSequence oldText = currentElement.getOriginalText();
        NotesUtils.clampRange(range, oldText);
        CharSequence newText = oldText.subSequence(0, range[0]);
        if (endsWithLineSeparator(newText, range[0])) {
            newText = newText.subSequence(0, range[0] - 1);
            charCount--;
        }
        if (newText.length() != 0 || elements.size() == 0 || focusFlag) {
            SpannableStringBuilder elementText = new SpannableStringBuilder(newText);
            // The first character of the current text is put back in front of the kept part. The
            // else branch keeps only that character, so it is preserved in both cases.
            elementText.insert(0, currentElement.getText2().subSequence(0, 1));
            currentElement.setText2(elementText);
            currentElement.setPosition(range[0], range[0]);
            insertedElements.add(currentElement);
        } else {
            // 开头分割，空白区域不保存
            currentElement.setText2(currentElement.getText2().subSequence(0, 1).toString());
            insertedElements.add(currentElement);
        }
        insertedElements.add(distributeElement);
        newText = oldText.subSequence(range[1], oldText.length());
        Optional<NoteElement> newElement = newRichTextElement(newText);
        if (!newElement.isPresent()) {
            return;
        }
        NoteElement lastLoadedElement = newElement.get();
        // A RichTextNote that is being inserted takes the trailing text into itself. Otherwise the
        // trailing text becomes a separate element after it.
        if (distributeElement instanceof RichTextNote) {
            RichTextNote noteText = (RichTextNote) distributeElement;
            noteText.appendElement(lastLoadedElement);
        } else {
            insertedElements.add(lastLoadedElement);
        }
    }

    private void resetElementsEditable() {
        int size = elements.size();
        for (int index = 0; index < size; index++) {
            elements.get(index).setEditable(false);
        }
    }

    private void insertOcrText(String text, boolean insertBefore) {
        Optional<NoteElement> target;
        if (TextUtils.isEmpty(text)) {
            HwNotePadLog.info("NoteManager", "ocr insert detect text is null or empty.");
            target = Optional.empty();
        } else {
            charCount = getCharCount();
            // The combined length is capped at 16000 characters. Longer OCR results are rejected
            // with a toast, and nothing is inserted.
            if (text.length() + charCount > 16000) {
                Toast.makeText(activity, com.huawei.notepad.R.string.notepad_OCR_failed_2,
                        Toast.LENGTH_SHORT).show();
                target = Optional.empty();
            } else {
                NoteElement current = this.focusedElement;
                // With no focused element, the text goes to the last element. If the list is
                // empty, it is not inserted at all.
                if (current == null) {
                    int size = elements.size();
                    if (size <= 0) {
                        target = Optional.empty();
                    } else {
                        current = elements.get(size - 1);
                        target = Optional.of(current);
                    }
                } else {
                    target = Optional.of(current);
                }
            }
        }
        if (!target.isPresent()) {
            HwNotePadLog.info("NoteManager", "insertOcrText text is invalid");
            return;
        }
        NoteElement element = target.get();
        int index = indexOfElement(element);
        boolean emptyElement = TextUtils.isEmpty(element.getTextString());
        CommonElementUndoRedoExecutor executor = UndoRedoTaskManager.obtainExecutor(this, contentHandler,
                displayPolicy);
        if (element instanceof RichTextNote) {
            SpannableStringBuilder builder = new SpannableStringBuilder(element.getText2());
            RichTextNote richTextNote = (RichTextNote) element;
            // When an image span for lastImagePath is found, the text goes at the end of that
            // span. Otherwise it goes at the element's cursor.
            NoteReplacementSpan span = richTextNote.findSpan(lastImagePath, true);
            int[] range;
            if (span != null) {
                range = span.getRange(richTextNote);
            } else {
                range = element.getPosition();
            }
            NotesUtils.clampRange(range, builder);
            builder.insert(range[1], text);
            element.setText2(builder);
            // The cursor is placed one character before the end of the inserted text. For example,
            // inserting 4 characters at offset 10 puts it at 13.
            int cursor = text.length() + range[1] - 1;
            element.setPosition(cursor, cursor);
        } else {
            NoteElement newElement = NoteElementFactory.createElement(NoteElement.Type.RichText,
                    text == null ? "" : text, contentFactory);
            bindElement(newElement);
            if (insertBefore) {
                elements.add(index, newElement);
            } else {
                // An empty element is replaced in place, otherwise the text goes after it
                elements.add(emptyElement ? index : index + 1, newElement);
            }
            if (text != null && newElement != null) {
                int length = text.length();
                int allowedLength = getAllowedLength(newElement, length);
                // The text is trimmed only when the allowed length is strictly between 0 and the
                // text length. An allowed length of 0 keeps the full text.
                if (allowedLength < length && allowedLength > 0 && allowedLength <= text.length()) {
                    CharSequence trimmedText = text.subSequence(0, allowedLength);
                    newElement.setText2(trimmedText);
                    getAllowedLength(newElement, trimmedText.length());
                }
            }
            autoSaveDisabled = false;
            DisplayPolicy policy = displayPolicy;
            if (policy != null) {
                policy.setElements(elements);
            }
            this.focusedElement = newElement;
            if (newElement != null) {
                newElement.onNoteCleared();
                this.focusedElement.eventOnFocus();
            }
        }
        // The executor was obtained before any change, so one undo step covers the whole OCR
        // insertion.
        UndoRedoTaskManager.commit(contentFactory, executor);
        notifyContentChanged();
    }

    private CharSequence insertStrToContent(CharSequence content, int[] position, String str) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        int insertIndex = builder.length();
        if (position != null && position.length > 0) {
            insertIndex = Math.min(position[0], builder.length());
        }
        // Among the bullet spans that touch the insert point, the one chosen is the largest by
        // SpanRangeComparator.
        BulletClickable bulletSpan = Arrays.stream(builder.getSpans(insertIndex, insertIndex,
                BulletClickable.class))
                .max(new SpanRangeComparator(builder)).orElse(null);
        if (bulletSpan == null) {
            builder.insert(insertIndex, str);
            return builder;
        }
        int spanStart = builder.getSpanStart(bulletSpan);
        int spanEnd = builder.getSpanEnd(bulletSpan);
        // A BulletSpan is removed and then set again with its end moved by the inserted length, so
        // the bullet covers the new text. Other bullet types get the text on its own line, either
        // before the span or after its end.
        if (bulletSpan instanceof BulletSpan) {
            builder.removeSpan(bulletSpan);
            builder.insert(insertIndex, str);
            builder.setSpan(bulletSpan, spanStart, str.length() + spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (insertIndex == spanStart) {
            builder.insert(spanStart, str + "\n");
        } else if (insertIndex > spanStart) {
            // When the insert point lies inside a non-BulletSpan bullet, the text goes after the
            // span end instead. The bullet's own text is left unbroken.
            builder.insert(spanEnd, "\n" + str);
        } else {
            HwNotePadLog.error("NoteManager",
                    "insertStrToContent -> index error, insertIndex:" + insertIndex + ", spanStart:" + spanStart
                    + ", spanEnd:" + spanEnd);
        }
        return builder;
    }

    static void setReady(NoteManager noteManager, boolean flag) {
        noteManager.dragging = flag;
    }

    /**
     * The operation is added to the undo stack only when there is a focused view and a task
     * manager. Otherwise it is dropped.
     */
    private void commitOperation(CursorRestoringUndoRedoExecutor operation) {
        NoteElement current = this.focusedElement;
        if (current != null && current.getDisplayView() != null && contentFactory != null) {
            operation.endSnapshotAt(((EditText) this.focusedElement.getDisplayView()).getSelectionEnd());
            contentFactory.addExecutor(operation);
            contentFactory.onTaskAdded();
        }
    }

    /**
     * Loads the parsed note into the element list. When the flag set through setReady is false,
     * the legacy loader runs instead and nothing below is done.
     */
    private void loadNoteContent() {
        if (!dragging) {
            loadLegacyContent();
            return;
        }
        NoteEditMarker marker = this.contentHandler;
        if (marker != null) {
            Noteable currentNote = this.noteable;
            Activity currentActivity = activity;
            NoteParser.ParseResult result = ((DefaultNoteEditMarker) marker).parseNote(currentNote, currentActivity);
            NoteElement[] loadedElements = result.getElements();
            if (result.isModified()) {
                notifyContentChanged();
            }
            File[] files = null;
            NoteElement[] mergedElements;
            if (loadedElements != null) {
                // Merge adjacent text elements into one
                ArrayList<NoteElement> list = new ArrayList<>(Arrays.asList(loadedElements));
                int index = 0;
                // Merges neighbouring Text elements into one, joined by a newline. The index does
                // not advance after a merge, so three or more adjacent Text elements collapse into
                // the first. The element at distributeIndex never absorbs its successor.
                while (index < list.size() - 1) {
                    NoteElement element = list.get(index);
                    int nextIndex = index + 1;
                    NoteElement nextElement = list.get(nextIndex);
                    NoteElement.Type type = NoteElement.Type.Text;
                    if (type == element.type && type == nextElement.type && index != distributeIndex) {
                        CharSequence text = element.getText2();
                        CharSequence nextText = nextElement.getText2();
                        int length = text.length();
                        // inMerge stays true only while setText2 runs for the merged text, so the
                        // element can tell a merge apart from an ordinary edit.
                        element.inMerge = true;
                        if (text instanceof SpannableStringBuilder) {
                            SpannableStringBuilder builder = (SpannableStringBuilder) text;
                            builder.append("\n").append(nextText);
                            // length is the size of the first text before the append. The span
                            // helpers use it as the join point, for example 5 when "hello" is
                            // joined with "world".
                            SpanMergeHelper.mergeParagraphSpans(builder, length);
                            SpanMergeHelper.mergeCharacterSpans(builder, length);
                        } else {
                            // A plain CharSequence keeps no spans, so joining it as strings loses
                            // nothing that was there.
                            text = text.toString() + "\n" + nextText.toString();
                        }
                        element.setText2(text);
                        element.inMerge = false;
                        list.remove(nextElement);
                        continue;
                    }
                    index = nextIndex;
                }
                mergedElements = list.toArray(new NoteElement[list.size()]);
            } else {
                mergedElements = null;
            }
            Noteable loadedNote = this.noteable;
            boolean deleted = loadedNote == null ? false : loadedNote.getDeleteFlag();
            elements.clear();
            boolean withReminder = reminderEnabled;
            if (mergedElements != null) {
                int length = mergedElements.length;
                for (int index = 0; index < length; index++) {
                    NoteElement element = mergedElements[index];
                    // Attachment elements whose text contains "graffiti" are skipped here. Every
                    // other non-null element is kept.
                    if (element != null && (element.type != NoteElement.Type.Attachment
                            || TextUtils.isEmpty(element.getTextString())
                            || !element.getTextString().contains("graffiti"))) {
                        elements.add(element);
                        if (element instanceof ReminderElement) {
                            if (withReminder) {
                                ReminderElement reminderElement = (ReminderElement) element;
                                reminderElement.initReminder(activity);
                                Reminder elementReminder = reminderElement.reminder;
                                reminder = elementReminder == null ? null : new Reminder(elementReminder);
                            } else {
                                // Reminder elements are dropped when reminders are disabled. A
                                // reminder that is kept is copied, so later edits to the manager's
                                // reminder do not touch the element's own reminder.
                                elements.remove(element);
                            }
                        }
                        element.setDeleted(deleted);
                        bindElement(element);
                    }
                }
                // This guarantees at least one element after parsing, so the editor always has
                // something to focus. It is only reached when the parse returned an element array.
                if (elements.isEmpty()) {
                    addEmptyElement(false);
                }
            }
            // Delete attachment files no longer referenced by the note content
            Activity owner = activity;
            Noteable note = this.noteable;
            if (owner != null && note != null && note.getPrefixUuid() != null) {
                try {
                    files = NotesUtils.getAttachmentDir(owner, note.getPrefixUuid().toString())
                            .getCanonicalFile().listFiles();
                } catch (IOException e) {
                    HwNotePadLog.warn("FileUtils", "deleteOutOfDataAttach IOException");
                }
                if (files != null) {
                    int length = files.length;
                    for (int index = 0; index < length; index++) {
                        File file = files[index];
                        String path = file.getPath();
                        if (!TextUtils.isEmpty(path)) {
                            // Strips the app data prefixes for both the legacy path and the
                            // per-user path. The result is then compared with paths as they appear
                            // inside the note's HTML.
                            path = path.replace("/data/data", "")
                                    .replace("/data/user/" + UserHandleEx.myUserId(), "");
                        }
                        // Any file in the note's attachment directory whose path does not appear
                        // in the HTML content is deleted from disk. This cannot be undone.
                        if (!note.getHtmlContent().contains(path)) {
                            HwNotePadLog.info("FileUtils",
                                    "deleteOutOfDataAttach -> deleteResult:" + CommonUtils.deleteFile(file));
                        }
                    }
                }
            } else {
                HwNotePadLog.debug("FileUtils", "deleteOutOfDataAttach -> error input");
            }
        }
    }
}
