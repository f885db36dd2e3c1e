package com.example.android.notepad.note;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import com.example.android.notepad.bullet.span.TabSpanHelper;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.handwriting.GraffitiManager;
import com.example.android.notepad.reminder.GeoAlarmContract;
import com.example.android.notepad.reminder.Reminder;
import com.example.android.notepad.ui.DisplayPolicy;
import com.example.android.notepad.ui.NoteTextView;
import com.example.android.notepad.undoredo.CommonElementUndoRedoExecutor;
import com.example.android.notepad.undoredo.UndoRedoTaskManager;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.data.PresetNotesHelper;
import com.huawei.android.notepad.note.InnerDragManagerInterface;
import com.huawei.android.notepad.note.RichTextNote;
import com.huawei.android.notepad.utils.FileUtils;
import com.huawei.android.notepad.utils.NoteCompatUtil;
import com.huawei.notepad.R;
import app.log.HwNotePadLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class NoteManager implements NoteElement.NoteElementCallback, NotesUtils.EditorCallback,
                                    MediaScannerConnection.MediaScannerConnectionClient, InnerDragManagerInterface {

    static final int RETURN_SAVE_REMINDER_ERROR = 0x01;

    private static final String TAG = "NoteManager";

    private static final int MAX_LENGTH_THRESHOLD = 150;

    private static final String NEWLINE_CHAR = "\n";

    private static final long MILLI_TO_SECONDS = 1000L;

    private static long lastSaveTime;

    private static final String VIDEO_DIR;

    private static String reminderText;

    private DisplayPolicy displayPolicy;

    private GraffitiManager handwritingManager;

    private UndoRedoTaskManager contentFactory;

    private NoteElement lastElement;

    private String cachedText;

    private String graffitiName;

    private CommonElementUndoRedoExecutor clipSession;

    private Activity activity;

    private Noteable noteable;

    private Reminder reminder;

    private NoteEditMarker contentHandler;

    private PopupMenu longPressMenu;

    private NoteElement focusedElement;

    private NoteElement pendingElement;

    private String contentCache;

    private int charCount = 0;

    private android.media.MediaScannerConnection mediaScanner = null;

    private List<NoteElement> elements;

    private boolean dirty;

    private int[] selection;

    private CharSequence pendingText2;

    private CharSequence pendingText;

    private boolean dirtyFlag;

    private boolean isInSplitMode;

    private int[] selection2;

    private boolean backClicked;

    private boolean isDragging;

    private boolean isDragSucceeded;

    private boolean bulletFlag;

    private boolean isBulletMode;

    private boolean autoSaveDisabled;

    private Handler handler;

    public static class Builder2 {

        private NoteManager manager = new NoteManager();

        public NoteManager build() {
            manager.initialize();
            return manager;
        }

        public Builder2 setActivity(Activity activity) {
            manager.attachActivity(activity);
            return this;
        }

        public Builder2 setContentHandler2(NoteEditMarker handler) {
            manager.setContentHandler(handler);
            return this;
        }

        /**
         * setEditable and setReady must run before loadNote, because they set state that the load
         * relies on.
         */
        public Builder2 setNote(Noteable noteable, long duration, int fontSize, boolean trimZoom) {
            manager.setEditable(PresetNotesHelper.isPresetNote(noteable));
            boolean isCompatible = NoteCompatUtil.isCompatibleVersion(noteable);
            setReady(manager, isCompatible);
            manager.loadNote(noteable, duration, fontSize, trimZoom);
            return this;
        }

        public Builder2 setHandwritingListener(GraffitiManager listener) {
            manager.setHandwritingManager(listener);
            return this;
        }

        public Builder2 setCallback(UndoRedoTaskManager callback) {
            manager.setTextChangeListener(callback);
            return this;
        }
    }

    /**
     * Saves reminder changes and returns 0 or RETURN_SAVE_REMINDER_ERROR; the error code is
     * returned only when strict is set. With a NoteManager, its stored and current reminders are
     * compared and the copy it holds is refreshed. Without one, the two passed reminders are
     * compared instead.
     */
    public static final int tryDoSave(Context context, NoteManager noteManager,
            Reminder oldReminder, Reminder currentReminder, boolean strict) {
        HwNotePadLog.info(TAG, "tryDoSave");

        if (context == null) {
            HwNotePadLog.info(TAG, "tryDoSave : context is null");
            return 0;
        }
        boolean noteManagerExist = noteManager != null;

        // Without a NoteManager there is no dirty flag to consult, so the reminder comparison
        // always runs.
        if (noteManagerExist ? noteManager.dirty : true) {
            Reminder originalReminder = noteManagerExist ? noteManager.reminder : oldReminder;
            Reminder newReminder = noteManagerExist ? noteManager.getReminder2() : currentReminder;
            boolean success = true;
            if (originalReminder == null && newReminder != null) {
                if (success = GeoAlarmContract.addReminder(context, newReminder)) {
                    newReminder.setUpdated(false);
                }

                if (success && noteManagerExist) {
                    noteManager.reminder = new Reminder(newReminder);
                }
            } else if (originalReminder != null && newReminder == null) {
                GeoAlarmContract.deleteReminder(context, originalReminder.getUuid());

                if (noteManagerExist) {
                    noteManager.reminder = null;
                }

                success = true;
            } else if (originalReminder != null && newReminder != null) {
                // When the reminder type changes, the new reminder is added before the old one is
                // deleted. The old one is deleted only if the add succeeded and a NoteManager
                // exists, so a failed add never drops the existing reminder.
                if (originalReminder.getType() != newReminder.getType()) {
                    success = GeoAlarmContract.addReminder(context, newReminder);
                    newReminder.setUpdated(false);

                    if (success && noteManagerExist) {
                        GeoAlarmContract.deleteReminder(context, originalReminder.getUuid());
                        noteManager.reminder = new Reminder(newReminder);
                    }
                } else {
                    // For the same type, nothing is written unless the new reminder is marked
                    // updated. The old uuid is copied over so the update targets the existing
                    // entry.
                    if (newReminder.isUpdated()) {
                        newReminder.setUuid(originalReminder.getUuid());

                        if (success = GeoAlarmContract.updateReminder(context, newReminder)) {
                            newReminder.setUpdated(false);
                        }

                        if (success && noteManagerExist) {
                            noteManager.reminder = new Reminder(newReminder);
                        }
                    }
                }
            } else if (originalReminder != null || newReminder != null) {
                success = false;
            }

            // A failed reminder write aborts the save only in strict mode; otherwise the method
            // carries on and still returns 0.
            if (!success && strict) {
                HwNotePadLog.warn(TAG, "save reminder operation failed");
                return RETURN_SAVE_REMINDER_ERROR;
            }
        }
        // Only reminders of type 1 refresh the shared static lastSaveTime and reminderText, which
        // are formatted from the start time as a clock time.
        if (noteManagerExist && noteManager.reminder != null
                && noteManager.reminder.getType() == 1) {
            lastSaveTime = noteManager.reminder.getStartTime();
            CharSequence triggerTime = DateUtils.formatDateTime(context, lastSaveTime,
                    DateUtils.FORMAT_SHOW_TIME);
            reminderText = String.format(
                    context.getResources().getString(R.string.time_place_info), triggerTime);
        }

        return 0;
    }

    /**
     * Requires both non-empty text ending in the platform line separator and a positive length.
     * Because System.lineSeparator() is used, the result depends on the platform separator rather
     * than on a bare "\n".
     */
    private boolean endsWithLineSeparator(CharSequence charSequence, int length) {
        return (!TextUtils.isEmpty(charSequence)
                && String.valueOf(charSequence).endsWith(System.lineSeparator()) && length > 0);
    }

    /**
     * In preview or bullet mode the attachment always goes after the last element, whatever
     * element was passed. A RichTextNote gets the image as an inline span at its cursor. Any other
     * element found in the list is replaced by the pieces that insertAttachment builds around a
     * new RichTextNote.
     */
    private void addAttachmentElement(String path, NoteElement element) {
        if (isPreviewMode() || isBulletMode) {
            if (elements != null && elements.size() > 0) {
                focusedElement = elements.get(elements.size() - 1);
            }
        }
        if (focusedElement == null) {
            HwNotePadLog.error(TAG, "modifyImageSpan -> mCurrentFocusdElement is null");
            return;
        }
        // Focus was just moved to the last element, so that element is cleared before the
        // attachment is placed.
        if (isPreviewMode() || isBulletMode) {
            focusedElement.onNoteCleared();
        }
        if (isBulletMode) {
            element = focusedElement;
        }
        int position = indexOfElement(element);

        if (element instanceof RichTextNote) {
            RichTextNote note = (RichTextNote) element;
            int newIndex = note.addImageSpan(activity, path,
                    element.getPosition()[0], element.getPosition()[1]);
            element.refreshDisplay();
            element.setPosition(newIndex, newIndex);
            autoSaveDisabled = false;
            refreshState();
        } else if (position >= 0 && elements != null) {
                // The task is opened before the list is changed and finished after it, so the
                // whole replacement counts as one undo step.
                CommonElementUndoRedoExecutor task = UndoRedoTaskManager.createCommonTask(this,
                        contentHandler, displayPolicy);
                elements.remove(position);

                NoteElement noteElement = NoteElementFactory.createElement(
                        NoteElement.Type.RichText, "", contentFactory);
                initElement(noteElement);

                RichTextNote note = (RichTextNote) noteElement;

                if (path == null) {
                    path = "";
                }

                NoteElement attachmentElement = NoteElementFactory.createElement(
                        NoteElement.Type.Attachment, path, contentFactory);
                initElement(attachmentElement);

                note.setAttachment(attachmentElement);
                // The text counts as empty when it has no characters or only whitespace.
                boolean emptyCheck = TextUtils.isEmpty(element.text)
                        || TextUtils.isEmpty(element.text.toString().replaceAll("\\s*", ""));
                // At the top of the note, a whitespace-only element with no line break is passed
                // as null, so no empty text piece is kept before the attachment.
                if (position == 0 && emptyCheck && element.text.toString()
                        .contains(String.valueOf('\n')) == false) {
                    elements.addAll(position, insertAttachment(null, element.getPosition(), note));
                } else {
                    elements.addAll(position, insertAttachment(element, element.getPosition(), note));
                }

                mergeWithNeighbors(note);
                autoSaveDisabled = false;
                refreshState();
                if (displayPolicy != null) {
                    displayPolicy.setElements(elements);
                }
                // After the merge, focus moves to the element just before the new note, provided
                // one exists.
                int currPos = elements.indexOf(note);

                if (currPos > 0 && currPos < elements.size()) {
                    focusedElement = elements.get(currPos - 1);
                    focusedElement.onNoteCleared();
                }

                UndoRedoTaskManager.finishCommonTask(contentFactory, task);
        } else {
            HwNotePadLog.error(TAG, "addAttachmentElement -> nothing to do");
        }
    }

    /**
     * Adds file size divided by 1000 for each image path, using integer division. For example,
     * files of 5,500 and 999 bytes give 5 + 0 = 5. Any element that is not a RichTextNote yields
     * 0.
     */
    private long sumAttachmentDuration(NoteElement element) {
        long duration = 0;
        if (element instanceof RichTextNote) {
            RichTextNote richTextNote = (RichTextNote) element;
            List<String> attachedFiles = richTextNote.getImagePaths();

            for (String path : attachedFiles) {
                String filePath = FileUtils.getOriginalPath(path);
                long fileSize = FileUtils.getFileSize(new File(filePath));
                duration += (fileSize / MILLI_TO_SECONDS);
            }
        }
        return duration;
    }

    /**
     * Attachments, and every element when there is no activity, use their stored height. Other
     * elements use the current height of their view and are skipped if they have none.
     */
    private int totalElementHeight() {
        int size = elements.size();
        if (size <= 0) {
            return 0;
        }

        int totalHeight = 0;
        for (NoteElement element : elements) {
            if (element != null) {
                if (element.type == NoteElement.Type.Attachment || activity == null) {
                    totalHeight += element.height;
                } else {
                    View view = element.getView(activity);
                    if (view == null) {
                        continue;
                    }
                    totalHeight += view.getHeight();
                }
            }
        }

        return totalHeight;
    }

    /**
     * Returns the cursor displacement for the caller, or 0 if there is no focus or the position is
     * not a two-int array. For a bullet, the bullet is split around a new attachment note and the
     * displacement is position[0]. For rich text the span is inserted in place.
     */
    private int addImageSpanToRichText(String path, int[] position) {
        int displacement = 0;
        boolean addToNoteElements = true;

        if (focusedElement == null) {
            HwNotePadLog.error(TAG, "addImageSpanToRichText -> mCurrentFocusdElement is null");
            return 0;
        }

        if (position == null || position.length != 2) {
            HwNotePadLog.error(TAG, "addImageSpanToRichText -> spanIndexes invalidate");
            return 0;
        }

        // The bullet is taken out of the list before the split pieces are inserted.
        if (focusedElement.type == NoteElement.Type.Bullet) {
            elements.remove(focusedElement);
            NoteElement.Type type = NoteElement.Type.RichText;
            NoteElement element = NoteElementFactory.createElement(type, "",
                    contentFactory);
            initElement(element);

            if (element instanceof RichTextNote) {
                RichTextNote note = (RichTextNote) element;
                String str = ((path == null) ? "" : path);
                NoteElement attachmentElement = NoteElementFactory.createElement(
                        NoteElement.Type.Attachment, str, contentFactory);
                initElement(attachmentElement);

                note.setAttachment(attachmentElement);
                List<NoteElement> newElements = new ArrayList<>();
                int posInNoteElements = indexOfElement(focusedElement);

                splitElementForAttachment(focusedElement, position, note, newElements);
                displacement = position[0];

                elements.addAll(posInNoteElements, newElements);
                mergeWithNeighbors(note);

                int focusIndex = elements.indexOf(note);

                if (focusIndex >= 0 && focusIndex < elements.size()) {
                    focusedElement = elements.get(focusIndex);
                    focusedElement.setPosition(0, 0);
                }
            } else {
                addToNoteElements = false;
            }
        } else if (focusedElement.type == NoteElement.Type.RichText
                && focusedElement instanceof RichTextNote) {
            RichTextNote richTextNote = (RichTextNote) focusedElement;
            int newIndex = richTextNote.addImageSpan(activity, path, position[0], position[1]);
            int cursorPos = newIndex;
            focusedElement.setPosition(cursorPos, cursorPos);
            // Negated gap between the new index and the start. For example, start 10 and new index
            // 12 give -(12 - 10 - 1) = -1.
            displacement = newIndex - position[0] - 1;
            displacement = -displacement;
            addToNoteElements = false;
        } else {
            addToNoteElements = false;
            HwNotePadLog.error(TAG, "addImageSpanToRichText -> get error element type:" + focusedElement.type);
        }

        autoSaveDisabled = false;
        refreshState();
        // The display policy is refreshed only when the element list itself changed, which happens
        // in the bullet path.
        if (displayPolicy != null && addToNoteElements) {
            displayPolicy.setElements(elements);
        }
        return displacement;
    }

    /**
     * Every element is made editable; null entries are not expected here.
     */
    private void refreshAllElements() {
        int count = elements.size();

        for (int i = 0; i < count; i++) {
            final NoteElement element = elements.get(i);
            element.setEditable(true);
        }
    }

    /**
     * The new element becomes the focus and the last entry. The note is rebuilt from the elements
     * only when a content handler is set, which requires it to be a NoteContentHandler.
     */
    private void addNewElement(boolean isBullet) {
        if (isBullet) {
            NoteElement element = NoteElementFactory.createElement(
                    NoteElement.Type.Bullet, "", contentFactory);
            initElement(element);
            focusedElement = element;
        } else {
            NoteElement element = NoteElementFactory.createElement(
                    NoteElement.Type.RichText, "", contentFactory);
            initElement(element);
            focusedElement = element;
        }

        elements.add(focusedElement);
        if (contentHandler != null) {
            noteable = ((NoteContentHandler) contentHandler).updateNoteFromElements(noteable, elements);
        }
    }

    /**
     * All content is replaced by a single Text element holding the fixed incompatibility message,
     * and that element takes focus.
     */
    private void resetToUncompatibleContent() {
        elements.clear();

        NoteElement.Type type = NoteElement.Type.Text;
        CharSequence text = activity.getText(R.string.uncompatible_note_content);

        if (text == null) {
            text = "";
        }

        NoteElement element = NoteElementFactory.createElement(type, text,
                contentFactory);

        initElement(element);
        focusedElement = element;
        elements.add(element);
    }

    /**
     * Returns 0 when either argument is null or no value has been stored. The note argument is
     * only checked, never read.
     */
    private int getSortMode(Noteable note, Context context) {
        int sortMode = 0;
        if (note == null || context == null) {
            HwNotePadLog.error(TAG, "note or context is null");
            return sortMode;
        }

        Context appContext = NotepadUtils.getAppContext(context);
        SharedPreferences preferences = appContext.getSharedPreferences("notepad_sp", 0);
        sortMode = preferences.getInt("sortMode", 0);
        return sortMode;
    }

    /**
     * Walks the view tree recursively. selection2 is filled from whichever focused EditText is
     * visited last, so it must already hold at least two ints.
     */
    private void saveSelectionAndCursor(ViewGroup container, boolean hasFocus) {
        int childCount = container.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = container.getChildAt(i);
            if (child instanceof EditText) {
                EditText editText = (EditText) child;
                if (editText.isFocused()) {
                    selection2[0] = editText.getSelectionStart();
                    selection2[1] = editText.getSelectionEnd();
                    editText.setCursorVisible(hasFocus);
                }
            } else if (child instanceof ViewGroup) {
                saveSelectionAndCursor((ViewGroup) child, hasFocus);
            }
        }
    }

    /**
     * Returns bit flags: 2 if merged with the next rich text element, 1 if merged with the
     * previous one, 0 if nothing was merged. The next neighbour is merged first so that index - 1
     * still points to the previous element.
     */
    private int mergeWithNeighbors(NoteElement element) {
        int mergeFlag = 0;
        int index = indexOfElement(element);

        if (index == -1 || NoteElement.Type.RichText != element.type) {
            return mergeFlag;
        }

        // The cursor is kept only when this element has focus; otherwise it goes to the end of the
        // text.
        int cursorPosition = focusedElement == element
                ? element.getPosition()[0] : element.getText2().length();
        if (index < elements.size() - 1
                && NoteElement.Type.RichText == elements.get(index + 1).type) {
            cursorPosition = mergeElements(element, elements.get(index + 1), cursorPosition);
            mergeFlag |= 2;
        }
        if (index > 0 && NoteElement.Type.RichText == elements.get(index - 1).type) {
            cursorPosition = mergeElements(elements.get(index - 1), element, cursorPosition);
            mergeFlag |= 1;
        }

        if (focusedElement != null) {
            focusedElement.setPosition(cursorPosition, cursorPosition);
        }

        return mergeFlag;
    }

    /**
     * Appends e2 to e1 with one "\n" between them and removes e2. Returns 0 if either element is
     * null or not rich text. When e2 had focus the cursor shifts past e1's text plus the newline;
     * for example, e1 "abc" and cursor 2 give 3 + 1 + 2 = 6.
     */
    private int mergeElements(NoteElement e1, NoteElement e2, int cursorPosition) {
        if (e1 == null || e2 == null || NoteElement.Type.RichText != e1.type
                || NoteElement.Type.RichText != e2.type) {
            return 0;
        }
        CharSequence s1 = e1.getText2();
        CharSequence s2 = e2.getText2();
        int s1Length = s1.length();
        HwNotePadLog.info(TAG, "mergeElementIfNeed before.getType() = " + e1.type
                + " after.getType()= " + e2.type);
        int catLength = s1.length();
        // Updates from e1 are paused while its text is replaced, and resumed afterwards.
        e1.paused = true;
        if (lastElement == e1) {
            pendingText = s2;
        } else if (lastElement == e2) {
            if (s1 instanceof SpannableStringBuilder) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(s1).append("\n").append(pendingText2);
                pendingText2 = builder;
            } else {
                pendingText2 = s1;
            }
        } else {
            HwNotePadLog.info(TAG, "current element is not before or after");
        }
        CharSequence mergedText;
        // Spans are kept if either side carries them, and tab spans at the join are adjusted at
        // e1's former length.
        if (s1 instanceof SpannableStringBuilder || s2 instanceof SpannableStringBuilder) {
            SpannableStringBuilder builder 
                    = new SpannableStringBuilder();
            builder.append(s1).append("\n").append(s2);
            TabSpanHelper.adjustSpanAtLineEnd(builder, catLength);
            TabSpanHelper.checkAfterSpan(builder, catLength);
            mergedText = builder;
        } else {
            mergedText = s1.toString() + "\n" + s2.toString();
        }

        e1.setText2(mergedText);
        e1.paused = false;

        elements.remove(e2);

        if (focusedElement == e2) {
            focusedElement = e1;
            return s1Length + 1 + cursorPosition;
        } else {
            focusedElement = e1;
            return cursorPosition;
        }
    }

    /**
     * Returns whichever is larger, the summed view heights or the handwriting count.
     */
    private int getContentHeight() {
        int contentHeight = 0;
        if (elements.size() > 0 && activity != null) {
            for (NoteElement element : elements) {
                if (element != null) {
                    View view = element.getView(activity);
                    if (view != null) {
                        contentHeight += view.getHeight();
                    }
                }
            }
        }

        int graffitiHeight = 0;

        if (handwritingManager != null) {
            graffitiHeight = handwritingManager.getCount();
        }

        return graffitiHeight - contentHeight > 0 ? graffitiHeight : contentHeight;
    }

    private boolean isFocusedTextElement() {
        if (focusedElement != null && elements != null) {
            if (focusedElement.type != NoteElement.Type.RichText
                    && focusedElement.type != NoteElement.Type.Bullet) {
                return false;
            }
        } else {
            return false;
        }

        View focusedElementView = focusedElement.getDisplayView();
        return focusedElementView instanceof EditText;
    }

    /**
     * The title length is the first line's length, capped at 150. For example, "hello\nworld"
     * gives 5, and a 200-character single line gives 150.
     */
    private static int getTitleLength(String content) {
        int index = content.indexOf(NEWLINE_CHAR);
        if (index == -1) {
            index = content.length();
        }

        return index > MAX_LENGTH_THRESHOLD ? MAX_LENGTH_THRESHOLD : index;
    }

    /**
     * Reads the number after the last "_" in a ".txt" name, so "a_123.txt" gives 123. Names ending
     * in "ent.txt", names with no "_", and names whose last part is not a number all give 0.
     */
    private long parseGraffitiTime(String path) {
        if (TextUtils.isEmpty(path)) {
            HwNotePadLog.error(TAG, "parseGraffitiTime -> get empty path");
            return 0;
        }

        if (!path.endsWith("ent.txt")
                && path.endsWith(".txt")) {
            String[] array = path.replace("ent.txt", "")
                                    .replace(".txt", "").split("_");
            if (array.length <= 1) {
                HwNotePadLog.error(TAG, "parseGraffitiTime -> file name illegal");
                return 0;
            }

            long c = 0L;
            try {
                c = Long.parseLong(array[array.length - 1]);
            } catch (NumberFormatException e) {
                HwNotePadLog.error(TAG, "parseGraffitiTime -> NumberFormatException");
            }

            return c;
        } else {
            HwNotePadLog.error(TAG, "parseGraffitiTime -> file path illegal");
            return 0;
        }
    }

    /**
     * Empty text gives no element. A single leading newline is removed and charCount is lowered by
     * one to match.
     */
    private Optional<NoteElement> newRichTextElement(CharSequence text) {
        if (text.length() == 0) {
            return Optional.empty();
        }

        // Drop a leading line break and count it off
        if (text.charAt(0) == '\n') {
            text = text.subSequence(1, text.length());
            charCount--;
        }

        if (text == null) {
            text = "";
        }
        NoteElement textElement = NoteElementFactory.createElement(
                NoteElement.Type.RichText, text, contentFactory);
        initElement(textElement);
        return Optional.ofNullable(textElement);
    }

    /**
     * Image attachments add their own text as a path, and RichTextNotes add all their image paths.
     * Null or empty elements are skipped.
     */
    private List<String> parseImagePathList(List<NoteElement> elements) {
        ArrayList<String> pathList = new ArrayList<>();
        if (elements == null || elements.isEmpty()) {
            return pathList;
        }
        for (NoteElement noteElement : elements) {
            if (noteElement == null || TextUtils.isEmpty(noteElement.getText2())) {
                HwNotePadLog.error(TAG, "parseImagePathList -> invalid element");
                continue;
            }
            if (noteElement instanceof ImageAttachment) {
                pathList.add(noteElement.getText2().toString());
            } else if (noteElement instanceof RichTextNote) {
                pathList.addAll(((RichTextNote) noteElement).getImagePaths());
            } else {
                HwNotePadLog.debug(TAG, "parseImagePathList -> other element type");
            }
        }
        return pathList;
    }

    private void logViewUsage() {
        long start = System.currentTimeMillis();
        NoteElement element = focusedElement;
        if (displayPolicy != null) {
            displayPolicy.setElements(elements);
            displayPolicy.shouldDisableEditing(element);
        }
        HwNotePadLog.info(TAG, "Place view usage " + (System.currentTimeMillis() - start));
    }

    private void refreshTextView(View view) {
        if (view instanceof NoteTextView) {
            NoteTextView observerView = (NoteTextView) view;
            observerView.refreshSelection();
        }
    }

    /**
     * The prefix uuid is assigned before the post, so the deferred save always sees one. The save
     * itself runs later on the handler's thread.
     */
    private void doSaveOperation(boolean synchronous, boolean relativeLabelContent,
            boolean isSaveChecklist, boolean isSaveUnChecklistChecklist) {
        HwNotePadLog.info(TAG, "doSaveOperationIgnoreStorageFull");
        if (handler != null && noteable != null) {
            if (TextUtils.isEmpty(noteable.getPrefixUuid())) {
                noteable.setPrefixUuid(NotesUtils.generateUuidString());
            }

            handler.post(() -> {
                saveNote(synchronous, relativeLabelContent, isSaveChecklist,
                        isSaveUnChecklistChecklist);
            });
        } else {
            HwNotePadLog.error(TAG, "doSaveOperationIgnoreStorageFull but handler or policy is null");
        }
    }

}
