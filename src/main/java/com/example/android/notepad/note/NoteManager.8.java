package com.example.android.notepad.note;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import androidx.core.content.FileProvider;
import app.common.util2.CommonUtils;

import app.report.NotePadReporter;
import com.example.android.notepad.bullet.HtmlSpanConverter;
import com.example.android.notepad.bullet.span.TextStyleManager;
import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.handwriting.GraffitiManager;
import com.example.android.notepad.reminder.Reminder;
import com.example.android.notepad.settings.SettingsFragment;
import com.example.android.notepad.ui.AsyncDialog;
import com.example.android.notepad.ui.AudioAdjustSizeEditText;
import com.example.android.notepad.ui.DisplayPolicy;
import com.example.android.notepad.ui.NoteContentView;
import com.example.android.notepad.ui.NoteDragShadowBuilder;
import com.example.android.notepad.undoredo.CommonElementUndoRedoExecutor;
import com.example.android.notepad.undoredo.CursorRestoringUndoRedoExecutor;
import com.example.android.notepad.undoredo.UndoRedoTaskManager;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.note.share.ShareUtils;
import com.huawei.android.notepad.data.PresetNotesHelper;
import com.huawei.android.notepad.note.InnerDragManagerInterface;
import com.huawei.android.notepad.note.RichTextNote;
import com.huawei.android.notepad.richedit.BulletSpan;
import com.huawei.android.notepad.richedit.NoteReplacementSpan;
import com.huawei.android.notepad.utils.FileUtils;
import com.huawei.android.notepad.utils.NoteCompatUtil;
import com.huawei.android.notepad.views.CameraPhotoElement;
import com.huawei.notepad.settings.PreferenceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

// One section of the NoteManager class; the constructor and the other members called here
// are declared in the other sections.
public class NoteManager implements NoteElement.NoteElementCallback, NotesUtils.EditorCallback,
        MediaScannerConnection.MediaScannerConnectionClient, InnerDragManagerInterface {
    public static final int DEFAULT_EDIT_MODE;
    private static final String NOTE_MANAGER_TAG = "NoteManager";
    private static final String ATTACHMENT_TAG = "Attachment";
    private Activity activity;
    private Handler handler;
    private Noteable noteable;
    private boolean dragging;
    private boolean isEnabled;
    private boolean backClicked;
    private boolean contentChanged;
    private boolean contentChanged2;
    private boolean dragSucceeded;
    private boolean dirty2;
    private boolean focusLocked;
    private boolean bulletFlag;
    private boolean dirtyFlag;
    private boolean distributeFlag;
    private boolean deleteAudioClicked;

    private boolean bulletMode;
    private int editMode;
    private int backgroundImageId;
    private int distributeIndex;

    private List<NoteElement> elements;
    private List<String> attachPaths;
    private List<String> deletedPaths;
    private Reminder reminder;
    private NoteElement focusedElement;
    private NoteElement lastBottomElement;
    private NoteElement pendingElement;

    private PopupMenu longPressMenu;
    private DisplayPolicy displayPolicy;
    private GraffitiManager handwritingManager;
    private NoteManagerListener eventListener;
    private CommonElementUndoRedoExecutor clipSession;
    private UndoRedoTaskManager contentFactory;
    private NoteEditMarker contentHandler;
    private AsyncDialog contentState;

    private String graffitiName;
    private String backupUuid;
    private String lastImagePath;
    private String cachedText;
    private String contentCache;
    private String audioUri;
    private String attachmentPath;

    private boolean bulletMode2;

    private CharSequence pendingText;
    AudioAdjustSizeEditText audioEditText;

    private  MediaScannerConnection mediaScanner = null;

    public void focusElementAt(int index, int[] pos) {
        // An index outside the list is logged with the list size and otherwise ignored.
        if (elements == null)
            return;
        if (index >= 0 && index < elements.size()) {
            focusedElement = elements.get(index);
            Objects.requireNonNull(focusedElement);
            // The position is applied only when pos holds at least two values: pos[0] and pos[1].
            if (pos != null && pos.length > 1) {
                focusedElement.setPosition(pos[0], pos[1]);
            }
            focusedElement.isInteractive();
        } else {
            Object[] messages = new Object[1];
            StringBuilder builder = CommonUtils.newBuilderWith("changeFocusElement index error: index = ", index,
                    " size = ");
            messages[0] = CommonUtils.appendCollectionSize(elements, builder);
            HwNotePadLog.error(NOTE_MANAGER_TAG, messages);
        }
    }

    @Override
    public void onImageAdded(String attachPath) {
        // A path that arrives here is removed from attachPaths, so it is not treated as a pending
        // attachment later. An empty path is only logged.
        if (TextUtils.isEmpty(attachPath)) {
            HwNotePadLog.error(NOTE_MANAGER_TAG, "reportAddImage -> get empty attachPath");
        } else if (attachPaths.contains(attachPath)) {
            attachPaths.remove(attachPath);
        }
    }

    public void focusLastElement() {
        // Focus is given to the last element only when nothing is focused yet; an existing focus
        // is kept.
        if (focusedElement == null && elements.size() > 0) {
            focusedElement = elements.get(elements.size() - 1);
            focusedElement.onNoteCleared();
        }
    }

    public void changeEditMode(int modeKey) {
        // The handwriting manager always receives the new mode, and it is released for every mode
        // other than 3.
        if (handwritingManager != null) {
            handwritingManager.setMode2(modeKey);
        }
        if (handwritingManager != null && modeKey != 3) {
            handwritingManager.release();
        }
        // Switching to mode 1 from mode 0 is treated as no change and returns before editMode is
        // updated.
        if (modeKey == 1 && editMode == 0) {
            HwNotePadLog.info(NOTE_MANAGER_TAG, "changeNoteEditMode --> mode has no changed");
            return;
        }
        if (modeKey == editMode) {
            return;
        }
        HwNotePadLog.info(NOTE_MANAGER_TAG, "changeNoteEditMode --> the mode has changed");
        int oldKey = editMode;
        editMode = modeKey;
        if (focusedElement != null) {
            boolean isRichTextOrText = focusedElement.type == NoteElement.Type.RichText
                    || focusedElement.type == NoteElement.Type.Text;
            // While entering mode 3, a focused text element is paused so the listener and refresh
            // calls below do not act on it. The pause is lifted at the end of the method.
            if (isRichTextOrText && modeKey == 3) {
                focusedElement.paused = true;
            }
        }
        if (eventListener != null) {
            // The listener gets the old and new modes and the focused element's index, which is -1
            // when nothing is focused.
            eventListener.onSelectionChanged(oldKey, modeKey, elements.indexOf(focusedElement));
        }
        refreshFirstElement();
        // Mode 2 refreshes every element. Any other mode clears the selections.
        if (editMode != 2) {
            clearSelections();
        }else{
            refreshAllElements();
        }
        if (focusedElement != null) {
            focusedElement.paused = false;
        }
    }

    @Override
    public void onFocusChanged(NoteElement requestingElement, boolean isMoveToNext) {
        HwNotePadLog.info(NOTE_MANAGER_TAG, "onDeleteAttachment");
        if (requestingElement == null) {
            return;
        }
        if (requestingElement.type != NoteElement.Type.Attachment || elements == null) {
            return;
        }
        int position = indexOfElement(requestingElement);
        // Every change made below is recorded in this common undo task, which is closed by
        // finishCommonTask at the end of the method.
        CommonElementUndoRedoExecutor unit = UndoRedoTaskManager.createCommonTask(this, contentHandler, displayPolicy);
        NoteElement.Type richTextType = NoteElement.Type.RichText;
        // When a camera photo sits just before the attachment, an empty rich text element is
        // appended and focused at offset 0, and then the attachment is removed and the new element
        // is merged with its neighbours.
        if (position > 0 && elements.get(position - 1) instanceof CameraPhotoElement) {
            position = indexOfElement(requestingElement);
            NoteElement newElement = NoteElementFactory.createElement(richTextType, "", contentFactory);
            prepareElement(newElement);
            // prepareElement or the factory may leave newElement null, and a negative position
            // means the element was not found; in either case nothing is added or removed.
            boolean addResult = position >= 0 && newElement != null && elements != null;
            if (addResult) {
                elements.add(newElement);
                focusedElement = newElement;
                newElement.setPosition(0, 0);
                elements.remove(requestingElement);
                reportElementDestroy(requestingElement);
                mergeWithNeighbors(newElement);
                logViewUsage();
            }
        } else {
            boolean isTempRecord = true;
            NoteElement frontEle = null;
            // A following Text element with no content once its line breaks are stripped, for
            // example "\n\n", is removed with the attachment so no blank gap is left behind. Any
            // other text is kept.
            if (position < elements.size() - 1) {
                // Drop the following text element when it holds only line breaks
                int nextPos = position + 1;
                NoteElement element = elements.get(nextPos);
                if (element.type == NoteElement.Type.Text) {
                    CharSequence text = element.getOriginalText();
                    if (text != null) {
                        String newEmpty = text.toString();
                        isTempRecord = TextUtils.isEmpty(newEmpty.contains("\n") ? newEmpty.replace("\n", "") : newEmpty);
                    }
                    if (isTempRecord) {
                        elements.remove(element);
                        reportElementDestroy(element);
                    }
                }
            }
            // Focus moves to the element before the attachment when there is one; position stays
            // valid because only elements after it were removed so far.
            if (position > 0) {
                frontEle = elements.get(position - 1);
                focusedElement = frontEle;
                frontEle.onNoteCleared();
            }
            if (position >= 0 && position < elements.size()) {
                elements.remove(position);
                boolean createTempRecord = elements.size() == 0;
                // Removing the only element would leave the note empty, so an empty rich text
                // element is added and focused to keep at least one element.
                if (position == 0 && createTempRecord) {
                    NoteElement newElement = NoteElementFactory.createElement(richTextType, "", contentFactory);
                    prepareElement(newElement);
                    elements.add(newElement);
                    NoteElement nextEelement = elements.get(0);
                    focusedElement = nextEelement;
                    nextEelement.onNoteCleared();
                }
                // When isMoveToNext is set, focus goes to the element that now sits at the removed
                // index, at offset 0, overriding the earlier move to the previous element.
                if (isMoveToNext && position < elements.size()) {
                    NoteElement nextElement = elements.get(position);
                    focusedElement = nextElement;
                    nextElement.setPosition(0, 0);
                }
            }
            reportElementDestroy(requestingElement);
            //合并被删除元素的前面元素
            if (position > 0 && position < elements.size() + 1 && !isEnabled) {
                NoteElement element = elements.get(position - 1);
                mergeWithNeighbors(element);
            }
        }
        isEnabled = false;
        refreshState();
        UndoRedoTaskManager.finishCommonTask(contentFactory, unit);
        logViewUsage();
        if (eventListener != null) {
            eventListener.onElementFocused(focusedElement);
        }
    }


    public void destroyDeletedImages() {
        // Image paths queued for deletion are stored in preferences under the note's prefix UUID.
        // Both the stored file and the file at its original-size path are deleted, and then the
        // set is cleared so the same paths are not handled again.
        if (noteable != null && !TextUtils.isEmpty(noteable.getPrefixUuid())) {
            Context context = NotepadUtils.getActivityContext(activity);
            String noteUuid = noteable.getPrefixUuid().toString();
            Set<String> dirtyPaths = PreferenceUtil.getDeleteImagePathSetByUuid(context, noteUuid);
            for (String path : dirtyPaths) {
                NoteElement element = new ImageAttachment(NoteElement.Type.Attachment, path);
                if (element.text != null) {
                    File file = new File(element.text.toString());
                    if (file.exists()) {
                        // A failed delete is only logged, and the path is still removed from the
                        // stored set below.
                        if (!file.delete()) {
                            HwNotePadLog.debug(ATTACHMENT_TAG, "delete file failed!");
                        } else {
                            HwNotePadLog.info(ATTACHMENT_TAG, CommonUtils.appendFileName(file, CommonUtils.newBuilderFrom(" FILE_DELETE delete image file ")));
                        }
                    }
                    String originalPicturePath = FileUtils.getOriginalPath(element.text.toString());
                    File largeFile = new File(originalPicturePath);
                    if (largeFile.exists()) {
                        if (!largeFile.delete()) {
                            HwNotePadLog.warn(ATTACHMENT_TAG, "delete large file failed!");
                        } else {
                            HwNotePadLog.info(ATTACHMENT_TAG, CommonUtils.appendFileName(largeFile, CommonUtils.newBuilderFrom(" FILE_DELETE delete image file ")));
                        }
                    } else {
                        HwNotePadLog.error(ATTACHMENT_TAG, "onDestory: originalFile " + largeFile.getName() + " not exist!");
                    }
                }
                element.displayView = null;
            }
            HwNotePadLog.info(NOTE_MANAGER_TAG, "destroyDeletedImage -> destroyImagePathSet size:" + dirtyPaths.size());
            PreferenceUtil.putDeleteImagePathSetByUuid(context, noteUuid, new HashSet<>());
        } else {
            HwNotePadLog.error(NOTE_MANAGER_TAG, "destroyDeletedImage -> uuid is not init");
        }
        // The in-memory path lists, the display policy and the focus are always cleared, even when
        // the UUID is missing.
        if (deletedPaths != null) {
            deletedPaths.clear();
        }
        if (displayPolicy != null) {
            displayPolicy.clearFocus();
        }
        if (attachPaths != null) {
            attachPaths.clear();
        }
        displayPolicy = null;
        if (focusedElement != null) {
            focusedElement = null;
        }
    }

    public void setScrollable(boolean scrollable) {
        distributeFlag = scrollable;
    }

    public boolean hasFocusedSelection() {
        if (focusedElement != null) {
            return focusedElement.isInteractive();
        }
        return false;
    }

    public void setLocked(boolean locked) {
        focusLocked = locked;
    }

    /**
     * 如果是新创建的笔记，则返回。
     *
     * @return the value of the property
     */
    public boolean isNewNote() {
        return bulletFlag;
    }


    public void doSaveOperationIgnoreStorageFull(boolean isNew, boolean isTop, boolean isWaitProgress, boolean isUserRequest) {


        contentChanged = false;
        final List<String> deletePaths = new ArrayList<String>();
        deletePaths.addAll(deletedPaths);
        final List<NoteElement> htmlElements = new ArrayList<NoteElement>();
        htmlElements.addAll(elements);
        final List<String> deletePaths2 = new ArrayList<String>();
        deletePaths2.addAll(attachPaths);
        NoteData data = new NoteData();
        final Noteable note = data;
        // This check comes after the copies, so a null deletedPaths, elements or attachPaths list
        // fails before it is reached.
        if (activity == null || noteable == null) {
            HwNotePadLog.error(NOTE_MANAGER_TAG, "doSaveOperationIgnoreStorageFull but mContext is null");
            return;
        }
        if (!TextUtils.isEmpty(String.valueOf(noteable.getCreatedTime()))) {
            SettingsFragment.setCreateFirstNoteTime(activity);
        }
        // The save works on a fresh NoteData copied from the current note, and the id is set again
        // on it, so the note being edited is not touched by the background save.
        data.copyFrom(noteable, activity);
        note.setId(noteable.getId());
        // The audio URI is read into a final local so the lambda captures the value at call time,
        // not a later one.
        final String audio = audioUri;

        // The dialog is created once and reused by later saves.
        if (contentState == null && activity != null) {
            contentState = new AsyncDialog(activity);
        }
        // saveNote runs on the executor, and saveAndExit runs after it with the same note snapshot
        // and the caller's isTop flag.
        contentState.runAsyncOnExecutorWithOptions(() -> saveNote(deletePaths, deletePaths2, htmlElements, note, audio, isNew), () -> saveAndExit(note, isTop), com.huawei.notepad.R.string.Dialog_EditNote_SaveNote, isWaitProgress, isUserRequest);
    }

    public void bindHandwriting() {
        if (handwritingManager != null) {
            handwritingManager.setToolBarListener(new HostGeneralListener(this));
            handwritingManager.setCursorUpdater(new HostCallbackListener(this));
        }
    }

    public void setTextBold(boolean isBold) {
        if (!isFocusedTextElement()) {
            return;
        }
        if (activity == null) {
            HwNotePadLog.warn("NotePadReporter", "reportTextBold error");
        } else {
            NotePadReporter.reportEvent(activity, 361, "{isBold:" + isBold + "}");
        }
        CursorRestoringUndoRedoExecutor operation = createOperation();
        // Each style change takes an undo snapshot first, then changes the spans, then runs the
        // operation so the undo step covers the change. Style 1 is used for bold.
        if (isBold) {
            TextStyleManager.applyStyle((EditText) focusedElement.getDisplayView(), 1);
        } else {
            TextStyleManager.removeStyle((EditText) focusedElement.getDisplayView(), 1);
        }
        refreshTextView(focusedElement.getDisplayView());
        runOperation(operation);
        refreshState();
    }

    public void setTextItalic(boolean isItalic) {
        if (!isFocusedTextElement()) {
            return;
        }
        if (activity == null) {
            HwNotePadLog.warn("NotePadReporter", "reportTextItalic error");
        } else {
            NotePadReporter.reportEvent(activity, 362, "{isItalic:" + isItalic + "}");
        }
        CursorRestoringUndoRedoExecutor operation = createOperation();
        // Style 2 is used for italic; the same snapshot, change, run order as bold applies.
        if (isItalic) {
            TextStyleManager.applyStyle((EditText) focusedElement.getDisplayView(), 2);
        } else {
            TextStyleManager.removeStyle((EditText) focusedElement.getDisplayView(), 2);
        }
        refreshTextView(focusedElement.getDisplayView());
        runOperation(operation);
        refreshState();
    }

    public void setTextUnderline(boolean isUnderline) {
        if (!isFocusedTextElement()) {
            return;
        }
        if (activity == null) {
            HwNotePadLog.warn("NotePadReporter", "reportTextUnderLine error");
        } else {
            NotePadReporter.reportEvent(activity, 363, "{isUnderLine:" + isUnderline + "}");
        }
        CursorRestoringUndoRedoExecutor operation = createOperation();
        if (isUnderline) {
            TextStyleManager.applyUnderline((EditText) focusedElement.getDisplayView());
        } else {
            TextStyleManager.removeUnderline((EditText) focusedElement.getDisplayView());
        }
        refreshTextView(focusedElement.getDisplayView());
        runOperation(operation);
        refreshState();
    }

    public void replaceElements(List<NoteElement> newElements) {
        // The list object is kept and only its contents are replaced, so other holders of the same
        // list see the new elements. Nothing happens while the list is null.
        synchronized (this) {
            if (elements != null) {
                elements.clear();
                elements.addAll(newElements);
            }
        }
    }

    public String getCachedText() {
        return cachedText;
    }

    public void markDirty() {
        dirtyFlag = true;
    }

    public void setHandwritingManager(GraffitiManager manager) {
        handwritingManager = manager;
    }

    public List<String> getAttachPaths() {
        return attachPaths;
    }

    public ArrayList<Uri> getShareUris() {
        return ((NoteContentHandler) contentHandler).getImageUris(elements);
    }

    public void applyHighlight(boolean alter) {
        // The check state of every bullet span in every rich text element is set inside one
        // drag-start and edit-end pair, and the views are invalidated once at the end.
        onDragStart();
        for (NoteElement element : elements) {
            if (!(element instanceof RichTextNote)) {
                continue;
            }
            RichTextNote textNote = (RichTextNote) element;
            BulletSpan[] spans = textNote.getSpannedText().getSpans(0, textNote.getSpannedText().length(), BulletSpan.class);
            for (BulletSpan span : spans) {
                if (span != null) {
                    span.setChecked(alter);
                }
            }
            textNote.refreshText(false);
        }
        onEditEnd();
        invalidateElementViews();
        isSupported();
    }

    public Reminder getReminder() {
        // A reminder exists only when the first element is a ReminderElement; the method returns
        // null for an empty list.
        if (elements != null && elements.size() != 0 && elements.get(0) instanceof ReminderElement) {
            return ((ReminderElement) elements.get(0)).reminder;
        }
        return null;
    }

    public void refreshFirstElement() {
        if (getReminder() != null) {
            ((ReminderElement) elements.get(0)).refreshReminder();
        }
    }

    public void initView(NoteContentView view) {
        attachContentView(view, false);
    }

    public int getDisplayOffset() {
        if (displayPolicy != null) {
            return displayPolicy.computeOffset(getContentHeight(), audioEditText);
        }
        return 0;
    }

    public void onOrientationChanged(Activity newActivity) {
        if (handler != null) {
            // The layout update is posted with an 80 ms delay so it runs after the new
            // configuration has been laid out.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (NoteManager.this.displayPolicy != null) {
                        NoteManager.this.displayPolicy.updateLayout();
                    }
                }
            }, 80L);
        }
        // A null activity still gets the delayed layout update, but the element and selection
        // changes below are skipped.
        if (newActivity == null) {
            return;
        }
        activity = newActivity;
        int size = elements.size();
        for (int i = 0; i < size; i++) {
            if (elements.get(i).type == NoteElement.Type.RichText) {
                elements.get(i).onOrientationChange(activity);
            }
        }
        if (focusedElement != null && focusedElement.getDisplayView() != null
                && focusedElement.getDisplayView() instanceof EditText) {
            EditText text = (EditText) focusedElement.getDisplayView();
            int selectionStart = text.getSelectionStart();
            int selectionEnd = text.getSelectionEnd();
            // Collapse a range selection to its far end
            if (selectionEnd != selectionStart) {
                text.setSelection(selectionEnd > selectionStart ? selectionEnd : selectionStart);
            }
        }
    }

    public void setPrintable(boolean z) {
        backClicked = z;
    }

    public void setIgnoreTitle(boolean b) {
        bulletMode = b;
    }

    public void setFocusable(boolean focusable) {
        this.deleteAudioClicked = focusable;
    }

    public void setFocusedText(String text) {
        if (focusedElement != null && focusedElement.getDisplayView() instanceof EditText) {
            EditText block = (EditText) focusedElement.getDisplayView();
            // The caret is placed at the end of the new text.
            block.setText(HtmlSpanConverter.toSpannable(text));
            block.setSelection(block.getText().length());
        }
    }

    public boolean setSaveSuppressed(boolean z) {
        isEnabled = z;
        return z;
    }

    public String buildShareText() {
        final String content = ((NoteContentHandler) contentHandler).buildPlainText(elements);
        if (reminder != null) {
            return new StringBuilder(content).append(reminder.getReminderInfo(activity)).append("\n").append(content)
                    .toString();
        } else {
            return content;
        }
    }

    public Noteable getNoteForSave() {
        return noteable;
    }

    @Override
    public void onReplace(String fileUri, String mimeType) {
        if (activity == null) {
            HwNotePadLog.error(NOTE_MANAGER_TAG, "share picture mContext is null.");
            return;
        }
        if (TextUtils.isEmpty(fileUri) || TextUtils.isEmpty(mimeType)) {
            HwNotePadLog.error(NOTE_MANAGER_TAG, "share picture picpath is null or empty.");
            return;
        }
        File fileForShare = new File(fileUri);
        final Uri destUriForShare;
        // Images and quick note files are copied into the cache directory before sharing. Other
        // files are shared in place through the FileProvider authority.
        if (mimeType.startsWith(("image/")) || fileUri.contains("quicknote_")) {
            destUriForShare = ShareUtils.copyUriToFile(activity, Uri.fromFile(fileForShare),
                    activity.getCacheDir(), mimeType.startsWith("image/"));
        } else {
            destUriForShare = FileProvider.getUriForFile(activity, "com.huawei.notepad", fileForShare);
        }
        // A failed copy gives a null URI, and then no permission is granted and no share is
        // started.
        if (destUriForShare != null) {
            ShareUtils.grantEmailPermission(destUriForShare, activity);
            ShareUtils.startHwShareByType(activity, mimeType, destUriForShare);
        }
    }

    @Override
    public boolean onSpanDragStart(View view, NoteReplacementSpan span) {
        if (view != null) {
            // The span must belong to a RichTextNote inside the given view, because the cast fails
            // on any other element type.
            RichTextNote element = (RichTextNote) span.findElement(view).orElse(null);
            if (element == null) {
                HwNotePadLog.error(NOTE_MANAGER_TAG, "onDragStart -> get null element");
                return false;
            }
            // A span that is part of the current text selection does not start a drag.
            if (element.isSpanSelected(span)) {
                HwNotePadLog.warn(NOTE_MANAGER_TAG, "onDragStart -> span is selected");
                return false;
            }
            int[] range = span.getSpanRange(element);
            int start = range[0];
            int end = range[1];
            InnerDragManagerInterface.DragInfo dragInfo = new InnerDragManagerInterface.DragInfo(this, element, start, end);
            closeLongPressMenu();
            ClipData data = (ClipData) span.getClipData().orElse(null);
            EventReporter.reportDragEvent(activity, 0, data);
            if (data != null) {
                // 259: global drag with URI read and write grants
                dragSucceeded = view.startDragAndDrop(data, new NoteDragShadowBuilder(null, span), dragInfo, 259);
                HwNotePadLog.info(NOTE_MANAGER_TAG,
                        CommonUtils.newBuilderFrom("onDragStart -> drag result:").append(dragSucceeded).toString());
            }
            // When the span has no clip data no drag starts, and the result of the previous drag
            // is returned.
            return dragSucceeded;
        }
        HwNotePadLog.error(NOTE_MANAGER_TAG, "onDragStart -> get null inputs");
        return false;
    }

    @Override
    public boolean isModified() {
        return dragging;
    }

    /**
     * Restores the background image id and the new-note flag from the saved state.
     */
    public void restoreState(Bundle state) {
        if (state != null) {
            backgroundImageId = state.getInt("note_background_image_id");
            bulletFlag = state.getBoolean("new_create_note_flag", false);
        }
    }

    public void setDirty(boolean z) {
        dirty2 = z;
    }

    public Noteable getNote() {
        return noteable;
    }

    @Override
    public void closeLongPressMenu() {
        if (longPressMenu != null) {
            HwNotePadLog.info(NOTE_MANAGER_TAG, "closeLongPressMenu");
            longPressMenu.dismiss();
            longPressMenu = null;
        }
    }

    @Override
    public boolean onDragEnd(DragEvent event, boolean hasCaptured) {
        if (eventListener != null) {
            return eventListener.onDragEvent(event, hasCaptured);
        }
        return false;
    }

    @Override
    public void onEditModeChanged(boolean z) {
        dragSucceeded = z;
        invalidateElementViews();
    }

    @Override
    public void onViewClick(View view) {
        if (eventListener != null) {
            eventListener.onViewAttached(view);
        }
    }

    @Override
    public void onUpdate() {
        if (eventListener != null) {
            eventListener.onUpdate();
        }
    }

    @Override
    public boolean canRemoveSpan(NoteReplacementSpan span) {
        // Clicks are passed on only for notes that are neither deleted nor preset. True means the
        // listener received the click.
        if (span == null || noteable == null) {
            HwNotePadLog.warn(NOTE_MANAGER_TAG, "onSpanClicked - input illegal");
        } else if (!noteable.getDeleteFlag() && !"preset".equals(noteable.getExtendFields())) {
            if (eventListener != null) {
                eventListener.onSpanClicked(span);
                return true;
            }
            HwNotePadLog.warn(NOTE_MANAGER_TAG, "onSpanClicked - mNoteManagerEventListener is null");
        } else {
            HwNotePadLog.warn(NOTE_MANAGER_TAG, "onSpanClicked - the note is recycle data.");
        }
        return false;
    }

    public interface Listener {
    }

    public interface NoteManagerListener {
        void onElementResized(NoteElement view, float position);

        boolean onDragEvent(DragEvent event, boolean hasCaptured);

        void onViewAttached(View view);

        void onUpdate();

        void onElementFocused(NoteElement view);

        void onNoteSaved(Noteable noteable);

        void onRefresh();

        void onSaveRequested();

        void onChanged2();

        int getElementIndex(NoteElement view, int pos);

        void onSpanClicked(NoteReplacementSpan span);

        void onInsertImageFinishedInBack(long uri);

        void onStyleChanged(TextStyleManager.SpanAttributes spanAttributes);

        void onSelectionChanged(int oldMode, int newMode, int keyboardPosition);

        void onModeChanged(boolean isHandwritingMode);

        void onElementRemoved(NoteElement view);

        void onIndexChanged(int pos);

        void onNoteLoaded(Noteable note);

        void onEditStart();
    }

    public interface EventCallback {
    }

    public static class Builder2 {
        private NoteManager build = new NoteManager();

        /**
         * Sets the note to be used for this manager.
         *
         * @param note the note
         * @return this builder
         */
        public Builder2 setNote(final Noteable note, long noteId, int position, boolean recordPos) {
            // The preset flag and compatibility flag are set before loadNote so that loading can
            // use them.
            build.setEditable(PresetNotesHelper.isPresetNote(note));
            NoteManager.setReady(build, NoteCompatUtil.isCompatibleVersion(note));
            build.loadNote(note, noteId, position, recordPos);
            return this;
        }



        /**
         * Sets the undo/redo task manager for this manager.
         *
         * @param taskManager the task manager
         * @return this builder
         */
        public Builder2 setCallback(final UndoRedoTaskManager taskManager) {
            build.setTextChangeListener(taskManager);
            return this;
        }

        /**
         * Sets the handwriting manager for this manager.
         *
         * @param handwritingListener the handwriting manager
         * @return this builder
         */
        public Builder2 setHandwritingListener(final GraffitiManager handwritingListener) {
            build.setHandwritingManager(handwritingListener);
            return this;
        }

        /**
         * Sets the content handler for this manager.
         *
         * @param handwritingListener the content handler
         * @return this builder
         */
        public Builder2 setContentHandler2(final NoteEditMarker handwritingListener) {
            build.setContentHandler(handwritingListener);
            return this;
        }


        /**
         * Sets the activity to be used for this manager.
         *
         * @param activity the activity
         * @return this builder
         */
        public Builder2 setActivity(final Activity activity) {
            build.attachActivity(activity);
            return this;
        }

        /**
         * This method builds the note manager.
         *
         * @return a NoteManager object
         */
        public NoteManager build() {
            // Statistics are updated once, when the manager is built.
            build.updateStatistics();
            return build;
        }
    }
}
