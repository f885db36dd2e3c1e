package com.example.android.notepad.note;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.core.content.FileProvider;
import base.common.ext.util.file.FileUtils;

import base.outline.text.builder.StringBuilders;
import com.example.android.notepad.bullet.HtmlSpanConverter;
import com.example.android.notepad.bullet.KeyboardUtils;
import com.example.android.notepad.bullet.span.TextStyleManager;
import com.example.android.notepad.data.AttachmentNoteable;
import com.example.android.notepad.data.AttachmentTable;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.handwriting.HandwritingManager;
import com.example.android.notepad.quicknote.recorder.WavFileHelper;
import com.example.android.notepad.reminder.Reminder;
import com.example.android.notepad.ui.AudioAdjustSizeEditText;
import com.example.android.notepad.ui.DisplayPolicy;
import com.example.android.notepad.undoredo.CommonElementUndoRedoExecutor;
import com.example.android.notepad.undoredo.UndoRedoTaskManager;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.data.AttachmentDataHelper;
import com.huawei.android.notepad.data.NoteTypeHelper;
import com.huawei.android.notepad.note.InnerDragManagerInterface;
import com.huawei.android.notepad.note.RichTextNote;
import com.huawei.android.notepad.richedit.NoteReplacementSpan;
import com.huawei.android.notepad.utils.NoteCompatUtil;
import app.common.util.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Editor-side model of one note: holds the ordered element list, tracks the focused element,
 * character counts and dirty state, and exports the rendered note as an image. The Builder at the
 * bottom is the only place shown that constructs it.
 */
public class NoteManager implements NoteElement.NoteElementCallback, NotesUtils.EditorCallback,
        MediaScannerConnection.MediaScannerConnectionClient, InnerDragManagerInterface {

    private static final String TAG = "NoteManager";

    private static final String DEFAULT_SHARE_NAME = "DADKKWPOGJKA";

    private Handler handler;

    private Noteable noteable;

    AudioAdjustSizeEditText audioEditText;

    private MediaScannerConnection mediaScanner = null;

    private List<NoteElement> elements;

    private NoteElement focusedElement;

    private NoteElement pendingElement;

    private HandwritingManager handwritingManager;

    private DisplayPolicy displayPolicy;

    private String audioUri;

    private Activity activity;

    private UndoRedoTaskManager contentFactory;

    private int editMode;

    private int cachedSize;

    private int charCount = 0;

    private boolean contentChanged;

    private boolean contentViewReady;

    private boolean guideOpen;

    private boolean editable;

    private boolean isReadOnly;

    private boolean focusLocked;

    private boolean dirtyFlag;

    private NoteEditMarker contentHandler;

    private boolean isEnabled;

    private boolean forceEdit;

    private boolean isEditing;

    private NoteManagerListener eventListener;

    private Bitmap bitmap;

    private boolean autoSaveDisabled;

    private boolean distributePresent;

    private boolean hasReminder;

    private String graffitiName;

    private Noteable backupNote;

    private boolean isBackupNote;

    private String notePrefixUuid;

    private String backupUuid;

    private CharSequence lastText;

    private String distributeName;

    private int distributeIndex;

    private int mBackGroundImageId;

    public void hideEditorKeyboard() {
        if (focusedElement != null && NoteElement.Type.RichText == focusedElement.type
                && focusedElement.getDisplayView() instanceof EditText) {
            KeyboardUtils.hideSoftInput(((EditText) focusedElement.getDisplayView()));
        }
    }

    @Override
    public void onFocusGained(NoteElement element, Context context) {
        if (displayPolicy != null) {
            // Focus is granted visually only when the note is editable, not in edit mode 2, and
            // not a read-only backup note; otherwise the display policy drops focus, even though
            // the element may still be recorded as focused below.
            if (editable && editMode != 2 && (!isBackupNote || !isReadOnly)) {
                displayPolicy.focusElement(element);
            } else {
                displayPolicy.clearFocus();
            }
        }
        HwNotePadLog.info(TAG, StringBuilders.newBuilder("focus in element: ")
                .append(element instanceof ImageAttachment).toString());
        // A locked focus swallows exactly one focus event: the flag is cleared here, so the next
        // focus gain goes through normally. While auto-save is disabled, every focus gain is
        // ignored and the focused element is not updated.
        if (focusLocked || autoSaveDisabled) {
            focusLocked = false;
            HwNotePadLog.info(TAG, "focus in element: " + element
                    + ", while focus locked");
            return;
        }
        // An element that is not in the list must never become focusedElement. Focus is redirected
        // to the first element instead, and an empty list leaves focus unchanged.
        if (indexOfElement(element) == -1) {
            HwNotePadLog.error(TAG, "The element "
                    + element + " has not been attached to this manager, but gain the focus!");
            if (!elements.isEmpty()) {
                elements.get(0).requestFocus();
            }
            return;
        }
        focusedElement = element;
        if (eventListener != null) {
            eventListener.onModeChanged(element.type == NoteElement.Type.Bullet);
            eventListener.onElementFocused(focusedElement);
        }
        // Listeners are told about the mode and the focused element before editing begins, so they
        // see the new element when beginEdit runs.
        beginEdit();
        HwNotePadLog.info(TAG, "beginEdit end ");
    }

    public String getSavedPath() {
        return audioUri;
    }

    /**
     * Only image attachments are re-laid out; other attachment types are left as they are.
     */
    public void refreshAttachmentViews() {
        if (elements == null) {
            return;
        }

        for (NoteElement element : elements) {
            if (element.type == NoteElement.Type.Attachment && element instanceof ImageAttachment) {
                ImageView v = ((ImageAttachment) element).getImageView();
                if (v != null) {
                    v.requestLayout();
                }
            }
        }
    }

    @Override
    public boolean onEnterPressed(NoteElement context, Editable editable, int position) {
        // 触发条件：到达，触发回车事件的元素，就是项目符号，且项目内容为空（包括空格及几个空格）
        if (context == null
                || context.type != NoteElement.Type.Bullet
                || !context.isBlank()) {
            // Any Enter that is not on a blank bullet splits the text into a new bullet. Enter on
            // a blank bullet, handled below, turns that bullet back into plain rich text, which
            // ends the list.
            return newBulletElement(context, editable, position);
        }

        if (editable != null && position >= 0 && position < editable.length()) {
            editable.replace(position, editable.length(),
                    "");// 分割插入点后的单个字段属性
        }
        // The undo task is opened before the replace and closed after it, so the register and
        // replace undo as one step.
        CommonElementUndoRedoExecutor commonElementUndoRedoExecutor = UndoRedoTaskManager.createCommonTask(
                this, contentHandler, displayPolicy);
        // subSequence(0, 0) is always empty, so the replacement rich-text element starts with no
        // text; taking the slice from the original text keeps its CharSequence type.
        CharSequence textContent = context.getOriginalText().subSequence(0, 0);
        NoteElement pendingText =
                NoteElementFactory.createElement(NoteElement.Type.RichText, textContent != null ? textContent : "",
                        contentFactory);
        registerElement(pendingText);
        boolean replaceResult = replaceElement(context, pendingText);
        UndoRedoTaskManager.finishCommonTask(contentFactory, commonElementUndoRedoExecutor);
        return replaceResult;
    }

    /**
     * A new bullet's content begins with a marker character, inserted here as "0", followed by the
     * text after the cursor. getFocusedText strips a leading "0" or "1" for the same reason.
     */
    private boolean newBulletElement(NoteElement context, Editable editable, int position) {
        CharSequence current = "";
        int len = editable.length();
        // Text after the cursor starts at position + 1, skipping the character at the cursor. For
        // example, "ab\ncd" with the cursor at 2 gives "cd", so the new bullet's content is "0cd".
        if (position < len) {
            current = editable.subSequence(position + 1, len);
        }
        CharSequence content = new SpannableStringBuilder(current).insert(0, "0");
        NoteElement pending = NoteElementFactory.createElement(NoteElement.Type.Bullet,
                null == content ? "" : content, contentFactory);
        registerElement(pending);
        int index = indexOfElement(context);
        // If the context element is not in the list, the new bullet goes in at position 1.
        if (index < 0) {
            index = 0;
        }
        // The character at the cursor is removed first; the tail after it is then cut away inside
        // the undo task below. This ordering decides which edits the undo step records.
        if (position >= 0 && position < len) {
            editable.replace(position, position + 1, "");// 分割插入点后的单个字段属性
        }
        CommonElementUndoRedoExecutor commonElementUndoRedoExecutor = UndoRedoTaskManager.createCommonTask(
                this, contentHandler, displayPolicy);
        if (position >= 0 && position < editable.length()) {
            editable.replace(position, editable.length(),
                    "");// 分割插入点后的单个字段属性
        }
        elements.add(index + 1, pending);
        onElementsChanged();
        // Only the moved tail is added to charCount, not the marker character.
        charCount += current.length();
        if (displayPolicy != null && displayPolicy.focusElement(pending)) {
            focusedElement = pending;
        }
        UndoRedoTaskManager.finishCommonTask(contentFactory, commonElementUndoRedoExecutor);
        return true;
    }

    public Noteable getBackupNote() {
        return backupNote;
    }

    @Override
    public boolean onAttachmentClicked(NoteElement element) {
        if (element == null || noteable == null) {
            HwNotePadLog.warn(TAG, "onAttachmentClicked : the attachment element is null");
            return false;
        }

        // Attachments cannot be opened in deleted (recycle) notes or in notes whose extend fields
        // are "preset".
        if (noteable.getDeleteFlag() || "preset".equals(noteable.getExtendFields())) {
            HwNotePadLog.warn(TAG, "onAttachmentClicked : the note is recycle data.");
            return false;
        }

        if (eventListener == null) {
            return false;
        }

        eventListener.onAttachmentClicked(element);
        return true;
    }

    public void focusElementAt(int index) {
        if (index >= 0 && index < elements.size()) {
            focusedElement = elements.get(index);
            focusedElement.requestFocus();
        }
    }

    public void reloadElements() {
        if (elements != null) {
            clearSelections();
        }
    }

    public int getBackGroundImageId() {
        return mBackGroundImageId;
    }

    public void restoreGraffitiFocus(NoteElement element, int[] selections) {
        // Selection and focus must only change on the main thread, because they touch views.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            HwNotePadLog.error(TAG, "The looper is not main looper.");
            return;
        }

        if (handwritingManager == null || element == null || selections == null) {
            HwNotePadLog.error(TAG, "restoreFocusWithGraffitiInner the param is null.");
            return;
        }

        CommonElementUndoRedoExecutor editorTask = UndoRedoTaskManager.createCommonTask(this, contentHandler, displayPolicy);
        int pageCount = handwritingManager.getPageCount(totalElementHeight());
        int element_count = elements == null ? 0 : elements.size();

        // Focus is restored only when handwriting has at least one page, the list is non-empty,
        // and the selection is a {start, end} pair. It is clamped to the element's text first, so
        // a stale selection cannot go out of range.
        if (pageCount > 0 && element_count > 0 && selections.length == 2) {
            NotesUtils.clampSelection(selections, element.getTextString());
            focusedElement = element;
            focusedElement.requestFocus();
            focusedElement.setPosition(selections[0], selections[1]);
            UndoRedoTaskManager.finishCommonTask(contentFactory, editorTask);
        }
    }

    public void postMainTask() {
        if (handler != null) {
            handler.post(NotePostRunnable.INSTANCE);
        }
    }

    @Override
    public boolean isBackupNote() {
        return isBackupNote;
    }

    public String getFocusedText() {
        String result = "";
        if (focusedElement == null || !(focusedElement.getContent() instanceof Spanned)) {
            return result;
        }

        result = HtmlSpanConverter.convertToString((Spanned) focusedElement.getContent());
        if (focusedElement.type != NoteElement.Type.Bullet || TextUtils.isEmpty(result)) {
            return result;
        }

        // Bullet content carries a one-character marker at the front; it is removed so that only
        // the visible text is returned.
        if (result.startsWith("0") || result.startsWith("1")) {
            result = result.substring(1);
        }
        return result;
    }

    public void clearGraffiti() {
        if (handwritingManager != null) {
            handwritingManager.reset();
        }
    }

    public void restoreFromBundle(Bundle savedState) {
        if (savedState == null) {
            return;
        }
        noteable = savedState.getParcelable("restore_note_data_lastsaved");
        isBackupNote = NoteTypeHelper.isBackupNote(noteable);
        editable = NoteCompatUtil.isEditable(noteable);
        // The bundled note can be older than the copy in the database. The database copy wins only
        // when its data1 and data9 times are valid, neither is older than the bundle, and at least
        // one of them is newer.
        if (noteable != null && !TextUtils.isEmpty(noteable.getPrefixUuid())) {
            Noteable tmp = NotesDataHelper.getInstance(activity).queryNoteByUuid(noteable.getPrefixUuid().toString(), true);
            if (tmp != null && ((tmp.getData1() != null) || (tmp.getData9() != null))) {
                long oriState1 = parseGraffitiTime(noteable.getData1());
                long dbState1 = parseGraffitiTime(tmp.getData1());
                long oriState9 = parseGraffitiTime(noteable.getData9());
                long dbState9 = parseGraffitiTime(tmp.getData9());
                // Both times parsing to 0 means the database row holds no usable state, so the
                // bundle is kept.
                if (0 == dbState1 && 0 == dbState9) {
                    HwNotePadLog.info(TAG, "restoreFromDb -> data1 and data9 from database is illegal");
                } else if (dbState1 < oriState1 || dbState9 < oriState9) {
                    HwNotePadLog.info(TAG, "restoreFromDb -> note from db is older than bundle");
                } else if (dbState1 == oriState1 && dbState9 == oriState9) {
                    HwNotePadLog.info(TAG, "restoreFromDb -> note from db is same with bundle");
                } else {
                    HwNotePadLog.info(TAG, "restoreFromDb -> restore note from db");
                    noteable = tmp;
                }
            } else {
                HwNotePadLog.info(TAG, "restoreFromDb -> not restore from db");
            }
        } else {
            HwNotePadLog.info(TAG, "restoreFromDb -> not need restore from db");
        }
        // The distribute extras are read defensively, so a malformed bundle falls back to false
        // and -1 instead of aborting the restore.
        boolean distributePre = false;
        try {
            distributePre = savedState.getBoolean("note_distribute_presee", false);
        } catch (Exception e) {
            HwNotePadLog.error("SafeIntent", "Intent get boolean Exception");
        }

        distributePresent = distributePre;
        int index = -1;
        try {
            index = savedState.getInt("note_distribute_index", -1);
        } catch (Exception e) {
            HwNotePadLog.error("SafeIntent", "Intent get int Exception");
        }

        String name = AppUtils.getStringSafely(
                savedState, "note_distribute_name", "");
        distributeIndex = index;
        distributeName = name;
        // Elements must be loaded before the focus index, the reminder and the counts below are
        // applied, because all of them index into elements.
        loadElements();
        contentChanged = savedState.getBoolean("note_content_changed");
        String graffitiN = AppUtils.getStringSafely(
                savedState, "note_graffiti_name", "");
        graffitiName = graffitiN;
        guideOpen = savedState.getBoolean("guide_open");
        if (hasReminder) {
            Reminder reminder = savedState.getParcelable("current_reminder");
            // If element 0 is already a reminder, it is updated in place. A non-null saved
            // reminder is then also inserted at index 0 as a new element.
            if (getReminder() != null) {
                ReminderNote element = (ReminderNote) elements.get(0);
                element.reminder = reminder;
                element.refreshView();
            }
            if (reminder != null) {
                ReminderNote newElement = new ReminderNote(reminder);
                elements.add(0, newElement);
            }
        }

        int element_picker = savedState.getInt("focus_element_index", -1);
        // A saved focus index is used only while it is inside the freshly loaded list; -1 means
        // nothing was focused.
        if (element_picker != -1 && element_picker < elements.size()) {
            focusedElement = elements.get(element_picker);
            int[] positions = null;
            try {
                positions = savedState.getIntArray("focus_element_selection");
            } catch (IndexOutOfBoundsException exception) {
                HwNotePadLog.error(TAG, " IndexOutOfBoundsException in restoreFormBundle");
            }
            if (positions != null && positions.length == 2) {
                NotesUtils.clampSelection(positions, focusedElement.getOriginalText());
                focusedElement.setPosition(positions[0], positions[1]);
            }
        }
        // The counts are recomputed from the restored elements rather than taken from the bundle.
        charCount = getTextLength();
        cachedSize = getRichTextLength();
    }

    public void stopRecording() {
        isEditing = false;
        if (contentFactory != null) {
            contentFactory.setRecordingVoice(false);
        }
        // Resets the recording limit to the same 16000 value used by isCharLimitReached.
        WavFileHelper.getInstance().setLimit(16000);
    }

    public Uri exportBitmapUri(Context tmp) {
        if (tmp == null) {
            HwNotePadLog.warn(TAG, "context is null.");
            return null;
        }
        // Editor state is reset and handwriting is cleared before rendering, and the state is
        // reset again in finally, so the editor is restored even if writing the file fails.
        resetEditorState();
        clearGraffiti();

        if (displayPolicy != null) {
            bitmap = displayPolicy.getShareBitmap(getContentHeight(), audioEditText);
        }

        Bitmap b = bitmap;
        // The file keeps a fixed name in the cache directory, so each export overwrites the
        // previous one. Its content is JPEG at quality 30 despite the .png name.
        File file = new File(tmp.getCacheDir(), DEFAULT_SHARE_NAME + ".png");
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(file);
            // A null bitmap still leaves an empty file behind, and a Uri is returned for it,
            // because only file.exists() is checked.
            if (null != b) {
                HwNotePadLog.info(TAG, "compress start in getBitmap");
                b.compress(Bitmap.CompressFormat.JPEG, 30, out);
                HwNotePadLog.info(TAG, "compress end in getBitmap");
            }
            out.flush();

        } catch (FileNotFoundException e) {
            HwNotePadLog.warn(TAG, "file not find");
        } catch (IOException e) {
            HwNotePadLog.warn(TAG, "file not find");
        } finally {
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    HwNotePadLog.warn(TAG, "IOException");
                }
            }
            resetEditorState();
        }
        if (file.exists()) {
            // FileProvider shares the cache file under this authority, which must match the
            // provider declared by the app.
            Uri uri = FileProvider.getUriForFile(tmp, "com.huawei.notepad", file);
            return uri;
        } else {
            return null;
        }
    }

    /**
     * Saving is needed when content changed or an edit is forced. On change, the display time
     * becomes now when the sort mode is 0, otherwise the creation time, with a creation time of 0
     * treated as now.
     */
    public boolean hasPendingChanges() {
        boolean shouldSaveNote = contentChanged;
        if (shouldSaveNote && displayPolicy != null && noteable != null) {
            long createdTime = noteable.getCreatedTime();
            if (createdTime == 0) {
                createdTime = System.currentTimeMillis();
            }

            displayPolicy.setDisplayTime(getSortMode(noteable, activity)
                    == 0 ? System.currentTimeMillis() : createdTime);
        }
        if (forceEdit) {
            shouldSaveNote = true;
        }
        return shouldSaveNote;
    }

    public void saveBackupNote(Noteable backupNote) {
        // Reuses a pending backup uuid if there is one; otherwise a new one is generated. The note
        // directory, attachment files and element paths are then rewritten from the old uuid to
        // the new one.
        String newUuid = TextUtils.isEmpty(backupUuid) ? NotesUtils.generateUuid() : backupUuid;
        NoteCompatUtil.applyPrefixUuid(backupNote, newUuid, activity);
        String oldUuid = notePrefixUuid;
        try {
            boolean isSuccess = NotesUtils.getNoteDir(activity, oldUuid)
                    .renameTo(NotesUtils.getNoteDir(activity, newUuid));
            HwNotePadLog.info(TAG, "saveInThreadWhenNeedSaveAsBackupNote renameTo ",
                    isSuccess);
        } catch (SecurityException e) {
            HwNotePadLog.error(TAG, "saveInThreadWhenNeedSaveAsBackupNote SecurityException");
        }

        // Only attachment types strictly between 0 and 5 are moved. Paths are rewritten by plain
        // string replacement of the old uuid.
        List<AttachmentNoteable> list = AttachmentDataHelper.getInstance(activity).queryAttachments(
                AttachmentTable.CONTENT_URI, AttachmentTable.getProjection(),
                " note_uuid = ? and attachment_type > ? and attachment_type < ?",
                new String[]{
                        oldUuid, String.valueOf(0), String.valueOf(5)
                }, null);
        for (AttachmentNoteable attachmentNoteable : list) {
            String filePath = attachmentNoteable.getFilePath();
            if (!TextUtils.isEmpty(filePath)) {
                File oldFile = new File(filePath);
                File newFile = new File(filePath.replace(oldUuid, newUuid));
                FileUtils.moveFile(oldFile, newFile);
            }
        }
        // Rich-text elements rewrite their own uuids; other elements only have their text
        // rewritten when they are attachments. Null elements are skipped.
        for (NoteElement element: elements) {
            if (element instanceof RichTextNote) {
                RichTextNote note = (RichTextNote) element;
                note.replaceUuid(oldUuid, newUuid);
            } else {
                if (element == null) {
                    HwNotePadLog.warn(TAG, "updateAttachmentElementContent element is null");
                    continue;
                }
                if (element.type != NoteElement.Type.Attachment) {
                    HwNotePadLog.warn(TAG, "updateAttachmentElementContent element.mType ",
                            element.type);
                    continue;
                }
                if (!TextUtils.isEmpty(element.text)) {
                    element.text = element.text.toString().replace(oldUuid, newUuid);
                }
            }
        }
        // With a pending backupNote, both notes are written in one batch and the pending one is
        // then cleared. Otherwise only the new note is written. Locking on this keeps the check
        // and the clear together.
        synchronized (this) {
            if (this.backupNote == null) {
                NotesDataHelper.getInstance(activity).insertOrUpdateNote(backupNote, true, true);
            } else {
                ArrayList<Noteable> writeOperations = new ArrayList<Noteable>();
                writeOperations.add(backupNote);
                writeOperations.add(this.backupNote);
                NotesDataHelper.getInstance(activity).insertOrUpdateNoteInBatch(writeOperations, oldUuid);
                this.backupNote = null;
            }
        }
        if (eventListener != null) {
            HwNotePadLog.info(TAG, "updateBackupNote -> ", backupNote.getPrefixUuid());
            eventListener.onNoteSaved(backupNote);
        }
    }

    public String exportBitmapPath(Context tmp) {
        if (tmp == null) {
            HwNotePadLog.warn(TAG, "context is null.");
            return null;
        }
        resetEditorState();
        clearGraffiti();

        if (displayPolicy != null) {
            bitmap = displayPolicy.getShareBitmap(getContentHeight(), audioEditText);
        }
        boolean exportBitmap = false;
        Bitmap b = bitmap;

        // Unlike exportBitmapUri, a missing bitmap returns null before any file is created.
        if (b == null) {
            return null;
        }

        File file = new File(tmp.getCacheDir(), DEFAULT_SHARE_NAME + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            HwNotePadLog.info(TAG, "NotesUtils compressImage start in getBitmapPath");
            int quality = NotesUtils.getCompressQuality(b);
            HwNotePadLog.info(TAG, "NotesUtils compressImage end in getBitmapPath");
            HwNotePadLog.info(TAG, "bitmap compress start in getBitmapPath");
            exportBitmap = b.compress(Bitmap.CompressFormat.PNG, quality, out);
            HwNotePadLog.info(TAG, "bitmap compress end in getBitmapPath");
            out.flush();
        } catch (FileNotFoundException e) {
            HwNotePadLog.warn(TAG, "file not find");
        } catch (IOException e) {
            HwNotePadLog.warn(TAG, "IOException");
        } finally {
            if (out != null) {
                AppUtils.closeQuietly(out);
            }
        }
        resetEditorState();
        String bitmapPath = null;
        // A path is returned only when compress reported success, so a stale file left by an
        // earlier export is not returned.
        if (file.exists() && exportBitmap) {
            try {
                bitmapPath = file.getCanonicalPath();
            } catch (IOException e) {
                HwNotePadLog.warn(TAG, "IOException : get filepath fail");
            }
        }

        return bitmapPath;
    }

    public boolean isCharLimitReached() {

        // At 16000 or more counted characters, the limit counts as reached.
        return charCount >= 16000;
    }

    public interface NoteManagerListener {
        void onNoteLoaded(Noteable newNote);

        void onNoteSaved(Noteable newNote);

        boolean onDragEvent(DragEvent event, boolean b);

        void onEditStart();

        void onElementFocused(NoteElement element);

        void onSpanClicked(NoteReplacementSpan span);

        void onStyleChanged(TextStyleManager.SpanAttributes attributes);

        void onSelectionChanged(int property, int endIndex, int beginIndex);

        void onModeChanged(boolean beginEdit);

        void onAttachmentClicked(NoteElement element);

        void onContentChanged();

        void onRefresh();

        void onViewAttached(View view);

        void onElementResized(NoteElement element, float height);

        void onSaveRequested();

        void onUpdate();

        void onIndexChanged(int focusindex);

        void onInsertImageFinishedInBack(long imageAttachmentId);

        int getElementIndex(NoteElement element, int index);


    }

    public static class Builder {
        private NoteManager manager;

        public Builder() {
            manager = new NoteManager();
        }

        /**
         * Statistics are computed once every setter has run, so the order of the setters does not
         * affect the counts.
         */
        public NoteManager build() {
            manager.updateStatistics();
            return manager;
        }

        public Builder setActivity(Activity activity) {
            manager.attachActivity(activity);
            return this;
        }

        public Builder setHandwritingListener(HandwritingManager handwritingListener) {
            manager.setHandwritingManager(handwritingListener);
            return this;
        }

        /**
         * The backup and editable flags are set before loadNote, because loading may depend on
         * them.
         */
        public Builder setNote(Noteable noteable, long attachmentId, int editMode, boolean isNewNote) {
            manager.setBackupNoteFlag(NoteTypeHelper.isBackupNote(noteable));
            NoteManager.setEditableFlag(manager, NoteCompatUtil.isEditable(noteable));
            manager.loadNote(noteable, attachmentId, editMode, isNewNote);
            return this;
        }

        public Builder setCallback(UndoRedoTaskManager undoRedoManager) {
            manager.setTextChangeListener(undoRedoManager);
            return this;
        }

        public Builder setContentHandler(NoteEditMarker contentHandler) {
            manager.setContentHandler(contentHandler);
            return this;
        }
    }
}
