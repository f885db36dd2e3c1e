/*
 * Keeps the editing state of one note as an ordered list of NoteElement objects, and routes every
 * edit, focus change, drag, attachment insert and save through that list, the display policy that
 * lays it out, and the undo/redo manager that snapshots it. The Builder sets the activity, content
 * handler, undo manager and handwriting manager before the note is loaded, because loading creates
 * elements with whatever undo manager and content handler are set at that moment. Most edits open
 * a CommonElementUndoRedoExecutor task, change the list or a span, finish the task, then call
 * refreshState or hand the list back to the display policy. A save copies the elements, the paths
 * and the note on the main thread, writes them through saveNote on an AsyncDialog worker, then
 * runs saveAndExit and posts the saved note back to the main-thread handler. charCount enforces a
 * 16000-character limit, and attachPaths collects media paths that the next save deletes unless
 * onImageAdded takes them back.
 */
package com.example.android.notepad.note;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.RelativeSizeSpan;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import app.common.util.AppUtils;
import app.common.util2.CommonUtils;
import app.config.NotePadUtils;
import app.log.HwNotePadLog;
import com.example.android.notepad.NoteEditor;
import com.example.android.notepad.NotePadActivity;
import com.example.android.notepad.bullet.EditorStateHelper;
import com.example.android.notepad.bullet.FontStyleHost;
import com.example.android.notepad.bullet.HtmlSpanConverter;
import com.example.android.notepad.bullet.span.BulletSpanHelper;
import com.example.android.notepad.bullet.span.TabSpanHelper;
import com.example.android.notepad.bullet.span.TextStyleManager;
import com.example.android.notepad.data.AttachmentNoteable;
import com.example.android.notepad.data.AttachmentTable;
import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.extend.AttachmentLookup;
import com.example.android.notepad.handwriting.GraffitiManager;
import com.example.android.notepad.note.NoteElement.Type;
import com.example.android.notepad.note.share.ShareUtils;
import com.example.android.notepad.print.ImageCacheManager;
import com.example.android.notepad.quicknote.QuickNoteRecorderController;
import com.example.android.notepad.quicknote.asragent.HwAIAgent;
import com.example.android.notepad.quicknote.recorder.WavFileHelper;
import com.example.android.notepad.reminder.GeoAlarmContract;
import com.example.android.notepad.reminder.RemindUtils;
import com.example.android.notepad.reminder.Reminder;
import com.example.android.notepad.settings.SettingsFragment;
import com.example.android.notepad.ui.AsyncDialog;
import com.example.android.notepad.ui.AudioAdjustSizeEditText;
import com.example.android.notepad.ui.DisplayPolicy;
import com.example.android.notepad.ui.NoteContentView;
import com.example.android.notepad.ui.NoteDragShadowBuilder;
import com.example.android.notepad.ui.NoteTextView;
import com.example.android.notepad.undoredo.CommonElementUndoRedoExecutor;
import com.example.android.notepad.undoredo.CursorRestoringUndoRedoExecutor;
import com.example.android.notepad.undoredo.UndoRedoTaskManager;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.HwAnimationReflection;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.android.notepad.data.AttachmentDataHelper;
import com.huawei.android.notepad.data.DbBackupHelper;
import com.huawei.android.notepad.data.PresetNotesHelper;
import com.huawei.android.notepad.folder.mgmt.FolderManager;
import com.huawei.android.notepad.handwriting.recognization.RecognizationHelper;
import com.huawei.android.notepad.note.InnerDragManagerInterface;
import com.huawei.android.notepad.note.RichTextNote;
import com.huawei.android.notepad.ocr.TextDetectEngine;
import com.huawei.android.notepad.richedit.AlignmentHelper;
import com.huawei.android.notepad.richedit.AttachParams;
import com.huawei.android.notepad.richedit.BulletClickable;
import com.huawei.android.notepad.richedit.BulletSpan;
import com.huawei.android.notepad.richedit.NoteReplacementSpan;
import com.huawei.android.notepad.richedit.span.IndentSpan;
import com.huawei.android.notepad.richedit.span.SpanType;
import com.huawei.android.notepad.scandocument.util.DocUtil;
import com.huawei.android.notepad.utils.AttachmentUtils;
import com.huawei.android.notepad.utils.FileUtils;
import com.huawei.android.notepad.utils.LogCollectHelper;
import com.huawei.android.notepad.utils.NoteCompatUtil;
import com.huawei.android.notepad.views.CameraPhotoElement;
import com.huawei.android.os.UserHandleEx;
import com.huawei.haf.common.utils.GsonUtil;
import com.huawei.haf.common.utils.ToastUtil;
import com.huawei.haf.common.utils.bitmap.BitmapUtil;
import com.huawei.notepad.R;
import com.huawei.notepad.asr.util.AsrUtils2;
import com.huawei.notepad.base.data.Data5Entrty;
import com.huawei.notepad.settings.CalendarIntentHelper;
import com.huawei.notepad.settings.PreferenceUtil;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * {@link Noteable}的操作管理
 *
 * Editing state for one note: its ordered element list, focus, undo/redo sessions, reminder,
 * attachments and save scheduling. The element list may be null until a note is loaded, so element
 * walks check for null first.
 */
public class NoteManager implements NoteElement.NoteElementCallback, NotesUtils.EditorCallback,
        MediaScannerConnection.MediaScannerConnectionClient, InnerDragManagerInterface {

    /**
     * Runnable for saves that must not close the editor: it runs doSaveOperation with expectSave
     * as the first argument and false for the other three. requestSave reuses the one instance
     * built in the constructor, so removeCallbacks can cancel a save that is still waiting on the
     * handler. moveToFold instead starts a fresh instance on a new thread.
     */
    private class DeferredSave implements Runnable {
        /**
         * Passed through doSaveOperation and doSaveOperationIgnoreStorageFull as their first
         * argument, it reaches saveNote as isBackup and from there insertOrUpdateNote; the
         * constructor's instance carries true.
         */
        boolean expectSave;

        public DeferredSave(boolean expectSave) {
            this.expectSave = expectSave;
        }

        @Override
        public void run() {
            // Because the second argument is false, saveAndExit gets exitSave false and the
            // activity stays open; the last two false values become the AsyncDialog's
            // wait-progress and user-request options.
            doSaveOperation(expectSave, false, false, false);
        }
    }

    /**
     * 构造便签管理器
     */
    public static class Builder {
        /**
         * Created eagerly in the constructor. Every with or set call changes it at once, so calls
         * take effect in the order they are made, and build returns this same instance.
         */
        private NoteManager manager;

        public Builder() {
            manager = new NoteManager();
        }

        /**
         * updateStatistics recounts charCount, cachedSize and spanSizeTotal from the elements
         * loaded so far, so withNote has to come before build for the counts to describe the note.
         */
        public NoteManager build() {
            manager.updateStatistics();
            return manager;
        }

        /**
         * attachActivity creates the display policy and reads whether geo reminders are enabled.
         * loadNoteContent needs both the activity and reminderEnabled, so this call belongs before
         * withNote.
         */
        public Builder withActivity(Activity activity) {
            manager.attachActivity(activity);
            return this;
        }

        /**
         * loadNoteContent and addNewElement only build or update the note when a content handler
         * is set, and every use casts it to NoteContentHandler, so pass a handler of that type
         * before withNote.
         */
        public Builder withContentHandler(NoteEditMarker noteElement) {
            manager.setContentHandler(noteElement);
            return this;
        }

        /**
         * The arguments reach loadNote under other names: startPosition becomes the folder id,
         * startLineNumber the mode (4 marks a new note as favorite), and noteEditable the flag
         * that makes the first element of a new note a Bullet instead of rich text. The preset and
         * compatibility flags are set first because loadNote uses the compatibility flag to choose
         * between real content and the incompatibility message.
         */
        public Builder withNote(Noteable noteable, long startPosition, int startLineNumber,
                                 boolean noteEditable) {
            manager.setEditable(PresetNotesHelper.isPresetNote(noteable));
            NoteManager.setReady(manager, NoteCompatUtil.isCompatibleVersion(noteable));
            manager.loadNote(noteable, startPosition, startLineNumber, noteEditable);
            return this;
        }

        /**
         * Stored as given. attachContentView and the save paths check it for null, so this call
         * may be skipped.
         */
        public Builder withHandwritingManager(GraffitiManager manager1) {
            manager.setHandwritingManager(manager1);
            return this;
        }

        /**
         * Every element factory call passes this undo manager along, so call this before withNote
         * if the loaded elements are to get it.
         */
        public Builder withUndoRedoManager(UndoRedoTaskManager undoRedoTaskManager) {
            manager.setTextChangeListener(undoRedoTaskManager);
            return this;
        }

        /**
         * The set methods from here down forward to the with methods; pairs such as
         * setGraffitiManager and setHandwritingListener behave the same.
         */
        public Builder setActivity(Activity activity) {
            return withActivity(activity);
        }

        public Builder setContentHandler(NoteEditMarker contentHandler) {
            return withContentHandler(contentHandler);
        }

        public Builder setContentHandler2(NoteEditMarker contentHandler) {
            return withContentHandler(contentHandler);
        }

        public Builder setNote(Noteable noteable, long startPosition, int startLineNumber, boolean noteEditable) {
            return withNote(noteable, startPosition, startLineNumber, noteEditable);
        }

        public Builder setGraffitiManager(GraffitiManager graffitiManager) {
            return withHandwritingManager(graffitiManager);
        }

        public Builder setHandwritingListener(GraffitiManager graffitiManager) {
            return withHandwritingManager(graffitiManager);
        }

        public Builder setUndoRedoTaskManager(UndoRedoTaskManager undoRedoTaskManager) {
            return withUndoRedoManager(undoRedoTaskManager);
        }

        public Builder setCallback(UndoRedoTaskManager undoRedoTaskManager) {
            return withUndoRedoManager(undoRedoTaskManager);
        }
    }

    /**
     * Callbacks from the manager to the editor screen. Some receive values their names do not
     * suggest: getOffset passes a character-count delta to getElementIndex and ignores the result,
     * changeEditMode passes old mode, new mode and the focused index to onSelectionChanged,
     * inserts in preview mode pass the total element height to onIndexChanged, and onDragMove
     * passes a height to onElementResized.
     */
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

        void onAttachmentClicked(NoteElement element);
    }

    /**
     * Marker for the handwriting toolbar's cursor updater (see {@link HostCallbackListener}).
     */
    public interface Listener {
    }

    /**
     * Marker for the handwriting toolbar's visibility listener (see {@link HostGeneralListener}).
     */
    public interface EventCallback {
    }

    /**
     * Orders bullet spans by where they start in the text, then by where they end, so the
     * innermost bullet at a position comes last.
     */
    private static class SpanRangeComparator implements Comparator<BulletClickable> {
        /**
         * compare reads span starts and ends from this text, so it must be the Spanned the
         * compared spans are attached to; a span not attached to it reports -1 and sorts before
         * every attached span.
         */
        private final Spanned text;

        SpanRangeComparator(Spanned text) {
            this.text = text;
        }

        @Override
        public int compare(BulletClickable first, BulletClickable second) {
            // Example: spans over [4,9) and [2,12) are ordered by start, so [4,9) compares
            // greater; spans over [2,5) and [2,8) tie on start and [2,8) compares greater by its
            // end. insertStrToContent takes the maximum, so it gets the span that starts last.
            int byStart = Integer.compare(text.getSpanStart(first), text.getSpanStart(second));
            return byStart != 0 ? byStart : Integer.compare(text.getSpanEnd(first), text.getSpanEnd(second));
        }
    }


    /**
     * Static, so it outlives a single manager and is shared by all of them: tryDoSave stores the
     * start time of a type 1 reminder here, and createSavedBundle sends it as reminderTime even
     * when another manager wrote it.
     */
    private static long lastSaveTime;

    /**
     * Set to 0 in the static block, while the constructor starts editMode at -1, so this constant
     * is not the starting mode.
     */
    public static final int DEFAULT_EDIT_MODE;

    /**
     * Root folder built in the static block under the public external storage directory.
     * saveAttachment and saveAudioRecord copy files into its pictures, files, videos and audios
     * subfolders, and each path ends with a separator so a file name can be appended directly.
     */
    private static final String baseDir;

    private static final String PICTURE_DIR;

    private static final String FILE_DIR;

    private static final String VIDEO_DIR;

    private static final String AUDIO_DIR;

    /**
     * Static text for the bundle built by createSavedBundle; it stays empty until tryDoSave
     * formats the time of a type 1 reminder into it.
     */
    private static String reminderText;

    /**
     * Name of the pending distribute attachment. It is restored from the bundle, set by
     * setPendingTag, and passed as the file URI when resetDistributePreview re-inserts the
     * attachment.
     */
    private String distributeName;

    /**
     * Created by attachActivity and set to null by destroyDeletedImages, so callers check it
     * before use. It lays out the element views and decides through shouldDisableEditing which
     * element takes input focus.
     */
    private DisplayPolicy displayPolicy;

    private NoteManagerListener eventListener;

    private FontStyleHost fontStyleHost;

    private GraffitiManager handwritingManager;

    /**
     * Undo/redo manager. Besides taking undo tasks it is passed to every NoteElementFactory call,
     * so elements created while it is null get no undo manager.
     */
    private UndoRedoTaskManager contentFactory;

    private NoteElement longPressElement;

    /**
     * Title field of the editor: isTitleEmpty reads it, exports hand it to the display policy, and
     * saveNote posts an automatic title to it.
     */
    AudioAdjustSizeEditText audioEditText;

    /**
     * The text element captured by focusNextTextElement for a later insertText. mergeElements
     * compares against it so that text merged in before or after this element is still kept in
     * pendingText or textBeforeLastElement; endEdit clears it.
     */
    private NoteElement lastElement;

    /**
     * Path chosen from a long-press menu, stored by onImageDeleted; saveAttachment copies that
     * file into public storage.
     */
    private String attachmentPath;

    /**
     * Path of the recorded audio. saveStateTo writes it to data2 only while the file exists, a
     * path containing "watch" lowers the recording sample rate, and a non-empty value keeps
     * isNoteEmpty and isNoteBlank false.
     */
    private String audioUri;

    private String cachedText;

    /**
     * Undo task opened by onDragStart and committed by onEditEnd. The two calls have to come in
     * pairs; onEditEnd only logs an error when no session is open.
     */
    private CommonElementUndoRedoExecutor clipSession;

    private Activity activity;

    private Noteable noteable;

    /**
     * Set by setOriginalNote. While it is non-null, saveNote writes through saveBackupNote, which
     * stores both notes in one batch and then clears this field.
     */
    private Noteable backupNote;

    /**
     * Uuid for the copy of a note in an older data version. insertFileAttach generates it, and
     * saveBackupNote uses it or generates a fresh one when it is empty.
     */
    private String backupUuid;

    /**
     * Prefix uuid of the note given to setOriginalNote; saveBackupNote renames that note's
     * attachment folder and rewrites paths from this uuid to the new one.
     */
    private String notePrefixUuid;

    /**
     * Copy of the reminder last written through GeoAlarmContract. tryDoSave compares it with the
     * reminder of element 0 to decide whether to add, update or delete, and getReminder hands out
     * copies of it.
     */
    private Reminder reminder;

    // For ocr insert
    private String lastImagePath;

    /**
     * Declared as NoteEditMarker but cast to NoteContentHandler at every use, so any other
     * implementation fails with a ClassCastException.
     */
    private NoteEditMarker contentHandler;

    /**
     * Created on the first save and reused afterwards; it runs saveNote off the main thread and
     * then saveAndExit.
     */
    private AsyncDialog contentState;

    /**
     * Menu shown by onSpanTouch. closeLongPressMenu dismisses it and drops the reference, and the
     * menu's dismiss listener clears popupShowing.
     */
    private PopupMenu longPressMenu;

    /**
     * Element that receives inserts, styles and cursor moves. It can be null, since endEdit and
     * destroyDeletedImages clear it, and it is not required to be in elements, so index lookups on
     * it can return -1.
     */
    private NoteElement focusedElement;

    private NoteElement dragElement;

    private String graffitiName;

    /**
     * Text that followed the cursor when focusNextTextElement captured it. mergeElements may set
     * it, and insertText appends it after a line break behind the inserted text.
     */
    private CharSequence pendingText;

    private boolean graffitiFlag;

    /**
     * Distribute attachment element created by the three-argument addAttachmentElement.
     * saveStateTo saves the index of the element before it, and removeDistributePrev removes it
     * and clears this reference.
     */
    private NoteElement pendingElement;

    private String titleText;

    /**
     * Running character count checked against the 16000 limit. getOffset adds every change, the
     * split helpers subtract the line breaks they drop, and updateCharCount and restoreFromBundle
     * recount it from getTextLength.
     */
    private int charCount = 0;

    private MediaScannerConnection mediaScannerConnection = null;

    /**
     * A count fed from several places: restoreFromBundle, updateStatistics and updateCachedSize
     * set it to the total rich text length, each of the two insert methods adds one, and
     * reportElementDestroy subtracts one for an attachment or the span count for rich text.
     * getCursorIndex returns it, and isNoteBlank needs it to be 0.
     */
    private int cachedSize;

    /**
     * Sum over attachment files of each file size divided by 1000, as computed by
     * sumAttachmentDuration. insertImageAttach adds to it, and reportElementDestroy subtracts from
     * it with a floor of 0.
     */
    private long spanSizeTotal;

    /**
     * The order of this list is the display order. It is a synchronized wrapper, so single add,
     * remove and get calls are atomic, and it starts with capacity 16.
     */
    private List<NoteElement> elements;

    // 记录删除的多媒体
    private List<String> attachPaths;

    /**
     * Index restored from the bundle. The distribute attachment is re-inserted after this element,
     * and loadNoteContent does not merge this element with the next text element. -1 means none.
     */
    private int distributeIndex;

    /**
     * True while a distribute attachment preview is shown or pending. It is saved in the bundle
     * and makes resetDistributePreview re-insert the attachment.
     */
    private boolean distributePresent;

    /**
     * 3 means preview (isPreviewMode), and 1 is set by beginEdit and by a long press. In 2,
     * refreshAllElements makes elements editable, and requestSave and moveToFold save at once. The
     * value is -1 until the first change.
     */
    private int editMode;

    /**
     * Set by edits through notifyContentChanged and refreshState and read by hasPendingChanges;
     * doSaveOperationIgnoreStorageFull clears it when a save starts.
     */
    private boolean contentChanged;

    /**
     * Set by setSaveSuppressed. While true, onFocusChanged does not merge the element before a
     * deleted attachment with its neighbours, and it resets the flag afterwards.
     */
    private boolean isEnabled;

    private boolean guideOpen;

    private boolean contentViewReady;

    /**
     * Copy of the geo reminder setting read in attachActivity. When false, loaded reminder
     * elements are dropped and the reminder in a restored bundle is ignored.
     */
    private boolean reminderEnabled;

    /**
     * Files that deleteMarkedFiles deletes. Each save passes a copy of the list to saveNote, which
     * clears that copy.
     */
    private List<String> deletedPaths;

    /**
     * Taken from AttachParams on every insert. While true, an empty text part before an inserted
     * attachment is kept, and insertImageAttach clears the flag and asks the listener to refresh.
     */
    private boolean focusFlag;

    private boolean isMultiSelect;

    private long lastClickTime;

    private int[] selectionRange;

    private CharSequence lastText;

    private CharSequence copiedText;

    private boolean speechInput;

    private boolean isScrolling;

    private boolean isPreviewMode;

    /**
     * Despite its name, this holds whether the note is in a data version this editor reads:
     * setReady and restoreFromBundle set it from NoteCompatUtil. When false, loading shows the
     * incompatibility message, editing does not start, and isModified returns false.
     */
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

    /**
     * Cleared by inserts and by onSaveRequested. While true, onFocusGained ignores a focus event.
     */
    private boolean autoSaveDisabled;

    /**
     * Bound to the main looper, so OCR results sent from the worker thread in recognizeText and
     * all posted saves run on the UI thread.
     */
    private Handler handler;

    /**
     * A single instance is kept so requestSave can cancel a save that is still queued before
     * posting it again.
     */
    private DeferredSave deferredSave;

    /**
     * Returned by tryDoSave when a reminder could not be stored and the caller asked for strict
     * handling.
     */
    static final int RETURN_SAVE_REMINDER_ERROR = 0x01;

    private static final String TAG = "NoteManager";

    /**
     * Longest title that createSavedBundle takes from the first line, through getTitleLength.
     */
    private static final int MAX_LENGTH_THRESHOLD = 150;

    private static final String NEWLINE_CHAR = "\n";

    /**
     * Divisor that sumAttachmentDuration applies to each attachment file size.
     */
    private static final long MILLI_TO_SECONDS = 1000L;

    /**
     * Holds the geo reminder setting read in attachActivity. tryDoSave reconciles reminders only
     * for a manager whose flag is true, and saveStateTo stores the current reminder only then.
     */
    private boolean dirty;

    /**
     * Text that lay before lastElement; mergeElements builds it up when the element before
     * lastElement is merged into it.
     */
    private CharSequence textBeforeLastElement;

    /**
     * Selection start and end saved by focusElement and saveSelectionAndCursor when focus leaves a
     * text field.
     */
    private int[] savedSelection;

    private boolean isBulletMode;

    /**
     * Path of the file saveAttachment just copied; onMediaScannerConnected passes it to the media
     * scanner.
     */
    private String contentCache;

    /**
     * Public folder that the last saveAttachment copy went to; the success toast for files that
     * are not pictures or videos names it.
     */
    private String saveDirectory;

    private boolean hasPendingEdit;

    private boolean hasGraffitiSpan;

    private boolean companionState;

    /**
     * Time of the last limit toast; showContentMaxToast shows the next one only 2000 ms later.
     */
    private long lastToastTime;

    /**
     * True while the long-press menu is shown. onSpanTouch refuses to open a second menu, and
     * hasSelection reports this flag.
     */
    private boolean popupShowing;

    /**
     * Despite its name, this holds whether the note is a preset note, set through setEditable from
     * PresetNotesHelper. refreshState then leaves contentChanged false, and canUndo returns it.
     */
    private boolean isBackupNote;

    /**
     * Set by setDragging and read by isDragging.
     */
    private boolean isDragging;

    /**
     * One-shot flag: isEditing returns it and clears it, while isLocked reads it without clearing.
     */
    private boolean isEditing;

    /**
     * Set when the content view comes from a share, or by setPreviewMode. beginEdit and
     * onFocusGained consult it for preset notes.
     */
    private boolean isReadOnly;

    /**
     * File name stem for the exported share picture in the cache directory. Both export methods
     * write the same file, so each export replaces the previous one.
     */
    private static final String DEFAULT_SHARE_NAME = "DADKKWPOGJKA";

    /**
     * One-shot lock: while it is true, the next onFocusGained is ignored and clears it.
     */
    private boolean focusLocked;

    /**
     * Set by saveNote when a save runs with neither a back press nor a dirty mark; from then on
     * hasPendingChanges reports true.
     */
    private boolean forceEdit;

    /**
     * Last bitmap produced for an export or thumbnail; recycleBitmap frees it.
     */
    private Bitmap bitmap;

    /**
     * Background resource id, restored from data5's data4 or from the bundle, and written back to
     * data5 and the preferences by saveNote.
     */
    private int backgroundImageId;

    /**
     * Title text set by setTitle; saveNote stores it in data5's data7.
     */
    private String extraData;

    /**
     * Counter changed by adjustFocusCounter and read by getStateIndex; each insert subtracts one.
     */
    private int focusCounter;

    private int[] selection;

    /**
     * Marks a newly created note. It is saved in the bundle as the new-note flag, which
     * restoreState reads back into bulletFlag.
     */
    private boolean dirtyFlag;

    private CharSequence baseText; // Holds the selection in edit textview.
    private NoteElement savedFocusElement;
    /**
     * Set by insertText before any text is inserted.
     */
    private boolean contentChangedByInsert;

    /**
     * Last element at the time beginEdit ran, kept for logging its bottom edge.
     */
    private NoteElement lastBottomElement;

    /**
     * Set by setIgnoreTitle. When true, saveAndExit writes the note's id, title and tag to shared
     * preferences once and clears the flag.
     */
    private boolean bulletMode;

    /**
     * Set by setExitToHome. Together with the finish-affinity flag it makes saveAndExit restart
     * the list in a new task.
     */
    private boolean exitToHome;

    /**
     * markedDirty and backClicked, set by setDirty and setPrintable, each make the next saveNote
     * try an automatic title from the first line; saveNote clears both.
     */
    private boolean markedDirty;

    private boolean backClicked;

    /**
     * Set by setFocusable. The next saveNote skips the automatic title once and clears the flag.
     */
    private boolean deleteAudioClicked;
    private static final String ATTACHMENT_TAG = "Attachment";
    /**
     * Result of the last startDragAndDrop in onSpanLongPress; onEditModeChanged also overwrites
     * it.
     */
    private boolean dragSucceeded;
    /**
     * Restored from the bundle's new-note flag by restoreState; isNewNote returns it.
     */
    private boolean bulletFlag;
    /**
     * Set by setScrollable. Together with distributePresent it sends the next inserted image to
     * the distribute slot.
     */
    private boolean distributeFlag;
    private long attachmentSize;
    private boolean pendingSave;
    private boolean contentInserted;
    /**
     * Cleared by the three-flag saveNote.
     */
    private boolean saveScheduled;
    /**
     * True only while shouldSkipDelete runs removeElement.
     */
    private boolean removingElement;

    static {
        DEFAULT_EDIT_MODE = 0;
        StringBuilder builder = new StringBuilder();
        // getExternalStoragePublicDirectory gives a folder named "sdcard" inside the external
        // storage root; the app's folder name and a trailing separator are appended to it.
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

    /**
     * Fields get their starting values here. The handler and the reusable DeferredSave must exist
     * before any save or OCR request arrives.
     */
    public NoteManager() {
        new ArrayList<>();
        cachedSize = 0;
        spanSizeTotal = 0L;
        // Wrapped so single calls from worker and main threads do not interleave; the starting
        // capacity is 16.
        elements = Collections.synchronizedList(new ArrayList<>(16));
        attachPaths = new ArrayList<>();
        distributeIndex = -1;
        distributePresent = false;
        // -1 matches no mode, so the first changeEditMode call counts as a change.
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
        // Until setReady or restoreFromBundle runs, the note counts as readable.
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
        // Anonymous handler on the main looper. recognizeText sends message 1 with the OCR text
        // from a worker thread, and the posted saves also run here.
        handler = new Handler(Looper.getMainLooper()) {
            /**
             * 消息处理
             * @param msg 消息
             */
            @Override
            public void handleMessage(Message msg) {
                // Only message 1, an OCR result, is handled. The wait dialog is hidden first,
                // whatever the result is.
                if (msg.what == 1) {
                    if (activity instanceof NoteEditor) {
                        ((NoteEditor) activity).hideOcrWaitDialog();
                    }
                    HwNotePadLog.info("NoteManager", "ocr text detect success");
                    Object ocrResult = msg.obj;
                    // A result that is not a string, or is empty, shows the failure toast and
                    // inserts nothing.
                    if (ocrResult instanceof String && !TextUtils.isEmpty((String) ocrResult)) {
                        String detectedText = (String) msg.obj;
                        // With insertBefore false, a rich text element takes the text after the
                        // image span of lastImagePath; for other element types a new element
                        // follows the focused one.
                        insertOcrText(detectedText, false);
                    } else {
                        HwNotePadLog.info("NoteManager", "ocr text detect result is null.");
                        Toast.makeText(activity, com.huawei.notepad.R.string.notepad_OCR_failed,
                                Toast.LENGTH_SHORT).show();
                    }
                    // Cleared so the next recognition needs a new image path.
                    lastImagePath = "";
                }
                super.handleMessage(msg);
            }
        };
        deferredSave = new DeferredSave(true);
    }

    /**
     * Returns -1 when the list or the element is null or the element is not in the list; indexOf
     * compares with equals.
     */
    private int indexOfElement(NoteElement element) {
        List<NoteElement> elementList = this.elements;
        if (elementList != null && element != null) {
            return elementList.indexOf(element);
        }
        return -1;
    }

    /**
     * Records the element's text, which is the file path for attachments, in attachPaths once, so
     * the next save can delete the file. It also lowers the counters: by one for an attachment,
     * and for rich text by its span count with cachedSize floored at 0 and by its file-size sum
     * from spanSizeTotal floored at 0. Example: cachedSize 3 and a rich text element with 5 spans
     * give max(3 - 5, 0) = 0.
     */
    private void reportElementDestroy(NoteElement element) {
        if (element != null) {
            String path = element.getText().toString();
            if (!attachPaths.contains(path)) {
                attachPaths.add(path);
            }
            if (element.type == NoteElement.Type.Attachment) {
                cachedSize--;
            } else if (element instanceof RichTextNote) {
                int attachmentCount = ((RichTextNote) element).getSpanCount();
                cachedSize = Math.max(cachedSize - attachmentCount, 0);
                spanSizeTotal = Math.max(spanSizeTotal - sumAttachmentDuration(element), 0L);
            } else {
                HwNotePadLog.warn("NoteManager", "reportElementDestroy -> nothing to do");
            }
        }
    }

    /**
     * Returns, in display order, the elements that take the place of currentElement, which the
     * caller has already removed from the list. With no current element the result holds only the
     * attachment. With a missing or reversed selection it is empty, and an attachment of a type
     * other than DistributeAttachmet or RichText gives an empty list after logging. The switch
     * acts on type ordinals 1, 9 and 10 and adds nothing for any other type.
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
                    // The attachment's cursor starts at (1, 1).
                    distributeElement.setPosition(1, 1);
                    switch (currentElement.type.ordinal()) {
                        case 1:
                            splitElementForAttachment(currentElement, currentElementSelectionRanges,
                                    distributeElement, insertedElements);
                            break;
                        case 9:
                            // With the cursor at 0 the attachment goes before the element,
                            // otherwise after it.
                            if (currentElementSelectionRanges[0] == 0) {
                                insertedElements.add(distributeElement);
                                insertedElements.add(currentElement);
                            } else {
                                insertedElements.add(currentElement);
                                insertedElements.add(distributeElement);
                            }
                            break;
                        case 10:
                            // Copied so that clampRange does not change the caller's array.
                            int[] range = {currentElementSelectionRanges[0], currentElementSelectionRanges[1]};
                            CharSequence oldText = currentElement.getText();
                            if (oldText == null) {
                                HwNotePadLog.error("NoteManager",
                                        "insertAttachmentIntoRichText -> get null content");
                            } else {
                                NotesUtils.clampRange(range, oldText);
                                CharSequence newText = oldText.subSequence(0, range[0]);
                                // A head that ends in the line separator, which is "\n" on
                                // Android, loses it, and charCount drops by one. Example: "ab\ncd"
                                // split at [3, 3] gives the head "ab\n", which becomes "ab".
                                if (endsWithLineSeparator(newText, range[0])) {
                                    newText = newText.subSequence(0, range[0] - 1);
                                    charCount--;
                                }
                                // The head is kept when it has text, when the list is empty, or
                                // when focusFlag asks for it; otherwise the emptied element is
                                // dropped and the attachment starts the run.
                                if (newText.length() != 0 || elements.size() == 0 || focusFlag) {
                                    currentElement.setText(newText);
                                    currentElement.setPosition(range[0], range[0]);
                                    insertedElements.add(currentElement);
                                }
                                insertedElements.add(distributeElement);
                                // The tail from range[1] on becomes a new rich text element
                                // without a leading line break, and an empty tail adds nothing.
                                // Example: "hello world" split at [5, 5] gives "hello", the
                                // attachment, then " world".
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

    /**
     * The executor restores the cursor on undo. Its snapshot starts at the focused element's index
     * and selection end, and commitOperation closes it. Without a focused view no start snapshot
     * is taken, and the display view is cast to EditText.
     */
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

    /**
     * Splits by getOriginalText but puts the first character of getText back in front of the kept
     * head; when the head is dropped, only that first character stays. If the attachment is a
     * RichTextNote the tail is appended into it, otherwise the tail becomes its own element after
     * the attachment.
     */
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
            elementText.insert(0, currentElement.getText().subSequence(0, 1));
            currentElement.setText(elementText);
            currentElement.setPosition(range[0], range[0]);
            insertedElements.add(currentElement);
        } else {
            // 开头分割，空白区域不保存
            currentElement.setText(currentElement.getText().subSequence(0, 1).toString());
            insertedElements.add(currentElement);
        }
        insertedElements.add(distributeElement);
        newText = oldText.subSequence(range[1], oldText.length());
        Optional<NoteElement> newElement = newRichTextElement(newText);
        if (!newElement.isPresent()) {
            return;
        }
        NoteElement lastLoadedElement = newElement.get();
        if (distributeElement instanceof RichTextNote) {
            RichTextNote noteText = (RichTextNote) distributeElement;
            noteText.appendElement(lastLoadedElement);
        } else {
            insertedElements.add(lastLoadedElement);
        }
    }

    /**
     * Makes every element not editable. changeEditMode calls this for every mode except 2, where
     * refreshAllElements makes the elements editable instead. The list must not be null.
     */
    private void resetElementsEditable() {
        int size = elements.size();
        for (int index = 0; index < size; index++) {
            elements.get(index).setEditable(false);
        }
    }

    /**
     * Inserts OCR or other text near the focused element, or after the last element when nothing
     * has focus, as one undo step. Text that together with getCharacterCount would go past 16000
     * is refused with a toast. Example: 15990 counted characters plus 20 new ones are refused.
     */
    private void insertOcrText(String text, boolean insertBefore) {
        Optional<NoteElement> target;
        if (TextUtils.isEmpty(text)) {
            HwNotePadLog.info("NoteManager", "ocr insert detect text is null or empty.");
            target = Optional.empty();
        } else {
            charCount = getCharacterCount();
            if (text.length() + charCount > 16000) {
                Toast.makeText(activity, com.huawei.notepad.R.string.notepad_OCR_failed_2,
                        Toast.LENGTH_SHORT).show();
                target = Optional.empty();
            } else {
                NoteElement current = this.focusedElement;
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
        CommonElementUndoRedoExecutor executor = UndoRedoTaskManager.createCommonTask(this, contentHandler,
                displayPolicy);
        // A rich text element takes the text inside itself: after the span of lastImagePath,
        // including its line break, if found, otherwise at its cursor.
        if (element instanceof RichTextNote) {
            SpannableStringBuilder builder = new SpannableStringBuilder(element.getText());
            RichTextNote richTextNote = (RichTextNote) element;
            NoteReplacementSpan span = richTextNote.findImageSpan(lastImagePath, true);
            int[] range;
            if (span != null) {
                range = span.getSpanRangeWithLineBreak(richTextNote);
            } else {
                range = element.getPosition();
            }
            NotesUtils.clampRange(range, builder);
            builder.insert(range[1], text);
            element.setText(builder);
            // The cursor lands on the last inserted character. Example: "abc" inserted at 10 gives
            // cursor 3 + 10 - 1 = 12.
            int cursor = text.length() + range[1] - 1;
            element.setPosition(cursor, cursor);
        } else {
            NoteElement newElement = NoteElementFactory.createElement(NoteElement.Type.RichText,
                    text == null ? "" : text, contentFactory);
            bindElement(newElement);
            if (insertBefore) {
                // With insertBefore the new element goes in front of the target.
                elements.add(index, newElement);
            } else {
                // An empty element is replaced in place, otherwise the text goes after it
                elements.add(emptyElement ? index : index + 1, newElement);
            }
            if (text != null && newElement != null) {
                int length = text.length();
                int allowedLength = getAllowedLength(newElement, length);
                // The new element is already in the list, so getAllowedLength counts its text too.
                // If not all of it fits, the element keeps only the allowed prefix; the second
                // call re-checks the cut text, and its result is not used.
                if (allowedLength < length && allowedLength > 0 && allowedLength <= text.length()) {
                    CharSequence trimmedText = text.subSequence(0, allowedLength);
                    newElement.setText(trimmedText);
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
                this.focusedElement.isInteractive();
            }
        }
        // Closing the task after the list change lets one undo take back the whole insert.
        UndoRedoTaskManager.finishCommonTask(contentFactory, executor);
        notifyContentChanged();
    }

    /**
     * Returns a copy of content with text inserted at position[0] (clamped to the length, or at
     * the end without a position), keeping bullet spans whole. Over a BulletSpan the span is set
     * again to cover the insert. At the start of another clickable span the text goes before it
     * followed by a line break; inside that span or at its end, it goes after the span on a new
     * line. Example: span [4, 8) and "xy" at 4 give "xy\n" at 4; "xy" at 6 gives "\nxy" at 8.
     */
    private CharSequence insertStrToContent(CharSequence content, int[] position, String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        int insertIndex = builder.length();
        if (position != null && position.length > 0) {
            insertIndex = Math.min(position[0], builder.length());
        }
        BulletClickable bulletSpan = Arrays.stream(builder.getSpans(insertIndex, insertIndex,
                BulletClickable.class))
                .max(new SpanRangeComparator(builder)).orElse(null);
        if (bulletSpan == null) {
            builder.insert(insertIndex, text);
            return builder;
        }
        int spanStart = builder.getSpanStart(bulletSpan);
        int spanEnd = builder.getSpanEnd(bulletSpan);
        if (bulletSpan instanceof BulletSpan) {
            builder.removeSpan(bulletSpan);
            builder.insert(insertIndex, text);
            // Example: a BulletSpan over [4, 8) with "xy" inserted at 6 is set again over [4, 10).
            builder.setSpan(bulletSpan, spanStart, text.length() + spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (insertIndex == spanStart) {
            builder.insert(spanStart, text + "\n");
        } else if (insertIndex > spanStart) {
            builder.insert(spanEnd, "\n" + text);
        } else {
            HwNotePadLog.error("NoteManager",
                    "insertStrToContent -> index error, insertIndex:" + insertIndex + ", spanStart:" + spanStart
                    + ", spanEnd:" + spanEnd);
        }
        return builder;
    }

    /**
     * Static setter for the compatibility flag kept in dragging. Builder.withNote calls it before
     * loadNote so that the right loading path is taken.
     */
    static void setReady(NoteManager noteManager, boolean flag) {
        noteManager.dragging = flag;
    }

    /**
     * Closes the snapshot at the focused field's selection end, pushes it as one undo task and
     * clears the redo stack. Without a focused view or an undo manager the snapshot is dropped.
     */
    private void commitOperation(CursorRestoringUndoRedoExecutor operation) {
        NoteElement current = this.focusedElement;
        if (current != null && current.getDisplayView() != null && contentFactory != null) {
            operation.stopSnapshotAt(((EditText) this.focusedElement.getDisplayView()).getSelectionEnd());
            contentFactory.addUndoTask(operation);
            contentFactory.clearRedoTask();
        }
    }

    /**
     * Rebuilds elements from the note. An unreadable note gets the incompatibility message.
     * Otherwise the content handler parses the note and adjacent Text elements are merged.
     * Attachment elements naming graffiti are left out, because attachContentView adds the
     * graffiti from data1, and reminder elements stay only when geo reminders are on. Each kept
     * element is made read-only for a deleted note and then bound, and an empty result gets one
     * new rich text element. Finally, attachment files that the note's HTML no longer mentions are
     * deleted.
     */
    private void loadNoteContent() {
        if (!dragging) {
            resetToUncompatibleContent();
            return;
        }
        NoteEditMarker marker = this.contentHandler;
        if (marker != null) {
            Noteable currentNote = this.noteable;
            Activity currentActivity = activity;
            AttachmentLookup.RichContentResult result = ((NoteContentHandler) marker).buildRichResult(currentNote, currentActivity);
            NoteElement[] loadedElements = result.getElements();
            if (result.isEnabled()) {
                notifyContentChanged();
            }
            File[] files = null;
            NoteElement[] mergedElements;
            if (loadedElements != null) {
                // Merge adjacent text elements into one
                ArrayList<NoteElement> list = new ArrayList<>(Arrays.asList(loadedElements));
                int index = 0;
                // Example: Text "a", Text "b" and Text "c" become one Text "a\nb\nc". The index
                // only moves on when no merge happened, so a whole chain collapses into its first
                // element.
                while (index < list.size() - 1) {
                    NoteElement element = list.get(index);
                    int nextIndex = index + 1;
                    NoteElement nextElement = list.get(nextIndex);
                    NoteElement.Type type = NoteElement.Type.Text;
                    // The element at distributeIndex is not merged with the next one, so the
                    // restored distribute position still points at it.
                    if (type == element.type && type == nextElement.type && index != distributeIndex) {
                        CharSequence text = element.getText();
                        CharSequence nextText = nextElement.getText();
                        int length = text.length();
                        // inMerge stays true only while setText runs for the merged text, so the
                        // element can tell a merge apart from an ordinary edit.
                        element.inMerge = true;
                        if (text instanceof SpannableStringBuilder) {
                            SpannableStringBuilder builder = (SpannableStringBuilder) text;
                            builder.append("\n").append(nextText);
                            // length is the size of the first text before the append. The
                            // appended text keeps its own spans; the paragraph numbering is
                            // checked again from the joined line, for example from 6 when
                            // "hello" is joined with "world".
                            TabSpanHelper.checkAfterSpan(builder, length + 1);
                        } else {
                            // Plain strings are joined as strings; they carry no spans.
                            text = text.toString() + "\n" + nextText.toString();
                        }
                        element.setText(text);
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
            // The list is replaced only after parsing and merging are done.
            elements.clear();
            boolean withReminder = reminderEnabled;
            if (mergedElements != null) {
                int length = mergedElements.length;
                for (int index = 0; index < length; index++) {
                    NoteElement element = mergedElements[index];
                    // Keeps every non-attachment element, and every attachment whose text is empty
                    // or does not contain "graffiti".
                    if (element != null && (element.type != NoteElement.Type.Attachment
                            || TextUtils.isEmpty(element.getTextString())
                            || !element.getTextString().contains("graffiti"))) {
                        elements.add(element);
                        if (element instanceof ReminderNote) {
                            if (withReminder) {
                                ReminderNote reminderElement = (ReminderNote) element;
                                reminderElement.initReminder(activity);
                                Reminder elementReminder = reminderElement.reminder;
                                // Stored as a copy, so later edits of the element's reminder do
                                // not change the stored one that tryDoSave compares against.
                                reminder = elementReminder == null ? null : new Reminder(elementReminder);
                            } else {
                                // Removing inside the loop is safe because the loop walks the
                                // array, not the list.
                                elements.remove(element);
                            }
                        }
                        element.setReadOnly(deleted);
                        bindElement(element);
                    }
                }
                if (elements.isEmpty()) {
                    // Runs only when the parsed array existed but every element was filtered out;
                    // a null array leaves the list empty.
                    addNewElement(false);
                }
            }
            // Delete attachment files no longer referenced by the note content
            Activity owner = activity;
            Noteable note = this.noteable;
            // Deletes files in the note's attachment folder whose path, with the app data prefix
            // removed, does not appear in the note's HTML. Example for user 0:
            // "/data/user/0/app/files/a.jpg" is checked as "/app/files/a.jpg". This runs on every
            // load.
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
                            path = path.replace("/data/data", "")
                                    .replace("/data/user/" + UserHandleEx.myUserId(), "");
                        }
                        if (!note.getHtmlContent().contains(path)) {
                            HwNotePadLog.info("FileUtils",
                                    "deleteOutOfDataAttach -> deleteResult:" + FileUtils.deleteFile(file));
                        }
                    }
                }
            } else {
                HwNotePadLog.debug("FileUtils", "deleteOutOfDataAttach -> error input");
            }
        }
    }

    /**
     * Reconciles the reminder of element 0 with the stored reminder through GeoAlarmContract. With
     * a manager, its stored reminder and first-element reminder are compared, and only when its
     * geo flag is set; without one, the two arguments are compared. A new reminder is added and a
     * removed one deleted. A changed type is added anew before the old one is deleted, and a
     * reminder marked updated is written under the old uuid. Returns RETURN_SAVE_REMINDER_ERROR
     * only on failure with strict set, and 0 otherwise.
     */
    public static final int tryDoSave(Context context, NoteManager noteManager,
            Reminder oldReminder, Reminder currentReminder, boolean strict) {
        HwNotePadLog.info(TAG, "tryDoSave");

        // Without a context nothing is stored and 0 is returned.
        if (context == null) {
            HwNotePadLog.info(TAG, "tryDoSave : context is null");
            return 0;
        }
        boolean noteManagerExist = noteManager != null;

        if (noteManagerExist ? noteManager.dirty : true) {
            Reminder originalReminder = noteManagerExist ? noteManager.reminder : oldReminder;
            Reminder newReminder = noteManagerExist ? noteManager.getFirstElementReminder() : currentReminder;
            boolean success = true;
            if (originalReminder == null && newReminder != null) {
                // On success the reminder is marked not updated and the manager keeps a copy of
                // it.
                if (success = GeoAlarmContract.addReminder(context, newReminder)) {
                    newReminder.setUpdated(false);
                }

                if (success && noteManagerExist) {
                    noteManager.reminder = new Reminder(newReminder);
                }
            } else if (originalReminder != null && newReminder == null) {
                // The delete result is ignored and counts as success.
                GeoAlarmContract.deleteReminder(context, originalReminder.getUuid());

                if (noteManagerExist) {
                    noteManager.reminder = null;
                }

                success = true;
            } else if (originalReminder != null && newReminder != null) {
                if (originalReminder.getType() != newReminder.getType()) {
                    // The new reminder is added first; the old one is deleted and the stored copy
                    // replaced only if the add worked.
                    success = GeoAlarmContract.addReminder(context, newReminder);
                    // Cleared whether or not the add succeeded.
                    newReminder.setUpdated(false);

                    if (success && noteManagerExist) {
                        GeoAlarmContract.deleteReminder(context, originalReminder.getUuid());
                        noteManager.reminder = new Reminder(newReminder);
                    }
                } else {
                    if (newReminder.isUpdated()) {
                        // Keeps the existing registration's uuid so that the update replaces it.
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

            if (!success && strict) {
                HwNotePadLog.warn(TAG, "save reminder operation failed");
                return RETURN_SAVE_REMINDER_ERROR;
            }
        }
        // A type 1 reminder also fills the static lastSaveTime and reminderText for
        // createSavedBundle, with the time formatted as a time of day.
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
     * True only for non-empty text that ends in the platform line separator, with length above 0.
     */
    private boolean endsWithLineSeparator(CharSequence charSequence, int length) {
        return (!TextUtils.isEmpty(charSequence)
                && String.valueOf(charSequence).endsWith(System.lineSeparator()) && length > 0);
    }

    /**
     * Inserts the attachment at path into element; in preview or bullet mode the last element is
     * used instead. A RichTextNote takes it as a span at its cursor. Any other element in the list
     * is replaced by a new rich text element holding the attachment, split around the old
     * element's cursor by insertAttachment and merged with neighbouring rich text. The element
     * before the attachment then takes focus, and the split runs as one undo task.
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
        if (isPreviewMode() || isBulletMode) {
            focusedElement.onNoteCleared();
        }
        // In bullet mode the focused last element replaces the given one.
        if (isBulletMode) {
            element = focusedElement;
        }
        int position = indexOfElement(element);

        if (element instanceof RichTextNote) {
            RichTextNote note = (RichTextNote) element;
            int newIndex = note.insertAttachment(activity, path,
                    element.getPosition()[0], element.getPosition()[1]);
            note.refreshText(true);
            element.setPosition(newIndex, newIndex);
            autoSaveDisabled = false;
            refreshState();
        } else if (position >= 0 && elements != null) {
                CommonElementUndoRedoExecutor task = UndoRedoTaskManager.createCommonTask(this,
                        contentHandler, displayPolicy);
                elements.remove(position);

                NoteElement noteElement = NoteElementFactory.createElement(
                        NoteElement.Type.RichText, "", contentFactory);
                bindElement(noteElement);

                RichTextNote note = (RichTextNote) noteElement;

                if (path == null) {
                    path = "";
                }

                NoteElement attachmentElement = NoteElementFactory.createElement(
                        NoteElement.Type.Attachment, path, contentFactory);
                bindElement(attachmentElement);

                note.appendElement(attachmentElement);
                boolean emptyCheck = TextUtils.isEmpty(element.text)
                        || TextUtils.isEmpty(element.text.toString().replaceAll("\\s*", ""));
                // An empty first element without a line break is not kept as an empty head.
                // Example: "  " is dropped, while "\n" goes through the split.
                if (position == 0 && emptyCheck && element.text.toString()
                        .contains(String.valueOf('\n')) == false) {
                    elements.addAll(position, insertAttachment(null, element.getPosition(), note));
                } else {
                    elements.addAll(position, insertAttachment(element, element.getPosition(), note));
                }

                // The new rich text joins adjacent rich text elements, so the text around the
                // attachment stays in one element.
                mergeWithNeighbors(note);
                autoSaveDisabled = false;
                refreshState();
                if (displayPolicy != null) {
                    displayPolicy.setElements(elements);
                }
                // Focus moves to the element just before the new rich text, when there is one.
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
     * Despite its name, this adds up each image file's size divided by 1000 with integer division.
     * Example: files of 1500 and 999 bytes give 1 + 0 = 1.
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
     * Total height of the elements. Attachments, and every element when there is no activity, use
     * their stored height; the others use the measured view height, and elements without a view
     * add nothing.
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
     * Inserts an attachment span at position in the focused element and returns how far the paste
     * index should move, for AttachParams.moveIndexTo. A Bullet element is replaced by rich text
     * holding the attachment, split at position, and position[0] is returned. In rich text the
     * span is inserted and -(newIndex - position[0] - 1) is returned; example: position [5, 5] and
     * a new cursor of 7 give -1. Other types only log and return 0.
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

        if (focusedElement.type == NoteElement.Type.Bullet) {
            int posInNoteElements = indexOfElement(focusedElement);
            elements.remove(focusedElement);
            NoteElement.Type type = NoteElement.Type.RichText;
            NoteElement element = NoteElementFactory.createElement(type, "",
                    contentFactory);
            bindElement(element);

            if (element instanceof RichTextNote) {
                RichTextNote note = (RichTextNote) element;
                String attachmentPath = ((path == null) ? "" : path);
                NoteElement attachmentElement = NoteElementFactory.createElement(
                        NoteElement.Type.Attachment, attachmentPath, contentFactory);
                bindElement(attachmentElement);

                note.appendElement(attachmentElement);
                List<NoteElement> newElements = new ArrayList<>();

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
            int newIndex = richTextNote.insertAttachment(activity, path, position[0], position[1]);
            int cursorPos = newIndex;
            focusedElement.setPosition(cursorPos, cursorPos);
            displacement = newIndex - position[0] - 1;
            displacement = -displacement;
            addToNoteElements = false;
        } else {
            addToNoteElements = false;
            HwNotePadLog.error(TAG, "addImageSpanToRichText -> get error element type:" + focusedElement.type);
        }

        autoSaveDisabled = false;
        refreshState();
        // The display policy gets the list only when the list itself changed.
        if (displayPolicy != null && addToNoteElements) {
            displayPolicy.setElements(elements);
        }
        return displacement;
    }

    /**
     * Makes every element editable; changeEditMode uses it for mode 2.
     */
    private void refreshAllElements() {
        int count = elements.size();

        for (int i = 0; i < count; i++) {
            final NoteElement element = elements.get(i);
            element.setEditable(true);
        }
    }

    /**
     * Appends an empty Bullet or rich text element, focuses it, and writes the elements back into
     * the note. With a null note the handler's return value becomes the note, and loadNote relies
     * on that for a new note.
     */
    private void addNewElement(boolean isBullet) {
        if (isBullet) {
            NoteElement element = NoteElementFactory.createElement(
                    NoteElement.Type.Bullet, "", contentFactory);
            bindElement(element);
            focusedElement = element;
        } else {
            NoteElement element = NoteElementFactory.createElement(
                    NoteElement.Type.RichText, "", contentFactory);
            bindElement(element);
            focusedElement = element;
        }

        elements.add(focusedElement);
        if (contentHandler != null) {
            noteable = ((NoteContentHandler) contentHandler).updateNoteFromElements(noteable, elements);
        }
    }

    /**
     * Replaces the content with one Text element holding the incompatibility message, shown when
     * the note's data version cannot be read; it needs a non-null activity.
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

        bindElement(element);
        focusedElement = element;
        elements.add(element);
    }

    /**
     * The value stored under "sortMode" in the "notepad_sp" preferences, 0 when unset. Callers
     * show the last-modified time for 0 and the creation time otherwise.
     */
    private int getSortMode(Noteable note, Context context) {
        int sortMode = 0;
        if (note == null || context == null) {
            HwNotePadLog.error(TAG, "note or context is null");
            return sortMode;
        }

        Context appContext = NotepadUtils.getAppContext(context);
        SharedPreferences preferences = appContext.getSharedPreferences("notepad_sp", Context.MODE_PRIVATE);
        sortMode = preferences.getInt("sortMode", 0);
        return sortMode;
    }

    /**
     * Walks the view tree recursively. savedSelection is filled from whichever focused EditText is
     * visited last, so it must already hold at least two ints.
     */
    private void saveSelectionAndCursor(ViewGroup container, boolean hasFocus) {
        int childCount = container.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = container.getChildAt(i);
            if (child instanceof EditText) {
                EditText editText = (EditText) child;
                if (editText.isFocused()) {
                    savedSelection[0] = editText.getSelectionStart();
                    savedSelection[1] = editText.getSelectionEnd();
                    editText.setCursorVisible(hasFocus);
                }
            } else if (child instanceof ViewGroup) {
                // The recursion walks nested groups depth first, so the last focused EditText
                // visited wins.
                saveSelectionAndCursor((ViewGroup) child, hasFocus);
            }
        }
    }

    /**
     * Joins element with adjacent rich text elements and returns bit flags: 2 if it joined the
     * next element, 1 if it was joined into the previous one. The next element is merged first so
     * the element's index stays valid, and the cursor follows the text. Example: "ab", "cd"
     * focused at 1, "ef": the first merge gives "cd\nef" with cursor 1, the second "ab\ncd\nef"
     * with cursor 2 + 1 + 1 = 4, before "d"; the result is 3.
     */
    private int mergeWithNeighbors(NoteElement element) {
        int mergeFlag = 0;
        int index = indexOfElement(element);

        if (index == -1 || NoteElement.Type.RichText != element.type) {
            return mergeFlag;
        }

        // The focused element's cursor, or the end of the text when element does not have focus.
        int cursorPosition = focusedElement == element
                ? element.getPosition()[0] : element.getText().length();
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
     * Appends e2's text to e1 after a line break, removes e2 and focuses e1. Returns the cursor in
     * e1, shifted by e1's length plus one when e2 had focus. Returns 0 without changing anything
     * unless both elements are rich text.
     */
    private int mergeElements(NoteElement e1, NoteElement e2, int cursorPosition) {
        if (e1 == null || e2 == null || NoteElement.Type.RichText != e1.type
                || NoteElement.Type.RichText != e2.type) {
            return 0;
        }
        CharSequence s1 = e1.getText();
        CharSequence s2 = e2.getText();
        int s1Length = s1.length();
        HwNotePadLog.info(TAG, "mergeElementIfNeed before.getType() = " + e1.type
                + " after.getType()= " + e2.type);
        int catLength = s1.length();
        // paused is true only while the merged text is written into e1.
        e1.paused = true;
        // Keeps an insertText capture consistent: when lastElement is e1, the text after its
        // cursor now includes e2's text; when it is e2, the text before it grows by e1's text.
        if (lastElement == e1) {
            pendingText = s2;
        } else if (lastElement == e2) {
            if (s1 instanceof SpannableStringBuilder) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(s1).append("\n").append(textBeforeLastElement);
                textBeforeLastElement = builder;
            } else {
                textBeforeLastElement = s1;
            }
        } else {
            HwNotePadLog.info(TAG, "current element is not before or after");
        }
        CharSequence mergedText;
        if (s1 instanceof SpannableStringBuilder || s2 instanceof SpannableStringBuilder) {
            SpannableStringBuilder builder 
                    = new SpannableStringBuilder();
            builder.append(s1).append("\n").append(s2);
            // catLength is where the joining line break sits; both span helpers work from that
            // point.
            TabSpanHelper.adjustSpanAtLineEnd(builder, catLength);
            TabSpanHelper.checkAfterSpan(builder, catLength);
            mergedText = builder;
        } else {
            mergedText = s1.toString() + "\n" + s2.toString();
        }

        e1.setText(mergedText);
        e1.paused = false;

        elements.remove(e2);

        if (focusedElement == e2) {
            focusedElement = e1;
            // Example: e1 "abc" and e2 focused at 2 give cursor 3 + 1 + 2 = 6.
            return s1Length + 1 + cursorPosition;
        } else {
            focusedElement = e1;
            return cursorPosition;
        }
    }

    /**
     * Returns the larger of the summed view heights and the handwriting manager's count. Example:
     * views of 1200 and a count of 1500 give 1500.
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

    /**
     * True when the focused element is rich text or a bullet and its display view is an EditText;
     * the style setters check this before casting that view.
     */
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
     * Length of the first line, capped at MAX_LENGTH_THRESHOLD. Example: "abc\ndef" gives 3, a
     * first line of 200 characters gives 150, and text starting with a line break gives 0.
     */
    private static int getTitleLength(String content) {
        int index = content.indexOf(NEWLINE_CHAR);
        if (index == -1) {
            index = content.length();
        }

        return index > MAX_LENGTH_THRESHOLD ? MAX_LENGTH_THRESHOLD : index;
    }

    /**
     * Reads the number after the last underscore in a ".txt" name that does not end in "ent.txt";
     * other names and non-numbers give 0. Example: "note_42.txt" gives 42, while "note.txt" gives
     * 0 because it has no underscore.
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
     * Builds a bound rich text element from text, or returns empty for "". A leading line break is
     * dropped and charCount lowered by one. Example: "\nabc" gives an element holding "abc".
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
        bindElement(textElement);
        return Optional.ofNullable(textElement);
    }

    /**
     * Collects image paths: an ImageAttachment contributes its text and a RichTextNote its image
     * paths, while elements with empty text are skipped. saveNote uses it to keep only deleted
     * paths that no element references.
     */
    private List<String> parseImagePathList(List<NoteElement> elements) {
        ArrayList<String> pathList = new ArrayList<>();
        if (elements == null || elements.isEmpty()) {
            return pathList;
        }
        for (NoteElement noteElement : elements) {
            if (noteElement == null || TextUtils.isEmpty(noteElement.getText())) {
                HwNotePadLog.error(TAG, "parseImagePathList -> invalid element");
                continue;
            }
            if (noteElement instanceof ImageAttachment) {
                pathList.add(noteElement.getText().toString());
            } else if (noteElement instanceof RichTextNote) {
                pathList.addAll(((RichTextNote) noteElement).getImagePaths());
            } else {
                HwNotePadLog.debug(TAG, "parseImagePathList -> other element type");
            }
        }
        return pathList;
    }

    /**
     * Hands the list to the display policy, lets it focus the focused element again, and logs the
     * milliseconds spent.
     */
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
            observerView.updateSelectionState();
        }
    }

    /**
     * Gives the note a prefix uuid before the posted save, so files and the saved note use the
     * same one, then posts the save to the main handler. The elements and paths are copied when
     * the posted runnable runs, not at this call. Without a handler or a note nothing is saved.
     */
    private void doSaveOperation(boolean synchronous, boolean relativeLabelContent,
            boolean isSaveChecklist, boolean isSaveUnChecklistChecklist) {
        HwNotePadLog.info(TAG, "doSaveOperationIgnoreStorageFull");
        if (handler != null && noteable != null) {
            if (TextUtils.isEmpty(noteable.getPrefixUuid())) {
                noteable.setPrefixUuid(NotesUtils.generateUuidString());
            }

            handler.post(() -> {
                doSaveOperationIgnoreStorageFull(synchronous, relativeLabelContent, isSaveChecklist,
                        isSaveUnChecklistChecklist);
            });
        } else {
            HwNotePadLog.error(TAG, "doSaveOperationIgnoreStorageFull but handler or policy is null");
        }
    }

    /**
     * Removes element, merging its content into the element before it, and returns whether it did
     * so. At index 0, or when absent, only a CameraPhotoElement is taken out, and false is
     * returned. The element before keeps the cursor it had before the merge.
     */
    private boolean removeElement(NoteElement element) {
        int itemCount = indexOfElement(element);
        if (itemCount <= 0) {
            if (element instanceof CameraPhotoElement) {
                elements.remove(element);
                reportElementDestroy(element);
                refreshElementLayout();
                if (displayPolicy != null) {
                    displayPolicy.shouldDisableEditing(focusedElement);
                }
            }
            return false;
        }
        NoteElement previous = elements.get(itemCount - 1);
        previous.onNoteCleared();
        int[] cursorPosition = previous.getPosition();
        // 9 and 10 are ordinals of NoteElement.Type
        switch (element.type.ordinal()) {
            // Ordinal 9 is simply removed.
            case 9:
                elements.remove(element);
                reportElementDestroy(element);
                break;
            case 10:
                NoteElement.Type richText = NoteElement.Type.RichText;
                NoteElement.Type previousType = previous.type;
                // A rich text element after a distribute attachment is left as it is.
                if (previousType == NoteElement.Type.DistributeAttachmet) {
                    HwNotePadLog.warn("NoteManager", "removeRichTextElement -> Distributed images cannot be deleted.");
                    break;
                }
                CharSequence progress;
                boolean isEmptyText;
                // After a Bullet, only the text before the first attachment span moves into the
                // bullet and the rest stays. Example: "ab[img]cd" sends "ab" to the bullet and
                // keeps "[img]cd". Without spans the whole text moves and the element is removed.
                if (previousType == NoteElement.Type.Bullet) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(element.getText());
                    NoteReplacementSpan[] spans = builder.getSpans(0, builder.length(), NoteReplacementSpan.class);
                    int imgIndex;
                    if (spans != null && spans.length > 0) {
                        imgIndex = builder.length();
                        for (NoteReplacementSpan span : spans) {
                            int spanStart = builder.getSpanStart(span);
                            if (spanStart < imgIndex) {
                                imgIndex = spanStart;
                            }
                        }
                    } else {
                        HwNotePadLog.info("NoteManager", "findFirstImage -> imageSpan not found");
                        imgIndex = -1;
                    }
                    if (imgIndex >= 0) {
                        progress = builder.subSequence(0, imgIndex);
                        builder.delete(0, imgIndex);
                        element.setText(builder);
                        isEmptyText = false;
                    } else {
                        progress = builder;
                        isEmptyText = true;
                    }
                } else if (previousType != richText) {
                    HwNotePadLog.warn("NoteManager", "removeRichTextElement -> nothing to do");
                    isEmptyText = true;
                    progress = "";
                } else {
                    progress = new SpannableStringBuilder(element.getText());
                    isEmptyText = true;
                }
                SpannableStringBuilder merged = new SpannableStringBuilder(previous.getText());
                if (previous.type == richText) {
                    boolean isEndOfSpan;
                    if (merged.length() <= 0) {
                        HwNotePadLog.error("RichTextNote", "isEndOfSpan -> get empty builder");
                        isEndOfSpan = false;
                    } else {
                        Object[] endSpans = merged.getSpans(merged.length() - 1, merged.length(),
                                NoteReplacementSpan.class);
                        isEndOfSpan = endSpans != null && endSpans.length > 0;
                    }
                    // When the previous rich text ends with an attachment span and the moved text
                    // does not start with a line break, one is added so the text does not share
                    // the attachment's line.
                    if (isEndOfSpan && !NotepadUtils.isLineBreakAt(progress, 0)) {
                        merged.append('\n');
                    }
                }
                merged.append(progress);
                previous.setText(merged);
                previous.setPosition(cursorPosition[0], cursorPosition[1]);
                if (isEmptyText) {
                    element.setText("");
                    elements.remove(element);
                    reportElementDestroy(element);
                }
                break;
            default:
                break;
        }
        // If the removed element had focus, the previous one takes it only when the display policy
        // accepts it; the listener is told in both cases.
        if (focusedElement == element) {
            if (displayPolicy != null && displayPolicy.shouldDisableEditing(previous)) {
                focusedElement = previous;
            }
            if (eventListener != null) {
                eventListener.onElementFocused(focusedElement);
            }
        }
        refreshElementLayout();
        if (displayPolicy != null) {
            displayPolicy.shouldDisableEditing(focusedElement);
        }
        return true;
    }

    /**
     * Puts destElement where sourceElement was, reports the old element destroyed and pauses it,
     * and merges the new one with its neighbours. The cursor goes to 0 unless the new element
     * merged into the previous one, in which case the merged cursor is kept. Example: an emptied
     * bullet after rich text "ab" becomes part of "ab\n" with cursor 3. The cursor is set after
     * refreshElementLayout, which may move it.
     */
    private boolean replaceElement(NoteElement sourceElement, NoteElement destElement) {
        int index = indexOfElement(sourceElement);
        if (index == -1 || destElement == null) {
            return false;
        }
        elements.set(index, destElement);
        reportElementDestroy(sourceElement);
        sourceElement.paused = true;
        focusedElement = destElement;
        int mergeStatus = mergeWithNeighbors(destElement);
        int[] cursorPosition = focusedElement.getPosition();
        int nl0 = cursorPosition[0];
        int nl1 = cursorPosition[1];
        refreshElementLayout();
        if ((mergeStatus & 1) == 0) {
            focusedElement.setPosition(0, 0);
        } else {
            focusedElement.setPosition(nl0, nl1);
        }
        return true;
    }

    /**
     * Copies the attachment at attachmentPath into public storage, sorted by type into pictures,
     * videos, audios or files, then shows a toast and starts a media scan. It stops when less than
     * 200 MB are free. The path is first converted for the running package, and the full-size file
     * is used when it exists.
     */
    public void saveAttachment() {
        HwNotePadLog.info("NoteManager", "saveAttachment.");
        if (attachmentPath == null) {
            HwNotePadLog.error("NoteManager", "mAttachmentPath is null.");
            return;
        }
        if (activity == null) {
            HwNotePadLog.error("NoteManager", "mContext is null.");
            return;
        }

        // 200 MB of free storage is required
        if (FileUtils.isStorageBelow(activity, 209715200)) {
            HwNotePadLog.warn("NoteManager", "saveAttachment storage is full");
            Toast.makeText(activity, activity.getString(R.string.Toast_EditNote_FullStorage_344), Toast.LENGTH_SHORT).show();
            return;
        }

        String dataPath = attachmentPath;
        if ("com.huawei.notepad".equals(activity.getPackageName())) {
            dataPath = CalendarIntentHelper.toDefaultNotepadPath(dataPath);
        } else {
            dataPath = CalendarIntentHelper.toExampleNotepadPath(dataPath);
        }
        String originalPath = FileUtils.getOriginalPath(dataPath);
        File fileSource = new File(originalPath);
        if (fileSource.exists()) {
            HwNotePadLog.info("NoteManager", "saveAttachment: " + fileSource.getName() + " exist.");
            FileUtils.refreshFile(originalPath, activity);
            dataPath = originalPath;
        } else {
            HwNotePadLog.info("NoteManager", "saveAttachment: " + fileSource.getName() + " not exist.");
        }

        File fromFile = new File(dataPath);

        String fileName = fromFile.getName();
        fileName = FileUtils.getExtensionPath(fileName);

        Context noBackupAppContext = NotepadUtils.getAppContext(activity);
        String realFilePath = "";
        // Each branch copies the file under the converted name; on success it records the target
        // folder and refreshes the file.
        if (AttachmentUtils.isImageFile(dataPath)) {
            //拷贝外部图片文件
            String tempPath = PICTURE_DIR;
            if (!FileUtils.copyFile(dataPath, tempPath, fileName)) {
                HwNotePadLog.error("NoteManager", "Save Picture failed. ");
                ToastUtil.getInstance().showToastWithResId(noBackupAppContext,
                        R.string.note_toast_save_pic_fail);
            } else {
                realFilePath = tempPath + fileName;
                saveDirectory = tempPath;
                FileUtils.refreshFile(realFilePath, activity);
            }
        } else if (AttachmentUtils.isVideoFile(dataPath)) {
            //拷贝视频文件
            String mediaPath = VIDEO_DIR;
            if (!FileUtils.copyFile(dataPath, mediaPath, fileName)) {
                HwNotePadLog.error("NoteManager", "Save Video failed. ");
                ToastUtil.getInstance().showToastWithResId(noBackupAppContext,
                        R.string.note_toast_save_pic_fail);
            } else {
                realFilePath = mediaPath + fileName;
                saveDirectory = mediaPath;
                FileUtils.refreshFile(realFilePath, activity);
            }
        } else if (AttachmentUtils.isAudioFile(dataPath)) {
            //拷贝录音文件
            String audioPath = AUDIO_DIR;
            if (!FileUtils.copyFile(dataPath, audioPath, fileName)) {
                HwNotePadLog.error("NoteManager", "Save Audio failed. ");
                ToastUtil.getInstance().showToastWithResId(noBackupAppContext,
                        R.string.note_toast_save_pic_fail);
            } else {
                realFilePath = audioPath + fileName;
                saveDirectory = audioPath;
                FileUtils.refreshFile(realFilePath, activity);
            }
        } else {
            //拷贝文件类型的文件
            String tempFilePath = FILE_DIR;
            if (!FileUtils.copyFile(dataPath, tempFilePath, fileName)) {
                HwNotePadLog.error("NoteManager", "Save File failed. ");
                ToastUtil.getInstance().showToastWithResId(noBackupAppContext,
                        R.string.note_toast_save_pic_fail);
            } else {
                realFilePath = tempFilePath + fileName;
                saveDirectory = tempFilePath;
                FileUtils.refreshFile(realFilePath, activity);
            }
        }
        // A failed copy has already shown its toast.
        if (TextUtils.isEmpty(realFilePath)) {
            return;
        }
        Context baseContext = NotepadUtils.getAppContext(activity);
        String resultMsg;
        if (AttachmentUtils.isVideoFile(dataPath) || AttachmentUtils.isImageFile(dataPath)) {
            resultMsg = baseContext.getResources().
                    getString(R.string.note_toast_save_pic_to_album_success);
        } else {
            resultMsg = String.format(Locale.ROOT,
                    activity.getResources().getString(R.string.notepad_recording_save_success),
                    saveDirectory);
        }
        Toast.makeText(baseContext, resultMsg, Toast.LENGTH_SHORT).show();
        // The connection is created once and reused; the scan itself starts in
        // onMediaScannerConnected, which reads contentCache.
        if (mediaScannerConnection == null) {
            HwNotePadLog.info("NoteManager", "new MediaScannerConnection .");
            mediaScannerConnection = new MediaScannerConnection(activity.getApplicationContext(), this);

        }
        if (realFilePath.isEmpty() || mediaScannerConnection == null) {
            HwNotePadLog.error("NoteManager", "scanFiles picPaths or mediaScanConn is null.");
            return;
        }
        contentCache = realFilePath;
        HwNotePadLog.info("NoteManager", "scanFiles mediaScanConn.isConnected():" + mediaScannerConnection.isConnected());
        // connect is only called when the connection is not already open.
        if (!mediaScannerConnection.isConnected()) {
            HwNotePadLog.error("NoteManager", "mediaScanConn connect()");
            mediaScannerConnection.connect();
        }
    }

    /**
     * Switches to mode 2 and takes the focus off every element.
     */
    public void activateDisplay() {
        if (displayPolicy != null) {
            changeEditMode(2);
            displayPolicy.clearFocus();
        }
    }

    /**
     * Parses data5 as JSON, sets its data1 and writes it back; when data5 does not parse, nothing
     * changes.
     */
    public void setEntryData1(String data1) {
        if (noteable != null && !TextUtils.isEmpty(data1)) {
            Noteable note = noteable;
            if (note == null) {
                HwNotePadLog.error("NotesUtils", "data is null");
            } else {
                Data5Entrty entry = GsonUtil.fromJson(note.getData5(), Data5Entrty.class);
                if (entry != null) {
                    entry.setData1(data1);
                    note.setData5(GsonUtil.toJson(entry));
                }
            }
        }
    }

    /**
     * Adds the element's text to attachPaths once, as reportElementDestroy does, without touching
     * the counters.
     */
    public void addUniqueSearchText(NoteElement element) {
        if (attachPaths != null) {
            String filePath = element.getText().toString();
            if (!attachPaths.contains(filePath)) {
                attachPaths.add(filePath);
            }
        }
    }

    /**
     * Despite its name, sets the undo/redo manager used for tasks and for new elements.
     */
    public void setTextChangeListener(UndoRedoTaskManager undoRedoTaskManager) {
        contentFactory = undoRedoTaskManager;
    }

    /**
     * Long press on an attachment span: puts the cursor on the side of the span that was pressed,
     * enters mode 1 and shows the long-press menu at the touch point. Returns false without an
     * activity or event, or while a menu is already showing. Example: span bounds with left 100
     * and width 60 have midpoint 130, so a touch at x 140 puts the cursor after the span.
     */
    @Override
    public boolean onSpanTouch(View view, NoteReplacementSpan userTouchedSpan, MotionEvent event) {
        if (activity == null) {
            HwNotePadLog.error("NoteManager", "onLongPress -> get null activity");
            return false;
        }
        if (event == null) {
            HwNotePadLog.error("NoteManager", "onLongPress -> get null input");
            return false;
        }
        if (popupShowing) {
            HwNotePadLog.warn("NoteManager", "onLongPress -> another menu is showing");
            return false;
        }
        // Without a focused element, the element behind the touched view takes focus.
        if (focusedElement == null) {
            if (view instanceof NoteTextView) {
                focusedElement = ((NoteTextView) view).getElement();
            }
        }

        if (focusedElement != null) {
            Optional<RichTextNote> spanNote = userTouchedSpan.getBulletElement(view);
            int[] positions = userTouchedSpan.getSpanRange(spanNote.orElse(null));
            Optional<Rect> spanLocRect = userTouchedSpan.getBounds();
            int pressIndex;
            Rect rect = new Rect(spanLocRect.orElse(new Rect()));
            if (event.getX() > ((float) rect.left + rect.width() * 1.0f / 2)) {
                HwNotePadLog.info("NoteReplacementSpan", "getPressSpanIndex -> press span right");
                pressIndex = positions[1];
            } else {
                HwNotePadLog.info("NoteReplacementSpan", "getPressSpanIndex -> press span left");
                pressIndex = positions[0];
            }
            focusedElement.setPosition(pressIndex, pressIndex);
        }

        changeEditMode(1);
        int x = (int) event.getX();
        int y = (int) event.getY();
        FrameLayout content = activity.findViewById(android.R.id.content);
        View viewForPopupMenu = null;
        PopupMenu popupMenu;
        // The menu is anchored to a 1x1 transparent view added at the touch point, in content
        // coordinates. Example: content at screen (0, 200), view at (16, 500) and touch (30, 40)
        // give (46, 340).
        if (content != null) {
            HwNotePadLog.info("NoteManager", "createLongPressPopupMenu -> use empty view to show popupMenu");
            int[] contentPosition = {0, 0};
            content.getLocationOnScreen(contentPosition);
            int[] viewPosition = {0, 0};
            view.getLocationOnScreen(viewPosition);
            int viewX = viewPosition[0] - contentPosition[0] + x;
            int viewY = viewPosition[1] - contentPosition[1] + y;

            viewForPopupMenu = new View(activity.getApplicationContext());
            viewForPopupMenu.setLayoutParams(new FrameLayout.LayoutParams(1, 1));
            viewForPopupMenu.setBackgroundColor(Color.TRANSPARENT);
            content.addView(viewForPopupMenu);
            viewForPopupMenu.setX(viewX);
            viewForPopupMenu.setY(viewY);
            popupMenu = new PopupMenu(activity, viewForPopupMenu, Gravity.CENTER);

        } else {
            HwNotePadLog.info("NoteManager", "createLongPressPopupMenu -> use textView to show popupMenu");
            popupMenu = new PopupMenu(activity, view);
        }

        activity.getMenuInflater().inflate(R.menu.note_editor_longpress_menu, popupMenu.getMenu());

        View finalViewForPopupMenu = viewForPopupMenu;
        // Dismissing clears popupShowing and removes the anchor view in a post, once the dismiss
        // is done.
        popupMenu.setOnDismissListener(menu -> {
            popupShowing = false;
            if (content != null && finalViewForPopupMenu != null) {
                content.post(new RemoveViewRunnable(content, finalViewForPopupMenu));
            }
        });
        longPressMenu = popupMenu;
        userTouchedSpan.processLongPressMenu(longPressMenu);
        longPressMenu.show();
        popupShowing = true;
        PreferenceUtil.setHasShowLongTouchTips(activity);
        return true;
    }

    /**
     * Sets the flag, logs it with the character count and the source, and writes the favorite
     * state to the database straight away.
     */
    public void setFavorite(boolean isFavorite, String source) {
        if (noteable != null) {
            noteable.setFavorite(isFavorite);
            LogCollectHelper.getInstance(activity).logInsertOrUpdate(
                    LogCollectHelper.InsertOrUpdateNoteType.FAVORITE_NOTE,
                    "textCount:" + getCharacterCount() + ", from:" + source
                            + ", isFavorite:" + isFavorite);
            NotesDataHelper.getInstance(activity).favoriteNote(noteable);
        }
    }

    /**
     * Sets contentChanged from the compatibility and preset flags, so an unreadable or preset note
     * ends up with false, then tells the listener to update.
     */
    public void refreshState() {
        // A style, list, alignment or attachment change marks the note as changed, as typing does,
        // so it is saved.
        contentChanged = dragging && !isBackupNote;
        if (eventListener != null) {
            eventListener.onUpdate();
        }
    }

    /**
     * Releases the display policy's layout.
     */
    public void hideDisplayPolicy() {
        if (displayPolicy != null) {
            displayPolicy.releaseLayout();
        }
    }

    /**
     * Read-once: returns the flag and clears it.
     */
    @Override
    public boolean isEditing() {
        boolean temp = isEditing;
        isEditing = false;
        return temp;
    }

    /**
     * Uses invalidate on the main thread and postInvalidate from any other thread.
     */
    public void invalidateElementViews() {
        if (elements == null) {
            HwNotePadLog.warn("NoteManager", " mElementLists is null or size <=0 --> return ");
            return;
        }

        boolean isMainThread = Looper.getMainLooper().isCurrentThread();
        for (NoteElement element : elements) {
            if (element == null || element.getDisplayView() == null) {
                continue;
            }
            if (isMainThread) {
                element.getDisplayView().invalidate();
            } else {
                element.getDisplayView().postInvalidate();
            }
        }
    }

    /**
     * Connects the loaded elements to the content view. It sets up the display, attaches
     * handwriting for a readable note, adds a graffiti attachment element from data1, and sets the
     * shown time: last modified for sort mode 0, otherwise creation time or now. It then places
     * the elements and applies the mode: 2 clears focus unless the view comes from the companion,
     * 3 re-applies preview, and any other mode starts editing. The distribute preview is restored
     * 200 ms later.
     */
    public void attachContentView(NoteContentView noteContentView, boolean isFromCompanion) {
        companionState = true;
        if (noteContentView != null) {
            isReadOnly = noteContentView.isFromShare();
            if (displayPolicy != null) {
                displayPolicy.initDisplay(noteContentView);
            }
        }
        if (handwritingManager != null && dragging) {
            handwritingManager.attach(noteContentView, editMode, noteable, hasGraffitiSpan);
        }
        if (noteable != null) {
            String data1 = noteable.getData1();
            if (data1 != null && data1.contains("graffiti")) {
                SpanType attachmentSpan = new SpanType("Attachment");
                NoteElement newElement = NoteElementFactory.createFromSpan(attachmentSpan, data1, contentFactory).orElse(null);
                elements.add(newElement);
                bindElement(newElement);
            }
        }
        if (displayPolicy != null && noteable != null) {
            long initTime = noteable.getCreatedTime() == 0 ? System.currentTimeMillis() : noteable.getCreatedTime();
            displayPolicy.setDisplayTime(getSortMode(noteable, activity) == 0 ? noteable.getLastModifiedTime() : initTime);
            displayPolicy.setFocusLocked(editMode != 2);
        }

        long cursorStart = System.currentTimeMillis();
        NoteElement tempFocus = focusedElement;
        if (displayPolicy != null && handwritingManager != null) {
            // Elements are placed only when a handwriting manager is set.
            displayPolicy.placeElements(elements, 10, handler);
            if (editMode == 1) {
                displayPolicy.shouldDisableEditing(tempFocus);
            }
        }
        HwNotePadLog.info("NoteManager", "usage " + (System.currentTimeMillis() - cursorStart));
        int mode = editMode;
        if (mode == 2) {
            if (!isFromCompanion && displayPolicy != null) {
                displayPolicy.clearFocus();
            }
        } else if (mode == 3) {
            // editMode already is 3 here, so changeEditMode only passes mode 3 to the handwriting
            // manager before returning.
            changeEditMode(mode);
            if (displayPolicy != null) {
                displayPolicy.clearFocus();
            }
        } else {
            beginEdit();
        }
        if (handler != null) {
            // Delayed so the elements are placed before the preview attachment is re-inserted.
            handler.postDelayed(this::resetDistributePreview, 200L);
        }
    }

    /**
     * Shows the limit toast at most once every 2000 ms. Example: a toast at time t blocks further
     * toasts until t + 2000.
     */
    public void showContentMaxToast() {
        final long currentTime = System.currentTimeMillis();
        if (lastToastTime == 0 || currentTime - lastToastTime >= 2000) {
            lastToastTime = currentTime;
            Toast.makeText(activity, R.string.Toast_EditNote_ContentMaximum, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean hasSelection() {
        return popupShowing;
    }

    /**
     * Returns cachedSize.
     */
    public int getCursorIndex() {
        return cachedSize;
    }

    /**
     * When a distribute preview was restored, re-inserts the attachment after element
     * distributeIndex with the cursor at that element's end, or at element 0 when the index is out
     * of range; otherwise refreshes the focused view.
     */
    public void resetDistributePreview() {
        if (elements == null) {
            return;
        }
        HwNotePadLog.info("NoteManager", "resetDistributePre mIsDistributePreShowing  " + distributePresent);
        if (distributePresent) {
            if (distributeIndex >= 0 && distributeIndex < elements.size()) {
                CharSequence text = elements.get(distributeIndex).getText();
                elements.get(distributeIndex).setPosition(text.length(), text.length());
                addAttachmentElement("", distributeName, elements.get(distributeIndex));
            } else {
                elements.get(0).setPosition(0, 0);
                addAttachmentElement("", distributeName, elements.get(0));
            }
        } else {
            refreshFocusedView();
        }
    }

    /**
     * Marks recording and tells the undo manager. Audio paths containing "watch" record at 11025
     * Hz, all others at 16000 Hz.
     */
    public void startRecording() {
        isRecording = true;
        if (contentFactory != null) {
            contentFactory.setRecordingVoice(true);
        }
        // watch recordings use a lower sample rate
        if (audioUri != null && audioUri.contains("watch")) {
            WavFileHelper.getInstance().setSampleRate(11025);
        } else {
            WavFileHelper.getInstance().setSampleRate(16000);
        }
    }

    /**
     * Builds a throwaway rich text element from the path to reuse reportElementDestroy, which
     * records the path for deletion at the next save.
     */
    @Override
    public void onImageRemoved(String data) {
        if (TextUtils.isEmpty(data)) {
            HwNotePadLog.error("NoteManager", "reportDeleteImage -> get empty imagePath");
            return;
        }
        String imageP = data == null ? "" : data;
        NoteElement element = NoteElementFactory.createElement(NoteElement.Type.RichText, imageP, contentFactory);
        bindElement(element);
        reportElementDestroy(element);
    }

    /**
     * Counts attachment URIs whose path is an audio file.
     */
    public final int countAudioFiles() {
        int count = 0;
        List<Uri> uris = getAttachmentUris();
        for (Uri uri : uris) {
            if (AttachmentUtils.isAudioFile(uri.getPath())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Passes the clip data to the focused element's NoteTextView; false when nothing has focus or
     * its view is of another type.
     */
    public boolean insertClip(ClipData clipData) {
        if (focusedElement == null) {
            return false;
        }
        View view = focusedElement.getView(activity);
        if (view instanceof NoteTextView) {
            ((NoteTextView) view).insertClipData(clipData);
            return true;
        }
        return false;
    }

    /**
     * Acts only for a focused rich text element with an EditText view.
     */
    public void hideEditorKeyboard() {
        if (focusedElement != null && NoteElement.Type.RichText == focusedElement.type
                && focusedElement.getDisplayView() instanceof EditText) {
            EditText editText = (EditText) focusedElement.getDisplayView();
            Object service = editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (service instanceof InputMethodManager) {
                ((InputMethodManager) service).hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }

    /**
     * Element focus event. The display policy focuses the element unless the note is unreadable,
     * the mode is 2, or the note is both preset and read-only, in which case focus is cleared. One
     * event is ignored while focus is locked or saving is held off. An element not in the list
     * passes interaction to the first element. Otherwise it becomes focused, the listener learns
     * whether it is a bullet, and editing starts.
     */
    @Override
    public void onFocusGained(NoteElement element, Context context) {
        if (displayPolicy != null) {
            if (dragging && editMode != 2 && (!isBackupNote || !isReadOnly)) {
                displayPolicy.shouldDisableEditing(element);
            } else {
                displayPolicy.clearFocus();
            }
        }
        HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom("focus in element: ")
                .append(element instanceof ImageAttachment).toString());
        // Only focusLocked is cleared here; autoSaveDisabled stays until an insert or a save
        // request clears it.
        if (focusLocked || autoSaveDisabled) {
            focusLocked = false;
            HwNotePadLog.info(TAG, "focus in element: " + element
                    + ", while focus locked");
            return;
        }
        if (indexOfElement(element) == -1) {
            HwNotePadLog.error(TAG, "The element "
                    + element + " has not been attached to this manager, but gain the focus!");
            if (!elements.isEmpty()) {
                elements.get(0).isInteractive();
            }
            return;
        }
        focusedElement = element;
        if (eventListener != null) {
            eventListener.onModeChanged(element.type == NoteElement.Type.Bullet);
            eventListener.onElementFocused(focusedElement);
        }
        beginEdit();
        HwNotePadLog.info(TAG, "beginEdit end ");
    }

    public String getSavedPath() {
        return audioUri;
    }

    /**
     * Requests layout of every image attachment's view.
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

    /**
     * Enter key callback. In a blank bullet, the bullet is replaced by an empty rich text element
     * through replaceElement, which may merge it into the element before; in every other case
     * newBulletElement splits off a new bullet. The replacement runs as one undo step.
     */
    @Override
    public boolean onEnterPressed(NoteElement context, Editable editable, int position) {
        // 触发条件：到达，触发回车事件的元素，就是项目符号，且项目内容为空（包括空格及几个空格）
        if (context == null
                || context.type != NoteElement.Type.Bullet
                || !context.isBlank()) {
            return newBulletElement(context, editable, position);
        }

        // Text after the cursor in the blank bullet is cut.
        if (editable != null && position >= 0 && position < editable.length()) {
            editable.replace(position, editable.length(),
                    "");// 分割插入点后的单个字段属性
        }
        CommonElementUndoRedoExecutor commonElementUndoRedoExecutor = UndoRedoTaskManager.createCommonTask(
                this, contentHandler, displayPolicy);
        // An empty slice of the text, used as the new element's content.
        CharSequence textContent = context.getOriginalText().subSequence(0, 0);
        NoteElement pendingText =
                NoteElementFactory.createElement(NoteElement.Type.RichText, textContent != null ? textContent : "",
                        contentFactory);
        bindElement(pendingText);
        boolean replaceResult = replaceElement(context, pendingText);
        UndoRedoTaskManager.finishCommonTask(contentFactory, commonElementUndoRedoExecutor);
        return replaceResult;
    }

    /**
     * Splits a bullet at position, the index of the typed line break. The text after it moves to a
     * new bullet after the current one with a leading "0", the prefix getFocusedText strips from
     * bullet text. The line break is removed, and the current bullet keeps the text before it.
     * Example: "0ab\ncd" at 3 leaves "0ab" and adds "0cd", and charCount grows by 2. A context not
     * found in the list puts the new bullet at index 1.
     */
    private boolean newBulletElement(NoteElement context, Editable editable, int position) {
        CharSequence current = "";
        int len = editable.length();
        if (position < len) {
            current = editable.subSequence(position + 1, len);
        }
        CharSequence content = new SpannableStringBuilder(current).insert(0, "0");
        NoteElement pending = NoteElementFactory.createElement(NoteElement.Type.Bullet,
                null == content ? "" : content, contentFactory);
        bindElement(pending);
        int index = indexOfElement(context);
        if (index < 0) {
            index = 0;
        }
        if (position >= 0 && position < len) {
            // The line break is removed before the undo task starts.
            editable.replace(position, position + 1, "");// 分割插入点后的单个字段属性
        }
        CommonElementUndoRedoExecutor commonElementUndoRedoExecutor = UndoRedoTaskManager.createCommonTask(
                this, contentHandler, displayPolicy);
        if (position >= 0 && position < editable.length()) {
            editable.replace(position, editable.length(),
                    "");// 分割插入点后的单个字段属性
        }
        elements.add(index + 1, pending);
        refreshElementLayout();
        charCount += current.length();
        if (displayPolicy != null && displayPolicy.shouldDisableEditing(pending)) {
            focusedElement = pending;
        }
        UndoRedoTaskManager.finishCommonTask(contentFactory, commonElementUndoRedoExecutor);
        return true;
    }

    public Noteable getBackupNote() {
        return backupNote;
    }

    /**
     * Forwards an attachment tap to the listener; a note in the recycle bin or one marked "preset"
     * takes no clicks.
     */
    public boolean onAttachmentClicked(NoteElement element) {
        if (element == null || noteable == null) {
            HwNotePadLog.warn(TAG, "onAttachmentClicked : the attachment element is null");
            return false;
        }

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

    /**
     * An out-of-range index is ignored.
     */
    public void focusElementAt(int index) {
        if (index >= 0 && index < elements.size()) {
            focusedElement = elements.get(index);
            focusedElement.isInteractive();
        }
    }

    /**
     * Clears the editability of every element when the list exists.
     */
    public void reloadElements() {
        if (elements != null) {
            resetElementsEditable();
        }
    }

    public int getBackGroundImageId() {
        return backgroundImageId;
    }

    /**
     * Restores focus and selection in element after handwriting, on the main thread only, as one
     * undo task. The selection is clamped to the text. Nothing changes unless the handwriting page
     * index for the total element height is above 0 and the list has elements.
     */
    public void restoreGraffitiFocus(NoteElement element, int[] selections) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            HwNotePadLog.error(TAG, "The looper is not main looper.");
            return;
        }

        if (handwritingManager == null || element == null || selections == null) {
            HwNotePadLog.error(TAG, "restoreFocusWithGraffitiInner the param is null.");
            return;
        }

        CommonElementUndoRedoExecutor editorTask = UndoRedoTaskManager.createCommonTask(this, contentHandler, displayPolicy);
        int pageCount = handwritingManager.getPageIndex(totalElementHeight());
        int element_count = elements == null ? 0 : elements.size();

        if (pageCount > 0 && element_count > 0 && selections.length == 2) {
            NotesUtils.clampRange(selections, element.getTextString());
            focusedElement = element;
            focusedElement.isInteractive();
            focusedElement.setPosition(selections[0], selections[1]);
            UndoRedoTaskManager.finishCommonTask(contentFactory, editorTask);
        }
    }

    /**
     * Posts the shared CacheFlushRunnable to the main handler.
     */
    public void postMainTask() {
        if (handler != null) {
            handler.post(CacheFlushRunnable.instance);
        }
    }

    public boolean isBackupNote() {
        return isBackupNote;
    }

    /**
     * Returns the focused element's text as HTML, or "" when it is not Spanned; for a bullet a
     * leading "0" or "1" is dropped.
     */
    public String getFocusedText() {
        String result = "";
        if (focusedElement == null || !(focusedElement.getText() instanceof Spanned)) {
            return result;
        }

        result = HtmlSpanConverter.convertToString((Spanned) focusedElement.getText());
        if (focusedElement.type != NoteElement.Type.Bullet || TextUtils.isEmpty(result)) {
            return result;
        }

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

    /**
     * Restores the manager after recreation. The note comes from the bundle, but the database copy
     * replaces it when its graffiti file stamps in data1 and data9 are valid, not older, and not
     * both equal. Example: bundle stamps 5 and 0 against database stamps 7 and 0 load the database
     * note. Distribute state, content, flags, reminder, focus and counts are then restored in that
     * order.
     */
    public void restoreFromBundle(Bundle savedState) {
        if (savedState == null) {
            return;
        }
        noteable = savedState.getParcelable("restore_note_data_lastsaved");
        isBackupNote = PresetNotesHelper.isPresetNote(noteable);
        dragging = NoteCompatUtil.isCompatibleVersion(noteable);
        if (noteable != null && !TextUtils.isEmpty(noteable.getPrefixUuid())) {
            Noteable tmp = NotesDataHelper.getInstance(activity).queryNoteByUuid(noteable.getPrefixUuid().toString(), true);
            if (tmp != null && ((tmp.getData1() != null) || (tmp.getData9() != null))) {
                long oriState1 = parseGraffitiTime(noteable.getData1());
                long dbState1 = parseGraffitiTime(tmp.getData1());
                long oriState9 = parseGraffitiTime(noteable.getData9());
                long dbState9 = parseGraffitiTime(tmp.getData9());
                // Both database stamps at 0 mean the database names no readable graffiti files.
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

        String name = AppUtils.getSafeStringFromBundle(
                savedState, "note_distribute_name", "");
        // Set before loadNoteContent, whose merge step skips this index.
        distributeIndex = index;
        distributeName = name;
        loadNoteContent();
        // Read after loading, so it overrides any change flag set while parsing.
        contentChanged = savedState.getBoolean("note_content_changed");
        String graffitiN = AppUtils.getSafeStringFromBundle(
                savedState, "note_graffiti_name", "");
        graffitiName = graffitiN;
        guideOpen = savedState.getBoolean("guide_open");
        if (reminderEnabled) {
            Reminder reminder = savedState.getParcelable("current_reminder");
            // If element 0 is already a reminder, it is updated in place. Otherwise a non-null
            // saved reminder is inserted at index 0 as a new element.
            if (getFirstElementReminder() != null) {
                ReminderNote element = (ReminderNote) elements.get(0);
                element.reminder = reminder;
                element.refreshView();
            } else if (reminder != null) {
                ReminderNote newElement = new ReminderNote(reminder);
                elements.add(0, newElement);
            }
        }

        // The saved selection is clamped to the text before use.
        int element_picker = savedState.getInt("focus_element_index", -1);
        if (element_picker != -1 && element_picker < elements.size()) {
            focusedElement = elements.get(element_picker);
            int[] positions = null;
            try {
                positions = savedState.getIntArray("focus_element_selection");
            } catch (IndexOutOfBoundsException exception) {
                HwNotePadLog.error(TAG, " IndexOutOfBoundsException in restoreFormBundle");
            }
            if (positions != null && positions.length == 2) {
                NotesUtils.clampRange(positions, focusedElement.getOriginalText());
                focusedElement.setPosition(positions[0], positions[1]);
            }
        }
        // The counts come from the restored elements.
        charCount = getTextLength();
        cachedSize = getRichTextLength();
    }

    /**
     * Clears the editing flag, tells the undo manager that recording stopped, and resets the
     * sample rate to 16000 Hz.
     */
    public void stopRecording() {
        isEditing = false;
        if (contentFactory != null) {
            contentFactory.setRecordingVoice(false);
        }
        WavFileHelper.getInstance().setSampleRate(16000);
    }

    /**
     * Draws the note into a bitmap, writes it as JPEG at quality 30 into the share file in the
     * cache directory, and returns a FileProvider URI for it; null without a context. Focus and
     * cursor are cleared before drawing and again afterwards.
     */
    public Uri exportBitmapUri(Context tmp) {
        if (tmp == null) {
            HwNotePadLog.warn(TAG, "context is null.");
            return null;
        }
        resetEditorState();
        clearGraffiti();

        if (displayPolicy != null) {
            // The share bitmap is drawn for the larger of the views' height and the handwriting
            // height.
            bitmap = displayPolicy.getShareBitmap(getContentHeight(), audioEditText);
        }

        Bitmap shareBitmap = bitmap;
        File file = new File(tmp.getCacheDir(), DEFAULT_SHARE_NAME + ".png");
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(file);
            if (null != shareBitmap) {
                HwNotePadLog.info(TAG, "compress start in getBitmap");
                shareBitmap.compress(Bitmap.CompressFormat.JPEG, 30, out);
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
            return FileProvider.getUriForFile(tmp, "com.huawei.notepad", file);
        } else {
            return null;
        }
    }

    /**
     * True when the content changed, the handwriting manager reports changes, or forceEdit is set.
     * With changes the shown time becomes now for sort mode 0, otherwise the creation time, or now
     * when that is unset.
     */
    public boolean hasPendingChanges() {
        boolean shouldSaveNote = contentChanged || handwritingManager != null
                && handwritingManager.undo(noteable != null && noteable.getData1() != null);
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

    /**
     * Saves the copy of a note in an older data version under a new uuid. It converts the note,
     * renames the attachment folder from the old uuid, moves attachment files of types 1 to 4, and
     * rewrites the paths in the elements. It then writes the note alone, or in one batch with the
     * stored backup, which it clears; the write is synchronized on this manager.
     */
    public void saveBackupNote(Noteable backupNote) {
        String newUuid = TextUtils.isEmpty(backupUuid) ? NotesUtils.generateUuidString() : backupUuid;
        NoteCompatUtil.updateOldNoteToNewNote(backupNote, newUuid, activity);
        String oldUuid = notePrefixUuid;
        try {
            // The rename result is only logged; moving the single files goes on either way.
            boolean isSuccess = NotesUtils.getAttachmentDir(activity, oldUuid)
                    .renameTo(NotesUtils.getAttachmentDir(activity, newUuid));
            HwNotePadLog.info(TAG, "saveInThreadWhenNeedSaveAsBackupNote renameTo ",
                    isSuccess);
        } catch (SecurityException e) {
            HwNotePadLog.error(TAG, "saveInThreadWhenNeedSaveAsBackupNote SecurityException");
        }

        List<AttachmentNoteable> list = AttachmentDataHelper.getInstance(activity).queryAttachments(
                AttachmentTable.ATTACHMENT_URI, AttachmentTable.getAttachmentColumns(),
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
        // Rich text rewrites its image paths; attachment elements get the uuid replaced in their
        // text.
        for (NoteElement element: elements) {
            if (element instanceof RichTextNote) {
                RichTextNote note = (RichTextNote) element;
                note.replaceImagePath(oldUuid, newUuid);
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

    /**
     * Like exportBitmapUri, but writes PNG, returns the canonical file path, and returns null when
     * no bitmap was drawn or compressing did not succeed.
     */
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
        Bitmap shareBitmap = bitmap;

        if (shareBitmap == null) {
            return null;
        }

        File file = new File(tmp.getCacheDir(), DEFAULT_SHARE_NAME + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            HwNotePadLog.info(TAG, "NotesUtils compressImage start in getBitmapPath");
            int quality = NotesUtils.getJpegQuality(shareBitmap);
            HwNotePadLog.info(TAG, "NotesUtils compressImage end in getBitmapPath");
            HwNotePadLog.info(TAG, "bitmap compress start in getBitmapPath");
            exportBitmap = shareBitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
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
        if (file.exists() && exportBitmap) {
            try {
                bitmapPath = file.getCanonicalPath();
            } catch (IOException e) {
                HwNotePadLog.warn(TAG, "IOException : get filepath fail");
            }
        }

        return bitmapPath;
    }

    /**
     * True once charCount reaches 16000.
     */
    public boolean isCharLimitReached() {

        return charCount >= 16000;
    }

    /**
     * save audio record
     *
     * @return save audio record path
     */
    public String saveAudioRecord() {
        // Copies the recording into the public audios folder and returns that folder's path.
        // Returns "" when there is no recording or activity, storage is full, the folder cannot be
        // made, or the copy does not succeed.
        HwNotePadLog.info("NoteManager", "saveRecordToSounds.");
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
        if (focusedElement != null && focusedElement.type == Type.Attachment) {
            // If the focus is on an attachment, move to the next element
            int index = elements.indexOf(focusedElement);
            if (index >= 0 && index < elements.size() - 1) {
                focusedElement = elements.get(index + 1);
            }
        }
        if (focusedElement != null
            && (focusedElement.type == Type.RichText || focusedElement.type == Type.Bullet)) {
            // Captures what insertText needs: the element, its text and its selection, with
            // pendingText cleared. getView makes sure the view exists.
            pendingText = "";
            focusedElement.getView(activity);
            baseText = focusedElement.getText();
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
        // Builds the bundle sent to another app. The title is the first line capped at 150, or the
        // next line when the first is empty. Example: "\nhello\nworld" gives "hello", while empty
        // content throws inside the try and the method returns null. The reminder fields come from
        // the static values tryDoSave filled.
        HwNotePadLog.debug("NoteManager", "getBundle->");
        Bundle gsBundle = new Bundle();
        String getNote;
        if (contentHandler != null) {
            getNote = ((NoteContentHandler) contentHandler).buildShareText(elements);
        } else {
            return null;
        }

        if (getNote == null) {
            HwNotePadLog.warn("NoteManager", "getBundle : note is null");
            return null;
        }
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
        // Fills the bundle used to rebuild the manager. On a night-mode change or final save with
        // pending changes, graffiti is written into the note first, and the elements are written
        // back into the note in every case.
        boolean isUiModeChanged = isNightModeChanged();
        if (activity instanceof NoteEditor && (isUiModeChanged || isFinalSave)) {
            if (hasPendingChanges()) {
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
        ((NoteContentHandler) contentHandler).updateNoteFromElements(noteable, elements);

        if (saveTo == null || noteable == null) {
            HwNotePadLog.error("NoteManager", "saveTo or data is null");
            return;
        } else {
            // data2 keeps the audio path only while the file exists.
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
            // Index of the element before the distribute attachment: -2 when there is none, which
            // restoreFromBundle treats as out of range. Example: an attachment at 3 saves 2.
            int index = elements.indexOf(pendingElement) - 1;
            saveTo.putInt("note_distribute_index", index);
            saveTo.putBoolean("new_create_note_flag", dirtyFlag);
            if (focusedElement != null) {
                int focusIndex = indexOfElement(focusedElement);
                saveTo.putInt("focus_element_index", focusIndex);
                saveTo.putIntArray("focus_element_selection", focusedElement.getPosition());
            }
            // the reminder is only saved when geo reminders are enabled
            if (dirty) {
                Reminder geoReminder = getFirstElementReminder();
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
        // -1 without a note.
        return noteable != null ? noteable.getId() : -1;
    }

    /**
     * Returns whether the editor is in preview mode
     *
     * @return bool type
     */
    public boolean isPreviewMode() {
        // Mode 3 is preview.
        return editMode == 3;
    }

    /**
     * attachActivity
     *
     * @param noteEditor Activity
     */
    public void attachActivity(Activity noteEditor) {
        // Each call replaces the display policy with a new linear one.
        activity = noteEditor;
        displayPolicy = new DisplayPolicy.LinearDisplayImpl();
        // Geo reminder support is read when the activity is attached and decides later whether
        // saveStateTo stores the reminder and whether a loaded note keeps its reminder element.
        dirty = RemindUtils.isGeoReminderEnable(activity);
        reminderEnabled = dirty;
    }

    /**
     * adjustFocusCounter
     *
     * @param count count
     * @param add has add
     */
    public void adjustFocusCounter(int count, boolean add) {
        // Inserts lower the counter by one each.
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
        // Empty means no title, every element blank, no graffiti, no audio and no rich text. A
        // note of exactly three elements, blank text around a "graffiti.jpg" attachment, is judged
        // by its graffiti. An empty list leaves isEmpty false, so the result is false.
        // updateCachedSize sets cachedSize to the rich text length, so the last two checks read
        // the same count.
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
        // An empty list counts as blank, and reminder elements are skipped. A list that holds only
        // reminders leaves isBlank false.
        if (elements == null || elements.size() < 1) {
            return true;
        }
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
        // Enables or disables the EditText children at positions 0 and 2 of each attachment view;
        // the loop stops at the first attachment whose view is not a ViewGroup.
        if (this.elements == null) {
            return;
        }
        View view;
        int size = this.elements.size();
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
        // Runs tryDoSave for this manager with the flag as strict and returns its result.
        return tryDoSave(activity, this, null, null, measureHeightOnly);
    }

    /**
     * getTextLength
     * @return text length
     */
    public int getTextLength() {
        // Total length of the text from getOriginalText in rich text and bullet elements;
        // attachments and reminders add nothing.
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
        return Math.max(sTextLen, 0);
    }

    /**
     * restore FocusText
     */
    public void restoreFocusText() {
        if (focusedElement != null && focusedElement.getDisplayView() instanceof EditText) {
            EditText editText = (EditText) focusedElement.getDisplayView();
            // The text is left as it stands, with its styles and pictures; the field takes the
            // focus and the keyboard back.
            editText.requestFocus();
            NotesUtils.showSoftInput(editText);
        }
    }

    /**
     * Moves a span dragged inside the same rich text element to the drop point, which is the
     * element's cursor. Returns false for drags from other notes or elements. Otherwise it returns
     * true, whether the move worked, was refused for length, or had bad bounds. offsetX and
     * offsetY hold the dragged range's start and end, as set by onSpanLongPress.
     */
    public boolean tryDropInner(DragEvent event) {
        Object localState = event.getLocalState();
        if (!(localState instanceof DragInfo)) {
            HwNotePadLog.info("NoteManager", "tryDropInner -> state is not DragLocalState");
            return false;
        }

        final DragInfo dragInfo = (DragInfo) localState;
        final RichTextNote srcRichText = dragInfo.target;
        if (dragInfo.manager != this || !elements.contains(srcRichText)) {
            HwNotePadLog.info("NoteManager", "tryDropInner -> drag from another note");
            return false;
        }
        if (srcRichText == null) {
            HwNotePadLog.info("NoteManager", "tryDropInner -> get null srcRichText");
            return false;
        }

        int checkedDropPosition = srcRichText.getPosition()[0];
        // When the dragged range starts with an attachment span and the drop lands on a line break
        // that does not follow another one, the drop moves past that line break.
        if (checkedDropPosition > 0 && TabSpanHelper.hasReplacementSpan(srcRichText.getSpannableText(), dragInfo.offsetX, dragInfo.offsetX)
            && NotepadUtils.isLineBreakAt(srcRichText.getSpannableText(), checkedDropPosition)
            && !NotepadUtils.isLineBreakAt(srcRichText.getSpannableText(), checkedDropPosition - 1)) {
            checkedDropPosition += 1;
        }

        // Dropping inside the dragged range changes nothing.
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
            SpannableStringBuilder movedText = new SpannableStringBuilder(srcText, range[0], range[1]);
            if (!TextUtils.isEmpty(movedText)) {
                movedText = new SpannableStringBuilder(movedText);
                // Clickable spans at either end of the copy (the dragged picture) end their drag
                // state; when one span covers both ends it is told only once.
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
            // newLength starts from the full source length because the moved text stays in the
            // same element; only added line breaks make it grow.
            int newLength = srcText.length();
            // keep bullets on lines of their own
            if (endBullets.length > 0 && !NotepadUtils.isLineBreakAt(movedText, movedText.length())
                && !NotepadUtils.isLineBreakAt(srcText, checkedDropPosition)) {
                String lineBreak = NotepadUtils.LINE_BREAK;
                movedText.append(lineBreak);
                newLength += lineBreak.length();
            }
            if (startBullets.length > 0 && checkedDropPosition > 0
                && !NotepadUtils.isLineBreakAt(srcText, checkedDropPosition - 1)) {
                String lineBreak = NotepadUtils.LINE_BREAK;
                movedText.insert(0, lineBreak);
                newLength += lineBreak.length();
            }
            // maximum length of a note
            if (newLength > 16000) {
                HwNotePadLog.warn("RichTextNote", "moveContent -> showMaxToast");
                dragResult = DragResult.RESULT_EXCEEDED_MAX;
            } else {
                // After the range, the drop index shifts left by the removed length. Example:
                // range [2, 5) dropped at 10 inserts at 7, and dropped at 1 inserts at 1.
                int insertPosition = checkedDropPosition >= range[1]
                    ? checkedDropPosition - (range[1] - range[0]) : checkedDropPosition;
                // The delete and the insert run between the element's undo/redo start and stop
                // calls.
                srcRichText.setTextUndoRedoing(Boolean.TRUE);
                srcRichText.startUndoRedo();
                srcText.replace(range[0], range[1], "");
                srcText.insert(Math.min(Math.max(insertPosition, 0), srcText.length()), movedText);
                srcRichText.stopUndoRedo();
                srcRichText.setTextUndoRedoing(Boolean.FALSE);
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
        return true;
    }

    /**
     * getFocusEditText
     * @return edittext
     */
    public EditText getFocusEditText() {
        // Edit text of the last TextNote in the list, not of the focused element; null when
        // nothing has focus.
        return getBulletElement() == null ? null : getBulletElement().getEditText();
    }

    public boolean isNoteFavorite() {
        return noteable != null ? noteable.isFavorite() : false;
    }

    public void setAudioPath(String audioUri) {
        this.audioUri = audioUri;
    }

    public void clearUnsavedChanges() {
        // Only clears autoSaveDisabled.
        autoSaveDisabled = false;
    }

    /**
     * attachElement
     * @param element RichText
     */
    public void bindElement(final NoteElement element) {
        // Connects element to this manager as its callback and drag manager, so its focus, text
        // and span events reach here. Reminder elements stay unbound.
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
        // "" without a focused view; the view is cast to EditText.
        if (focusedElement == null || focusedElement.getDisplayView() == null) {
            return "";
        }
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
        // backup must not be null; its prefix uuid is kept for the folder rename in
        // saveBackupNote.
        this.backupNote = backup;
        if (!TextUtils.isEmpty(backup.getPrefixUuid())) {
            this.notePrefixUuid = backup.getPrefixUuid().toString();
        }
    }

    /**
     * Remove possible line breaks from the last text element to ensure it ends
     * with text
     */
    public void trimTrailingNewlines() {
        // Example: "abc\n\n" becomes "abc" with its spans kept, and "\n\n" becomes "".
        if (elements.size() == 0) {
            return;
        }
        NoteElement last = elements.get(elements.size() - 1);
        if (last != null && last.type == Type.RichText) {
            CharSequence oldText = last.getText();
            String text = String.valueOf(oldText);
            if (!TextUtils.isEmpty(text)) {
                while (text.endsWith("\n")) {
                    text = text.substring(0, (text.length() - 1));
                }
                if (text.length() > 0) {
                    if (oldText instanceof SpannableStringBuilder) {
                        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(oldText);
                        spanBuilder.delete(text.length(), spanBuilder.length());
                        last.setText(spanBuilder);
                    } else {
                        last.setText(text);
                    }
                } else {
                    last.setText("");
                }
            }
            last.onNoteCleared();
        }
    }

    /**
     * Toggles the paragraph alignment (0 start, 1 center, 2 end, swapped under RTL) on the
     * selected lines of a focused rich text element as one undo step. Existing alignment spans on
     * the selected lines are removed first. They are not set again when a single line already had
     * the requested alignment, or when every aligned line of several had it. In every other case
     * the requested alignment goes on each line that has no indent, or whose indent can be
     * removed.
     */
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
            final CommonElementUndoRedoExecutor redoExecutor = UndoRedoTaskManager.createCommonTask(this, contentHandler, displayPolicy);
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
                // Example: one centered line with alignment 1 loses its span and is left without
                // alignment.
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
                            AlignmentHelper.helper.setStyleOn(alignment, true);

                            // Apply the alignment mode requested.
                            Layout.Alignment layoutAlignment = Layout.Alignment.ALIGN_NORMAL;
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
            updateToolbarState();
            UndoRedoTaskManager.finishCommonTask(contentFactory, redoExecutor);
            refreshState();
        }
   }

    public boolean applyGraffitiState() {
        boolean isUndo = handwritingManager != null && handwritingManager.undo(noteable != null && noteable.getData1() != null);
        if (isUndo && displayPolicy != null) {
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
            EditorStateHelper.notifySelection((EditText) focusedElement.getDisplayView());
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
        if (oldFolderId != newFoldId) {
            noteable.setFoldId(newFoldId);
            noteable.setTagId(tagGuId);
            noteable.setDirty(true);
            if (editMode == 2) {
                Thread thread = new Thread(new DeferredSave(shouldFinish));
                thread.start();
            } else {
                refreshState();
            }
        }
    }

    public void addAttachmentElement(String filePath, String fileUri, NoteElement element) {
        HwNotePadLog.info("NoteManager", "addpRreAttachmentElementAndDisplay");
        if (element == null) {
            return;
        }
        if (isPreviewMode()) {
            element.onNoteCleared();
        }
        int index = indexOfElement(element);
        if (index < 0 || elements == null) {
            distributePresent = true;
            return;
        }
        // remove the element being replaced
        elements.remove(index);

        // create the attachment element
        NoteElement attachmentElement =
            NoteElementFactory.createElement(NoteElement.Type.DistributeAttachmet, filePath, contentFactory);
        bindElement(attachmentElement);
        if (attachmentElement instanceof  CameraPhotoElement) {
            ((CameraPhotoElement) attachmentElement).setPhotoName(fileUri);
        }
        pendingElement = attachmentElement;
        boolean isEmpty = true;
        if (!TextUtils.isEmpty(element.text)) {
            String textString = element.text.toString().replaceAll("\\s*", "");
            if (!TextUtils.isEmpty(textString)) {
                isEmpty = false;
            }
        }
        boolean isSeted = false;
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
        if (pos != -1 && pos <= elements.size() - 1 && elements.size() > 0) {
            NoteElement currentElement = elements.get(elements.size() - 1);
            if (currentElement != null && currentElement.type != NoteElement.Type.RichText
                && currentElement.type != NoteElement.Type.Bullet) {
                isAttachmentLast = true;
            }
        }
        if (isAttachmentLast) {
            NoteElement richTextElement = NoteElementFactory.createElement(NoteElement.Type.RichText, "", contentFactory);
            bindElement(richTextElement);
            elements.add(richTextElement);
            focusedElement = richTextElement;
            focusedElement.setPosition(0, 0);
        }
        autoSaveDisabled = false;
        refreshState();
        if (displayPolicy != null) {
            displayPolicy.setElements(elements);
        }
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
        return audioEditText != null && audioEditText.getText() != null &&
                TextUtils.isEmpty(audioEditText.getText().toString().trim());
    }

    public void focusElement(boolean focus, int currentMode) {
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
                if (savedSelection != null && savedSelection.length >= 2) {
                    savedSelection[0] = displayView.getSelectionStart();
                    savedSelection[1] = displayView.getSelectionEnd();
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
                    Integer[] start = TabSpanHelper.getSelectedLineOffsets(editText);
                    if (start != null && start.length != 0) {
                        for (int i = 0; i < start.length - 1; ++i) {
                            int lineStart = start[i];
                            int lineEnd = start[i + 1];
                            if (TabSpanHelper.hasReplacementSpan(text, lineStart, lineEnd)) {
                                continue;
                            }
                            IndentSpan[] spans = text.getSpans(lineStart, lineEnd, IndentSpan.class);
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
                        TabSpanHelper.checkAfterSpan(text, start[0]);
                    }
                }
                EditorStateHelper.notifySelection((EditText) focusedElement.getDisplayView());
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
                noteable = ((NoteContentHandler) contentHandler).updateNoteFromElements(noteable, elements);
            }
            HwNotePadLog.debug("NoteManager", CommonUtils.concatLong(" NoteManager foldId = ", foldId));
            if (noteable != null) {
                noteable.setFoldId(foldId);

                boolean isExchangeNote = false;
                if (foldId >= 0 && activity != null) {
                    TagData exchangeTagData = NotesDataHelper.getInstance(activity).queryTagById(foldId);
                    if (exchangeTagData != null && !TextUtils.isEmpty(exchangeTagData.getExtendFields())) {
                        isExchangeNote = true;
                    }
                } else {
                    HwNotePadLog.warn("NoteManager", "isExchangeNote invalid");
                }
                if (!isExchangeNote) {
                    NoteCompatUtil.upgradeDataVersion(noteable);
                }

                if (mode == 4) {
                    noteable.setFavorite(true);
                }
            }
        } else {
            // The background the note was saved with (data4 of data5), so a later save keeps it.
            Data5Entrty data5 = GsonUtil.fromJson(noteable.getData5(), Data5Entrty.class);
            if (data5 != null && !TextUtils.isEmpty(data5.getData4())) {
                backgroundImageId = NotepadUtils.parseInt(data5.getData4());
            }
            if (dragging) {
                loadNoteContent();
            } else {
                resetToUncompatibleContent();
            }
        }
    }

    public void insertText(String textBlock, boolean setselection) {
        if (isCharLimitReached()) {
            return;
        }
        // mark content changed flag, save operation
        contentChangedByInsert = true;

        // get charCount.
        if (!TextUtils.isEmpty(baseText)) {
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
                preText.append(insertStrToContent(baseText, this.selection, textBlock));
                selection = preText.length();
            } else {
                preText.append(insertStrToContent(baseText, this.selection, textBlock)).append("\n");
                selection = preText.length() - 1;

                preText.append(pendingText);
            }
        } else {
            pendingText = TextUtils.isEmpty(pendingText) ? "" : CommonUtils.newBuilderFrom("\n")
                    .append(pendingText).toString();
            text = baseText + textBlock + pendingText;
            selection = baseText.length() + textBlock.length();
        }

        NoteElement currentElement = focusedElement;
        if (currentElement != null && (currentElement.getDisplayView() instanceof EditText)) {
            EditText displayText = (EditText) currentElement.getDisplayView();
            if (text instanceof String) {
                currentElement.setText(HtmlSpanConverter.fromHtml((String) text));
            } else {
                currentElement.setText(text);
            }

            int textLength = displayText.getText().length();
            if (setselection) {
                displayText.setSelection((selection < 0 || selection > textLength) ? textLength : selection);
            }
            refreshState();
        }
        charCount = getTextLength();
    }

    public String getShareText() {
        String htmlText = ((NoteContentHandler) contentHandler).buildShareText(elements);

        if (reminder != null) {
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

    public void setPendingTag(String tag) {
        distributeName = tag;
    }

    public Reminder getReminder() {
        if (reminder == null) {
            return null;
        }
        return new Reminder(reminder);
    }

    public void saveNote(List removedList, List pendingTags, List elementList, Noteable noteable,
                         String mediaName, boolean isBackup) {

        Noteable result = noteable;
        if (removedList != null) {
            removedList.clear();
        }
        if (pendingTags != null) {
            if (this.noteable != null && !TextUtils.isEmpty(this.noteable.getPrefixUuid())) {
                String uuid = this.noteable.getPrefixUuid().toString();
                Context context = NotepadUtils.getAppContext(activity);
                Set<String> destroySet = PreferenceUtil.getDeleteImagePathSetByUuid(context, uuid);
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
                PreferenceUtil.putDeleteImagePathSetByUuid(context, uuid, destroyList);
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
            int backgroundId = backgroundImageId;
            data5.setData4(String.valueOf(backgroundId));
            noteable.setData5(GsonUtil.toJson(data5));

            if (activity != null) {
                activity.getSharedPreferences("EDITOR_BACKGROUND_ID", Context.MODE_PRIVATE)
                        .edit().putInt("EDITOR_BACKGROUND_ID", backgroundId).apply();
            }

            if (deleteAudioClicked) {
                HwNotePadLog.info(TAG, "mIsDeleteAudioClick is true");
                deleteAudioClicked = false;
            } else {
                if (backClicked || markedDirty) {
                    markedDirty = false;
                    backClicked = false;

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

                                String firstLine = "";
                                if (elementList != null) {
                                    for (NoteElement noteElement : (List<NoteElement>) elementList) {
                                        String elementContent = noteElement.getTextString();
                                        if (TextUtils.isEmpty(elementContent)) {
                                            continue;
                                        }
                                        NoteElement.Type type = noteElement.type;
                                        if (type == NoteElement.Type.Bullet) {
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
                                firstLine = CalendarIntentHelper.getTitleFromContent(firstLine).trim();

                                if (firstLine.length() != 0) {
                                    data5.setData1(firstLine);
                                    data5.setData2("edit");
                                    noteable.setData5(GsonUtil.toJson(data5));
                                    if (audioEditText != null) {
                                        audioEditText.post(new TitleUpdateRunnable(this, firstLine));
                                    }
                                }
                            }
                        }
                    }
                } else {
                    HwNotePadLog.info(TAG, "mIsSaveClick is false, mIsBackClick is false.");
                    forceEdit = true;
                }
            }

        }

        CharSequence contentText = noteable.getTitle();
        if (contentHandler != null && elementList != null) {
            result = ((NoteContentHandler) contentHandler).updateNoteFromElements(noteable, elementList);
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
                    && null != activity && TextUtils.isEmpty(NotepadUtils.getNoteTitle(result))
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

            if (TextUtils.isEmpty(result.getContentText())) {
                String[] dataArray = {result.getData1(), result.getData2(),
                        result.getData3(), result.getData4(),
                        result.getData5(), result.getData6(),
                        result.getData7(), result.getData8(),
                        result.getData9(), result.getData10(),};

                Data5Entrty data5;
                boolean emptyFlag = true;

                for (final String data : dataArray) {
                    if (TextUtils.equals(data, result.getData5())) {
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
                    if (!TextUtils.isEmpty(data)) {
                        emptyFlag = false;
                        break;
                    }
                }
                if (emptyFlag && TextUtils.isEmpty(result.getFirstAttachName())) {
                    HwNotePadLog.warn(TAG, "delete empty note");
                    int count;
                    String isNotableUuidEmpty;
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
                    return;
                }
            }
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
            if (!TextUtils.isEmpty(result.getData1())) {
                NotesUtils.appendAttachmentElement(activity, result);
            }
        }

        if (backupNote != null) {
            HwNotePadLog.info(TAG, "saveInThreadWhenNeedSaveAsBackupNote");
            saveBackupNote(result);
        } else {
            HwNotePadLog.info(TAG, "insert or update note");
            result = NotesDataHelper.getInstance(activity).insertOrUpdateNote(result, isBackup, false);
        }
        if (null != result) {
            HwNotePadLog.info(TAG, "send request sync");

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
            handler.post(() -> NoteManager.this.noteable = temporaryBack);
        }
    }

    @Override
    public void onDragMove(NoteElement element, float height) {
        if (eventListener != null) {
            eventListener.onElementResized(element, height);
        }
    }

    public void beginEdit() {
        if (activity == null || displayPolicy == null) {
            return;
        }
        if (!dragging) {
            return;
        }
        HwNotePadLog.info(TAG, "beginEdit()!");
        if (noteable != null && PresetNotesHelper.isPresetExtendFields(noteable.getExtendFields())
                && isReadOnly) {
            return;
        }

        if (noteable != null && noteable.getDeleteFlag()) {
            return;
        }

        changeEditMode(1);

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
            focusedElement.getView(activity);
        }

        displayPolicy.shouldDisableEditing(focusedElement);

        // Log bottom element size
        if (null != elements && elements.size() > 0) {
            lastBottomElement = elements.get(elements.size() - 1);
            if (lastBottomElement.getView(activity) != null) {
                HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom("Now note edit is beginning, the bottom of "
                                + "currently last" + " element is = ")
                        .append(lastBottomElement.getView(activity).getBottom()).toString());
            } else {
                HwNotePadLog.info(TAG, "the view of the bottom element is null");
            }
        }
    }

    public final int getRichTextLength() {
        int length = 0;
        for (NoteElement element : this.elements) {
            if (element instanceof RichTextNote) {
                length += ((RichTextNote) element).getSpannableText().length();
            }
        }
        return length;
    }

    public void saveAndExit(Noteable noteable, boolean exitSave) {
        if (null != activity && bulletMode) {
            SharedPreferences sp = activity.getSharedPreferences("EDITOR_SHARE_NOTE",
                    0);
            if (null != noteable) {
                String noteId = String.valueOf(noteable.getPrefixUuid());
                String title = NotepadUtils.getNoteTitle(noteable);
                String tagId = noteable.getTagId();
                NotesDataHelper dataHelper = NotesDataHelper.getInstance(activity);
                if (null == tagId) {
                    noteable = dataHelper.queryNoteByUuid(noteId, false);
                    if (noteable == null) {
                        HwNotePadLog.warn(TAG, "saveTagInfoToSp -> note is null");
                        return;
                    }

                    tagId = noteable.getTagId();
                }
                TagData tag = dataHelper.queryTagByUuid(tagId);
                String tagTitle = tag.getLocalizedName(activity);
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
            if (NotepadUtils.isRestartListFlag()
                    || (exitToHome && NotepadUtils.isFinishAffinityFlag())) {
                NotepadUtils.setRestartListFlag(false);
                NotepadUtils.setFinishAffinityFlag(false);
                exitToHome = false;
                Intent intent = new Intent(activity, NotePadActivity.class);
                intent.putExtra("dateType", "Noteable");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                NotepadUtils.startActivitySafely(activity, intent);
                HwAnimationReflection ha = new HwAnimationReflection(activity);
                ha.overrideTransition(2);
                activity.finishAffinity();
            } else if (NotepadUtils.isFinishAffinityFlag()) {
                NotepadUtils.setFinishAffinityFlag(false);
                activity.finishAffinity();
            } else {
                Intent intent = new Intent(activity, NotePadActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                NotepadUtils.startActivitySafely(activity, intent);
                HwAnimationReflection ha = new HwAnimationReflection(activity);
                ha.overrideTransition(2);
                activity.finish();
            }
        }
    }

    public void setElementHint(String hintText) {
        if (null != focusedElement && focusedElement.getDisplayView() instanceof EditText) {
            EditText editText = (EditText) focusedElement.getDisplayView();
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

    public void focusElementAt(int index, int[] pos) {
        if (elements == null)
            return;
        if (index >= 0 && index < elements.size()) {
            focusedElement = elements.get(index);
            Objects.requireNonNull(focusedElement);
            if (pos != null && pos.length > 1) {
                focusedElement.setPosition(pos[0], pos[1]);
            }
            focusedElement.isInteractive();
        } else {
            Object[] messages = new Object[1];
            StringBuilder builder = CommonUtils.newBuilderIntMiddle("changeFocusElement index error: index = ", index,
                    " size = ");
            messages[0] = CommonUtils.appendCollectionSize(elements, builder);
            HwNotePadLog.error(TAG, messages);
        }
    }

    @Override
    public void onImageAdded(String attachPath) {
        if (TextUtils.isEmpty(attachPath)) {
            HwNotePadLog.error(TAG, "reportAddImage -> get empty attachPath");
        } else if (attachPaths.contains(attachPath)) {
            attachPaths.remove(attachPath);
        }
    }

    public void focusLastElement() {
        if (focusedElement == null && elements.size() > 0) {
            focusedElement = elements.get(elements.size() - 1);
            focusedElement.onNoteCleared();
        }
    }

    public void changeEditMode(int modeKey) {
        if (handwritingManager != null) {
            handwritingManager.setMode(modeKey);
        }
        if (handwritingManager != null && modeKey != 3) {
            handwritingManager.release();
        }
        if (modeKey == 1 && editMode == 0) {
            HwNotePadLog.info(TAG, "changeNoteEditMode --> mode has no changed");
            return;
        }
        if (modeKey == editMode) {
            return;
        }
        HwNotePadLog.info(TAG, "changeNoteEditMode --> the mode has changed");
        int oldKey = editMode;
        editMode = modeKey;
        if (focusedElement != null) {
            boolean isRichTextOrText = focusedElement.type == NoteElement.Type.RichText
                    || focusedElement.type == NoteElement.Type.Text;
            if (isRichTextOrText && modeKey == 3) {
                focusedElement.paused = true;
            }
        }
        if (eventListener != null) {
            eventListener.onSelectionChanged(oldKey, modeKey, elements.indexOf(focusedElement));
        }
        refreshFirstElement();
        if (editMode != 2) {
            resetElementsEditable();
        }else{
            refreshAllElements();
        }
        if (focusedElement != null) {
            focusedElement.paused = false;
        }
    }

    @Override
    public void onFocusChanged(NoteElement requestingElement, boolean isMoveToNext) {
        HwNotePadLog.info(TAG, "onDeleteAttachment");
        if (requestingElement == null) {
            return;
        }
        if (requestingElement.type != NoteElement.Type.Attachment || elements == null) {
            return;
        }
        int position = indexOfElement(requestingElement);
        CommonElementUndoRedoExecutor unit = UndoRedoTaskManager.createCommonTask(this, contentHandler, displayPolicy);
        NoteElement.Type richTextType = NoteElement.Type.RichText;
        if (position > 0 && elements.get(position - 1) instanceof CameraPhotoElement) {
            position = indexOfElement(requestingElement);
            NoteElement newElement = NoteElementFactory.createElement(richTextType, "", contentFactory);
            bindElement(newElement);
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
            if (position > 0) {
                frontEle = elements.get(position - 1);
                focusedElement = frontEle;
                frontEle.onNoteCleared();
            }
            if (position >= 0 && position < elements.size()) {
                elements.remove(position);
                boolean createTempRecord = elements.size() == 0;
                if (position == 0 && createTempRecord) {
                    NoteElement newElement = NoteElementFactory.createElement(richTextType, "", contentFactory);
                    bindElement(newElement);
                    elements.add(newElement);
                    NoteElement nextEelement = elements.get(0);
                    focusedElement = nextEelement;
                    nextEelement.onNoteCleared();
                }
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
        if (noteable != null && !TextUtils.isEmpty(noteable.getPrefixUuid())) {
            Context context = NotepadUtils.getAppContext(activity);
            String noteUuid = noteable.getPrefixUuid().toString();
            Set<String> dirtyPaths = PreferenceUtil.getDeleteImagePathSetByUuid(context, noteUuid);
            for (String path : dirtyPaths) {
                NoteElement element = new ImageAttachment(NoteElement.Type.Attachment, path);
                if (element.text != null) {
                    File file = new File(element.text.toString());
                    if (file.exists()) {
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
            HwNotePadLog.info(TAG, "destroyDeletedImage -> destroyImagePathSet size:" + dirtyPaths.size());
            PreferenceUtil.putDeleteImagePathSetByUuid(context, noteUuid, new HashSet<>());
        } else {
            HwNotePadLog.error(TAG, "destroyDeletedImage -> uuid is not init");
        }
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
        final List<String> attachPathsCopy = new ArrayList<String>();
        attachPathsCopy.addAll(attachPaths);
        NoteData data = new NoteData();
        final Noteable note = data;
        if (activity == null || noteable == null) {
            HwNotePadLog.error(TAG, "doSaveOperationIgnoreStorageFull but mContext is null");
            return;
        }
        if (!TextUtils.isEmpty(String.valueOf(noteable.getCreatedTime()))) {
            SettingsFragment.setCreateFirstNoteTime(activity);
        }
        data.copyFrom(noteable, activity);
        note.setId(noteable.getId());
        final String audio = audioUri;

        if (contentState == null && activity != null) {
            contentState = new AsyncDialog(activity);
        }
        contentState.runAsyncOnExecutorWithOptions(() -> saveNote(deletePaths, attachPathsCopy, htmlElements, note, audio, isNew), () -> saveAndExit(note, isTop), com.huawei.notepad.R.string.Dialog_EditNote_SaveNote, isWaitProgress, isUserRequest);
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
            NotePadUtils.reportOnceEventWithMsg(activity, 361, "{isBold:" + isBold + "}");
        }
        CursorRestoringUndoRedoExecutor operation = createOperation();
        if (isBold) {
            TextStyleManager.setStyle((EditText) focusedElement.getDisplayView(), 1);
        } else {
            TextStyleManager.removeStyle((EditText) focusedElement.getDisplayView(), 1);
        }
        refreshTextView(focusedElement.getDisplayView());
        commitOperation(operation);
        refreshState();
    }

    public void setTextItalic(boolean isItalic) {
        if (!isFocusedTextElement()) {
            return;
        }
        if (activity == null) {
            HwNotePadLog.warn("NotePadReporter", "reportTextItalic error");
        } else {
            NotePadUtils.reportOnceEventWithMsg(activity, 362, "{isItalic:" + isItalic + "}");
        }
        CursorRestoringUndoRedoExecutor operation = createOperation();
        if (isItalic) {
            TextStyleManager.setStyle((EditText) focusedElement.getDisplayView(), 2);
        } else {
            TextStyleManager.removeStyle((EditText) focusedElement.getDisplayView(), 2);
        }
        refreshTextView(focusedElement.getDisplayView());
        commitOperation(operation);
        refreshState();
    }

    public void setTextUnderline(boolean isUnderline) {
        if (!isFocusedTextElement()) {
            return;
        }
        if (activity == null) {
            HwNotePadLog.warn("NotePadReporter", "reportTextUnderLine error");
        } else {
            NotePadUtils.reportOnceEventWithMsg(activity, 363, "{isUnderLine:" + isUnderline + "}");
        }
        CursorRestoringUndoRedoExecutor operation = createOperation();
        if (isUnderline) {
            TextStyleManager.setUnderline((EditText) focusedElement.getDisplayView());
        } else {
            TextStyleManager.removeUnderline((EditText) focusedElement.getDisplayView());
        }
        refreshTextView(focusedElement.getDisplayView());
        commitOperation(operation);
        refreshState();
    }

    public void replaceElements(List<NoteElement> newElements) {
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

    public ArrayList<Uri> getImageUris() {
        return ((NoteContentHandler) contentHandler).sharePhotos(elements);
    }

    public void applyHighlight(boolean alter) {
        onDragStart();
        for (NoteElement element : elements) {
            if (!(element instanceof RichTextNote)) {
                continue;
            }
            RichTextNote textNote = (RichTextNote) element;
            BulletSpan[] spans = textNote.getSpannableText().getSpans(0, textNote.getSpannableText().length(), BulletSpan.class);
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

    public Reminder getFirstElementReminder() {
        // A reminder exists only when the first element is a ReminderNote; the method returns
        // null for an empty list.
        if (elements != null && elements.size() != 0 && elements.get(0) instanceof ReminderNote) {
            return ((ReminderNote) elements.get(0)).reminder;
        }
        return null;
    }

    public void refreshFirstElement() {
        if (getFirstElementReminder() != null) {
            ((ReminderNote) elements.get(0)).refreshView();
        }
    }

    public void initView(NoteContentView view) {
        attachContentView(view, false);
    }

    public int getDisplayOffset() {
        if (displayPolicy != null) {
            return displayPolicy.getContentHeight(getContentHeight(), audioEditText);
        }
        return 0;
    }

    public void onOrientationChanged(Activity newActivity) {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (NoteManager.this.displayPolicy != null) {
                        NoteManager.this.displayPolicy.relayoutElements();
                    }
                }
            }, 80L);
        }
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

    public void setPrintable(boolean printable) {
        backClicked = printable;
    }

    public void setIgnoreTitle(boolean ignoreTitle) {
        bulletMode = ignoreTitle;
    }

    public void setFocusable(boolean focusable) {
        this.deleteAudioClicked = focusable;
    }

    public void setFocusedText(String text) {
        if (focusedElement != null && focusedElement.getDisplayView() instanceof EditText) {
            EditText block = (EditText) focusedElement.getDisplayView();
            block.setText(HtmlSpanConverter.toSpannable(text));
            block.setSelection(block.getText().length());
        }
    }

    public boolean setSaveSuppressed(boolean suppressed) {
        isEnabled = suppressed;
        return suppressed;
    }

    public String buildShareText() {
        final String content = ((NoteContentHandler) contentHandler).buildPlainText(elements);
        if (reminder != null) {
            return new StringBuilder(reminder.getReminderInfo(activity)).append("\n").append(content)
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
            HwNotePadLog.error(TAG, "share picture mContext is null.");
            return;
        }
        if (TextUtils.isEmpty(fileUri) || TextUtils.isEmpty(mimeType)) {
            HwNotePadLog.error(TAG, "share picture picpath is null or empty.");
            return;
        }
        File fileForShare = new File(fileUri);
        final Uri destUriForShare;
        if (mimeType.startsWith(("image/")) || fileUri.contains("quicknote_")) {
            destUriForShare = ShareUtils.copyUriToFile(activity, Uri.fromFile(fileForShare),
                    activity.getCacheDir(), mimeType.startsWith("image/"));
        } else {
            destUriForShare = FileProvider.getUriForFile(activity, "com.huawei.notepad", fileForShare);
        }
        if (destUriForShare != null) {
            ShareUtils.grantEmailPermission(destUriForShare, activity);
            ShareUtils.startShareByType(activity, mimeType, destUriForShare);
        }
    }

    @Override
    public boolean onSpanLongPress(View view, NoteReplacementSpan span) {
        if (view != null) {
            RichTextNote element = span.getBulletElement(view).orElse(null);
            if (element == null) {
                HwNotePadLog.error(TAG, "onDragStart -> get null element");
                return false;
            }
            if (element.isSpanWithin(span)) {
                HwNotePadLog.warn(TAG, "onDragStart -> span is selected");
                return false;
            }
            int[] range = span.getSpanRange(element);
            int start = range[0];
            int end = range[1];
            InnerDragManagerInterface.DragInfo dragInfo = new InnerDragManagerInterface.DragInfo(this, element, start, end);
            closeLongPressMenu();
            ClipData data = span.createDragClipData().orElse(null);
            EventReporter.reportNoteElementDrag(activity, 0, data);
            if (data != null) {
                // 259: global drag with URI read and write grants
                dragSucceeded = view.startDragAndDrop(data, new NoteDragShadowBuilder(null, span), dragInfo, 259);
                HwNotePadLog.info(TAG,
                        CommonUtils.newBuilderFrom("onDragStart -> drag result:").append(dragSucceeded).toString());
            }
            return dragSucceeded;
        }
        HwNotePadLog.error(TAG, "onDragStart -> get null inputs");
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

    public void setDirty(boolean isDirty) {
        markedDirty = isDirty;
    }

    public Noteable getNote() {
        return noteable;
    }

    public void closeLongPressMenu() {
        if (longPressMenu != null) {
            HwNotePadLog.info(TAG, "closeLongPressMenu");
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
    public void onEditModeChanged(boolean editMode) {
        dragSucceeded = editMode;
        invalidateElementViews();
    }

    @Override
    public void onViewClick(View view) {
        if (eventListener != null) {
            eventListener.onViewAttached(view);
        }
    }

    public void onUpdate() {
        if (eventListener != null) {
            eventListener.onUpdate();
        }
    }

    @Override
    public boolean canRemoveSpan(NoteReplacementSpan span) {
        if (span == null || noteable == null) {
            HwNotePadLog.warn(TAG, "onSpanClicked - input illegal");
        } else if (!noteable.getDeleteFlag() && !"preset".equals(noteable.getExtendFields())) {
            if (eventListener != null) {
                eventListener.onSpanClicked(span);
                return true;
            }
            HwNotePadLog.warn(TAG, "onSpanClicked - mNoteManagerEventListener is null");
        } else {
            HwNotePadLog.warn(TAG, "onSpanClicked - the note is recycle data.");
        }
        return false;
    }

    public void insertFileAttach(AttachParams attachParams, Uri uri, String filename) {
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

    public void setExitToHome(boolean isBackOrHome) {
        this.exitToHome = isBackOrHome;
    }

    @Override
    public boolean onTextOverflow(NoteElement currentElement, CharSequence remainingText) {
        HwNotePadLog.info("NoteManager", "onTextInputToAttachment");

        if (currentElement == null || !(currentElement.type == NoteElement.Type.Attachment)) {
            return false;
        }

        int indexOfAttachment = indexOfElement(currentElement);
        if (indexOfAttachment == -1) {
            indexOfAttachment = 0;
        }

        if (remainingText == null || TextUtils.equals(remainingText, "\n")) {
            remainingText = "";
        }

        NoteElement newElement;

        HwNotePadLog.info("NoteManager", "onTextInputToAttachment createNoteElement(Type.Text, text)");
        CommonElementUndoRedoExecutor task = UndoRedoTaskManager.createCommonTask(this, contentHandler, displayPolicy);
        NoteElement.Type type = NoteElement.Type.Text;
        newElement = NoteElementFactory.createElement(type, remainingText, contentFactory);

        bindElement(newElement);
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
        focusedElement.setPosition(cursor, cursor);
        refreshElementLayout();
        if (focusedElement.getPosition()[0] != cursor) {
            focusedElement.setPosition(cursor, cursor);
        }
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

    public void insertImageAttach(byte[] data, int[] originSize, AttachParams attachParams, String pickedImageDir, Uri uri) {
        if (this.focusedElement == null) {
            HwNotePadLog.error("NoteManager", "onResizeResult: mCurrentFocusdElement is null");
            return;
        }

        if (data == null || data.length == 0) {
            HwNotePadLog.error("NoteManager", "onResizeResult -> data illegal");
            return;
        }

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
            FileUtils.copyFromUri(this.activity, uri, new File(originPath));
            long sizeBefore = this.spanSizeTotal;
            this.spanSizeTotal = FileUtils.getFileSize(new File(originPath)) / 1000L + sizeBefore;
            if (resizedFile == null) {
                HwNotePadLog.warn("NoteManager", "storage is full or file has exception");
            } else {
                this.attachPaths.add(resizedFile);
                this.attachPaths.add(originPath);

                HwNotePadLog.info("NoteManager", "origin image size : w," + originSize[0] + " h," + originSize[1]);

                this.focusedElement.isInteractive();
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
                        richText.refreshText(true);
                        this.focusedElement.setPosition(selectionEnd, selectionEnd);
                        this.autoSaveDisabled = false;
                        refreshState();
                    }
                } else {
                    HwNotePadLog.info("NoteManager", "addAttachmentElementAndDisplay");
                    addAttachmentElement(resizedFile, this.focusedElement);
                }

                NoteManagerListener listener;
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
            }
        }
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
        bindElement(text);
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
                    && !TextUtils.isEmpty(this.elements.get(index).getText())) {
                String text = this.elements.get(index).getText().toString();
                String stripped = Pattern.compile("\\s|\n|\t|\r").matcher(text).replaceAll("");
                whitespaceCount = this.elements.get(index).getText().length() - stripped.length() + whitespaceCount;
                visibleCount = stripped.length() + visibleCount;
            }
        }
        return visibleCount > 10000 ? visibleCount + whitespaceCount : visibleCount;
    }

    // Refreshes the gravity, indent and font style buttons for the current selection
    public boolean updateToolbarState() {
        NoteElement.Type bulletType = NoteElement.Type.Bullet;
        NoteElement.Type richTextType = NoteElement.Type.RichText;
        HwNotePadLog.info("NoteManager", "onSpanChanged mRichEditorSelectCallback");
        FontStyleHost fontStyleHost = this.fontStyleHost;
        if (fontStyleHost == null) {
            return false;
        }
        NoteElement element = this.focusedElement;
        if (element == null) {
            fontStyleHost.setTabEnableAll(false);
            this.fontStyleHost.setFontStyleSelectAll(false);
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
                Integer[] selectedOffsets = TabSpanHelper.getSelectedLineOffsets(editText);
                if (selectedOffsets != null && selectedOffsets.length != 0) {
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
        NoteElement focused = this.focusedElement;
        NoteElement.Type focusedType = focused.type;
        if (richTextType != focusedType && bulletType != focusedType) {
            this.fontStyleHost.setTabEnableAll(false);
            this.fontStyleHost.setFontStyleSelectAll(false);
            return true;
        }
        if (bulletType == focusedType) {
            this.fontStyleHost.setTabEnableAll(false);
            this.fontStyleHost.setFontStyleSelectAll(false);
            return true;
        }
        if (this.activity != null && focusedType == richTextType && focused.getDisplayView() instanceof EditText) {
            EditText editText = (EditText) this.focusedElement.getDisplayView();
            boolean layoutNeedsRTL = NotesUtils.isDeviceUsingRtl(this.activity);
            if (editText != null) {
                Editable spannable = editText.getText();
                Integer[] lineOffset = TabSpanHelper.getSelectedLineOffsets(editText);
                if (lineOffset != null && lineOffset.length != 0) {
                    boolean[] alignFlags = {false, false, false};
                    for (int i = 0; i < lineOffset.length - 1; i++) {
                        AlignmentSpan[] alignmentSpans = spannable.getSpans(lineOffset[i], lineOffset[i + 1], AlignmentSpan.class);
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
                    for (int slot = 0; slot <= 2; slot++) {
                        AlignmentHelper.helper.setStyleOn(slot, alignFlags[slot]);
                    }
                }
            }
            this.fontStyleHost.refreshGravitySelected();
            if (TabSpanHelper.isReplacementSpanSelected(editText)) {
                this.fontStyleHost.setTabEnableAll(false);
                this.fontStyleHost.setFontStyleSelectAll(false);
                return true;
            }
        }
        EditText editText = (EditText) this.focusedElement.getDisplayView();
        boolean[] btnEnabled = {false, false};
        if (editText != null) {
            Editable spannable = editText.getText();
            Integer[] lineOffset = TabSpanHelper.getSelectedLineOffsets(editText);
            if (lineOffset != null && lineOffset.length != 0) {
                for (int i = 0; i < lineOffset.length - 1; i++) {
                    int lineStart = lineOffset[i];
                    int lineEnd = lineOffset[i + 1];
                    IndentSpan[] indentSpans = spannable.getSpans(lineStart, lineEnd, IndentSpan.class);
                    AlignmentSpan[] alignmentSpans = spannable.getSpans(lineStart, lineEnd, AlignmentSpan.class);
                    if (alignmentSpans != null && alignmentSpans.length > 0
                            && alignmentSpans[0].getAlignment() != Layout.Alignment.ALIGN_NORMAL) {
                        btnEnabled[0] = false;
                        btnEnabled[1] = false;
                        break;
                    }
                    if (indentSpans != null && indentSpans.length != 0) {
                        if (indentSpans[0] instanceof BulletSpan) {
                            btnEnabled[0] = false;
                            btnEnabled[1] = false;
                            break;
                        }
                        btnEnabled[0] = true;
                        if (indentSpans[0].getLevel() < 5) {
                            btnEnabled[1] = true;
                        }
                        int spanType = AppUtils.getSpanType(indentSpans[0]);
                        if (indentSpans[0].getLevel() == 1 && spanType != 1) {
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
        this.fontStyleHost.setTabEnable(true, btnEnabled[0]);
        this.fontStyleHost.setTabEnable(false, btnEnabled[1]);
        if (spanClass != null && spanClass != BulletSpan.class) {
            this.fontStyleHost.setFontStyleSelected(spanClass, true);
        } else {
            this.fontStyleHost.setFontStyleSelectAll(false);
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
        if (this.mediaScannerConnection == null) {
            HwNotePadLog.error("NoteManager", "onMediaScannerConnected mediaScanConn is null.");
            return;
        }
        HwNotePadLog.info("NoteManager", "onMediaScannerConnected mediaScanConn.isConnected():" + this.mediaScannerConnection.isConnected());
        this.mediaScannerConnection.scanFile(this.contentCache, null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (this.mediaScannerConnection == null) {
            HwNotePadLog.error("NoteManager", "onScanCompleted mediaScanConn is null.");
            return;
        }
        HwNotePadLog.info("NoteManager", "onScanCompleted mediaScanConn.isConnected():" + this.mediaScannerConnection.isConnected());
        if (this.mediaScannerConnection.isConnected()) {
            this.mediaScannerConnection.disconnect();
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
        return NotepadUtils.getNoteTitle(this.noteable);
    }

    public void setEventListener(NoteManagerListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setAttachmentPath(String attachmentPath) {
        this.attachmentPath = attachmentPath;
    }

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
        if (this.focusedElement == null) {
            HwNotePadLog.error("NoteManager", "setTextNoteIsRecording error, mCurrentFocusdElement is null!");
            return;
        }
        int elementSize = this.elements.size();
        for (int i = 0; i < elementSize; i++) {
            if (this.elements.get(i) instanceof TextNote) {
                TextNote textNote = (TextNote) this.elements.get(i);
                if (textNote.getEditText() instanceof NoteTextView) {
                    ((NoteTextView) textNote.getEditText()).setIsRecording(state);
                }
            }
        }
    }

    @Override
    public void onDragStart() {
        this.clipSession = new CommonElementUndoRedoExecutor(this, this.contentHandler, this.displayPolicy);
        this.clipSession.startSaveSnapshot();
    }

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

    public void recycleBitmap() {
        Bitmap bitmap = this.bitmap;
        if (bitmap != null) {
            bitmap.recycle();
            this.bitmap = null;
        }
    }

    public void setEditable(boolean canEdit) {
        isBackupNote = canEdit;
    }

    @Override
    public boolean shouldSkipDelete(NoteElement element) {
        boolean bulletFlag = true;
        boolean result;
        if (element != null) {
            int ordinal = element.type.ordinal();
            if (ordinal == 1) {
                // Replace the element with a rich text element holding its content
                CommonElementUndoRedoExecutor task = UndoRedoTaskManager.createCommonTask(this, contentHandler, displayPolicy);
                NoteElement.Type type = NoteElement.Type.RichText;
                CharSequence sequence = element.getText();
                NoteElement replacement = NoteElementFactory.createElement(type, sequence == null ? "" : sequence, contentFactory);
                bindElement(replacement);
                result = replaceElement(element, replacement);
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
                        Integer[] range = TabSpanHelper.getSelectedLineOffsets(text);
                        if (range != null && range.length == 2) {
                            Editable editable = text.getText();
                            IndentSpan[] spans = editable.getSpans(range[0],
                                    range[1], IndentSpan.class);
                            if (spans != null && spans.length != 0) {
                                if (spans[0].getLevel() == 1) {
                                    editable.removeSpan(spans[0]);
                                } else {
                                    int spanStart = editable.getSpanStart(spans[0]);
                                    int spanEnd = editable.getSpanEnd(spans[0]);
                                    editable.removeSpan(spans[0]);
                                    spans[0].setLevel(spans[0].getLevel() - 1);
                                    editable.setSpan(spans[0], spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                TabSpanHelper.checkAfterSpan(editable, range[0]);
                                EditorStateHelper.notifySelection(text);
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
                    removingElement = true;
                    result = removeElement(element);
                    removingElement = false;
                    if (result) {
                        UndoRedoTaskManager.finishCommonTask(contentFactory, task);
                    }
                } else {
                    UndoRedoTaskManager.finishCommonTask(contentFactory, task);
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
                policy.shouldDisableEditing(focused);
            }
            NoteManagerListener listener = eventListener;
            if (listener != null) {
                listener.onModeChanged(this.focusedElement.type != NoteElement.Type.Bullet ? false : bulletFlag);
            }
        }
        refreshState();
        return result;
    }

    public void refreshRichTextSpans() {
        CommonElementUndoRedoExecutor snapshot = UndoRedoTaskManager.createCommonTask(this, contentHandler, displayPolicy);
        NoteElement focused = this.focusedElement;
        if (focused != null && NoteElement.Type.RichText == focused.type && focused.getDisplayView() instanceof EditText) {
            TabSpanHelper.refreshSpansInSelection((EditText) this.focusedElement.getDisplayView());
            EditorStateHelper.notifySelection((EditText) this.focusedElement.getDisplayView());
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
        commitOperation(snapshot);
        refreshState();
    }

    public void setContentHandler(NoteEditMarker contentHandler) {
        this.contentHandler = contentHandler;
    }

    @Override
    public void onEditEnd() {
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
        String content = ((NoteContentHandler) handler).buildShareText(elements);
        return reminder != null ? reminder.getReminderInfo(activity) + "\n" + content : content;
    }

    public final void updateCachedSize() {
        cachedSize = getRichTextLength();
    }

    public void setCostTime(String costTime) {
        if (!TextUtils.isEmpty(costTime)) {
            Reminder reminder = getReminder();
            if (reminder != null) {
                reminder.setCostTimeString(costTime);
            }
        } else {
            Reminder reminder = getReminder();
            if (reminder != null && !TextUtils.isEmpty(reminder.getCostTimeString())) {
                reminder.setCostTimeString("");
                if (reminderEnabled) {
                    logViewUsage();
                }
            }
        }
    }

    public void onCopyPicture(String path) {
        Activity context = activity;
        if (context == null) {
            HwNotePadLog.error("NoteManager", "copy picture context is null.");
            return;
        }
        Optional<Uri> optional = ShareUtils.copyAttachment(context, path);
        if (!optional.isPresent()) {
            HwNotePadLog.error("NoteManager", "copy picture file failed.");
            return;
        }
        Object systemService = activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (systemService instanceof ClipboardManager) {
            ((ClipboardManager) systemService)
                    .setPrimaryClip(ClipData.newUri(activity.getContentResolver(), "copy_note_pad_attachment", optional.get()));
        }
    }

    public void deleteMarkedFiles() {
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

    public final int getImageCount() {
        int count = 0;
        for (Uri uri : getAttachmentUris()) {
            if (AttachmentUtils.isImageFile(uri.getPath())) {
                count++;
            }
        }
        return count;
    }

    public void setEditPresenter(FontStyleHost editPresenter) {
        this.fontStyleHost = editPresenter;
    }

    @Override
    public boolean isDragging() {
        return isDragging;
    }

    public int deleteNote() {
        Noteable noteable = this.noteable;
        if (noteable == null) {
            return 0;
        }
        boolean hasAttachment = noteable.isHasAttachment();
        int deleteNotes = NotesDataHelper.getInstance(activity).deleteNotes(this.noteable);
        if (deleteNotes > 0 && hasAttachment) {
            DbBackupHelper.getInstance().startBackupTask(activity, true, "afterDeleteAttach");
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
            this.elements.get(i).onTextSave(highlight ? text : "");
        }
    }

    @Override
    public void onSpanClick(View view, NoteReplacementSpan span) {
        if (TextUtils.isEmpty(span.getAttachPath())) {
            HwNotePadLog.warn("NoteManager", "onDeleteSpan - attachPath is empty");
            return;
        }
        if (view instanceof EditText) {
            CommonElementUndoRedoExecutor task = UndoRedoTaskManager.createCommonTask(this, contentHandler, displayPolicy);
            Editable text = ((EditText) view).getText();
            if (text == null) {
                HwNotePadLog.error("NoteManager", "editable is null");
                return;
            }
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            if (spanStart != -1 && spanEnd != -1) {
                NoteElement focused = this.focusedElement;
                if (focused != null) {
                    focused.setTextUndoRedoing(Boolean.TRUE);
                }
                text.removeSpan(span);
                // Also remove the line break that follows the span
                if (spanEnd < text.length() && text.charAt(spanEnd) == '\n') {
                    text.delete(spanStart, spanEnd + 1);
                } else {
                    text.delete(spanStart, spanEnd);
                }
                contentInserted = false;
                refreshState();
                onImageRemoved(span.getAttachPath());
                UndoRedoTaskManager.finishCommonTask(contentFactory, task);
                NoteElement current = this.focusedElement;
                if (current != null) {
                    current.setPosition(spanStart, spanStart);
                    this.focusedElement.setTextUndoRedoing(Boolean.FALSE);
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
                    ImageCacheManager.getInstance().printDocument(context, "notepad_print", NoteManager.this.displayPolicy, callbackHandler, flag);
                }
            }, elements.size() * 15L);
        }
    }

    public void recognizeText() {
        Activity context = activity;
        if (context instanceof NoteEditor) {
            ((NoteEditor) context).showOcrWaitDialog(context.getResources().getString(com.huawei.notepad.R.string.notepad_OCR_loading));
        }
        ThreadPoolManager2.getInstance().execute(() -> {
            Bitmap bitmap = BitmapUtil.decodeFile(lastImagePath);
            String ocrText = TextDetectEngine.getInstance().detectText(activity, bitmap);
            Message message = handler.obtainMessage();
            message.what = 1;
            message.obj = ocrText;
            message.sendToTarget();
        });
    }

    public final void computeAttachmentSize() {
        this.attachmentSize = 0L;
        for (NoteElement element : elements) {
            if (!(element instanceof RichTextNote)) {
                continue;
            }
            SpannableStringBuilder builder = ((RichTextNote) element).getSpannableText();
            int length = builder.length();
            for (NoteReplacementSpan span : builder.getSpans(0, length, NoteReplacementSpan.class)) {
                long size = this.attachmentSize;
                this.attachmentSize = span.getLastModifiedSeconds() + size;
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
    public int getOffset(NoteElement element, int changedSize) {
        HwNotePadLog.warn("NoteManager",
                CommonUtils.newBuilderFrom("onContent change count: ").append(this.charCount).append(" changedSize: ").append(changedSize)
                .toString());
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
        if (this.focusedElement == null) {
            this.focusedElement = element;
            if (!HwAIAgent.getInstance().getNoteRecording()) {
                DisplayPolicy policy = displayPolicy;
                if (policy != null) {
                    policy.shouldDisableEditing(this.focusedElement);
                    element.isInteractive();
                }
            }
        }
        // A typed change makes the note need a save, and the editor counts its text again.
        notifyContentChanged();
        refreshState();
        if (element.type == NoteElement.Type.Attachment) {
            return 16001;
        }
        if (editMode == 2) {
            this.focusedElement = null;
        }
        return changedSize;
    }

    public void saveNote(boolean force, boolean notify, boolean finish) {
        HwNotePadLog.info("NoteManager", "doSaveOperation");
        saveScheduled = false;
        if (FileUtils.isStorageFull(activity)) {
            handler.post(() -> {
                Activity context = activity;
                Toast.makeText(context, context.getString(com.huawei.notepad.R.string.Toast_EditNote_FullStorage_344), Toast.LENGTH_SHORT).show();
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
                text.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            } else {
                text.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
        }
    }

    public boolean requestSave() {
        onSaveRequested();
        if (editMode == 2) {
            if (noteable != null) {
                handler.removeCallbacks(deferredSave);
                handler.postDelayed(deferredSave, 0L);
            }
        } else {
            pendingSave = true;
        }
        return true;
    }

    public void updateReminder(Reminder reminder, int action) {
        if (action != 0) {
            if (action == 1 && getFirstElementReminder() != null) {
                elements.remove(0);
                logViewUsage();
                refreshState();
            }
        } else if (getFirstElementReminder() == null) {
            if (getFirstElementReminder() == null && reminder != null) {
                Reminder copy = new Reminder(reminder);
                ReminderNote reminderElement = new ReminderNote(copy);
                elements.add(0, reminderElement);
                logViewUsage();
                refreshState();
            }
        } else if (getFirstElementReminder() != null && reminder != null) {
            HwNotePadLog.info("NoteManager", "update reminder source : " + reminder);
            Reminder copy = new Reminder(reminder);
            ReminderNote reminderElement = (ReminderNote) elements.get(0);
            copy.setUpdated(true);
            reminderElement.reminder = copy;
            reminderElement.refreshView();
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
            commitOperation(snapshot);
            refreshState();
        }
    }

    @Override
    public void onTextSaved(NoteElement element, String imagePath) {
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
        if (context instanceof NoteEditor && !NotesUtils.isOcrFirstTipsShown(context)) {
            ((NoteEditor) activity).showOcrTipDialog();
            NotesUtils.setOcrFirstTipsFlag(activity, true);
        } else {
            recognizeText();
        }
    }

    public void endEdit() {
        GraffitiManager manager = handwritingManager;
        if (manager != null) {
            manager.exitEdit();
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
            policy.clearFocus();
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
            if (text.length() > 16000) {
                text = text.substring(0, 16000);
                Activity context = activity;
                Toast.makeText(context, context.getString(com.huawei.notepad.R.string.Toast_EditNote_ContentMaximum), Toast.LENGTH_SHORT).show();
            }
            NoteElement element;
            // Reuse the first element when it is an empty rich text element
            if ((elements.size() <= 0 || elements.get(0) == null || elements.get(0).type != type || !TextUtils.isEmpty(elements.get(0).getTextString())
                    ? 0 : matched) != 0) {
                element = elements.get(0);
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                builder.setSpan(new RelativeSizeSpan(1.0F), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                element.setText(builder);
            } else {
                focusedElement.isInteractive();
                element = NoteElementFactory.createElement(type, text == null ? "" : text, contentFactory);
                bindElement(element);
                elements.add(element);
                focusedElement = element;
                displayPolicy.setElements(elements);
            }
            getOffset(element, text.length());
            refreshState();
            focusedElement.onNoteCleared();
            focusedElement.isInteractive();
        }
    }

    public void setAudioEditText(AudioAdjustSizeEditText editText) {
        audioEditText = editText;
    }
    /**
     * Hands the current element list to the display policy, so the views follow the list after
     * an element was added, removed or replaced.
     */
    private void refreshElementLayout() {
        if (displayPolicy != null) {
            displayPolicy.setElements(elements);
        }
    }

    /**
     * Marks the content as changed and tells the listener.
     */
    private void notifyContentChanged() {
        contentChanged = true;
        if (eventListener != null) {
            eventListener.onContentChanged();
        }
    }

    /**
     * Returns how many of {@code length} new characters in {@code element} fit under the 16000
     * character limit (the element's text is already counted), and shows the limit toast when not
     * all of them fit.
     */
    private int getAllowedLength(NoteElement element, int length) {
        int othersCount = Math.max(getCharacterCount() - length, 0);
        int allowed = Math.max(16000 - othersCount, 0);
        if (allowed < length) {
            showContentMaxToast();
            return allowed;
        }
        return length;
    }

    /**
     * Takes the cursor and the selection off the elements, so they are not drawn into an exported
     * picture, and leaves the editor without a focused view afterwards.
     */
    private void resetEditorState() {
        if (displayPolicy != null) {
            displayPolicy.clearFocus();
        }
    }

    /**
     * Recounts the total duration of the recordings in the note.
     */
    public void recalculateSpanSize() {
        long total = 0L;
        for (NoteElement element : elements) {
            total += sumAttachmentDuration(element);
        }
        spanSizeTotal = total;
    }

    /**
     * Counts the attachments that are not pictures.
     */
    public int getOtherAttachCount() {
        return Math.max(getAttachmentUris().size() - getImageCount(), 0);
    }

    /**
     * Inserts shared text at the saved cursor and moves the cursor behind it.
     */
    public void insertText(String text) {
        insertText(text, true);
    }

    /**
     * Whether the loaded note can be shown, shared and printed as it is: it is loaded, not in the
     * recycle bin, and written in a version this editor reads.
     */
    public boolean isEditable() {
        return noteable != null && !noteable.getDeleteFlag() && dragging;
    }

    /**
     * A tap on the title starts editing, as a tap on the content does.
     */
    public void onTitleClick() {
        beginEdit();
    }

    /**
     * Records that an attachment insert is running on a worker thread, at the given insert
     * position.
     */
    public void setInserting(int index, boolean inserting) {
        insertIndex = index;
        isInsertingImage = inserting;
    }

    /**
     * Save of the attachment picked in a long-press menu, once storage may be written.
     */
    @Override
    public void onNoteCleared() {
        saveAttachment();
    }

    /**
     * Copy of the attachment picked in a long-press menu.
     */
    @Override
    public void onAudioAdded(String path) {
        onCopyPicture(path);
    }

    /**
     * Remembers the attachment picked in a long-press menu, for the save that follows.
     */
    @Override
    public void onImageDeleted(String path) {
        setAttachmentPath(path);
    }

    /**
     * Elements of a preset note take no interaction.
     */
    @Override
    public boolean canUndo() {
        return isBackupNote();
    }

    @Override
    public void onSaveRequested() {
        clearUnsavedChanges();
    }

    /**
     * Called after an element finished a change of its own (a bullet checked, spans refreshed):
     * the note is saved.
     */
    @Override
    public boolean isSupported() {
        return requestSave();
    }

    /**
     * The selection is gone, so the long-press menu that acted on it is closed.
     */
    @Override
    public void onSelectionCleared() {
        closeLongPressMenu();
    }

    /**
     * Two rich text elements can be joined into one; attachments and reminders stand alone.
     */
    @Override
    public boolean canMergeWith(NoteElement noteElement) {
        return noteElement != null && noteElement.type == NoteElement.Type.RichText
                && focusedElement != null && focusedElement.type == NoteElement.Type.RichText;
    }

    /**
     * The editor's drag listener reports here whether a drag is running over the note.
     */
    public void setDragging(boolean dragging) {
        isDragging = dragging;
    }

    /**
     * The note being edited, as the recording controller reads it.
     */
    public Noteable getNoteData() {
        return getNote();
    }

    /**
     * Turns speech input on or off for the recording that runs now.
     */
    public void setAsrMode(boolean asrMode) {
        speechInput = asrMode;
    }

    /**
     * Keeps the text recognised so far in the running recording.
     */
    public void setRecordingText(String text) {
        lastText = text == null ? "" : text;
    }

    /**
     * Whether speech input has recognised text that is not inserted yet.
     */
    public boolean hasPendingAsrText() {
        return speechInput && !TextUtils.isEmpty(lastText);
    }

    /**
     * Ends the speech input state once its hint was shown.
     */
    public void resetAsrState() {
        speechInput = false;
    }

    /**
     * A recording started in this note.
     */
    public void onRecordStart() {
        startRecording();
    }

    /**
     * Clears the one-shot editing flag when a recording starts or stops.
     */
    public void resetEditState() {
        isEditing = false;
    }

    /**
     * Gives the focus back to the element that had it (or the first one) after a recording, in
     * the given edit mode.
     */
    public void refreshContent(boolean focus, int mode) {
        focusElement(focus, mode);
    }

    /**
     * Redraws the element views after speech input changed the note.
     */
    public void refreshNote() {
        invalidateElementViews();
        refreshState();
    }

    /**
     * Marks whether the note must be saved.
     */
    public void setNeedSave(boolean needSave) {
        contentChanged = needSave;
    }

    /**
     * Writes the elements back into the note without saving it.
     */
    public void updateNote() {
        if (contentHandler != null) {
            noteable = ((NoteContentHandler) contentHandler).updateNoteFromElements(noteable, elements);
        }
    }
}
