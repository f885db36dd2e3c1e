package com.example.android.notepad.note;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.view.DragEvent;
import android.view.View;
import android.widget.EditText;
import com.example.android.notepad.bullet.FontStyleHost;
import com.example.android.notepad.bullet.span.BulletSpanHelper;
import com.example.android.notepad.bullet.span.TabSpanHelper;
import com.example.android.notepad.bullet.span.TextStyleManager;
import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.handwriting.GraffitiManager;
import com.example.android.notepad.ui.DisplayPolicy;
import com.example.android.notepad.ui.EditorUiHelper;
import com.example.android.notepad.ui.NoteTextView;
import com.example.android.notepad.undoredo.CommonElementUndoRedoExecutor;
import com.example.android.notepad.undoredo.UndoRedoTaskManager;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.data.PresetNotesHelper;
import com.huawei.android.notepad.note.InnerDragManagerInterface;
import com.huawei.android.notepad.note.RichTextNote;
import com.huawei.android.notepad.richedit.AlignmentHelper;
import com.huawei.android.notepad.richedit.AttachParams;
import com.huawei.android.notepad.richedit.BulletSpan;
import com.huawei.android.notepad.richedit.NoteReplacementSpan;
import com.huawei.android.notepad.richedit.span.IndentSpan;
import com.huawei.android.notepad.utils.FileUtils;
import com.huawei.android.notepad.utils.NoteCompatUtil;
import com.huawei.haf.application.BaseApplication;
import com.huawei.notepad.settings.PreferenceUtil;
import app.common.util.AppUtils;
import app.common.util2.CommonUtils;

import app.storage.StorageUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class NoteManager implements NoteElement.NoteElementCallback, NotesUtils.EditorCallback,
        MediaScannerConnection.MediaScannerConnectionClient, InnerDragManagerInterface {

    private static final String TAG = "NoteManager";
    private DisplayPolicy displayPolicy;
    private NoteManagerListener eventListener;
    private FontStyleHost editPresenter;
    private UndoRedoTaskManager contentFactory;
    private String contentCache;
    private String attachmentPath;
    private CommonElementUndoRedoExecutor clipSession;
    private Activity activity;
    private Noteable noteable;
    private Noteable backupNote;
    private String backupUuid;
    private String lastImagePath;
    private NoteEditMarker contentHandler;
    private EditorUiHelper uiHelper;
    private NoteElement focusedElement;
    private NoteElement pendingElement;
    private boolean distributeFlag;
    private int charCount = 0;
    private MediaScannerConnection mediaScanner = null;
    private int cachedSize;
    private long spanSizeTotal;
    private List<NoteElement> elements;
    private List<String> cachedPaths;
    private boolean distributePresent;
    private int editMode;
    private List<String> attachPaths;
    private boolean focusFlag;
    private int[] selection;
    private CharSequence lastText;
    private boolean contentChanged;
    private boolean isReadOnly;
    private boolean editStarted;
    private boolean exitToHome;
    private boolean dirtyFlag;
    private boolean loaded;
    private boolean isEditing;
    private boolean saved;
    private int focusCounter;
    private Bitmap bitmap;
    private boolean autoSaveDisabled;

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

        public Builder setNote(Noteable noteData, long contentSize, int updateContentSize, boolean ignoreUncompleted) {
            manager.setEditable(PresetNotesHelper.isPresetNote(noteData));
            NoteManager.setReady(manager, NoteCompatUtil.isCompatibleVersion(noteData));
            manager.loadNote(noteData, contentSize, updateContentSize, ignoreUncompleted);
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

    public interface NoteManagerListener {
        void onElementResized(NoteElement element, float effectLine);

        boolean onDragEvent(DragEvent event, boolean fromChild);

        void onViewAttached(View view);

        void onContentChanged();

        void onElementFocused(NoteElement element);

        void onNoteLoaded(Noteable noteData);

        void onSaveRequested();

        void onEditStart();

        void onRefresh();

        int getElementIndex(NoteElement noteElement, int number);

        void onSpanClicked(NoteReplacementSpan span);

        void onInsertImageFinishedInBack(long requestId);

        void onStyleChanged(TextStyleManager.SpanAttributes attributes);

        void onSelectionChanged(int start, int end, int elementCount);

        void onModeChanged(boolean changeMode);

        void onElementRemoved(NoteElement prevElement);

        void onIndexChanged(int index);

        void onNoteSaved(Noteable noteData);

        void onUpdate();
    }

    public void onInsertResult(AttachParams attachParams, Uri uri, String filename) {
        if (this.focusedElement == null) {
            HwNotePadLog.error("NoteManager", "onResizeResult: mCurrentFocusdElement is null");
            return;
        }
        Noteable noteable = this.noteable;
        if ((noteable instanceof NoteData) && NoteCompatUtil.isOldVersion(noteable) && this.backupNote == null
                && this.eventListener != null) {
            HwNotePadLog.info("NoteManager", "onInsertResult copyBackupNoteAsOldNote");
            this.eventListener.onUpdate();
            this.backupUuid = NotesUtils.generateUuidString();
        }
        this.focusFlag = attachParams.isEnabled();
        if (uri != null && filename != null) {
            this.attachPaths.add(filename);
            this.focusedElement.isInteractive();
            if (attachParams.getPasteObjects() != null) {
                attachParams.moveIndexTo(addImageSpanToRichText(filename, attachParams.getSpanIndexesByUri(uri)));
            } else {
                HwNotePadLog.info("NoteManager", "addAttachmentElementAndDisplay");
                addAttachmentElement(filename, this.focusedElement);
            }
            this.focusedElement.setNeedBlockReport(true);
            this.focusedElement.isInteractive();
            this.focusedElement.setNeedBlockReport(false);
            if (isPreviewMode()) {
                int contentHeight = totalElementHeight();
                NoteManagerListener listener = this.eventListener;
                if (listener != null) {
                    listener.onIndexChanged(contentHeight);
                }
            }
            NoteManagerListener listener = this.eventListener;
            if (listener != null) {
                listener.onElementFocused(this.focusedElement);
            }
            recalculateSpanSize();
        }
        this.cachedSize++;
        adjustFocusCounter(1, false);
    }

    public void setTextBold(boolean isBackOrHome) {
        this.exitToHome = isBackOrHome;
    }

    @Override
    public boolean onTextOverflow(NoteElement currentElement, CharSequence remainingText) {
        HwNotePadLog.info("NoteManager", "onTextInputToAttachment");

        // Only attachment elements can take overflowing text; any other element, or null, reports
        // the overflow as unhandled.
        if (currentElement == null || !(currentElement.type == NoteElement.Type.Attachment)) {
            return false;
        }

        int indexOfAttachment = indexOfElement(currentElement);
        // An element missing from the list is treated as if it sat at index 0, so the new text
        // element still has a valid insertion point.
        if (indexOfAttachment == -1) {
            indexOfAttachment = 0;
        }

        // A lone newline is dropped so that pressing Enter at an attachment opens an empty text
        // element instead of one holding a blank line.
        if (remainingText == null || TextUtils.equals(remainingText, "\n")) {
            remainingText = "";
        }

        NoteElement newElement;

        HwNotePadLog.info("NoteManager", "onTextInputToAttachment createNoteElement(Type.Text, text)");
        CommonElementUndoRedoExecutor task = UndoRedoTaskManager.createCommonTask(this, contentHandler, displayPolicy);
        NoteElement.Type type = NoteElement.Type.Text;
        newElement = NoteElementFactory.createElement(type, remainingText, contentFactory);

        initElement(newElement);
        focusedElement = newElement;

        boolean isAttachmentPositionZero = true;

        int[] position = currentElement.getPosition();
        if (position[0] != 0) {
            isAttachmentPositionZero = false;
        }
        // The new text goes before the attachment when its cursor is at 0, after it otherwise
        if (isAttachmentPositionZero == true) {
            this.elements.add(indexOfAttachment, newElement);
        } else {
            this.elements.add(indexOfAttachment + 1, newElement);
        }
        int newIndex = this.elements.indexOf(newElement);
        // The cursor starts at the end of the inserted text. For example, overflowing "abc" puts
        // it at 3.
        int cursor = TextUtils.isEmpty(remainingText) ? 0 : remainingText.length();
        // Merge with neighbouring text elements
        if (newIndex < this.elements.size() - 1) {
            if (type == this.elements.get(newIndex + 1).type) {
                mergeElements(newElement, this.elements.get(newIndex + 1), cursor);
            }
        }
        if (newIndex > 0) {
            if (type == this.elements.get(newIndex - 1).type) {
                cursor = mergeElements(this.elements.get(newIndex - 1), newElement, cursor);
            }
        }
        // The position is set again after layout because the refresh can move the cursor away from
        // the computed offset.
        focusedElement.setPosition(cursor, cursor);
        refreshElementLayout();
        if (focusedElement.getPosition()[0] != cursor) {
            focusedElement.setPosition(cursor, cursor);
        }
        // Closing the task after the insert and merges makes them undo as a single step.
        UndoRedoTaskManager.finishCommonTask(this.contentFactory, task);

        return true;
    }

    public void refreshDisplay() {
        DisplayPolicy policy = displayPolicy;
        if (policy != null) {
            policy.clearFocus();
        }
    }

    public int getElementCount() {
        return this.charCount;
    }

    public void onImageResizeResult(byte[] data, int[] originSize, AttachParams attachParams, String pickedImageDir, Uri uri) {
        if (this.focusedElement == null) {
            HwNotePadLog.error("NoteManager", "onResizeResult: mCurrentFocusdElement is null");
            return;
        }

        if (data == null || data.length == 0) {
            HwNotePadLog.error("NoteManager", "onResizeResult -> data illegal");
            return;
        }

        // The dimensions are read as width then height, so anything other than two entries is
        // refused before the file name is built.
        if (originSize == null || originSize.length != 2 || this.noteable == null) {
            HwNotePadLog.error("NoteManager", "onResizeResult -> originSize or mData illegal");
            return;
        }

        this.focusFlag = attachParams.isEnabled();
        // Make sure the note has a unique prefix
        CharSequence uuid = this.noteable.getPrefixUuid();
        if (TextUtils.isEmpty(uuid)) {
            uuid = NotesUtils.generateUuidString();
            this.noteable.setPrefixUuid(uuid);
        }
        String resizedFile = NotesUtils.copyBytesToCache(this.activity, data,
                NotesUtils.buildImageFileName(uuid, originSize[0], originSize[1], uri));
        String originPath = FileUtils.getOriginalPath(resizedFile);
        if (originPath == null) {
            HwNotePadLog.warn("NoteManager", "handleImageUri -> originalPath is null");
        } else {
            StorageUtils.copyUriToFile(this.activity, uri, new File(originPath));
            long sizeBefore = this.spanSizeTotal;
            // The file size is divided by 1000 and added to the running total. For example, a
            // 250000-byte original adds 250.
            this.spanSizeTotal = FileUtils.getFileSize(new File(originPath)) / 1000L + sizeBefore;
            if (resizedFile == null) {
                HwNotePadLog.warn("NoteManager", "storage is full or file has exception");
            } else {
                this.attachPaths.add(resizedFile);
                this.attachPaths.add(originPath);

                HwNotePadLog.info("NoteManager", "origin image size : w," + originSize[0] + " h," + originSize[1]);

                this.focusedElement.isInteractive();
                // A pending distributed insert takes priority over a paste or a plain insert, and
                // both flags are cleared so it runs only once.
                if (this.distributeFlag && this.distributePresent) {
                    HwNotePadLog.info("NoteManager", "addDistributeAttachmentElementAndDisplay");
                    addAttachmentElement(resizedFile, this.pendingElement);
                    removeDistributePrev();
                    this.distributeFlag = false;
                    this.distributePresent = false;
                } else if (attachParams.getPasteObjects() != null) {
                    attachParams.moveIndexTo(addImageSpanToRichText(resizedFile, attachParams.getSpanIndexesByUri(uri)));
                } else if (attachParams.isPasting()) {
                    // Replace the existing image span with the resized image
                    String spanUuid = attachParams.getText();
                    int elementSize = this.elements.size();
                    NoteReplacementSpan span = null;
                    RichTextNote richText = null;
                    for (int i = 0; i < elementSize; i++) {
                        NoteElement currentElement = this.elements.get(i);
                        if (currentElement instanceof RichTextNote) {
                            richText = (RichTextNote) currentElement;
                            span = richText.findImageSpan(spanUuid, true);
                            if (span != null) {
                                break;
                            }
                        }
                    }
                    if (richText != null && span != null) {
                        SpannableStringBuilder builder = richText.getSpannableText();
                        int startIndex = builder.getSpanStart(span);
                        int endIndex = builder.getSpanEnd(span);
                        HwNotePadLog.info("RichTextNote", CommonUtils.concatFourMixed(
                                "getImageSpanIndexes -> remove startIndex:", startIndex, ", endIndex:", endIndex));
                        int[] indexes = {startIndex, endIndex};
                        int start = indexes[0];
                        int selectionEnd = indexes[1];
                        HwNotePadLog.info("NoteManager", "modifyImageSpan addImage");
                        Activity currentActivity = this.activity;
                        int[] range = {start, selectionEnd};
                        SpannableStringBuilder content = richText.getSpannableText();
                        // The range is removed only when the start is inside the text and the end
                        // lies between the start and the text length.
                        if (range[0] >= 0 && range[0] < content.length()) {
                            if (range[1] >= range[0] && range[1] <= content.length()) {
                                content.replace(range[0], range[1], "");
                            } else {
                                HwNotePadLog.error("RichTextNote", "removeContent -> endIndex illegal");
                            }
                        } else {
                            HwNotePadLog.error("RichTextNote", "removeContent -> startIndex illegal");
                        }
                        richText.insertAttachment(currentActivity, resizedFile, start, start);
                        this.focusedElement = richText;
                        richText.notifyTextChanged();
                        this.focusedElement.setPosition(selectionEnd, selectionEnd);
                        this.autoSaveDisabled = false;
                        refreshState();
                    }
                } else {
                    HwNotePadLog.info("NoteManager", "addAttachmentElementAndDisplay");
                    addAttachmentElement(resizedFile, this.focusedElement);
                }

                NoteManagerListener listener;
                // The focus flag is cleared before the refresh so one enabled request triggers
                // only one refresh.
                if (this.focusFlag && (listener = this.eventListener) != null) {
                    this.focusFlag = false;
                    listener.onRefresh();
                    this.focusedElement.onNoteCleared();
                } else {
                    this.focusedElement.setNeedBlockReport(true);
                    this.focusedElement.isInteractive();
                    this.focusedElement.setNeedBlockReport(false);
                }
                this.lastImagePath = resizedFile;
                startDistribute(pickedImageDir);
                if (isPreviewMode()) {
                    int totalHeight = totalElementHeight();
                    NoteManagerListener indexListener = this.eventListener;
                    if (indexListener != null) {
                        indexListener.onIndexChanged(totalHeight);
                    }
                }
                NoteManagerListener focusListener = this.eventListener;
                if (focusListener != null) {
                    focusListener.onElementFocused(this.focusedElement);
                }

                // The temporary copies are deleted only after the element has been added, since it
                // was built from the resized file.
                Context context = BaseApplication.getAppContext();
                StorageUtils.deleteTempFile(originPath, context);
                StorageUtils.deleteTempFile(resizedFile, context);
            }
        }
        // The counters advance even when the image could not be stored, so every resize result is
        // counted the same way.
        cachedSize++;
        adjustFocusCounter(1, false);
    }

    public void setDirtyFlag(boolean isDirty) {
        this.dirtyFlag = isDirty;
    }

    @Override
    public boolean isReadOnlyMode() {
        return this.isReadOnly;
    }

    // Reset element list
    public void resetElements() {
        this.elements.clear();
        NoteElement text = NoteElementFactory.createElement(NoteElement.Type.RichText, "", contentFactory);
        initElement(text);
        this.elements.add(text);

        DisplayPolicy policy = this.displayPolicy;
        if (policy != null) {
            policy.setElements(this.elements);
        }
    }

    // Counts non-whitespace characters of the text elements; above 10000 whitespace is counted too
    public int getCharacterCount() {
        List<NoteElement> elements = this.elements;
        int index = 0;
        if (elements == null) {
            return 0;
        }
        int size = elements.size();
        int visibleCount = 0;
        int whitespaceCount = 0;
        for (; index < size; index++) {
            if (this.elements.get(index).type != NoteElement.Type.Attachment
                    && !TextUtils.isEmpty(this.elements.get(index).getContent())) {
                String text = this.elements.get(index).getContent().toString();
                String stripped = Pattern.compile("\\s|\n|\t|\r").matcher(text).replaceAll("");
                whitespaceCount = this.elements.get(index).getContent().length() - stripped.length() + whitespaceCount;
                visibleCount = stripped.length() + visibleCount;
            }
        }
        // For example, 10001 visible characters plus 50 whitespace characters returns 10051, while
        // 9000 plus 50 returns 9000.
        return visibleCount > 10000 ? visibleCount + whitespaceCount : visibleCount;
    }

    // Refreshes the gravity, indent and font style buttons for the current selection
    public boolean updateToolbarState() {
        NoteElement.Type bulletType = NoteElement.Type.Bullet;
        NoteElement.Type richTextType = NoteElement.Type.RichText;
        HwNotePadLog.info("NoteManager", "onSpanChanged mRichEditorSelectCallback");
        FontStyleHost fontStyleHost = this.editPresenter;
        if (fontStyleHost == null) {
            return false;
        }
        NoteElement element = this.focusedElement;
        // With no focused element, the tab and font style buttons are turned off and the method
        // still reports success.
        if (element == null) {
            fontStyleHost.setTabEnableAll(false);
            this.editPresenter.setFontStyleSelectAll(false);
            return true;
        }

        boolean indentEnabled;
        if (element == null) {
            HwNotePadLog.error("AlignSpanHelper", "getGravityEnabled -> get null element");
            indentEnabled = false;
        } else if (element.getType() == richTextType && element.getDisplayView() instanceof EditText) {
            EditText editText = (EditText) element.getDisplayView();
            boolean allLinesIndented = false;
            if (editText != null) {
                Integer[] lineOffset = TabSpanHelper.getSelectedLineOffsets(editText);
                if (lineOffset != null && lineOffset.length != 0) {
                    Editable spannable = editText.getText();
                    allLinesIndented = true;
                    // Offsets mark line boundaries, so n offsets describe n-1 lines. Indent stays
                    // enabled unless every selected line already has an indent span that is not
                    // top level.
                    for (int i = 0; i < lineOffset.length - 1; i++) {
                        IndentSpan[] indentSpans = spannable.getSpans(lineOffset[i], lineOffset[i + 1], IndentSpan.class);
                        if (indentSpans == null || indentSpans.length == 0 || TabSpanHelper.hasTopLevelSpan(indentSpans)) {
                            allLinesIndented = false;
                            break;
                        }
                    }
                }
            }
            if (!allLinesIndented && !TabSpanHelper.isReplacementSpanSelected(editText)) {
                Integer[] lineOffset2 = TabSpanHelper.getSelectedLineOffsets(editText);
                if (lineOffset2 != null && lineOffset2.length != 0) {
                    indentEnabled = true;
                } else {
                    indentEnabled = false;
                }
            } else {
                indentEnabled = false;
            }
        } else {
            HwNotePadLog.warn("AlignSpanHelper", "getGravityEnabled -> element type illegal");
            indentEnabled = false;
        }
        fontStyleHost.setGravityEnable(indentEnabled);
        NoteElement focusedElement2 = this.focusedElement;
        NoteElement.Type focusedType = focusedElement2.type;
        // Only rich text elements get per-line button states. Bullet and other element types turn
        // everything off.
        if (richTextType != focusedType && bulletType != focusedType) {
            this.editPresenter.setTabEnableAll(false);
            this.editPresenter.setFontStyleSelectAll(false);
            return true;
        }
        if (bulletType == focusedType) {
            this.editPresenter.setTabEnableAll(false);
            this.editPresenter.setFontStyleSelectAll(false);
            return true;
        }
        if (this.activity != null && focusedType == richTextType && focusedElement2.getDisplayView() instanceof EditText) {
            EditText editText2 = (EditText) this.focusedElement.getDisplayView();
            boolean layoutNeedsRTL = NotesUtils.isDeviceUsingRtl(this.activity);
            if (editText2 != null) {
                Editable spannable2 = editText2.getText();
                Integer[] lineOffset3 = TabSpanHelper.getSelectedLineOffsets(editText2);
                if (lineOffset3 != null && lineOffset3.length != 0) {
                    // There are three alignment slots. A line with no alignment span falls back to
                    // slot 2 in right-to-left layouts and slot 0 otherwise.
                    boolean[] alignFlags = {false, false, false};
                    for (int i2 = 0; i2 < lineOffset3.length - 1; i2++) {
                        AlignmentSpan[] alignmentSpans = spannable2.getSpans(lineOffset3[i2], lineOffset3[i2 + 1], AlignmentSpan.class);
                        if (alignmentSpans != null && alignmentSpans.length != 0) {
                            for (AlignmentSpan alignmentSpan : alignmentSpans) {
                                alignFlags[AlignmentHelper.getAlignmentCode(alignmentSpan, layoutNeedsRTL)] = true;
                            }
                            continue;
                        }
                        if (layoutNeedsRTL) {
                            alignFlags[2] = true;
                            continue;
                        }
                        alignFlags[0] = true;
                    }
                    for (int i3 = 0; i3 <= 2; i3++) {
                        AlignmentHelper.INSTANCE.setAlignmentFlag(i3, alignFlags[i3]);
                    }
                }
            }
            this.editPresenter.refreshAlignment();
            if (TabSpanHelper.isReplacementSpanSelected(editText2)) {
                this.editPresenter.setTabEnableAll(false);
                this.editPresenter.setFontStyleSelectAll(false);
                return true;
            }
        }
        EditText editText3 = (EditText) this.focusedElement.getDisplayView();
        boolean[] btnEnabled = {false, false};
        if (editText3 != null) {
            Editable spannable3 = editText3.getText();
            Integer[] lineOffset4 = TabSpanHelper.getSelectedLineOffsets(editText3);
            if (lineOffset4 != null && lineOffset4.length != 0) {
                for (int i4 = 0; i4 < lineOffset4.length - 1; i4++) {
                    int lineStart = lineOffset4[i4];
                    int lineEnd = lineOffset4[i4 + 1];
                    IndentSpan[] indentSpans2 = spannable3.getSpans(lineStart, lineEnd, IndentSpan.class);
                    AlignmentSpan[] alignmentSpans2 = spannable3.getSpans(lineStart, lineEnd, AlignmentSpan.class);
                    // Any line whose alignment is not the normal alignment turns off both buttons.
                    if (alignmentSpans2 != null && alignmentSpans2.length > 0
                            && alignmentSpans2[0].getAlignment() != Layout.Alignment.ALIGN_NORMAL) {
                        btnEnabled[0] = false;
                        btnEnabled[1] = false;
                        break;
                    }
                    if (indentSpans2 != null && indentSpans2.length != 0) {
                        if (indentSpans2[0] instanceof BulletSpan) {
                            btnEnabled[0] = false;
                            btnEnabled[1] = false;
                            break;
                        }
                        btnEnabled[0] = true;
                        // Five is the indent level cap; at level 5 or above the second button
                        // stays off.
                        if (indentSpans2[0].getLevel() < 5) {
                            btnEnabled[1] = true;
                        }
                        int spanType = AppUtils.getSpanType(indentSpans2[0]);
                        // At level 1, the first button is disabled unless the span type is 1.
                        if (indentSpans2[0].getLevel() == 1 && spanType != 1) {
                            btnEnabled[0] = false;
                            continue;
                        }
                        btnEnabled[0] = true;
                    } else {
                        btnEnabled[1] = true;
                    }
                }
            }
        }
        Class spanClass = BulletSpanHelper.getBulletSpanClass((EditText) this.focusedElement.getDisplayView());
        this.editPresenter.setAlignmentState(true, btnEnabled[0]);
        this.editPresenter.setAlignmentState(false, btnEnabled[1]);
        // The plain bullet class does not count as a selected style, so it clears the style
        // selection.
        if (spanClass != null && spanClass != BulletSpan.class) {
            this.editPresenter.setSpanClassSelected(spanClass, true);
        } else {
            this.editPresenter.setFontStyleSelectAll(false);
        }
        return true;
    }

    public void setNoteable(Noteable noteable) {
        this.noteable = noteable;
    }

    @Override
    public boolean isLocked() {
        return this.isEditing;
    }

    /**
     * The statistics are recomputed from the current element list, so the list has to be set
     * before building.
     */
    public void updateStatistics() {
        this.charCount = getTextLength();
        this.cachedSize = getRichTextLength();
        long total = 0L;
        for (NoteElement element : this.elements) {
            total += sumAttachmentDuration(element);
        }
        this.spanSizeTotal = total;
    }

    // Returns the last text element, or null when nothing has focus
    public TextNote getBulletElement() {
        if (this.focusedElement != null) {
            TextNote bulletElement = null;
            int size = this.elements.size();
            for (int i = 0; i < size; ++i) {
                if (this.elements.get(i) instanceof TextNote) {
                    bulletElement = (TextNote) this.elements.get(i);
                }
            }

            return bulletElement;
        } else {
            return null;
        }
    }

    public void setPreviewMode(boolean state) {
        this.isReadOnly = state;
    }

    @Override
    public void onMediaScannerConnected() {
        if (this.mediaScanner == null) {
            HwNotePadLog.error("NoteManager", "onMediaScannerConnected mediaScanConn is null.");
            return;
        }
        HwNotePadLog.info("NoteManager", "onMediaScannerConnected mediaScanConn.isConnected():" + this.mediaScanner.isConnected());
        // The scan target is the path held in the content cache when the connection is made.
        this.mediaScanner.scanFile(this.contentCache, null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (this.mediaScanner == null) {
            HwNotePadLog.error("NoteManager", "onScanCompleted mediaScanConn is null.");
            return;
        }
        HwNotePadLog.info("NoteManager", "onScanCompleted mediaScanConn.isConnected():" + this.mediaScanner.isConnected());
        // The scanner is disconnected after each completed scan, so every scan needs a new
        // connection.
        if (this.mediaScanner.isConnected()) {
            this.mediaScanner.disconnect();
        }
    }

    @Override
    public void onStyleChange(TextStyleManager.SpanAttributes spanAttributes) {
        NoteManagerListener listener = this.eventListener;
        if (listener == null) {
            HwNotePadLog.warn("NoteManager", "onStyleChange but mNoteManagerEventListener is null");
            return;
        }
        listener.onStyleChanged(spanAttributes);
    }

    @Override
    public int getEditMode() {
        return this.editMode;
    }

    public String getNoteTitle() {
        return NotepadUtils.getTitle(this.noteable);
    }

    public void setEventListener(NoteManagerListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void setAttachmentPath(String attachmentPath) {
        this.attachmentPath = attachmentPath;
    }

    /**
     * Stored deletion candidates that the note still references are dropped from the set. The rest
     * are written back under the same uuid.
     */
    public void removeOrphanedAttachments(String uuid, NoteData data, Context context) {
        if (uuid != null && data != null && context != null) {
            List<String> pathList = parseImagePathList(Arrays.asList(new NoteContentHandler().findElements(data, null)));
            Set<String> deleteImageSet = PreferenceUtil.getDeleteImagePathSetByUuid(context, uuid);
            Iterator<String> iterator = deleteImageSet.iterator();
            while (iterator.hasNext()) {
                String nextImage = iterator.next();
                if (pathList.contains(nextImage)) {
                    iterator.remove();
                }
            }
            PreferenceUtil.putDeleteImagePathSetByUuid(context, uuid, deleteImageSet);
        }
    }

    public float getZoomScale() {
        DisplayPolicy policy = this.displayPolicy;
        if (policy == null) {
            return 0.0f;
        }
        return policy.getTitleHeight();
    }

    public void setTextNoteRecording(boolean state) {
        // Recording state is only pushed to the text views while an element has focus.
        if (this.focusedElement == null) {
            HwNotePadLog.error("NoteManager", "setTextNoteIsRecording error, mCurrentFocusdElement is null!");
            return;
        }
        int elementSize = this.elements.size();
        for (int i = 0; i < elementSize; i++) {
            if (this.elements.get(i) instanceof TextNote) {
                TextNote textNote = (TextNote) this.elements.get(i);
                if (textNote.getTextView() instanceof NoteTextView) {
                    ((NoteTextView) textNote.getTextView()).setIsRecording(state);
                }
            }
        }
    }

    @Override
    public void startSession() {
        // Each session replaces the previous executor and takes a new snapshot.
        this.clipSession = new CommonElementUndoRedoExecutor(this, this.contentHandler, this.displayPolicy);
        this.clipSession.startSaveSnapshot();
    }

    /**
     * The first element is removed only when a reminder is present; the layout and state are then
     * refreshed.
     */
    public void removeFirstElement() {
        if (getReminder() != null) {
            this.elements.remove(0);
            refreshElementLayout();
            refreshState();
        }
    }

    public int getStateIndex() {
        return this.focusCounter;
    }
}
