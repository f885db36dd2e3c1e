package com.example.android.notepad.note;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;



import com.example.android.notepad.NoteEditor;
import com.example.android.notepad.bullet.span.TabSpanHelper;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.handwriting.GraffitiManager;
import com.example.android.notepad.note.NoteElement.Type;
import com.example.android.notepad.quicknote.QuickNoteRecorderController;
import com.example.android.notepad.reminder.RemindUtils;
import com.example.android.notepad.reminder.Reminder;
import com.example.android.notepad.ui.DisplayPolicy;
import com.example.android.notepad.undoredo.UndoRedoExecutor;
import com.example.android.notepad.undoredo.UndoRedoTaskManager;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.data.NoteDataHelper;
import com.huawei.android.notepad.note.InnerDragManagerInterface;
import com.huawei.android.notepad.note.RichTextNote;
import com.huawei.android.notepad.richedit.AlignmentHelper;
import com.huawei.android.notepad.richedit.BulletClickable;
import com.huawei.android.notepad.richedit.BulletSpan;
import com.huawei.android.notepad.richedit.span.IndentSpan;
import com.huawei.android.notepad.scandocument.util.DocUtil;
import com.huawei.android.notepad.utils.FileUtils;
import com.huawei.android.notepad.utils.NoteCompatUtil;

import java.io.File;
import java.util.List;

/**
 * Manages the elements of the edited note.
 */
public class NoteManager implements NoteElement.NoteElementCallback, NotesUtils.EditorCallback,
    MediaScannerConnection.MediaScannerConnectionClient, InnerDragManagerInterface {
    private static long lastSaveTime;

    private static String reminderText;

    private String extraData;

    private Noteable noteable;

    private Noteable backupNote;

    private NoteEditMarker contentHandler;

    private DisplayPolicy displayPolicy;

    private UndoRedoTaskManager contentFactory;

    private GraffitiManager handwritingManager;

    private List<NoteElement> elements;

    private String audioUri;

    private String graffitiName;

    private int focusCounter;

    private NoteElement focusedElement;

    private NoteElement lastElement;

    private int[] selection;

    private CharSequence focusedText;

    private NoteElement pendingElement;

    private CharSequence pendingText;

    private String cachedText;

    private String contentCache;

    private boolean dirtyFlag;

    private boolean dirty2;

    private boolean distributePresent;

    private boolean dirty;

    // Uuid prefix of the original note
    private String notePrefixUuid;

    // Activity currently displaying the UI
    private Activity activity;

    // Modification mark
    private boolean contentChanged;

    // Editing mode flags(edit, view, preview etc.)
    private int editMode;

    private boolean contentViewReady;

    private long lastMaxToastTime;

    private String distributeName;

    private int backgroundImageId;

    private boolean autoSaveDisabled;

    private boolean backClicked;

    private MediaScannerConnection mediaScanner = null;

    private int cachedSize;

    private static final String AUDIO_DIR;
    private boolean bulletFlag;

    /**
     * Builds a configured NoteManager.
     */
    public static class Builder {
        /**
         * Each builder holds one manager and build() calls init on it, so each builder should be
         * built only once.
         */
        private NoteManager noteManager = new NoteManager();

        public NoteManager build() {
            noteManager.init();
            return noteManager;
        }

        public Builder setActivity(Activity activity) {
            noteManager.attachActivity(activity);
            return this;
        }

        public Builder setContentHandler(NoteEditMarker handler) {
            noteManager.setContentHandler(handler);
            return this;
        }

        /**
         * The status and compat status are set before the note data.
         */
        public Builder setNote(Noteable noteable, long id, int mode, boolean flag) {
            noteManager.setNoteStatus(NoteDataHelper.getNoteStatus(noteable));
            NoteManager.setCompatStatus(noteManager, NoteCompatUtil.getCompatStatus(noteable));
            noteManager.setNoteData(noteable, id, mode, flag);
            return this;
        }

        public Builder setGraffitiManager(GraffitiManager graffitiManager) {
            noteManager.setGraffitiManager(graffitiManager);
            return this;
        }

        public Builder setUndoRedoTaskManager(UndoRedoTaskManager taskManager) {
            noteManager.setUndoRedoTaskManager(taskManager);
            return this;
        }
    }

    /**
     * save audio record
     *
     * @return save audio record path
     */
    public String saveAudioRecord() {
        HwNotePadLog.info("NoteManager", "saveRecordToSounds.");
        // An empty string signals every failure: no audio, no activity, full storage, no directory
        // or a failed copy.
        if (TextUtils.isEmpty(audioUri) || activity == null) {
            HwNotePadLog.error("NoteManager", "audioUri is null or empty or mContext is null.");
            return "";
        }
        if (FileUtils.isStorageFull(activity)) {
            return "";
        }

        String audioOldPath = audioUri;
        String audioNewPath = AUDIO_DIR;
        if (!DocUtil.makeAndCheckDirectory(audioNewPath)) {
            HwNotePadLog.error("NoteManager", "check or make notepad directory error.");
            return "";
        }

        try {
            File getRecordFileName = new File(audioOldPath);
            if (getRecordFileName.exists() && getRecordFileName.isFile()) {
                String nameStr = FileUtils.getExtensionPath(getRecordFileName.getName());
                // On success the folder path is returned, not the copied file.
                if (FileUtils.copyFile(audioOldPath, audioNewPath, nameStr)) {
                    return audioNewPath;
                }
            }
        } catch(RuntimeException e) {
            // a failed copy yields an empty path
        }
        return "";
    }

    // Move the focus to the next text element
    /**
     * focus Next Text Element
     */
    public void focusNextTextElement() {
        // A focused attachment hands focus to the element after it; an attachment in last place
        // keeps the focus.
        if (focusedElement != null && focusedElement.type == Type.Attachment) {
            // If the focus is on an attachment, move to the next element
            int index = elements.indexOf(focusedElement);
            if (index >= 0 && index < elements.size() - 1) {
                focusedElement = elements.get(index + 1);
            }
        }
        // Only rich text and bullet elements give the focused text and selection; other types
        // leave them as they are.
        if (focusedElement != null
            && (focusedElement.type == Type.RichText || focusedElement.type == Type.Bullet)) {
            pendingText = "";
            focusedElement.getView(activity);
            focusedText = focusedElement.getText2();
            selection = focusedElement.getPosition();
            lastElement = focusedElement;
        }
    }

    // Invoked by NoteEditor to create a bundle which can be sent to a receiver
    /**
     * get Bundle of saved NotePad
     *
     * @return Bundle
     */
    public Bundle createSavedBundle() {
        HwNotePadLog.debug("NoteManager", "getBundle->");
        Bundle gsBundle = new Bundle();
        String getNote;
        if (contentHandler != null) {
            getNote = ((NoteEditMarkerImpl) contentHandler).buildShareText(elements);
        } else {
            // With no content handler there is nothing to share, so null is returned.
            return null;
        }

        if (getNote == null) {
            HwNotePadLog.warn("NoteManager", "getBundle : note is null");
            return null;
        }
        // The title is the first line of the share text; if that is empty the next line is used.
        // Text too short for this gives a null bundle.
        int length = getTitleLength(getNote.toString());
        String title = getNote.toString().substring(0, length);
        String reminder = reminderText;

        try {
            if ("".equals(title)) {
                title = getNote.toString().substring(length + 1);
                title = title.substring(0, getTitleLength(title.toString()));
            }
        } catch (StringIndexOutOfBoundsException e) {
            HwNotePadLog.debug("NoteManager", "get the Title of NotePad is fail !! exception ::" + e);
            return null;
        }

        gsBundle.putString("title", title);
        gsBundle.putCharSequence("description", getNote);
        gsBundle.putString("mutators", activity.getPackageName());

        long reminderTime = lastSaveTime;
        gsBundle.putLong("reminderTime", reminderTime);

        gsBundle.putString("reminderText", reminder);
        return gsBundle;
    }

    public boolean isDistributePresent() {
        return distributePresent;
    }

    /**
     * saveStateTo
     * @param saveTo saveTo
     * @param isFinalSave isFinalSave
     */
    public void saveStateTo(Bundle saveTo, boolean isFinalSave) {
        boolean isUiModeChanged = isNightModeChanged();
        // Elements are written back to the note only for the editor screen, and only on a final
        // save or a night mode change.
        if (activity instanceof NoteEditor && (isUiModeChanged || isFinalSave)) {
            if (updateDisplayTime()) {
                contentChanged = true;
                if (noteable != null) {
                    graffitiName = noteable.getData1();
                    boolean result =
                        noteable.fillElements(elements, activity, handwritingManager, true);
                    if (!result) {
                        HwNotePadLog.warn("NoteManager", "save graffiti fail");
                    }
                }
            }
        }
        ((NoteEditMarkerImpl) contentHandler).updateNoteFromElements(noteable, elements);

        if (saveTo == null || noteable == null) {
            HwNotePadLog.error("NoteManager", "saveTo or data is null");
            return;
        } else {
            // Only an audio path whose file exists is kept on the note; otherwise it is cleared.
            if (QuickNoteRecorderController.fileExists(audioUri)) {
                noteable.setData2(audioUri);
            } else {
                noteable.setData2(null);
            }

            if (!TextUtils.isEmpty(noteable.getPrefixUuid())) {
                saveTo.putString("restore_note_data_uuid", noteable.getPrefixUuid().toString());
            }

            saveTo.putLong("restore_note_data_db_id", noteable.getId());
            saveTo.putParcelable("restore_note_data_lastsaved", noteable);
            saveTo.putInt("editor_mode", editMode);
            saveTo.putBoolean("note_content_changed", contentChanged);
            saveTo.putInt("note_background_image_id", backgroundImageId);
            saveTo.putBoolean("note_distribute_presee", distributePresent);
            saveTo.putString("note_distribute_name", distributeName);
            saveTo.putString("note_graffiti_name", graffitiName);
            // One less than the index of the pending element; -2 when it is not in the list.
            int index = elements.indexOf(pendingElement) - 1;
            saveTo.putInt("note_distribute_index", index);
            saveTo.putBoolean("new_create_note_flag", dirtyFlag);
            if (focusedElement != null) {
                int index2 = indexOfElement(focusedElement);
                saveTo.putInt("focus_element_index", index2);
                saveTo.putIntArray("focus_element_selection", focusedElement.getPosition());
            }
            // the reminder is only saved when geo reminders are enabled
            if (dirty) {
                Reminder geoReminder = getReminder2();
                if (geoReminder != null) {
                    saveTo.putParcelable("current_reminder", geoReminder);
                }
            }
        }
    }

    /**
     * Returns the database id of the note, return -1 if id is null
     *
     * @return note id.
     */
    public long getNoteId() {
        return noteable != null ? noteable.getId() : -1;
    }

    /**
     * Returns whether the editor is in preview mode
     *
     * @return bool type
     */
    public boolean isPreviewMode() {
        // Edit mode 3 is preview.
        return editMode == 3;
    }

    /**
     * attachActivity
     *
     * @param noteEditor Activity
     */
    public void attachActivity(Activity noteEditor) {
        activity = noteEditor;
        displayPolicy = new DisplayPolicy.LinearDisplayImpl();
        // Geo reminder support is read when the activity is attached and decides later whether
        // saveStateTo stores the reminder.
        dirty = RemindUtils.isGeoReminderEnable(activity);
    }

    /**
     * adjustFocusCounter
     *
     * @param count count
     * @param add has add
     */
    public void adjustFocusCounter(int count, boolean add) {
        if (add) {
            focusCounter += count;
        } else {
            focusCounter -= count;
        }
    }

    /**
     * getFocusElement
     *
     * @return mFocusedElement RichText
     */
    public NoteElement getFocusElement() {
        return this.focusedElement;
    }

    /**
     * isNoteEmpty
     *
     * @return a boolean
     */
    public boolean isNoteEmpty() {
        boolean isEmpty = false;
        if (!isTitleEmpty()) {
            return false;
        } else {
            if (elements != null && elements.size() > 0) {
                for (NoteElement element : elements) {
                    isEmpty = element.isBlank();
                    if (!isEmpty) {
                        break;
                    }
                }
                // Three elements with blank text on both sides and a "graffiti.jpg" entry in the
                // middle count as empty when the graffiti has no strokes.
                if (!isEmpty && this.elements.size() == 3) {// a single graffiti between two blank texts
                    if (handwritingManager != null
                        && TextUtils.isEmpty(this.elements.get(0).getTextString().trim())
                        && TextUtils.isEmpty(this.elements.get(2).getTextString().trim())
                        && this.elements.get(1).getTextString().endsWith("graffiti.jpg")) {
                        isEmpty = handwritingManager.isGraffitiEmpty();
                    }
                }
            }
            if (isEmpty && handwritingManager != null) {
                isEmpty = handwritingManager.isGraffitiEmpty();
            }
            updateCachedSize();
            // text, audio clip or graffiti is empty
            isEmpty = isEmpty
                && TextUtils.isEmpty(audioUri) && getRichTextLength() == 0 && cachedSize == 0;
        }
        return isEmpty;
    }

    /**
     * setTitle
     * @param title title
     */
    public void setTitle(String title) {
        extraData = title;
    }

    /**
     * getEditorMode
     * @return mEditorMode
     */
    public int getEditorMode() {
        return editMode;
    }

    /**
     * isNoteBlank
     * @return boolean
     */
    public boolean isNoteBlank() {
        boolean isBlank = false;
        if (elements == null || elements.size() < 1) {
            return true;
        }
        // Reminder elements are skipped, so a note with only a reminder is blank; an empty or null
        // element list counts as blank.
        for (NoteElement element : elements) {
            if (element.type == Type.Reminder) {
                continue;
            }
            isBlank = element.isBlank();
            if (!isBlank) {
                break;
            }
        }
        if (isBlank && (handwritingManager == null || handwritingManager.isGraffitiEmpty())
            && TextUtils.isEmpty(this.audioUri) && cachedSize == 0) {
            return true;
        }
        return false;
    }

    /**
     * setAttachmentsEnabled
     * @param enabled enable
     */
    public void setAttachmentsEnabled(boolean enabled) {
        if (this.elements == null) {
            return;
        }
        View view;
        int size = this.elements.size();
        // Only the first and third child of an attachment view is switched, and only when it is an
        // EditText.
        for (int i = 0; i < size; i++) {
            NoteElement el = this.elements.get(i);
            if (el == null || el.type != Type.Attachment) {
                continue;
            }
            view = el.getDisplayView();
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                int count = viewGroup.getChildCount();
                if (count > 0) {
                    View child = viewGroup.getChildAt(0);
                    if (child instanceof EditText) {
                        child.setEnabled(enabled);
                    }
                }
                if (count > 2) {
                    View child = viewGroup.getChildAt(2);
                    if (child instanceof EditText) {
                        child.setEnabled(enabled);
                    }
                }
            } else {
                // A view that is not a ViewGroup ends the loop, so later attachments keep their
                // state.
                return;
            }
        }
    }

    /**
     * measureContentHeight
     * @param measureHeightOnly measureHeightOnly
     * @return save result
     */
    public int measureContentHeight(boolean measureHeightOnly) {
        return tryDoSave(activity, this, null, null, measureHeightOnly);
    }

    /**
     * getTextLength
     * @return text length
     */
    public int getTextLength() {
        if (elements == null) {
            return 0;
        }
        int sTextLen = 0;
        int size = elements.size();
        for (int i = 0; i < size; i++) {
            NoteElement element = elements.get(i);
            if (element == null) {
                continue;
            }
            switch (element.type) {
                case RichText:
                    if (!TextUtils.isEmpty(element.getOriginalText())) {
                        sTextLen += element.getOriginalText().length();
                    }
                    break;
                case Bullet:
                    if (!TextUtils.isEmpty(element.getOriginalText())) {
                        sTextLen += element.getOriginalText().length();
                    }
                    break;
                default:
                    break;
            }
        }
        // The sum counts only rich text and bullet elements.
        return Math.max(sTextLen, 0);
    }

    /**
     * restore FocusText
     */
    public void restoreFocusText() {
        if (focusedElement != null && focusedElement.getDisplayView() instanceof EditText) {
            EditText editText = (EditText) focusedElement.getDisplayView();
            editText.setText(focusedElement.getTextString());
            // The caret goes to the end of the restored text.
            editText.setSelection(editText.getText().length());
        }
    }

    @Override
    public boolean tryDropInner(DragEvent event) {
        Object localState = event.getLocalState();
        if (!(localState instanceof DragInfo)) {
            HwNotePadLog.info("NoteManager", "tryDropInner -> state is not DragLocalState");
            return false;
        }

        final DragInfo dragInfo = (DragInfo) localState;
        final RichTextNote srcRichText = dragInfo.target;
        // Only drags started by this manager from one of its own elements are handled here;
        // returning false leaves the drop to other handlers.
        if (dragInfo.manager != this || !elements.contains(srcRichText)) {
            HwNotePadLog.info("NoteManager", "tryDropInner -> drag from another note");
            return false;
        }
        if (srcRichText == null) {
            HwNotePadLog.info("NoteManager", "tryDropInner -> get null srcRichText");
            return false;
        }

        // Start from the caret of the source element; if the drop point sits right after a tab
        // replacement span at a line end, shift it one past the newline so the moved text starts
        // on the next line.
        int checkedDropPosition = srcRichText.getPosition()[0];
        if (checkedDropPosition > 0 && TabSpanHelper.hasReplacementSpan(srcRichText.getSpannableText(), dragInfo.offsetX, dragInfo.offsetX)
            && NotepadUtils.isNewlineAt(srcRichText.getSpannableText(), checkedDropPosition)
            && !NotepadUtils.isNewlineAt(srcRichText.getSpannableText(), checkedDropPosition - 1)) {
            checkedDropPosition += 1;
        }

        // A drop that lands inside the dragged range, ends included, leaves the text unchanged but
        // still reports the drop as handled.
        if (checkedDropPosition >= dragInfo.offsetX && checkedDropPosition <= dragInfo.offsetY) {
            HwNotePadLog.info("NoteManager", "tryDropInner -> drop in the source position");
            return true;
        }

        int[] range = new int[] {dragInfo.offsetX, dragInfo.offsetY};
        SpannableStringBuilder srcText = srcRichText.getSpannableText();
        DragResult dragResult;
        // validate the dragged range
        if (range[0] < 0 || range[0] >= srcText.length()) {
            HwNotePadLog.error("RichTextNote", "isRangeValid -> startIndex illegal");
            dragResult = DragResult.RESULT_PARAMS_ERROR;
        } else if (range[1] < range[0] || range[1] > srcText.length()) {
            HwNotePadLog.error("RichTextNote", "isRangeValid -> endIndex illegal");
            dragResult = DragResult.RESULT_PARAMS_ERROR;
        } else {
            // Copy the dragged range so the source can be edited while the copy keeps its spans.
            SpannableStringBuilder movedText = new SpannableStringBuilder(srcText, range[0], range[1]);
            if (!TextUtils.isEmpty(movedText)) {
                movedText = new SpannableStringBuilder(movedText);
                // Bullet click spans touching either end of the copy are removed; when one span
                // covers both ends it is removed only once.
                BulletClickable[] startClickables = movedText.getSpans(0, 0, BulletClickable.class);
                BulletClickable[] endClickables = movedText.getSpans(movedText.length(),
                    movedText.length(), BulletClickable.class);
                BulletClickable startClickable = startClickables.length > 0 ? startClickables[0] : null;
                BulletClickable endClickable = endClickables.length > 0 ? endClickables[0] : null;
                if (startClickable != null) {
                    startClickable.removeFrom(movedText);
                }
                if (endClickable != null && endClickable != startClickable) {
                    endClickable.removeFrom(movedText);
                }
            }
            BulletSpan[] startBullets = movedText.getSpans(0, 0, BulletSpan.class);
            BulletSpan[] endBullets = movedText.getSpans(movedText.length(), movedText.length(),
                BulletSpan.class);
            // newLength counts the whole source text plus any added line breaks, not the moved
            // piece alone, because the move keeps the text length unchanged.
            int newLength = srcText.length();
            // keep bullets on lines of their own
            if (endBullets.length > 0 && !NotepadUtils.isNewlineAt(movedText, movedText.length())
                && !NotepadUtils.isNewlineAt(srcText, checkedDropPosition)) {
                String lineBreak = NotepadUtils.LINE_BREAK;
                movedText.append(lineBreak);
                newLength += lineBreak.length();
            }
            if (startBullets.length > 0 && checkedDropPosition > 0
                && !NotepadUtils.isNewlineAt(srcText, checkedDropPosition - 1)) {
                String lineBreak = NotepadUtils.LINE_BREAK;
                movedText.insert(0, lineBreak);
                newLength += lineBreak.length();
            }
            // maximum length of a note
            if (newLength > 16000) {
                HwNotePadLog.warn("RichTextNote", "moveContent -> showMaxToast");
                dragResult = DragResult.RESULT_EXCEEDED_MAX;
            } else {
                // Removing the range first shifts later offsets left by its length. Example: range
                // 2..5 dropped at 9 inserts at 9 - 3 = 6; a drop before the range keeps its
                // position.
                int insertPosition = checkedDropPosition >= range[1]
                    ? checkedDropPosition - (range[1] - range[0]) : checkedDropPosition;
                // The drag-moving flag and the begin/end text change calls bracket the replace and
                // insert so they are treated as one move; keep this order.
                srcRichText.setDragMoving(Boolean.TRUE);
                srcRichText.beginTextChange();
                srcText.replace(range[0], range[1], "");
                // The insert position is clamped to 0..length of the shortened text, so an offset
                // past the end appends instead of throwing.
                srcText.insert(Math.min(Math.max(insertPosition, 0), srcText.length()), movedText);
                srcRichText.endTextChange();
                srcRichText.setDragMoving(Boolean.FALSE);
                HwNotePadLog.info("RichTextNote", "moveContent -> move success");
                dragResult = DragResult.RESULT_SUCCESS;
            }
        }

        switch (dragResult) {
            case RESULT_SUCCESS:
                HwNotePadLog.info("NoteManager", "tryDropInner -> drop success!");
                break;
            case RESULT_EXCEEDED_MAX:
                HwNotePadLog.warn("NoteManager", "tryDropInner -> showMaxToast");
                showContentMaxToast();
                break;
            default:
                HwNotePadLog.info("NoteManager", "tryDropInner -> do nothing");
                break;
        }
        HwNotePadLog.info("NoteManager", "tryDropInner -> finish drop");
        // True for every drag from this note, including a refused or invalid move, so the event
        // counts as consumed.
        return true;
    }

    /**
     * getFocusEditText
     * @return edittext
     */
    public EditText getFocusEditText() {
        return getBulletElement() == null ? null : getBulletElement().getEditText();
    }

    @Override
    public boolean isNoteFavorite() {
        return noteable != null ? noteable.isFavorite() : false;
    }

    @Override
    public void setAudioUri(String audioUri) {
        this.audioUri = audioUri;
    }

    @Override
    public void clearUnsavedChanges() {
        autoSaveDisabled = false;
    }

    /**
     * attachElement
     * @param element RichText
     */
    public void attachElement(final NoteElement element) {
        // Reminder elements get no callback and no drag manager.
        if (element == null || element.type == Type.Reminder) {
            return;
        }
        element.onNoteCleared();
        element.setCallback(this);
        element.dragManager = this;
    }

    /**
     * getFocusText
     * @return String
     */
    public String getFocusText() {
        if (focusedElement == null || focusedElement.getDisplayView() == null) {
            return "";
        }
        // The display view is assumed to be an EditText.
        return ((EditText)focusedElement.getDisplayView()).getText().toString();
    }

    /**
     * judge that Focused Element is on the last
     * @return true if focused on last, false if on others.
     */
    public Boolean isFocusOnLastElement(){
        Boolean isOnLast = false;
        if(focusedElement != null && !elements.isEmpty()){
            int index = indexOfElement(focusedElement);
            if(index == elements.size() - 1){
                isOnLast = true;
            }
        }
        return isOnLast;
    }

    /**
     * set OriginalNote
     */
    public void setOriginalNote(Noteable backup) {
        this.backupNote = backup;
        // The prefix uuid is stored only when it is present, so an empty one keeps any earlier
        // value.
        if (!TextUtils.isEmpty(backup.getPrefixUuid())) {
            this.notePrefixUuid = backup.getPrefixUuid().toString();
        }
    }

    /**
     * Remove possible line breaks from the last text element to ensure it ends
     * with text
     */
    public void trimTrailingNewlines() {
        if (elements.size() == 0) {
            return;
        }
        NoteElement last = elements.get(elements.size() - 1);
        if (last != null && last.type == Type.RichText) {
            CharSequence oldText = last.getText2();
            String text = String.valueOf(oldText);
            if (!TextUtils.isEmpty(text)) {
                // All trailing newlines are removed; the span builder is cut at the new length so
                // spans before it stay.
                while (text.endsWith("\n")) {
                    text = text.substring(0, (text.length() - 1));
                }
                if (text.length() > 0) {
                    if (oldText instanceof SpannableStringBuilder) {
                        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(oldText);
                        spanBuilder.delete(text.length(), spanBuilder.length());
                        last.setText2(spanBuilder);
                    } else {
                        last.setText2(text);
                    }
                } else {
                    last.setText2("");
                }
            }
            last.onNoteCleared();
        }
    }

    @Override
    public void applyAlignment(int alignment) {
        if (activity == null || focusedElement == null) {
            return;
        }
        boolean isRtl = NotesUtils.isDeviceUsingRtl(activity);
        if (focusedElement.type == Type.RichText && focusedElement.getDisplayView() instanceof EditText) {
            EditText editText = (EditText) focusedElement.getDisplayView();
            if (editText == null) {
                return;
            }
            // The undo task is opened before the spans change so the whole alignment change can be
            // undone in one step.
            final UndoRedoExecutor redoExecutor = UndoRedoTaskManager.createCommonTask(this, contentHandler, displayPolicy);
            Editable spannableString = editText.getText();
            Integer[] realLineOffsets = TabSpanHelper.getSelectedLineOffsets(editText);
            if (realLineOffsets == null || realLineOffsets.length == 0) {
                return;
            }
            // judge whether is the same alignment mode
            boolean flag = false;
            boolean isHaveAlignSpan = false;
            int checkAlignMode = 0;
            int spanIsHaveOtherAlign = 0;
            // First pass: remove every alignment span on the selected lines and note whether the
            // lines already had mixed alignments or one other than the requested one.
            for (int n = 0; n < realLineOffsets.length - 1; n++) {

                AlignmentSpan[] alignSpan = spannableString.getSpans(realLineOffsets[n],
                    realLineOffsets[n + 1], AlignmentSpan.class);
                if (alignSpan == null || alignSpan.length <= 0) {
                    continue;
                }
                isHaveAlignSpan = true;
                if (AlignmentHelper.getAlignmentCode(alignSpan[0], isRtl) != checkAlignMode && n > 0) {
                    flag = true;
                }
                checkAlignMode = AlignmentHelper.getAlignmentCode(alignSpan[0], isRtl);
                // With exactly one selected line (two offsets) that already has the requested
                // alignment, choosing it again clears it, so the second pass is skipped.
                if (realLineOffsets.length == 2
                    && AlignmentHelper.getAlignmentCode(alignSpan[0], isRtl) == alignment) {
                    spannableString.removeSpan(alignSpan[0]);
                    spanIsHaveOtherAlign = 1;

                }
                if (AlignmentHelper.getAlignmentCode(alignSpan[0], isRtl) != alignment) {
                    flag = true;
                }
                spannableString.removeSpan(alignSpan[0]);
            }
            // When several lines all shared the requested alignment, the first pass only removed
            // it, toggling it off; in every other case it is applied again below.
            if (!(isHaveAlignSpan && !flag && (realLineOffsets.length > 2))) {
                if (spanIsHaveOtherAlign != 1) {
                    Editable newSpannableString = editText.getText();
                    Integer[] newRealLineOffsets = TabSpanHelper.getSelectedLineOffsets(editText);

                    if (newRealLineOffsets != null && newRealLineOffsets.length != 0) {
                        for (int i = 0; i < newRealLineOffsets.length - 1; i++) {
                            final int start = newRealLineOffsets[i];
                            final int end = newRealLineOffsets[i + 1];

                            final IndentSpan[] allIndent =
                                newSpannableString.getSpans(start, end, IndentSpan.class);
                            // Indented lines take the new alignment only if their indent spans can
                            // be removed; otherwise they are left as they are.
                            if ((allIndent != null) && (allIndent.length > 0)) {
                                // Skip indented lines, unless their indent spans can be removed.
                                if (TabSpanHelper.hasTopLevelSpan(allIndent)) {
                                    TabSpanHelper.removeSpans(newSpannableString, allIndent);
                                } else {
                                    continue;
                                }
                            }
                            // Don't apply alignment if there is already an alignment
                            // span.
                            final AlignmentSpan[] alignmentSpans =
                                newSpannableString.getSpans(start, end, AlignmentSpan.class);
                            if ((alignmentSpans != null) && (alignmentSpans.length != 0)) {
                                continue;
                            }
                            AlignmentHelper.helper.setAlignment(alignment, true);

                            // Apply the alignment mode requested.
                            Layout.Alignment layoutAlignment = Layout.Alignment.ALIGN_NORMAL;
                            // Codes 0 and 2 are left and right and swap their layout alignment on
                            // right-to-left devices; 1 is center, and any other code keeps
                            // ALIGN_NORMAL.
                            switch (alignment) {
                                case 0:
                                    layoutAlignment =
                                        isRtl ? Layout.Alignment.ALIGN_OPPOSITE
                                            : Layout.Alignment.ALIGN_NORMAL;
                                    break;
                                case 1:
                                    layoutAlignment = Layout.Alignment.ALIGN_CENTER;
                                    break;
                                case 2:
                                    layoutAlignment =
                                        isRtl ? Layout.Alignment.ALIGN_NORMAL
                                            : Layout.Alignment.ALIGN_OPPOSITE;
                                    break;
                                default:
                                    break;
                            }
                            AlignmentSpan alignSpan = new AlignmentSpan.Standard(layoutAlignment);
                            newSpannableString.setSpan(alignSpan, start, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
            // The toolbar is refreshed before the undo task is finished so that task records the
            // state after the change.
            updateToolbarState();
            UndoRedoTaskManager.finishCommonTask(contentFactory, redoExecutor);
            refreshState();
        }
   }
}
