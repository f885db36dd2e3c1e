package com.example.android.notepad.note;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.DragEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.android.notepad.NoteEditor;
import com.example.android.notepad.bullet.AppContextHolder;
import com.example.android.notepad.bullet.FontStyleHost;
import com.example.android.notepad.bullet.span.TabSpanHelper;
import com.example.android.notepad.bullet.span.TextStyleManager;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.handwriting.GraffitiManager;
import com.example.android.notepad.note.share.ShareUtils;
import com.example.android.notepad.print.NotePrinter;
import com.example.android.notepad.quicknote.asragent.HwAIAgent;
import com.example.android.notepad.reminder.Reminder;
import com.example.android.notepad.ui.AsyncDialog;
import com.example.android.notepad.ui.AudioAdjustSizeEditText;
import com.example.android.notepad.ui.DisplayPolicy;
import com.example.android.notepad.undoredo.CommonElementUndoRedoExecutor;
import com.example.android.notepad.undoredo.CursorRestoringUndoRedoExecutor;
import com.example.android.notepad.undoredo.UndoRedoTaskManager;
import com.example.android.notepad.util.EditableUtils;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.ThreadPoolManager;
import com.huawei.android.notepad.data.DbBackupHelper;
import com.huawei.android.notepad.data.PresetNotesHelper;
import com.huawei.android.notepad.note.InnerDragManagerInterface;
import com.huawei.android.notepad.note.RichTextNote;
import com.huawei.android.notepad.ocr.TextDetectEngine;
import com.huawei.android.notepad.richedit.NoteReplacementSpan;
import com.huawei.android.notepad.richedit.span.IndentSpan;
import com.huawei.android.notepad.utils.AttachmentUtils;
import com.huawei.android.notepad.utils.NoteCompatUtil;
import com.huawei.android.notepad.utils.StorageUtils;
import com.huawei.haf.common.utils.bitmap.BitmapUtil;

import app.common.util2.CommonUtils;
import app.config.NotePadUtils;


import java.io.File;
import java.util.List;
import java.util.Optional;

/**
 * Editing state for one note: its ordered element list, focus, undo/redo sessions, reminder,
 * attachments and save scheduling. The element list may be null until a note is loaded, so element
 * walks check for null first.
 */
public class NoteManager implements NoteElement.ElementCallback, NotesUtils.Listener,
        MediaScannerConnection.MediaScannerConnectionClient, InnerDragManagerInterface {
    private static final String PICTURE_DIR;
    private static final String FILE_DIR;
    private static final String VIDEO_DIR;
    private static final String AUDIO_DIR;
    private static final String RECORD_DIR;
    private DisplayPolicy displayPolicy;
    private NoteManagerListener eventListener;
    private FontStyleHost editPresenter;
    private GraffitiManager handwritingManager;
    private UndoRedoTaskManager contentFactory;
    private NoteElement dragElement;
    AudioAdjustSizeEditText audioEditText;
    private String pendingText;
    private String originalText;
    private String savedText;
    private CommonElementUndoRedoExecutor clipSession;
    private Activity activity;
    private Noteable noteable;
    private String noteKey;
    private Reminder reminder;
    private String lastImagePath;
    private NoteEditMarker contentHandler;
    private AsyncDialog loadingDialog;
    private NoteElement focusedElement;
    private NoteElement pendingElement;
    private String searchKey;
    private String insertedText;
    private boolean distributeFlag;
    private NoteElement lastElement;
    private String shareText;
    private int charCount = 0;
    private int richTextCount;
    private long attachmentSize;
    private List<NoteElement> elements;
    private List<String> attachPaths;
    private int cursorPosition;
    private boolean distributePresent;
    private int editMode;
    private boolean pendingSave;
    private boolean contentInserted;
    private boolean reminderShown;
    private boolean ready;
    private List<String> deletedPaths;
    private CharSequence copiedText;
    private boolean dragEnabled;
    private boolean isBackupNote;
    private boolean loaded;
    private boolean contentChanged;
    private boolean saveScheduled;
    private boolean initialized;
    private Bitmap bitmap;
    private boolean removingElement;
    private Handler handler;
    private SaveTask saveTask;

    public void recycleBitmap() {
        Bitmap bitmap = this.bitmap;
        if (bitmap != null) {
            bitmap.recycle();
            this.bitmap = null;
        }
    }

    public void setEditable(boolean canEdit) {
        // Set from PresetNotesHelper.isPresetNote by the builder, so the flag marks a preset note
        // despite the parameter name.
        isBackupNote = canEdit;
    }

    @Override
    public boolean onDeleteAtHead(NoteElement element) {
        boolean bulletFlag = true;
        boolean result;
        if (element != null) {
            // Only ordinals 1 and 10 are handled; any other element type returns false but still
            // refreshes focus and state below.
            int ordinal = element.type.ordinal();
            if (ordinal == 1) {
                // Replace the element with a rich text element holding its content
                CommonElementUndoRedoExecutor task = UndoRedoTaskManager.createCommonTask(this, contentHandler, displayPolicy);
                NoteElement.Type type = NoteElement.Type.RichText;
                CharSequence sequence = element.getContent();
                // A null content becomes an empty string so the replacement element is always
                // created.
                NoteElement replacement = NoteElementFactory.createElement(type, sequence == null ? "" : sequence, contentFactory);
                prepareElement(replacement);
                result = replaceElement(element, replacement);
                // The undo task is closed after the replacement so one undo restores the original
                // element.
                UndoRedoTaskManager.finishCommonTask(contentFactory, task);
            } else if (ordinal == 10) {
                CommonElementUndoRedoExecutor task = UndoRedoTaskManager.createCommonTask(this, contentHandler, displayPolicy);
                EditText text = (EditText) element.getDisplayView();
                int handled;
                if (text != null) {
                    int selectionStart = text.getSelectionStart();
                    int selectionEnd = text.getSelectionEnd();
                    // At the very start of the text, an indent is lowered one level instead of removing the element
                    if (selectionStart == 0 && selectionEnd == 0) {
                        Integer[] range = TabSpanHelper.getIndentRange(text);
                        if (range != null && range.length == 2) {
                            Editable editable = text.getText();
                            // Only the first indent span in the range is changed, one level at a
                            // time.
                            IndentSpan[] spans = editable.getSpans(range[0],
                                    range[1], IndentSpan.class);
                            if (spans != null && spans.length != 0) {
                                if (spans[0].getLevel() == 1) {
                                    editable.removeSpan(spans[0]);
                                } else {
                                    int spanStart = editable.getSpanStart(spans[0]);
                                    int spanEnd = editable.getSpanEnd(spans[0]);
                                    // The span is removed and set again so its new level takes
                                    // effect over the same range; flag 33 is
                                    // SPAN_EXCLUSIVE_INCLUSIVE.
                                    editable.removeSpan(spans[0]);
                                    spans[0].setLevel(spans[0].getLevel() - 1);
                                    editable.setSpan(spans[0], spanStart, spanEnd, 33);
                                }
                                TabSpanHelper.refreshIndent(editable, range[0]);
                                AppContextHolder.refresh(text);
                                handled = 1;
                            } else {
                                handled = 0;
                            }
                        } else {
                            handled = 0;
                        }
                    } else {
                        handled = 0;
                    }
                } else {
                    handled = 0;
                }
                if (handled == 0) {
                    // Set only while the removal runs, so other code can tell a head-deletion
                    // removal from any other removal.
                    removingElement = true;
                    result = removeElement(element);
                    removingElement = false;
                    // A failed removal records no undo task.
                    if (result) {
                        UndoRedoTaskManager.finishCommonTask(contentFactory, task);
                    }
                } else {
                    UndoRedoTaskManager.finishCommonTask(contentFactory, task);
                    // Lowering an indent returns false because the element itself was not removed.
                    result = false;
                }
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        NoteElement focused = this.focusedElement;
        if (focused != null) {
            DisplayPolicy policy = displayPolicy;
            if (policy != null) {
                policy.showElement(focused);
            }
            NoteManagerListener listener = eventListener;
            if (listener != null) {
                // The listener gets bulletFlag only when the focused element is a bullet,
                // otherwise false.
                listener.onModeChanged(this.focusedElement.type != NoteElement.Type.Bullet ? false : bulletFlag);
            }
        }
        refreshState();
        return result;
    }

    public void refreshRichTextSpans() {
        // The snapshot is taken before the span refresh and closed after it, so the refresh can be
        // undone. The task is closed even when nothing is focused.
        CommonElementUndoRedoExecutor snapshot = UndoRedoTaskManager.createCommonTask(this, contentHandler, displayPolicy);
        NoteElement focused = this.focusedElement;
        if (focused != null && NoteElement.Type.RichText == focused.type && focused.getDisplayView() instanceof EditText) {
            TabSpanHelper.refreshSpansInSelection((EditText) this.focusedElement.getDisplayView());
            AppContextHolder.refresh((EditText) this.focusedElement.getDisplayView());
            updateToolbarState();
        }
        UndoRedoTaskManager.finishCommonTask(contentFactory, snapshot);
        refreshState();
    }

    public long getAttachmentSize() {
        return attachmentSize;
    }

    public void refreshFocusedView() {
        NoteElement focused = this.focusedElement;
        if (focused != null && focused.getDisplayView() != null) {
            refreshTextView(this.focusedElement.getDisplayView());
        }
    }

    public void applyFontSize(int fontSize) {
        if (!isFocusedTextElement()) {
            return;
        }
        CursorRestoringUndoRedoExecutor snapshot = createOperation();
        TextStyleManager.setFontSize((EditText) focusedElement.getDisplayView(), fontSize);
        refreshTextView(focusedElement.getDisplayView());
        runOperation(snapshot);
        refreshState();
    }

    public void setContentHandler(NoteEditMarker contentHandler) {
        this.contentHandler = contentHandler;
    }

    @Override
    public void onEditEnd() {
        // Pairs with a clip session opened elsewhere. On success it is handed to the undo stack
        // and cleared, and the redo stack is emptied because a new edit invalidates redo. Without
        // an open session it only logs.
        CommonElementUndoRedoExecutor session = clipSession;
        if (session != null && contentFactory != null) {
            session.stopSaveSnapshot();
            contentFactory.addUndoTask(clipSession);
            contentFactory.clearRedoTask();
            clipSession = null;
            return;
        }
        HwNotePadLog.error("NoteManager", "should not happened");
    }

    public void setAllLocked() {
        List<NoteElement> elements = this.elements;
        if (elements == null) {
            return;
        }
        for (NoteElement element : elements) {
            if (element instanceof RichTextNote) {
                ((RichTextNote) element).setLocked(true);
            }
            if (element.type == NoteElement.Type.Attachment && element instanceof ImageAttachment) {
                ((ImageAttachment) element).setLongClickDisabled(true);
            }
        }
    }

    public String getShareContent() {
        NoteEditMarker handler = this.contentHandler;
        List<NoteElement> elements = this.elements;
        // Assumes the content handler is a NoteContentHandler; any other NoteEditMarker would
        // cause a ClassCastException here.
        String content = ((NoteContentHandler) handler).buildShareText(elements);
        // With a reminder, its text comes first, on its own line above the note content.
        return reminder != null ? reminder.getReminderInfo(activity) + "\n" + content : content;
    }

    public final void updateRichTextCount() {
        richTextCount = getRichTextLength();
    }

    public void setCostTime(String costTime) {
        // A non-empty value overwrites the cost time. An empty one clears it only if one was set,
        // and logs usage only while the reminder is shown.
        if (!TextUtils.isEmpty(costTime)) {
            Reminder reminder = getReminder();
            if (reminder != null) {
                reminder.setCostTimeString(costTime);
            }
        } else {
            Reminder reminder = getReminder();
            if (reminder != null && !TextUtils.isEmpty(reminder.getCostTimeString())) {
                reminder.setCostTimeString("");
                if (reminderShown) {
                    logViewUsage();
                }
            }
        }
    }

    @Override
    public void onCopyPicture(String path) {
        Activity context = activity;
        if (context == null) {
            HwNotePadLog.error("NoteManager", "copy picture context is null.");
            return;
        }
        Optional<Uri> optional = ShareUtils.copyPictureFile(context, path);
        if (!optional.isPresent()) {
            HwNotePadLog.error("NoteManager", "copy picture file failed.");
            return;
        }
        // The picture is copied first so the clipboard gets a content Uri for the copy, not the
        // attachment path.
        Object systemService = activity.getSystemService("clipboard");
        if (systemService instanceof ClipboardManager) {
            ((ClipboardManager) systemService)
                    .setPrimaryClip(ClipData.newUri(activity.getContentResolver(), "copy_note_pad_attachment", optional.get()));
        }
    }

    public void deleteMarkedFiles() {
        // Marked paths are deleted in one batch. The list is cleared even if some deletions fail,
        // so failed files are logged and not retried.
        if (deletedPaths.size() <= 0) {
            return;
        }
        int size = deletedPaths.size();
        for (int i = 0; i < size; i++) {
            File file = new File(deletedPaths.get(i));
            if (!file.delete()) {
                HwNotePadLog.warn("NoteManager", CommonUtils.appendTwoStrings(new StringBuilder(), deletedPaths.get(i), " delete fail."));
            } else {
                HwNotePadLog.info("NoteManager", CommonUtils.appendFileName(file, CommonUtils.newBuilderFrom(" FILE_DELETE delete image file ")));
            }
        }
        deletedPaths.clear();
    }

    public final int countImageAttachments() {
        int count = 0;
        for (Uri uri : getAttachmentUris()) {
            if (AttachmentUtils.isImageFile(uri.getPath())) {
                count++;
            }
        }
        return count;
    }

    public void setEditPresenter(FontStyleHost editPresenter) {
        this.editPresenter = editPresenter;
    }

    @Override
    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public int deleteNote() {
        Noteable noteable = this.noteable;
        if (noteable == null) {
            return 0;
        }
        boolean hasAttachment = noteable.isHasAttachment();
        int deleteNotes = NotesDataHelper.getInstance(activity).deleteNotes(this.noteable);
        // A backup is scheduled only when rows were deleted and the note had attachments.
        if (deleteNotes > 0 && hasAttachment) {
            DbBackupHelper.getInstance().scheduleBackup(activity, true, "afterDeleteAttach");
        }
        return deleteNotes;
    }

    public List<NoteElement> getElements() {
        return elements;
    }

    public void updateCharCount() {
        charCount = getTextLength();
    }

    public void highlightText(String text, boolean highlight) {
        List<NoteElement> elements = this.elements;
        if (elements == null) {
            return;
        }
        int size = elements.size();
        for (int i = 0; i < size; i++) {
            // Clearing passes an empty string to every element rather than null.
            this.elements.get(i).setHighlightText(highlight ? text : "");
        }
    }

    @Override
    public void onDeleteSpan(View view, NoteReplacementSpan span) {
        if (TextUtils.isEmpty(span.getAttachPath())) {
            HwNotePadLog.warn("NoteManager", "onDeleteSpan - attachPath is empty");
            return;
        }
        if (view instanceof EditText) {
            // The undo task is opened before the editable check, so an early return leaves it
            // unfinished.
            CommonElementUndoRedoExecutor task = UndoRedoTaskManager.createCommonTask(this, contentHandler, displayPolicy);
            Editable text = ((EditText) view).getText();
            if (text == null) {
                HwNotePadLog.error("NoteManager", "editable is null");
                return;
            }
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            // A span start or end of -1 means the span is not attached to this text.
            if (spanStart != -1 && spanEnd != -1) {
                NoteElement focused = this.focusedElement;
                if (focused != null) {
                    // Change tracking is paused during the deletion and resumed after the cursor
                    // moves to the old span start.
                    focused.setIgnoreChange(Boolean.TRUE);
                }
                text.removeSpan(span);
                // Also remove the line break that follows the span
                if (EditableUtils.isNewlineAt(text, spanEnd)) {
                    // Deleting the trailing newline too leaves no blank line where the attachment
                    // was.
                    text.delete(spanStart, spanEnd + 1);
                } else {
                    text.delete(spanStart, spanEnd);
                }
                contentInserted = false;
                refreshState();
                // The image is reported removed before the undo task closes, so the task includes
                // that change.
                onImageRemoved(span.getAttachPath());
                UndoRedoTaskManager.finishCommonTask(contentFactory, task);
                NoteElement current = this.focusedElement;
                if (current != null) {
                    current.setSelection(spanStart, spanStart);
                    this.focusedElement.setIgnoreChange(Boolean.FALSE);
                }
            } else {
                HwNotePadLog.error("NoteManager", "onDeleteSpan - editText don't contain this span");
            }
        }
    }

    public void printNote(Context context, Handler callbackHandler, boolean flag) {
        Handler handler = this.handler;
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NotePrinter.getInstance().print(context, "notepad_print", NoteManager.this.displayPolicy, callbackHandler, flag);
                }
            }, elements.size() * 15L);
        }
    }

    public void recognizeText() {
        Activity context = activity;
        if (context instanceof NoteEditor) {
            ((NoteEditor) context).showOcrWaitDialog(context.getResources().getString(com.huawei.notepad.R.string.notepad_OCR_loading));
        }
        // Decoding and OCR run off the main thread. The result returns to the handler as message
        // what=1 with the text in obj.
        ThreadPoolManager.getInstance().execute(() -> {
            Bitmap bitmap = BitmapUtil.decodeFile(lastImagePath);
            String ocrText = TextDetectEngine.getInstance().detectText(activity, bitmap);
            Message message = handler.obtainMessage();
            message.what = 1;
            message.obj = ocrText;
            message.sendToTarget();
        });
    }

    public final void computeAttachmentSize() {
        // Recomputed from zero as the sum of file sizes of all replacement spans in rich text
        // elements.
        this.attachmentSize = 0L;
        for (NoteElement element : elements) {
            if (!(element instanceof RichTextNote)) {
                continue;
            }
            SpannableStringBuilder builder = ((RichTextNote) element).getSpannable();
            int length = builder.length();
            for (NoteReplacementSpan span : builder.getSpans(0, length, NoteReplacementSpan.class)) {
                long size = this.attachmentSize;
                this.attachmentSize = span.getFileSize() + size;
            }
        }
    }

    public void triggerReminder(boolean isTriggered) {
        Reminder reminder = getReminder();
        if (reminder != null) {
            if (isTriggered) {
                Reminder.triggered(activity, reminder);
            } else {
                Reminder.disTriggered(activity, reminder);
            }
        }
    }

    @Override
    public int onContentChange(NoteElement element, int changedSize) {
        HwNotePadLog.warn("NoteManager",
                CommonUtils.newBuilderFrom("onContent change count: ").append(this.charCount).append(" changedSize: ").append(changedSize)
                .toString());
        // 16000 characters is the note limit. A growing change that passes it is undone on the
        // counter, a toast is shown, and the remaining room is returned. For example, count 15990
        // plus a change of 20 gives 16010, so the count goes back to 15990 and 10 is returned.
        this.charCount += changedSize;
        HwNotePadLog.debug("NoteManager", CommonUtils.newBuilderFrom("mTextCharCount  ").append(this.charCount).toString());
        int count = this.charCount;
        if (count > 16000 && changedSize > 0) {
            this.charCount = count - changedSize;
            showContentMaxToast();
            return 16000 - this.charCount;
        }
        NoteManagerListener listener = eventListener;
        if (listener != null) {
            listener.getElementIndex(element, changedSize);
        }
        if (element == null) {
            return changedSize;
        }
        // The first changed element takes focus when none is set. It is not scrolled to or focused
        // while voice recording is active.
        if (this.focusedElement == null) {
            this.focusedElement = element;
            if (!HwAIAgent.getInstance().getNoteRecording()) {
                DisplayPolicy policy = displayPolicy;
                if (policy != null) {
                    policy.showElement(this.focusedElement);
                    element.requestFocus();
                }
            }
        }
        refreshState();
        if (element.type == NoteElement.Type.Attachment) {
            // Attachment elements return 16001, one above the character limit, instead of the
            // changed size.
            return 16001;
        }
        // In edit mode 2 focus is dropped after each change.
        if (editMode == 2) {
            this.focusedElement = null;
        }
        return changedSize;
    }

    public void saveNote(boolean force, boolean notify, boolean finish) {
        HwNotePadLog.info("NoteManager", "doSaveOperation");
        // Cleared before the storage check so a scheduled save is not counted as pending after
        // this call.
        saveScheduled = false;
        // With full storage nothing is saved; only a toast is posted to the handler.
        if (StorageUtils.isStorageFull(activity)) {
            handler.post(() -> {
                Activity context = activity;
                Toast.makeText(context, context.getString(com.huawei.notepad.R.string.Toast_EditNote_FullStorage_344), 0).show();
            });
            return;
        }
        doSaveOperation(true, force, notify, finish);
    }

    public void startDistribute(String text) {
        insertOcrText(text, true);
    }

    public void removeDistributePrev() {
        HwNotePadLog.info("NoteManager", "removeDistributePrev");
        if (distributePresent) {
            // Only removed when the distribute element is shown; the distribute state is reset
            // either way.
            removeElement(pendingElement);
        }
        pendingElement = null;
        distributeFlag = false;
        distributePresent = false;
    }

    public void setAccessibilityEnabled(boolean enabled) {
        NoteElement focused = this.focusedElement;
        if (focused != null && focused.getDisplayView() instanceof EditText) {
            EditText text = (EditText) this.focusedElement.getDisplayView();
            if (enabled) {
                // 1 and 2 are View.IMPORTANT_FOR_ACCESSIBILITY_YES and _NO.
                text.setImportantForAccessibility(1);
            } else {
                text.setImportantForAccessibility(2);
            }
        }
    }

    @Override
    public boolean requestSave() {
        onSaveRequested();
        // In mode 2 any queued save is replaced by an immediate one. In other modes the save is
        // only marked pending.
        if (editMode == 2) {
            if (noteable != null) {
                handler.removeCallbacks(saveTask);
                handler.postDelayed(saveTask, 0L);
            }
        } else {
            pendingSave = true;
        }
        return true;
    }

    public void updateReminder(Reminder reminder, int action) {
        if (action != 0) {
            if (action == 1 && getReminder() != null) {
                // The reminder element is always at index 0, so removing it or adding a new one
                // uses index 0.
                elements.remove(0);
                logViewUsage();
                refreshState();
            }
        } else if (getReminder() == null) {
            if (getReminder() == null && reminder != null) {
                // Reminders are copied so later changes to the caller's object do not reach this
                // note.
                Reminder copy = new Reminder(reminder);
                ReminderElement reminderElement = new ReminderElement(copy);
                elements.add(0, reminderElement);
                logViewUsage();
                refreshState();
            }
        } else if (getReminder() != null && reminder != null) {
            HwNotePadLog.info("NoteManager", "update reminder source : " + reminder);
            Reminder copy = new Reminder(reminder);
            ReminderElement reminderElement = (ReminderElement) elements.get(0);
            copy.setUpdated(true);
            reminderElement.reminder = copy;
            reminderElement.refresh();
            // In mode 2 a clean copy becomes the stored reminder right away; otherwise the state
            // refresh handles the update.
            if (editMode == 2) {
                copy.setUpdated(false);
                this.reminder = new Reminder(copy);
            } else {
                refreshState();
            }
        }
    }

    public void setTextColor(int color) {
        if (isFocusedTextElement() && focusedElement != null) {
            Activity context = activity;
            // The color's index in the preset table is reported. A color not in the table is not
            // reported.
            int index = 0;
            if (context != null) {
                int[] colors = TextStyleManager.getEmuiColorIds();
                int length = colors.length;
                for (; index < length; index++) {
                    if (colors[index] == color) {
                        NotePadUtils.reportHiEvent(context, 364, "{color:" + index + "}");
                        break;
                    }
                }
            } else {
                HwNotePadLog.warn("NotePadReporter", "reportTextColor error");
            }
            CursorRestoringUndoRedoExecutor snapshot = createOperation();
            View view = focusedElement.getDisplayView();
            if (view instanceof EditText) {
                TextStyleManager.setForegroundColor((EditText) view, color, activity);
            }
            refreshTextView(focusedElement.getDisplayView());
            runOperation(snapshot);
            refreshState();
        }
    }

    @Override
    public void onOcrLongTouch(NoteElement element, String imagePath) {
        HwNotePadLog.info("NoteManager", "ocr long touch detect picture text begin");
        if (activity == null) {
            HwNotePadLog.error("NoteManager", "ocr detect picture text mContext is null.");
            return;
        }
        if (TextUtils.isEmpty(imagePath)) {
            HwNotePadLog.error("NoteManager", "ocr detect picture text picpath is null or empty.");
            return;
        }
        this.focusedElement = element;
        this.lastImagePath = imagePath;
        Activity context = activity;
        // The first OCR use shows a notice dialog instead of recognizing right away
        if (context instanceof NoteEditor && !NotesUtils.hasShownOcrNotice(context)) {
            ((NoteEditor) activity).showOcrNoticeDialog();
            NotesUtils.setOcrNoticeShown(activity, true);
        } else {
            recognizeText();
        }
    }

    public void endEdit() {
        GraffitiManager manager = handwritingManager;
        if (manager != null) {
            manager.stopEditing();
            // The mode changes to 2 only when a handwriting manager exists.
            changeEditMode(2);
        }
        List<NoteElement> elements = this.elements;
        if (elements != null && activity != null && elements.size() > 0) {
            List<NoteElement> list = this.elements;
            View view = (lastElement = list.get(list.size() - 1)).getView(activity);
            if (view != null) {
                HwNotePadLog.info("NoteManager",
                        CommonUtils.newBuilderFrom("Now note edit is ended, the bottom of currently last element is = ")
                        .append(view.getBottom()).toString());
            } else {
                HwNotePadLog.info("NoteManager", "the view of the bottom element is null");
            }
        }
        NoteElement focused = this.focusedElement;
        if (focused != null && focused.getView(activity) != null) {
            this.focusedElement.getView(activity).clearFocus();
        }
        this.focusedElement = null;
        lastElement = null;
        DisplayPolicy policy = displayPolicy;
        if (policy != null) {
            policy.reset();
        }
    }

    public void handleShareText(String text) {
        NoteElement.Type type = NoteElement.Type.RichText;
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int matched = 1;
        HwNotePadLog.info("NoteManager", " handleShareText");
        if (elements != null && focusedElement != null && displayPolicy != null) {
            // Shared text is cut to the 16000 character limit before insertion.
            if (text.length() > 16000) {
                text = text.substring(0, 16000);
                Activity context = activity;
                Toast.makeText(context, context.getString(com.huawei.notepad.R.string.Toast_EditNote_ContentMaximum), 0).show();
            }
            NoteElement element;
            // Reuse the first element when it is an empty rich text element
            if ((elements.size() <= 0 || elements.get(0) == null || elements.get(0).type != type || !TextUtils.isEmpty(elements.get(0).getText())
                    ? 0 : matched) != 0) {
                element = elements.get(0);
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                // Flag 33 is SPAN_EXCLUSIVE_INCLUSIVE; a 1.0 relative size keeps the default text
                // size.
                builder.setSpan(new RelativeSizeSpan(1.0F), 0, text.length(), 33);
                element.setText(builder);
            } else {
                focusedElement.requestFocus();
                element = NoteElementFactory.createElement(type, text == null ? "" : text, contentFactory);
                prepareElement(element);
                elements.add(element);
                focusedElement = element;
                displayPolicy.setElements(elements);
            }
            // Counts the inserted length against the limit; the whole shared text is added to the
            // count.
            onContentChange(element, text.length());
            refreshState();
            focusedElement.updateCursor();
            focusedElement.requestFocus();
        }
    }

    public void setAudioEditText(AudioAdjustSizeEditText editText) {
        audioEditText = editText;
    }

    public interface Listener {}

    private class SaveTask implements Runnable {
        boolean save;

        public SaveTask(boolean save) {
            this.save = save;
        }

        @Override
        public void run() {
            // Always saves without force, notify or finish.
            NoteManager.this.doSaveOperation(save, false, false, false);
        }
    }

    /**
     * The note settings are applied to one instance as each setter is called. build() only updates
     * its statistics.
     */
    public static class Builder {
        private NoteManager manager = new NoteManager();

        public NoteManager build() {
            manager.updateStatistics();
            return manager;
        }

        public Builder setActivity(Activity activity) {
            manager.attachActivity(activity);
            return this;
        }

        public Builder setContentHandler(NoteEditMarker contentHandler) {
            manager.setContentHandler(contentHandler);
            return this;
        }

        public Builder setNote(Noteable noteable, long folderId, int position, boolean reset) {
            manager.setEditable(PresetNotesHelper.isPresetNote(noteable));
            // The ready flag is set before loading so loading can read it.
            NoteManager.setReady(manager, NoteCompatUtil.isCompatibleVersion(noteable));
            manager.loadNote(noteable, folderId, position, reset);
            return this;
        }

        public Builder setHandwritingListener(GraffitiManager listener) {
            manager.setHandwritingManager(listener);
            return this;
        }

        public Builder setCallback(UndoRedoTaskManager callback) {
            manager.setTextChangeListener(callback);
            return this;
        }
    }

    public interface EventCallback {}

    public interface NoteManagerListener {
        void onElementResized(NoteElement element, float scale);

        boolean onDragEvent(DragEvent event, boolean overNote);

        void onViewAttached(View view);

        void onUpdate();

        void onElementFocused(NoteElement element);

        void onNoteLoaded(Noteable noteable);

        void onRefresh();

        void onSaveRequested();

        void onChanged();

        int getElementIndex(NoteElement element, int changedSize);

        void onSpanClicked(NoteReplacementSpan span);

        void onInsertImageFinishedInBack(long size);

        void onStyleChanged(TextStyleManager.SpanAttributes attributes);

        void onSelectionChanged(int start, int end, int count);

        void onModeChanged(boolean isBullet);

        void onElementRemoved(NoteElement element);

        void onIndexChanged(int index);

        void onNoteSaved(Noteable noteable);

        void onEditFinished();
    }
}
