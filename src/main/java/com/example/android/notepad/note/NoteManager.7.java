package com.example.android.notepad.note;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.DragEvent;
import android.view.View;
import android.widget.EditText;
import app.common.util.AppUtils;
import app.common.util2.CommonUtils;

import com.example.android.notepad.NotePadActivity;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.bullet.span.TextStyleManager;
import com.example.android.notepad.feature.TextChangeListener;
import com.example.android.notepad.handwriting.HandwritingManager;
import com.example.android.notepad.quicknote.QuickNoteRecorderController;
import com.example.android.notepad.reminder.Reminder;
import com.example.android.notepad.ui.AudioAdjustSizeEditText;
import com.example.android.notepad.ui.DisplayPolicy;
import com.example.android.notepad.util.HwAnimationReflection;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.data.NoteAttributeUtils;
import com.huawei.android.notepad.handwriting.recognization.RecognizationHelper;
import com.huawei.android.notepad.note.InnerDragManagerInterface;
import com.huawei.android.notepad.note.RichTextNote;
import com.huawei.android.notepad.folder.mgmt.FolderManager;
import com.huawei.android.notepad.richedit.NoteReplacementSpan;
import com.huawei.android.notepad.utils.LogCollectHelper;
import com.huawei.android.notepad.utils.NoteCheckUtils;
import com.huawei.haf.common.utils.GsonUtil;
import com.huawei.notepad.R;
import com.huawei.notepad.base.data.Data5Entrty;
import com.huawei.notepad.asr.util.AsrUtils2;
import com.huawei.notepad.core.general.DestroyPathStore;
import com.huawei.notepad.core.general.TitleFormatter;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NoteManager implements NoteElement.NoteElementCallback, NotesUtils.Callback,
        MediaScannerConnection.MediaScannerConnectionClient, InnerDragManagerInterface {

    private static final String TAG = "NoteManager";

    private Activity activity;

    private ContentHandler contentHandler;

    private String distributeName;

    private Noteable noteable;

    private Reminder reminder;

    private List<NoteElement> elements;

    private NoteElement focusedElement;

    private NoteElement selectedElement;

    private NoteElement lastBottomElement;

    private NoteManagerListener eventListener;

    private DisplayPolicy displayPolicy;

    private HandwritingManager handwritingManager;

    private boolean isReadOnly;

    private boolean bulletMode;

    private boolean exitToHome;

    private boolean forceEdit;

    private Handler handler;

    public interface NoteManagerListener {
        void onNoteLoaded(Noteable note);

        void onEditStart();

        void onUpdate();

        void onModeChanged(boolean edit);

        void onSpanClicked(NoteReplacementSpan span);

        void onSelectionChanged(int elementType, int min, int max);

        void onStyleChanged(TextStyleManager.SpanAttributes attrs);

        void onIndexChanged(int textLength);

        int getElementIndex(NoteElement element, int diskId);

        void onSaveRequested();

        void onNoteSaved(Noteable note);

        void onObtainTodoInfo();

        void onInsertImageFinishedInBack(long imageSize);

        void onElementResized(NoteElement resizedElement, float height);

        void onElementFocused(NoteElement focusedElement);

        void onElementRemoved(NoteElement removedElement);

        void onRefresh();

        void onViewAttached(View view);

        boolean onDragEvent(DragEvent dragData, boolean isFromMouse);
    }

    private boolean dragging;

    private String extraData;

    private boolean dirty2;

    private boolean backClicked;

    private boolean deleteAudioClicked;

    private Noteable backupNote;

    private int backgroundImageId;

    private MediaScannerConnection mediaScanner = null;

    AudioAdjustSizeEditText audioEditText;

    public void setPendingTag(String tag) {
        distributeName = tag;
    }

    public Reminder getReminder() {
        if (reminder == null) {
            return null;
        }
        return new Reminder(reminder);
    }

    /**
     * Persists the note on the calling thread and returns early, without notifying onNoteSaved,
     * when the note turns out to be empty. The caller's removed and pending lists are cleared
     * here, so they must not be reused after the call.
     */
    public void saveNote(List removedList, List pendingTags, List elementList, Noteable noteable,
                         String mediaName, boolean isBackup) {

        Noteable result = noteable;
        if (removedList != null) {
            removedList.clear();
        }
        if (pendingTags != null) {
            // Pending paths are only merged into the destroy store when the current note has a
            // prefix UUID, because the store is keyed by that UUID. Without one, the pending list
            // is left as it is.
            if (this.noteable != null && !TextUtils.isEmpty(this.noteable.getPrefixUuid())) {
                String uuid = this.noteable.getPrefixUuid().toString();
                Context context = NotepadUtils.getContext(activity);
                // The stored destroy set is widened with every non-null pending path first and
                // then filtered, so paths queued by earlier saves are checked again against the
                // current elements.
                Set<String> destroySet = DestroyPathStore.getDestroySet(context, uuid);
                Set<String> destroyList = new HashSet<>();
                for (String pendingTag : (List<String>) pendingTags) {
                    if (null == pendingTag) {
                        continue;
                    }
                    destroySet.add(pendingTag);
                }
                // Only paths no longer referenced by the note's elements are destroyed
                List<String> imgList = parseImagePathList(elements);
                for (String path : destroySet) {
                    if (!imgList.contains(path)) {
                        destroyList.add(path);
                    }
                }

                HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom("doDestoryPendingElements -> prepare destroySet size:")
                        .append(destroyList.size()).toString());
                // This overwrites the stored set with the filtered one, so a path that is
                // referenced again drops out of the store.
                DestroyPathStore.saveDestroySet(context, uuid, destroyList);
                pendingTags.clear();
            }
        }
        HwNotePadLog.info(TAG, "saveInThread");

        if (noteable == null) {
            HwNotePadLog.info(TAG, "autoSaveTitleAndBackground but data is null");
        } else {
            Data5Entrty data5 = GsonUtil.fromJson(noteable.getData5(),
                    Data5Entrty.class);
            if (data5 == null) {
                data5 = new Data5Entrty();
            }
            // The background id is always written into data4 of data5, and into the shared
            // preferences, so the editor can reopen with the last background.
            int backgroundId = backgroundImageId;
            data5.setData4(String.valueOf(backgroundId));
            noteable.setData5(GsonUtil.toJson(data5));

            if (activity != null) {
                activity.getSharedPreferences("EDITOR_BACKGROUND_ID", 0)
                        .edit().putInt("EDITOR_BACKGROUND_ID", backgroundId).apply();
            }

            // A delete-audio click consumes this save. It resets the flag and skips the automatic
            // title, even if the back or dirty flags are set.
            if (deleteAudioClicked) {
                HwNotePadLog.info(TAG, "mIsDeleteAudioClick is true");
                deleteAudioClicked = false;
            } else {
                // The title is derived only on a back click or a dirty save. Both flags are reset
                // here so that the next save does not derive it again.
                if (backClicked || dirty2) {
                    dirty2 = false;
                    backClicked = false;

                    // The "edit" marker in data2 means a title was already set by the user or by
                    // an earlier automatic save. It stops the first line from replacing that
                    // title.
                    if ("edit".equals(data5.getData2())) {
                        HwNotePadLog.info(TAG, "Title has been edited, needed to auto save.");
                    } else {
                        String title = getNoteTitle();
                        if (!TextUtils.isEmpty(title) && title.trim().length() > 0) {
                            HwNotePadLog.info(TAG, "Title exists.");
                        } else {
                            String content = TextUtils.isEmpty(getShareContent()) ? ""
                                    : (this.getShareContent().trim());
                            if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.replaceAll("\\s*", ""))) {
                                HwNotePadLog.info(TAG, "auto save title form content first line.");

                                // The first line comes from the first element whose visible text
                                // is not blank. Reminders and other element types are never used.
                                String firstLine = "";
                                if (elementList != null) {
                                    for (NoteElement noteElement : (List<NoteElement>) elementList) {
                                        String elementContent = noteElement.getText();
                                        if (TextUtils.isEmpty(elementContent)) {
                                            continue;
                                        }
                                        NoteElement.Type type = noteElement.type;
                                        if (type == NoteElement.Type.Bullet) {
                                            // Bullet text starts with a one-character marker. An
                                            // element holding only the marker is skipped, and the
                                            // marker is cut off before the text is tested.
                                            if (elementContent.length() <= 1) {
                                                continue;
                                            }
                                            elementContent = elementContent.substring(1);
                                            if (!TextUtils.isEmpty(elementContent.replaceAll("\\s*", "").trim())) {
                                                firstLine = elementContent.trim();
                                                break;
                                            }
                                        } else {
                                            if (type == NoteElement.Type.Text) {
                                                if (!TextUtils.isEmpty(elementContent.replaceAll("\\s*", "").trim())) {
                                                    firstLine = elementContent.trim();
                                                    break;
                                                }
                                            } else if (type == NoteElement.Type.RichText) {
                                                String richTextContent = ((RichTextNote) noteElement).getPlainText();
                                                if (richTextContent == null
                                                        || TextUtils.isEmpty(richTextContent.replaceAll("\\s*", "").trim())) {
                                                    continue;
                                                } else {
                                                    firstLine = richTextContent.trim();
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                // If the formatted line is empty, data5 is left unchanged and no
                                // title is set, so a later save tries again.
                                firstLine = TitleFormatter.format(firstLine).trim();

                                if (firstLine.length() != 0) {
                                    data5.setData1(firstLine);
                                    // Marks the title as set, so that later saves keep this
                                    // derived line.
                                    data5.setData2("edit");
                                    noteable.setData5(GsonUtil.toJson(data5));
                                    if (audioEditText != null) {
                                        // The title view is updated through the edit text's post,
                                        // because this method may run off the UI thread.
                                        audioEditText.post(new SetTitleRunnable(this, firstLine));
                                    }
                                }
                            }
                        }
                    }
                } else {
                    HwNotePadLog.info(TAG, "mIsSaveClick is false, mIsBackClick is false.");
                    // With neither flag set, the note is only flagged for forced editing and no
                    // title is derived.
                    forceEdit = true;
                }
            }

        }

        // The title is read before the elements are applied. A watch recording with a blank title
        // later gets this earlier title back instead of the default voice title.
        CharSequence contentText = noteable.getTitle();
        if (contentHandler != null && elementList != null) {
            result = ((NoteContentHandler) contentHandler).applyElements(noteable, elementList);
        }

        if (null != result && null != activity) {
            HwNotePadLog.info(TAG, "saveInThread: handleSaveData");
            if (TextUtils.isEmpty(result.getTitle().toString().replaceAll("\\s*", ""))
                    && !TextUtils.isEmpty(result.getFirstAttachName())
                    && noteable.getHtmlContent().contains("Attachment")) {
                result.setTitle(activity.getString(R.string.text_title_default_img));
                result.setContentText(activity.getString(R.string.text_title_default_img));
            }
            HwNotePadLog.warn(TAG, CommonUtils.concatBoolean("saveInThread: Save graffiti is success:",
                    result.fillElements(elementList, activity, handwritingManager, false)));
            String imgPath = result.getFirstAttachName();
            if (!TextUtils.isEmpty(imgPath)) {
                result.setFirstAttachName(imgPath);
            }
            AppUtils.saveListThumbnail(activity, imgPath);

            Data5Entrty data5 = AsrUtils2.parseEntity(result.getData5());
            if (data5 == null) {
                data5 = new Data5Entrty();
            }
            data5.setData7(extraData);
            result.setData5(GsonUtil.toJson(data5));

            // data2 holds the media name only while the file exists. Otherwise it is cleared, so a
            // recording that was removed from disk is no longer linked.
            if (QuickNoteRecorderController.fileExists(mediaName)) {
                result.setData2(mediaName);
                if (TextUtils.isEmpty(result.getTitle().toString().replaceAll("\\s*", ""))) {
                    if (mediaName == null || !mediaName.contains("watch")) {
                        contentText = activity.getResources().getString(R.string.text_title_default_voice);
                    }
                    result.setTitle(contentText);
                    result.setContentText(activity.getResources().getString(R.string.text_title_default_voice));
                }
            } else {
                result.setData2(null);
            }
            if (TextUtils.isEmpty(result.getTitle().toString().replaceAll("\\s*", ""))) {
                String htmlContent = noteable.getHtmlContent();
                if (htmlContent.contains("File") || htmlContent.contains("Video") || htmlContent.contains("Audio")) {
                    result.setTitle(activity.getString(R.string.attachment_title));
                    result.setContentText(activity.getString(R.string.attachment_title));
                }
            }
            if (result.isHasTodo()
                    && (result.isHasAttachment() || NotesUtils.hasExtraContent(result))
                    && null != activity && TextUtils.isEmpty(NotepadUtils.getPlainTitle(result))
                    && (TextUtils.isEmpty(result.getContentText())
                    || TextUtils.isEmpty(result.getContentText()
                            .replaceAll("\u221a", "")
                            .replaceAll("-", "")
                            .replaceAll("\\s*", "")))) {
                if (!TextUtils.isEmpty(result.getData2()) && TextUtils.isEmpty(result.getFirstAttachName())) {
                    imgPath = activity.getString(R.string.text_title_default_voice);
                } else if (TextUtils.isEmpty(result.getData2()) && getImageUris().size() <= 0) {
                    imgPath = activity.getString(R.string.text_title_default_handwriting);
                } else {
                    imgPath = activity.getString(R.string.text_title_default_img);
                }
                result.setTitle(imgPath);
                result.setContentText(imgPath);
            }
        }

        HwNotePadLog.info(TAG, "saveInThread: updateModifiedDate");
        if (result != null) {

            // The empty-note check runs only when there is no content text. The note is deleted
            // when data1 to data10 are all empty and there is no first attachment.
            if (TextUtils.isEmpty(result.getContentText())) {
                String[] dataArray = {result.getData1(), result.getData2(),
                        result.getData3(), result.getData4(),
                        result.getData5(), result.getData6(),
                        result.getData7(), result.getData8(),
                        result.getData9(), result.getData10(),};

                Data5Entrty data5;
                boolean emptyFlag = true;

                for (final String str : dataArray) {
                    // data5 always holds JSON, at least the background id written above. So it
                    // counts as empty when every field except data4, the background id, is empty.
                    // Otherwise no note would ever count as empty.
                    if (TextUtils.equals(str, result.getData5())) {
                        data5 = GsonUtil.fromJson(
                                result.getData5(),
                                Data5Entrty.class);
                        boolean data5Empty = true;
                        if (data5 != null) {
                            String[] data5Array = {
                                    data5.getData1(), data5.getData2(),
                                    data5.getData3(), data5.getData5(),
                                    data5.getData6(), data5.getData7(),
                                    data5.getData8(), data5.getData9(),
                                    data5.getData10(),};

                            for (final String subStr : data5Array) {
                                if (!TextUtils.isEmpty(subStr)) {
                                    data5Empty = false;
                                    break;
                                }
                            }
                        }
                        if (data5Empty) {
                            continue;
                        }
                    }
                    if (!TextUtils.isEmpty(str)) {
                        emptyFlag = false;
                        break;
                    }
                }
                if (emptyFlag && TextUtils.isEmpty(result.getFirstAttachName())) {
                    HwNotePadLog.warn(TAG, "delete empty note");
                    int count;
                    String isNotableUuidEmpty;
                    // The note is deleted by UUID when it has one, and otherwise by the note
                    // object. The log records the count and the UUID, or a marker when there is no
                    // UUID.
                    if (!TextUtils.isEmpty(result.getPrefixUuid())) {
                        count = NotesDataHelper.getInstance(activity).deleteNotesByUuid(
                                result.getPrefixUuid().toString());
                        isNotableUuidEmpty = result.getPrefixUuid().toString();
                    } else {
                        count = NotesDataHelper.getInstance(activity).deleteNotes(result);
                        isNotableUuidEmpty = "isNotableUuidEmpty:true";
                    }
                    if (count > 0) {
                        LogCollectHelper.getInstance(activity).logDeleteNote(LogCollectHelper.DeleteNoteType.UPDATE_CHECK_CONTENT,
                                "count:" + count + ", " + isNotableUuidEmpty);
                    }
                    if (eventListener != null) {
                        eventListener.onRefresh();
                    }
                    // An empty note is deleted instead of saved. No sync, recognition or
                    // onNoteSaved follows, and the stored noteable is not replaced.
                    return;
                }
            }
            // An empty Text element is padded with a non-breaking space inside a font tag, so a
            // note with data1 or data2 still has body content once stored.
            if (!TextUtils.isEmpty(result.getData1())
                    && "<note><element type=\"Text\"></element></note>".equals(result.getHtmlContent())) {
                result.setHtmlContent("<note><element type=\"Text\"><hw_font size =\"1.0\">&#160;"
                        + "</hw_font></element></note>");
            }
            if ("<note><element type=\"Text\"></element></note>".equals(result.getHtmlContent())
                    && !TextUtils.isEmpty(result.getData2())) {
                result.setHtmlContent("<note><element type=\"Text\"><hw_font size =\"1.0\">&#160;"
                        + "</hw_font></element></note>");
            }
            // When data1 is set, an attachment element is appended to the stored content.
            if (!TextUtils.isEmpty(result.getData1())) {
                NotesUtils.appendAttachmentElement(activity, result);
            }
        }

        // While a backup note is pending, the result goes to saveBackupNote instead of the
        // database insert, and the result stays as it was before the insert.
        if (backupNote != null) {
            HwNotePadLog.info(TAG, "saveInThreadWhenNeedSaveAsBackupNote");
            saveBackupNote(result);
        } else {
            HwNotePadLog.info(TAG, "insert or update note");
            result = NotesDataHelper.getInstance(activity).insertOrUpdateNote(result, isBackup, false);
        }
        if (null != result) {
            HwNotePadLog.info(TAG, "send request sync");

            // Sync is requested for the note's tag only after a successful insert or update.
            // Recognition is then started on data1.
            FolderManager.getInstance(activity).sendRequestSync(true, result.getTagId());

            RecognizationHelper.startRecognition(result.getData1(), result.getPrefixUuid(),
                    activity.getApplicationContext(), audioEditText);
        }

        if (eventListener != null) {
            HwNotePadLog.info(TAG, "save and refresh bak");
            eventListener.onNoteSaved(result);
        }

        if (handler != null) {
            Noteable temporaryBack = result;
            // The field is replaced through the handler, so the new instance is assigned on the
            // handler's thread instead of the saving thread.
            handler.post(() -> NoteManager.this.noteable = temporaryBack);
        }
    }

    @Override
    public void onElementResized(NoteElement element, float height) {
        if (eventListener != null) {
            eventListener.onElementResized(element, height);
        }
    }

    /**
     * Edit mode starts only while dragging is set and an activity and display policy are attached.
     * Backup notes in read-only mode and deleted notes stay in view mode.
     */
    public void beginEdit2() {
        if (activity == null || displayPolicy == null) {
            return;
        }
        if (!dragging) {
            return;
        }
        HwNotePadLog.info(TAG, "beginEdit()!");
        if (noteable != null && NoteAttributeUtils.isBackupNote(noteable.getExtendFields())
                && isReadOnly) {
            return;
        }

        if (noteable != null && noteable.getDeleteFlag()) {
            return;
        }

        changeEditMode(1);

        // With no focus, the first element is focused, unless it is a reminder; then the second is
        // used. A note holding only a reminder keeps no focus.
        if (focusedElement == null) {
            if (elements != null) {
                int size = elements.size();
                if (size > 0
                        && (!(elements.get(0).type == NoteElement.Type.Reminder))) {
                    focusedElement = elements.get(0);
                }
                if (size > 1
                        && (elements.get(0).type == NoteElement.Type.Reminder)) {
                    focusedElement = elements.get(1);
                }
            }
        }
        if (focusedElement != null) {
            focusedElement.obtainView(activity);
        }

        // The display policy is also given a null focus when no element qualifies.
        displayPolicy.setFocusElement(focusedElement);

        // Log bottom element size
        if (null != elements && elements.size() > 0) {
            // The last element is kept, and its bottom position is logged for layout checks when
            // editing starts.
            lastBottomElement = elements.get(elements.size() - 1);
            if (lastBottomElement.obtainView(activity) != null) {
                HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom("Now note edit is beginning, the bottom of "
                                + "currently last" + " element is = ")
                        .append(lastBottomElement.obtainView(activity).getBottom()).toString());
            } else {
                HwNotePadLog.info(TAG, "the view of the bottom element is null");
            }
        }
    }

    /**
     * Only rich text elements count toward the length. The elements list must be set before this
     * is called.
     */
    public final int getRichTextLength() {
        int length = 0;
        for (NoteElement element : this.elements) {
            if (element instanceof RichTextNote) {
                length += ((RichTextNote) element).getTextLength();
            }
        }
        return length;
    }

    /**
     * In bullet mode, the note's id, title, tag and folder are saved to the shared preferences
     * with a timestamp before exiting. The mode is then switched off whether or not a note was
     * given.
     */
    public void saveAndExit(Noteable noteable, boolean exitSave) {
        if (null != activity && bulletMode) {
            SharedPreferences sp = activity.getSharedPreferences("EDITOR_SHARE_NOTE",
                    0);
            if (null != noteable) {
                String noteId = String.valueOf(noteable.getPrefixUuid());
                String title = NotesUtils.getShareTitle(noteable);
                String tagId = noteable.getTagId();
                NotesDataHelper dataHelper = NotesDataHelper.getInstance(activity);
                // A note without a tag id is reloaded from the database to get one. If it can no
                // longer be found, the method returns before exiting.
                if (null == tagId) {
                    noteable = dataHelper.queryNoteByUuid(noteId, false);
                    if (noteable == null) {
                        HwNotePadLog.warn(TAG, "saveTagInfoToSp -> note is null");
                        return;
                    }

                    tagId = noteable.getTagId();
                }
                TagData tag = dataHelper.queryTagByUuid(tagId);
                String tagTitle = tag.getDisplayName(activity);
                long foldId = tag.getId();
                sp.edit().putString("EDITOR_SHARE_NOTE_ID", noteId).putString(
                        "EDITOR_SHARE_NOTE_TITLE", String.valueOf(title)).putString(
                        "EDITOR_SHARE_NOTE_TAG_NAME", tagTitle).putString(
                        "EDITOR_SHARE_NOTE_TAG_ID", tagId).putLong(
                        "EDITOR_SHARE_NOTE_FOLD_ID", foldId).putLong("EDITOR_SHARE_NOTE_TIMESTAMP",
                        System.currentTimeMillis()).apply();
            }
            bulletMode = false;
        }

        if (exitSave && activity != null) {
            // Both the restart and finish-affinity flags are cleared before the list activity is
            // restarted in a new, cleared task. This stops a later exit from repeating the
            // restart.
            if (NotepadUtils.isRestartListFlag()
                    || (exitToHome && NotepadUtils.isFinishAffinityFlag())) {
                NotepadUtils.setRestartListFlag(false);
                NotepadUtils.setFinishAffinityFlag(false);
                exitToHome = false;
                Intent intent = new Intent(activity, NotePadActivity.class);
                intent.putExtra("dateType", "Noteable");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                NotepadUtils.safeStartActivity(activity, intent);
                HwAnimationReflection ha = new HwAnimationReflection(activity);
                ha.overrideTransition(2);
                activity.finishAffinity();
            } else if (NotepadUtils.isFinishAffinityFlag()) {
                NotepadUtils.setFinishAffinityFlag(false);
                activity.finishAffinity();
            } else {
                // By default, the existing list activity is brought back to the front and only
                // this activity is finished.
                Intent intent = new Intent(activity, NotePadActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                NotepadUtils.safeStartActivity(activity, intent);
                HwAnimationReflection ha = new HwAnimationReflection(activity);
                ha.overrideTransition(2);
                activity.finish();
            }
        }
    }

    public void setElementHint(String hintText) {
        if (null != focusedElement && focusedElement.getView() instanceof EditText) {
            EditText editText = (EditText) focusedElement.getView();
            // On fixed-hint-size devices or modes, the hint is set to a span of 15 dip, so its
            // size does not follow the text size of the edit text.
            if (NotepadUtils.isFixedHintSizeDevice()
                    || NotepadUtils.isFixedHintSizeMode(activity)) {
                if (null == editText || TextUtils.isEmpty(hintText)) {
                    return;
                }
                SpannableString spannableHint = new SpannableString(hintText);
                AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(15,
                        true);
                spannableHint.setSpan(textSizeSpan, 0, spannableHint.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                editText.setHint(new SpannedString(spannableHint));
            } else {
                editText.setHint(hintText);
            }
        }
    }

    /**
     * Builder for NoteManager: the setters act on one instance, and build updates the statistics
     * before returning it.
     */
    public static class NoteManager2 {
        private NoteManager backup = new NoteManager();

        public NoteManager build() {
            backup.updateStatistics();
            return backup;
        }

        public NoteManager2 setActivity(Activity activity) {
            backup.attachActivity(activity);
            return this;
        }

        public NoteManager2 setContentHandler2(ContentHandler handler) {
            backup.setContentHandler(handler);

            return this;
        }

        /**
         * Editable and ready states are set before loadNote, so loading sees the final state. For
         * the same reason, this call should come after setActivity and setContentHandler2.
         */
        public NoteManager2 setNote(Noteable note, long pushSize, int ieIndex, boolean isEditMode) {
            backup.setEditable(NoteAttributeUtils.isEditable(note));
            NoteManager.setReady(backup, NoteCheckUtils.isReady(note));

            backup.loadNote(note, pushSize, ieIndex, isEditMode);

            return this;
        }

        public NoteManager2 setHandwritingListener(HandwritingManager handwritingListener) {
            backup.setHandwritingManager(handwritingListener);

            return this;
        }

        public NoteManager2 setCallback(TextChangeListener callback) {
            backup.setTextChangeListener(callback);
            return this;
        }
    }
}
