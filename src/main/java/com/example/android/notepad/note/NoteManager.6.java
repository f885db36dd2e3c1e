package com.example.android.notepad.note;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import app.common.util2.CommonUtils;

import com.example.android.notepad.bullet.AppContextHolder;
import com.example.android.notepad.bullet.HtmlSpanConverter;
import com.example.android.notepad.bullet.span.BulletSpanHelper;
import com.example.android.notepad.bullet.span.TabSpanHelper;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.handwriting.GraffitiManager;
import com.example.android.notepad.reminder.Reminder;
import com.example.android.notepad.ui.AudioAdjustSizeEditText;
import com.example.android.notepad.ui.DisplayPolicy;
import com.example.android.notepad.undoredo.CommonElementUndoRedoExecutor;
import com.example.android.notepad.undoredo.UndoRedoTaskManager;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.data.PresetNotesHelper;
import com.huawei.android.notepad.note.InnerDragManagerInterface;
import com.huawei.android.notepad.richedit.span.IndentSpan;
import com.huawei.android.notepad.utils.NoteCompatUtil;
import com.huawei.android.notepad.views.CameraPhotoElement;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Presenter class to control some ui behaviors according to the change of note data.
 */
public class NoteManager implements NoteElement.NoteElementCallback, NotesUtils.EditorCallback,
        MediaScannerConnection.MediaScannerConnectionClient, InnerDragManagerInterface {
    private Activity activity;
    private GraffitiManager handwritingManager;
    private Noteable noteable;
    private Reminder reminder;
    private UndoRedoTaskManager contentFactory;
    private boolean autoSaveDisabled;
    private DisplayPolicy displayPolicy;
    private NoteElement lastElement;

    private NoteElement focusedElement;
    private NoteElement pendingElement;
    private NoteEditMarker contentHandler;
    private int editMode;
    private int charCount = 0;
    private Bitmap bitmap;

    private MediaScannerConnection mediaScanner = null;
    private int backgroundImageId;
    private boolean backClicked;

    private CharSequence baseText;
    private CharSequence pendingText;
    private int[] selection;
    private boolean dirty2;
    private int[] selection2; // Holds the selection in edit textview.
    private NoteElement savedFocusElement;
    private boolean contentChanged2; // save operation flag.
    private boolean dragging;
    private boolean distributePresent;
    private boolean contentLoaded;

    private List<NoteElement> elements;
    AudioAdjustSizeEditText audioEditText;

    private boolean isBackupNote;
    /**
     * Builder2 build NoteManager.
     */
    public static class Builder2 {
        private NoteManager noteManager = new NoteManager();

        /**
         * Set attached activity.
         *
         * @param activity attached activity
         * @return Builder2
         */
        public Builder2 setActivity(final Activity activity) {
            noteManager.attachActivity(activity);
            return this;
        }

        /**
         * Set noteable content handler.
         *
         * @param contenthandler editor callback
         * @return Builder2
         */
        public Builder2 setContentHandler2(NoteEditMarker contenthandler) {
            noteManager.setContentHandler(contenthandler);
            return this;
        }

        /**
         * Set the note to edit.
         *
         * @param note input source data
         * @param foldId foldId
         * @param mode mode
         * @param isHandWriting whether the note is a handwriting note
         * @return Builder2
         */
        public Builder2 setNote(Noteable note, long foldId, int mode, boolean isHandWriting) {
            noteManager.setEditable(PresetNotesHelper.isPresetNote(note));
            // Preset-note editability and version-compatibility readiness are both set before
            // loadNote, so that load sees both flags already in place.
            NoteManager.setReady(noteManager, NoteCompatUtil.isCompatibleVersion(note));
            noteManager.loadNote(note, foldId, mode, isHandWriting);
            return this;
        }

        /**
         * Set hand writing operation listener.
         *
         * @param manager hand writing manager
         * @return Builder2
         */
        public Builder2 setHandwritingListener(GraffitiManager manager) {
            noteManager.setHandwritingManager(manager);
            return this;
        }

        /**
         * Set the manager which is responsible for undo and redo operation.
         *
         * @param taskManager undo and redo task manager
         * @return Builder2
         */
        public Builder2 setCallback(UndoRedoTaskManager taskManager) {
            noteManager.setTextChangeListener(taskManager);
            return this;
        }

        /**
         * Create the NoteManager instance.
         *
         * @return NoteManager instance
         */
        public NoteManager build() {
            // build() only refreshes statistics; every setter has already acted on the shared
            // instance, so calling the setters in a different order changes what loadNote sees.
            noteManager.updateStatistics();
            return noteManager;
        }
    }

    public boolean applyGraffitiState() {
        // Undo runs only with a handwriting manager; the flag passed says whether the note already
        // holds data1.
        boolean isUndo = handwritingManager != null && handwritingManager.undo(noteable != null && noteable.getData1() != null);
        if (isUndo && displayPolicy != null) {
            // A created time of 0 counts as unset, so the current time is used instead.
            long localTime = (noteable == null || noteable.getCreatedTime() == 0) ? System.currentTimeMillis() : noteable.getCreatedTime();
            // sort mode 0 shows the modification time
            displayPolicy.setDisplayTime(getSortMode(noteable, activity) == 0 ? System.currentTimeMillis() : localTime);
        }
        return isUndo;
    }

    /**
     * Set display mode.
     *
     * @param backgroundImageId background resource Id
     */
    public void setDisplayMode(int backgroundImageId) {
        this.backgroundImageId = backgroundImageId;
    }

    /**
     * Save audio uri.
     */
    public void saveAudioUri() {
        if (activity != null && noteable != null) {
            NotesDataHelper.getInstance(activity).updateAudioUri(noteable);
        }
    }

    public void refreshIfNeeded() {
        if (editMode == 2) {
            refreshAllElements();
        }
    }

    public boolean exportToFile(File export) {
        return contentHandler != null &&
                ((NoteContentHandler) contentHandler).saveAsHtml(elements, activity, export);
    }

    public <T> void applyRichSpan(Class<T> clazz) {
        // rich spans are only applied to rich text elements
        if (focusedElement != null && NoteElement.Type.RichText == focusedElement.type) {
            // add undo redo task for set rich span operation
            CommonElementUndoRedoExecutor currentTask = UndoRedoTaskManager.createCommonTask(this,
                contentHandler, displayPolicy);
            BulletSpanHelper.setBulletSpan(clazz, (EditText) focusedElement.getDisplayView());
            AppContextHolder.refreshEditor((EditText) focusedElement.getDisplayView());
            updateToolbarState();
            // finish add undo redo task
            UndoRedoTaskManager.finishCommonTask(contentFactory, currentTask);
        }
        // save current content state
        refreshState();
    }

    public void moveToFold(long newFoldId, String tagGuId, boolean shouldFinish) {
        if (noteable == null) {
            HwNotePadLog.warn("NoteManager", "mData is null");
            return;
        }
        long oldFolderId = noteable.getFoldId();
        // Moving into the folder the note already sits in does nothing, and the dirty flag is not
        // set.
        if (oldFolderId != newFoldId) {
            noteable.setFoldId(newFoldId);
            noteable.setTagId(tagGuId);
            noteable.setDirty(true);
            if (editMode == 2) {
                // In edit mode 2 the save runs on a new thread, so this method returns before the
                // note is written; in other modes the state is only refreshed.
                Thread thread = new Thread(new DeferredSave(shouldFinish));
                thread.start();
            } else {
                refreshState();
            }
        }
    }

    private class DeferredSave implements Runnable {
        boolean shouldFinish;

        public DeferredSave(boolean finish) {
            this.shouldFinish = finish;
        }

        @Override
        public void run() {
            // The three trailing flags are always false for a deferred save; only shouldFinish
            // varies.
            doSaveOperation(shouldFinish, false, false, false);
        }
    }

    public void addAttachmentElement(String filePath, String fileUri, NoteElement element) {
        HwNotePadLog.info("NoteManager", "addpRreAttachmentElementAndDisplay");
        if (element == null) {
            return;
        }
        // In preview mode the source element is cleared before the attachment takes its place.
        if (isPreviewMode()) {
            element.onNoteCleared();
        }
        int index = indexOfElement(element);
        // An element not in the list, or a null list, still marks the attachment as present, even
        // though nothing was inserted.
        if (index < 0 || elements == null) {
            distributePresent = true;
            return;
        }
        // remove the element being replaced
        elements.remove(index);

        // create the attachment element
        NoteElement attachmentElement =
            NoteElementFactory.createElement(NoteElement.Type.DistributeAttachmet, filePath, contentFactory);
        registerElement(attachmentElement);
        if (attachmentElement instanceof  CameraPhotoElement) {
            ((CameraPhotoElement) attachmentElement).setAttachPath(fileUri);
        }
        pendingElement = attachmentElement;
        boolean isEmpty = true;
        if (!TextUtils.isEmpty(element.text)) {
            // Text made only of whitespace counts as empty, so " \n " is treated like "".
            String textString = element.text.toString().replaceAll("\\s*", "");
            if (!TextUtils.isEmpty(textString)) {
                isEmpty = false;
            }
        }
        boolean isSeted = false;
        // The source element is dropped only when it was first, blank and single-line; otherwise
        // it is passed on and split around the attachment.
        if (index == 0 && isEmpty) {
            if (!element.text.toString().contains(String.valueOf('\n'))) {
                isSeted = true;
            }
        }

        if (isSeted) {
            elements.addAll(index,
                insertAttachment(null, element.getPosition(), attachmentElement));
        } else {
            elements.addAll(index,
                insertAttachment(element, element.getPosition(), attachmentElement));
        }
        // Append an empty rich text element if the last element is not text
        boolean isAttachmentLast = false;
        int pos = elements.indexOf(attachmentElement);
        // After the insert the last element is checked; if it is neither rich text nor a bullet,
        // an empty rich text element is appended so there is always a place to type after the
        // attachment.
        if (pos != -1 && pos <= elements.size() - 1 && elements.size() > 0) {
            NoteElement currentElement = elements.get(elements.size() - 1);
            if (currentElement != null && currentElement.type != NoteElement.Type.RichText
                && currentElement.type != NoteElement.Type.Bullet) {
                isAttachmentLast = true;
            }
        }
        if (isAttachmentLast) {
            NoteElement richTextElement = NoteElementFactory.createElement(NoteElement.Type.RichText, "", contentFactory);
            registerElement(richTextElement);
            elements.add(richTextElement);
            focusedElement = richTextElement;
            focusedElement.setPosition(0, 0);
        }
        autoSaveDisabled = false;
        refreshState();
        if (displayPolicy != null) {
            displayPolicy.setElements(elements);
        }
        // Focus moves to the element right after the attachment, if there is one, with the cursor
        // at 0.
        int position = elements.indexOf(attachmentElement);
        if (position >= 0 && position < elements.size() - 1) {
            focusedElement = elements.get(position + 1);
            focusedElement.isInteractive();
            focusedElement.setPosition(0, 0);
        }
        distributePresent = true;
    }

    public Bitmap createThumbnail() {
        if (displayPolicy != null) {
            bitmap = displayPolicy.getExportWordBitmap(getContentHeight(), audioEditText, backgroundImageId);
        }
        return bitmap;
    }

    public boolean isNightModeChanged() {
        if (activity == null) {
            return false;
        }
        Context context = activity.getApplicationContext();
        Configuration newCfg = context.getResources().getConfiguration();
        Configuration oldCfg = activity.getResources().getConfiguration();
        // Only the night bits of uiMode are compared; other uiMode changes are ignored. The
        // application context config is the new one and the activity config the old one.
        final int nightOld = oldCfg.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        final int nightNew = newCfg.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightOld != nightNew;
    }

    public void setCurrentElement(NoteElement element) {
        focusedElement = element;
    }

    public void updateTimeAndRefresh() {
        // update the displayed time according to the sort mode
        if (displayPolicy != null && noteable != null) {
            // A created time of 0 falls back to now; sort mode 0 shows the last-modified time
            // instead.
            long localTime = noteable.getCreatedTime() == 0L
                    ? System.currentTimeMillis() : noteable.getCreatedTime();
            displayPolicy.setDisplayTime(getSortMode(noteable, activity)
                    == 0 ? noteable.getLastModifiedTime() : localTime);
        }
        refreshFirstElement();
    }

    public List<Uri> getAttachmentUris() {
        return contentHandler == null ? Collections.EMPTY_LIST :
                ((NoteContentHandler) contentHandler).getFilesUri(elements);
    }

    public boolean isTitleEmpty() {
        // A title made only of whitespace counts as empty; a null view or text returns false, not
        // empty.
        return audioEditText != null && audioEditText.getText() != null &&
                TextUtils.isEmpty(audioEditText.getText().toString().trim());
    }

    public void focusElement(boolean focus, int currentMode) {
        // With no focused element or no view, focusing picks the first element; mode 3 clears it,
        // and every mode but 2 may disable editing.
        if (focusedElement == null || focusedElement.getDisplayView() == null) {
            // If no element currently focused, focus the first element.
            if (focus && elements != null && !elements.isEmpty()) {
                focusedElement = elements.get(0);
                if (focusedElement != null) {
                    if (3 == currentMode) {
                        focusedElement.onNoteCleared();
                    }
                    if (displayPolicy != null && 2 != currentMode) {
                        displayPolicy.shouldDisableEditing(focusedElement);
                    }
                }
            }
        } else {
            if (!focus) {
                // Losing focus remembers the element, so that regaining focus can restore it
                // later.
                savedFocusElement = focusedElement;
            } else {
                if (savedFocusElement != null) {
                    focusedElement = savedFocusElement;
                    savedFocusElement = null;
                    if (displayPolicy != null && 2 != currentMode) {
                        displayPolicy.shouldDisableEditing(focusedElement);
                    }
                }
            }
        }
        if (focusedElement == null) {
            return;
        }
        View view = focusedElement.getDisplayView();
        if (focusedElement.getDisplayView() instanceof EditText && view != null) {
            EditText displayView = (EditText) view;
            if (displayView.isFocused()) {
                // The selection is copied only when the array has room for start and end;
                // otherwise it is left as it was.
                if (selection2 != null && selection2.length >= 2) {
                    selection2[0] = displayView.getSelectionStart();
                    selection2[1] = displayView.getSelectionEnd();
                }
                displayView.setCursorVisible(focus);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup displayView = (ViewGroup) view;
            saveSelectionAndCursor(displayView, focus);
        }
    }

    public void applyTabSpans() {
        // add undo redo task for set tab span operation
        CommonElementUndoRedoExecutor currentTask = UndoRedoTaskManager.createCommonTask(this,
            contentHandler, displayPolicy);
        if (focusedElement != null && NoteElement.Type.RichText == focusedElement.type) {
            if (focusedElement.getDisplayView() instanceof EditText) {
                EditText editText = (EditText) focusedElement.getDisplayView();
                HwNotePadLog.info("TabSpanHelper", "setTabSpan");
                if (editText != null) {
                    Editable text = editText.getText();
                    // The offsets are line boundaries, so n offsets give n-1 lines; for example
                    // {0, 5, 12} gives the lines [0,5) and [5,12).
                    Integer[] start = TabSpanHelper.getSelectedLineOffsets(editText);
                    if (start != null && start.length != 0) {
                        for (int i = 0; i < start.length - 1; ++i) {
                            int lineStart = start[i];
                            int lineEnd = start[i + 1];
                            // Lines holding a replacement span, such as an embedded image, are
                            // skipped.
                            if (TabSpanHelper.hasReplacementSpan(text, lineStart, lineEnd)) {
                                continue;
                            }
                            IndentSpan[] spans = text.getSpans(lineStart, lineEnd, IndentSpan.class);
                            // An unindented line gets a new level-1 indent; lines already indented
                            // go one level deeper on every existing span.
                            if (spans == null || spans.length == 0) {
                                IndentSpan span = new IndentSpan();
                                span.setPosition(1);
                                // Set span on one line or multiple lines
                                text.setSpan(span, lineStart, lineEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                HwNotePadLog.info("TabSpanHelper", "addTabSpansBeforeLeadingSpan");
                                for (IndentSpan span : spans) {
                                    int currentStart = text.getSpanStart(span);
                                    int currentEnd = text.getSpanEnd(span);
                                    span.nextLevel();
                                    text.setSpan(span, currentStart, currentEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                        }
                        // Spans after the first selected line are checked again once the loop has
                        // finished.
                        TabSpanHelper.checkAfterSpan(text, start[0]);
                    }
                }
                AppContextHolder.refreshEditor((EditText) focusedElement.getDisplayView());
                updateToolbarState();
            }
        }
        // finish add undo redo task
        UndoRedoTaskManager.finishCommonTask(contentFactory, currentTask);
        // save current content state
        refreshState();
    }

    /**
     * Get hand writing operation class.
     *
     * @return hand writing operation class
     */
    public GraffitiManager getHandwritingManager() {
        return handwritingManager;
    }

    public void loadNote(Noteable note, long foldId, int mode, boolean isHandWriting) {
        noteable = note;
        if (noteable == null) {
            addNewElement(isHandWriting);
            if (contentHandler != null) {
                // A new note is built from the default element just added, so a null note only
                // gets a folder once contentHandler is set.
                noteable = ((NoteContentHandler) contentHandler).updateNoteFromElements(noteable, elements);
            }
            HwNotePadLog.debug("NoteManager", CommonUtils.concatLong(" NoteManager foldId = ", foldId));
            if (noteable != null) {
                noteable.setFoldId(foldId);

                boolean isExchangeNote = false;
                // A negative folder id, or no activity, means the tag cannot be queried, and the
                // note is treated as non-exchange and upgraded.
                if (foldId >= 0 && activity != null) {
                    TagData exchangeTagData = NotesDataHelper.getInstance(activity).queryTagById(foldId);
                    if (exchangeTagData != null && !TextUtils.isEmpty(exchangeTagData.getExtendFields())) {
                        isExchangeNote = true;
                    }
                } else {
                    HwNotePadLog.warn("NoteManager", "isExchangeNote invalid");
                }
                // Exchange-folder notes, those whose tag has extend fields, keep their data
                // version.
                if (!isExchangeNote) {
                    NoteCompatUtil.upgradeDataVersion(noteable);
                }

                // Mode 4 creates the new note already marked as a favorite.
                if (mode == 4) {
                    noteable.setFavorite(true);
                }
            }
        } else {
            if (dragging) {
                loadElements();
            } else {
                resetToUncompatibleContent();
            }
        }
    }

    public void insertText(String textBlock, boolean setselection) {
        // Inserts are dropped once the character limit is reached, before any state changes.
        if (isCharLimitReached()) {
            return;
        }
        // mark content changed flag, save operation
        contentChanged2 = true;

        // get charCount.
        if (!TextUtils.isEmpty(baseText)) {
            // charCount comes from baseText when it has text, else from the current text length;
            // it is recomputed after the insert.
            charCount = baseText.length();
        } else {
            charCount = getTextLength();
        }

        CharSequence text = null;
        int selection = 0;
        if (baseText instanceof SpannableStringBuilder) {
            SpannableStringBuilder preText = new SpannableStringBuilder();
            text = preText;
            if (TextUtils.isEmpty(pendingText)) {
                // For spanned base text, the insert goes at the saved selection; pending text
                // follows after a newline, and the cursor stays before that newline.
                preText.append(insertStrToContent(baseText, this.selection, textBlock));
                selection = preText.length();
            } else {
                preText.append(insertStrToContent(baseText, this.selection, textBlock)).append("\n");
                selection = preText.length() - 1;

                preText.append(pendingText);
            }
        } else {
            // For plain base text the insert is appended at the end; for example base "ab", block
            // "c" and pending "d" give "abc\nd" with the cursor at 3.
            pendingText = TextUtils.isEmpty(pendingText) ? "" : CommonUtils.newBuilderFrom("\n")
                    .append(pendingText).toString();
            text = baseText + textBlock + pendingText;
            selection = baseText.length() + textBlock.length();
        }

        NoteElement currentElement = focusedElement;
        if (currentElement != null && (currentElement.getDisplayView() instanceof EditText)) {
            EditText displayText = (EditText) currentElement.getDisplayView();
            // A String result is parsed as HTML, so plain text containing markup is rendered, not
            // kept literally.
            if (text instanceof String) {
                currentElement.setText2(HtmlSpanConverter.fromHtml((String) text));
            } else {
                currentElement.setText2(text);
            }

            int textLength = displayText.getText().length();
            if (setselection) {
                // An out-of-range cursor position falls back to the end of the text.
                displayText.setSelection((selection < 0 || selection > textLength) ? textLength : selection);
            }
            refreshState();
        }
        charCount = getTextLength();
    }

    public String getShareText() {
        // contentHandler is cast without a null check, unlike exportToFile.
        String htmlText = ((NoteContentHandler) contentHandler).buildShareText(elements);

        if (reminder != null) {
            // When there is a reminder, its info goes first, on its own line.
            return reminder.getReminderInfo(activity) + "\n" + htmlText;
        } else {
            return htmlText;
        }
    }

    public void refreshPolicy() {
        if (displayPolicy != null) {
            displayPolicy.refreshTextColors();
        }
    }

    public String getExportText(boolean forExport) {
        String htmlText = ((NoteContentHandler) contentHandler).buildShareHtml(elements, activity, forExport);

        if (reminder != null) {
            return reminder.getReminderInfo(activity) + "\n" + htmlText;
        } else {
            return htmlText;
        }
    }

}
