/*
 * Runs the editor screen for one note. loadNote reads the note to show from the saved or host
 * intent, fetches it through NotesDataHelper and builds a NoteManager, which owns content, modes
 * and saving; the undo toolbar's manager is shared with that note manager. Toolbar, menu, key,
 * drag and dialog actions are then forwarded to the manager, and the fragment keeps its own flags
 * (quitting, isDeleted, savedSinceOpen, newNote) in step with save events, which are moved to
 * uiHandler. Receivers are registered in onCreate and onResume and released in onDestroy and
 * onPause, and autosave runs on pause unless the editor is quitting.
 */
package com.example.android.notepad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.util.AppUtils;
import app.log.HwNotePadLog;

import com.example.android.notepad.bullet.span.TabSpanHelper;
import com.example.android.notepad.bullet.span.TextStyleManager;
import com.example.android.notepad.data.Data8Entrty;
import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.data.TagViewData;
import com.example.android.notepad.featureflags.FeatureSupport;
import com.example.android.notepad.handwriting.GraffitiManager;
import com.example.android.notepad.note.NoteContentHandler;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.reminder.AdjustTimeUtils;
import com.example.android.notepad.reminder.LocationSetupActivity;
import com.example.android.notepad.reminder.RemindUtils;
import com.example.android.notepad.reminder.Reminder;
import com.example.android.notepad.reminder.ReminderSetupActivity;
import com.example.android.notepad.ui.NoteContentView;
import com.example.android.notepad.ui.NoteEditorScrollView;
import com.example.android.notepad.ui.NoteRichContentLayout;
import com.example.android.notepad.undoredo.UndoRedoTaskManager;
import com.example.android.notepad.undoredo.UndoRedoToolbar;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.PermissionUtils;
import com.example.android.notepad.util.SelectionRange;
import com.huawei.android.notepad.background.BackgroundItem;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.android.notepad.distribute.DeviceListItem;
import com.huawei.android.notepad.distribute.IRemoteMethod;
import com.huawei.android.notepad.distribute.IRemoteMethodProxy;
import com.huawei.android.notepad.distribute.RemoteDeviceHelper;
import com.huawei.android.notepad.distribute.RemoteMethod;
import com.huawei.android.notepad.folder.mgmt.FolderManager;
import com.huawei.android.notepad.folder.ui.EditTagPopupWindow;
import com.huawei.android.notepad.folder.ui.TagCreateActivity;
import com.huawei.android.notepad.locked.auth.FusionAuthHelper;
import com.huawei.android.notepad.locked.auth.LockDialogHelper;
import com.huawei.android.notepad.locked.auth.LockInfo;
import com.huawei.android.notepad.locked.auth.PasswordAuthManager;
import com.huawei.android.notepad.locked.databases.LockedDataBaseManager;
import com.huawei.android.notepad.locked.mask.LockedNoteHelper;
import com.huawei.android.notepad.locked.modle.LockedDataStatus;
import com.huawei.android.notepad.locked.prefs.LockPreferences;
import com.huawei.android.notepad.locked.presenter.LockedDataPresenter;
import com.huawei.android.notepad.locked.view.LockedViewCallback;
import com.huawei.android.notepad.richedit.AttachParams;
import com.huawei.android.notepad.richedit.BulletSpan;
import com.huawei.android.notepad.richedit.NoteReplacementSpan;
import com.huawei.android.notepad.richedit.toolbar.RecordToolBarView;
import com.huawei.android.notepad.richedit.toolbar.ToolbarViewPresenter;
import com.huawei.android.notepad.scandocument.CameraActivity;
import com.huawei.android.notepad.utils.FileUtils;
import com.huawei.android.notepad.widget.ImportFileListAdapter;
import com.huawei.haf.common.utils.GsonUtil;
import com.huawei.hwddmp.deviceinfo.DeviceInfoExternal;
import com.huawei.notepad.R;
import com.huawei.notepad.asr.base.model.AsrTaskResultFile;
import com.huawei.notepad.asr.base.service.impl.AsrTaskServiceStubImpl;
import com.huawei.notepad.asr.privacy.PrivacyAgreementDialog;
import com.huawei.notepad.settings.PreferenceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The note editor: shows one note through {@link NoteManager}, saves it on pause and on back, and
 * wires the toolbars, dialogs and listeners of the editor screen to it.
 */
public class EditorFragment extends Fragment implements LockedViewCallback {
    /**
     * Request code of the lock screen set-up started from the lock menu.
     */
    public static final int DISCARD_REQUEST_CODE = 11;

    /**
     * Log tag; HwNotePadLog adds its own prefix, so the lines appear under
     * HwNotePad-EditorFragment.
     */
    private static final String TAG = "EditorFragment";

    /**
     * Bundle key under which onSaveInstanceState stores editorStatus.dialogId; onCreate reads it
     * back with -1 when it is absent.
     */
    private static final String KEY_DIALOG_ID = "editor_dialog_id";

    /**
     * Types for showDeleteDialog: 0 shows the note message and ends in deleteNote, 1 shows the
     * recording message and deletes the voice recording.
     */
    private static final int DELETE_NOTE = 0;

    private static final int DELETE_RECORDING = 1;

    /**
     * handleDialogClick compares the clicked button's value against this one.
     */
    private static final int DIALOG_DISCARD = 1;

    /**
     * Value kept in editorStatus.dialogId while the delete-note dialog is open; showDialogFragment
     * opens that dialog again for it.
     */
    private static final int DIALOG_DELETE = 1;

    /**
     * Modes given to NoteManager.changeEditMode; followEditMode hides the undo and redo buttons
     * only for 2 (reading) and shows them for any other mode.
     */
    private static final int MODE_EDIT = 1;

    private static final int MODE_VIEW = 2;

    /**
     * updateRecordState shows the record toolbar as recording only for this value; any other state
     * shows it stopped.
     */
    private static final int STATE_RECORDING = 1;

    /**
     * Request codes for onActivityResult and onRequestPermissionsResult. Results are told apart by
     * code alone, so each value has to stay distinct from the others, from DISCARD_REQUEST_CODE
     * and from the reminder codes 121 and 122.
     */
    private static final int REQUEST_TAKE_PHOTO = 101;

    private static final int REQUEST_PICK_IMAGE = 102;

    private static final int REQUEST_CAMERA = 103;

    private static final int REQUEST_RECORD_AUDIO = 104;

    /**
     * Asked for by a reminder type row. Its grant falls to the default branch of
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION = 105;

    private static final int REQUEST_SCAN_CAMERA = 106;

    /**
     * Result of the attachment file picker. It is read like the gallery pick: from ClipData when
     * several files came back, from the data URI otherwise.
     */
    private static final int REQUEST_PICK_FILE = 107;

    /**
     * Passed when an attachment is opened. onActivityResult has no branch for it, so its result
     * adds nothing to the note.
     */
    private static final int REQUEST_VIEW_ATTACHMENT = 108;
    /**
     * Result code of the camera screen for both scan types; the pages are read from its "Uri"
     * string list, while 106 and 120 are only the permission requests that lead to it.
     */
    private static final int REQUEST_SCAN_DOCUMENT = 109;

    /**
     * Permission request whose grant saves the recording to storage through
     * showRecordingSaveResult.
     */
    private static final int REQUEST_STORAGE_RECORDING = 116;

    private static final int REQUEST_SCAN_CARD_CAMERA = 120;

    /** Argument of {@link #scanCard}: a document (camera screen's photo mode 0). */
    private static final int SCAN_TYPE_DOCUMENT = 0;

    /** Argument of {@link #scanCard}: an ID or bank card (photo mode 2, merged front and back). */
    private static final int SCAN_TYPE_CARD = 1;

    /**
     * Values of the camera screen's photo_mode extra; scanCard chooses between them by the scan
     * type.
     */
    private static final int PHOTO_MODE_DOCUMENT = 0;

    private static final int PHOTO_MODE_CARD = 2;

    /**
     * Largest number of images the gallery picker is asked to return in one pick.
     */
    private static final int MAX_PICKED_IMAGES = 9;

    /**
     * The top and the bottom sixth of the scroll view are the auto-scroll zones while something is
     * dragged.
     */
    private static final int DRAG_EDGE_PARTS = 6;

    /**
     * Pixels scrolled per move event inside an auto-scroll zone.
     */
    private static final int DRAG_SCROLL_STEP = 40;

    /**
     * Alpha given to the focus view when a drag starts.
     */
    private static final float DRAG_ALPHA = 0.5f;

    /**
     * Request code given to the fusion authentication when a locked note is opened or unlocked.
     */
    private static final int AUTH_UNLOCK = 3;

    /**
     * Host of the editor when it is shown in the right pane of the notes list; the notes list
     * implements it and the editor tells it when the note was saved or closed.
     */
    public interface EditorCallback {
        Activity getHostActivity();

        void onEditModeChanged(boolean show);

        void onPageChanged(int focusElementIndex);

        /**
         * Called when the note was saved or closed, by returnToNoteList and by onNoteWritten.
         */
        void notifySaveAndFinish();

        void onAsrReady();

        void onAsrStarted();

        void onAsrStopped();

        void onAsrFinished();

        void onAsrCancelled();

        /**
         * returnToNoteList also calls this, right after notifySaveAndFinish, when the editor goes
         * back to the list.
         */
        void onAsrResult();
    }

    /**
     * Receives one text result.
     */
    public interface StringCallback {
        void onResult(String text);
    }

    /**
     * State the editor keeps across a configuration change: the dialog shown, -1 for none.
     */
    public static class EditorStatus {
        public int dialogId = -1;
    }

    /**
     * Set in onAttach from getActivity(); most actions return early while it is null.
     */
    public Activity activity;

    /**
     * The context passed to onAttach; the data lookups through NotesDataHelper and the lock
     * database need it.
     */
    public Context context;

    /**
     * Rebuilt by every loadNote and set to null by clearNoteState, so callers take a local copy
     * before using it.
     */
    public NoteManager noteManager;

    public NoteEditorScrollView scrollView;

    public NoteContentView contentView;

    public View mainView;

    public View toolbar;

    public NoteData noteData;

    /**
     * Database id of the shown note; -1 until a loaded note gives it or onNoteWritten takes the id
     * from the first save of a new note.
     */
    public long noteId = -1L;

    /**
     * The note's unique prefix as text; getCallbackKey hands it out as the transcription key, and
     * a new note gets it from its first save.
     */
    public String prefixUuid;

    /**
     * Folder of the note: loadNote takes it from the intent and then from the note, and applyTag
     * and the tag popup change it.
     */
    public long foldId = -1L;

    /**
     * Character count refreshed by onContentChanged; scanCard passes it to the camera screen as
     * the word count.
     */
    public int textCount;

    /**
     * Mode asked for by the intent or by setEditMode; loadNote keeps 2 only for an existing note
     * and uses 1 in every other case.
     */
    public int mode;

    public boolean isAsrEnabled = true;

    public boolean isSaving;

    public boolean isDeleted;

    public boolean isReadOnly;

    public boolean isLocked;

    public boolean isEditorTop;

    public boolean isNoteConvertTodo;

    /**
     * Whether the note has no content, re-read on every content change and by updateEmptyNoteView.
     */
    public boolean emptyNote;

    public boolean hasHandWriting;

    /**
     * Times in milliseconds for syncToCalendar; only the first becomes the start of the event.
     */
    public long[] selectedIds;

    /**
     * Main-thread handler made in onCreate; onDestroy removes every post still queued on it.
     */
    public Handler uiHandler;

    /**
     * Handler on the worker thread; null after onDestroy stops that thread.
     */
    public Handler threadHandler;

    public EditText contentEditText;

    public View focusView;

    /**
     * Last touch position, set by handleTouchMove.
     */
    public PointF touchPoint = new PointF();

    /**
     * Popup shown by the reminder entry or by the recording's more button; a new one replaces the
     * field, and dismissPopupWindow closes whichever is stored.
     */
    public PopupWindow popupWindow;

    /** The reminder type row whose tap asked for the location permission; its grant goes on with it. */
    View locationAskedBy;

    public Dialog dialog;

    /**
     * Reminder being edited: the note's own, a new one, or the set-up's result, which
     * onReminderSetUp stores here.
     */
    public Reminder reminder;

    /**
     * Holds the group token sent with the last remote picture request; requestRemotePicture sets
     * it on a pool thread.
     */
    public String alertTitle;

    public final EditorStatus editorStatus = new EditorStatus();

    /**
     * Refers to the same object as editorStatus, so a dialog id written through either is seen
     * through both.
     */
    public EditorStatus notePadStatus = editorStatus;

    /**
     * Folder lookup by id, used for the tag title and for the selection in the tag popup.
     */
    public TagLookup noteToolbar = new TagLookup(this);

    public TextView titleView;

    /**
     * The note's data8 parsed from JSON; null when the note has none, and bindUrlCard shows the
     * saved page from it.
     */
    public Data8Entrty currentData;

    public Context editorContext;

    public View dividerView;

    public View scrollbarView;

    public ViewTreeObserver.OnScrollChangedListener scrollbarDragHandler;

    public com.huawei.android.notepad.distribute.DeviceListAdapter deviceAdapter;

    public boolean asrVisible;

    public boolean asrActive;

    public boolean asrPaused;

    /**
     * Text put before the partial recognized text in updatePartialSpeechResult; null counts as
     * empty.
     */
    public String pendingTag;

    public String draftContent = "";

    /**
     * Cursor position of the focused text, kept as a public field for the editor's helper classes.
     */
    public int currentCursor;

    public boolean hasAsrTask;

    /**
     * Made on first need by ensureAudioController; onDestroy releases it and sets it back to null.
     */
    public NoteEditorAudioController audioController;

    public RecordToolBarView recordPanel;

    public boolean isRecordMode;

    public boolean isTranscribing;

    public boolean needRefreshNote;

    public boolean showRemainingTime;

    /**
     * Recording path from the note's data2. An empty string means no recording, which hides the
     * player and the transcribe button.
     */
    public String audioFilePath = "";

    /**
     * Latest recognized text; saveAsrResult writes it into the note only when it is not empty.
     */
    public String asrText = "";

    public String asrEngineParams;

    public String asrEngineType;

    public String asrLanguage;

    public final List<AsrTaskResultFile> asrResultFiles = new ArrayList<>();

    public View asrTipsView;

    public SeekBar mediaSeekBar;

    public TextView mediaDuration;

    public TextView mediaPlayedTime;

    public TextView mediaTotalTime;

    public View mediaTimeDivider;

    /**
     * Duration the player reported in onMediaPrepared.
     */
    public long mediaDurationMs;

    public View playButton;

    public View pauseButton;

    public View idleAudioLayout;

    public View playingAudioLayout;

    public View audioPlayerLayout;

    public View audioExtraView;

    public View transcribeButton;

    public View remainingTimeView;

    public View playingTimeView;

    public View recordLayout;

    public View recordButtonLayout;

    public View playButtonLayout;

    public View deleteButtonLayout;

    public View recordHintView;

    public View playHintView;

    public TextView transcriptionTitle;

    public TextView transcriptionSubtitle;

    /**
     * Intent that names the note to load; when it is null, loadNote falls back to the host's own
     * intent, but only in NoteEditor.
     */
    private Intent savedIntent;

    /**
     * Host callback; onAttach takes the activity for it unless one was already set through
     * setEditorCallback.
     */
    private EditorCallback editorCallback;

    /**
     * Background looper for threadHandler: started in onCreate and quit in onDestroy.
     */
    private HandlerThread workerThread;

    private ToolbarViewPresenter richToolbar;

    /**
     * The undo toolbar's manager, also given to the note manager and its content handler, so
     * Ctrl+Z and the toolbar undo the same steps.
     */
    private UndoRedoTaskManager undoRedoManager;

    private UndoRedoToolbar undoRedoToolbar;

    private NoteRichContentLayout richContentLayout;

    /**
     * Style last reported by onStyleChanged, kept so the font panel can show it when it opens
     * later.
     */
    private TextStyleManager.SpanAttributes panelStyle;

    /**
     * Text selected when that style was reported; empty when nothing was selected.
     */
    private String panelSelectedText = "";

    /**
     * Whether the picture list offers this phone's camera rows; showMultiDeviceListDialog sets it
     * before the list is built.
     */
    private boolean cameraItemEnabled;

    /**
     * Media-store entry the camera writes into; onActivityResult inserts it when the photo comes
     * back, and it is null when the entry could not be made.
     */
    private Uri cameraUri;

    /**
     * Set when recognition stops and cleared when it starts.
     */
    private boolean asrFinished;

    private LockedDataPresenter lockedDataPresenter;

    private AlertDialog shownDialog;

    /**
     * Set once the editor is leaving: it keeps onPause from saving again and showQuitDialog from
     * opening twice. returnToNoteList clears it, because the fragment stays in the list's pane for
     * the next note.
     */
    private boolean quitting;

    /**
     * True once a save of this note finished since it was loaded; it makes back ask about changes
     * and makes a discard write the opened note back.
     */
    private boolean savedSinceOpen;

    /**
     * True when loadNote found no note and no empty pane was asked for; a discard then removes the
     * note that was saved meanwhile.
     */
    private boolean newNote;

    /**
     * The note as the last save reported it.
     */
    private Noteable savedNote;

    /**
     * True from printNote until the timer of resetPrintTimer clears it about a second later.
     */
    private boolean printing;

    /**
     * From the intent: an empty right pane with no note. It skips the query, hides the content and
     * stops every save path.
     */
    private boolean emptyDetail;

    /**
     * Guards shortcutsEnter so a launch action runs once per intent; set when the fragment is
     * recreated and cleared by onNewIntent.
     */
    private boolean shortcutHandled;

    private final BroadcastReceiver intentReceiver = new EditorIntentReceiver(this);

    /**
     * The glass recording and add-image receivers are registered locally for the fragment's whole
     * life, unlike intentReceiver, which lives only from resume to pause.
     */
    private final BroadcastReceiver glassReceiver = new GlassRecordingReceiver(this);

    private final BroadcastReceiver addImageReceiver = new EditorSaveReceiver(this);

    private EditTagPopupWindow tagPopup;

    /**
     * Follows changes to the lock preferences while the editor is resumed.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            new EditorPreferenceChangeListener(this);

    @Override
    public void onAttach(Context hostContext) {
        super.onAttach(hostContext);
        context = hostContext;
        activity = getActivity();
        // A callback set through setEditorCallback before attaching is kept; otherwise the
        // activity serves as the callback when it implements the interface.
        if (activity instanceof EditorCallback && editorCallback == null) {
            editorCallback = (EditorCallback) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHandler = new Handler(Looper.getMainLooper());
        // A thread of its own gives threadHandler a looper off the main thread; the thread must be
        // started before its looper is read.
        workerThread = new HandlerThread("EditorFragmentWorker");
        workerThread.start();
        threadHandler = new Handler(workerThread.getLooper());
        // The presenter gets this fragment as its LockedViewCallback.
        lockedDataPresenter = new LockedDataPresenter(this);
        if (savedInstanceState != null) {
            // A recreated editor shows its dialog again but does not repeat the launch shortcut.
            editorStatus.dialogId = savedInstanceState.getInt(KEY_DIALOG_ID, -1);
            shortcutHandled = true;
        }
        // The glass start and end actions and the add-image action come through
        // LocalBroadcastManager, so only broadcasts of this app reach them; onDestroy removes both
        // receivers.
        IntentFilter glassFilter = new IntentFilter("android.intent.action.glass_start");
        glassFilter.addAction("android.intent.action.glass_end");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(glassReceiver, glassFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(addImageReceiver,
                new IntentFilter(RemoteMethod.ACTION_OF_ADD_IMAGE));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, as a fragment view must be; the container adds it itself.
        View root = inflater.inflate(R.layout.editor_fragment, container, false);
        mainView = root.findViewById(R.id.editor_mask_view);
        contentView = (NoteContentView) root.findViewById(R.id.detail_container);
        scrollView = (NoteEditorScrollView) root.findViewById(R.id.note_content_container_scrollview);
        focusView = root.findViewById(R.id.view_focus);
        toolbar = root.findViewById(R.id.toolbar_general_view);
        titleView = (TextView) root.findViewById(R.id.toolbar_title);
        // The attached context also serves as the context of the audio controller.
        editorContext = context;
        // Binds the player views here, before loadNote in onViewCreated sets their visibility.
        bindAudioPlayer(root);
        // Drag, touch and scroll events go to listeners that call back into this fragment.
        if (scrollView != null) {
            scrollView.setOnDragListener(new EditorDragListener(this));
            scrollView.setOnTouchListener(new EditorTouchListener(this));
            scrollView.setOnScrollChangeListener(new ScrollLayoutListener(this));
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built once the view exists, because the presenter finds its views in it; the record
        // panel is taken from it.
        richToolbar = new ToolbarViewPresenter(this, view);
        recordPanel = richToolbar.getRecordToolBar();
        richContentLayout = (NoteRichContentLayout) view.findViewById(R.id.richContent);
        if (richContentLayout != null) {
            richContentLayout.setActivity(activity);
            richContentLayout.setCallback(this);
            richContentLayout.setToolbarViewPresenter(richToolbar);
            // The rich layout gets the activity, this fragment and the toolbar before it loads its
            // resources.
            richContentLayout.loadResource();
        }
        View dateView = view.findViewById(R.id.notecontent_date_text);
        if (dateView != null) {
            // A tap on the date goes to EditorActionClickListener3, which is given this fragment.
            dateView.setOnClickListener(new EditorActionClickListener3(this));
        }
        View tagTitle = view.findViewById(R.id.tag_title);
        if (tagTitle != null) {
            tagTitle.setOnClickListener(this::showTagPopup);
        }
        View reminderEntry = view.findViewById(R.id.toolbar_reminder);
        if (reminderEntry != null) {
            reminderEntry.setOnClickListener(this::showReminderPopup);
            // Without the context-awareness service there is no store for a reminder.
            reminderEntry.setVisibility(RemindUtils.isGeoReminderEnable(activity) ? View.VISIBLE : View.GONE);
        }
        // The note is loaded only after the toolbar and the rich layout exist, because loading
        // refreshes both.
        loadNote(savedInstanceState);
        if (uiHandler != null) {
            // Posted, so the launch shortcut runs after the current main-thread work, with the
            // note already loaded.
            uiHandler.post(new EditorShortcutRunnable(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("notify_sync_to_calendar");
            filter.addAction("note_convert_todo_notify");
            // RECEIVER_NOT_EXPORTED keeps these actions to broadcasts from this app; onPause
            // unregisters the receiver again.
            activity.registerReceiver(intentReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            SharedPreferences lockPreferences = LockPreferences.getLockPreferences(activity);
            if (lockPreferences != null) {
                lockPreferences.registerOnSharedPreferenceChangeListener(preferenceListener);
            }
        }
        if (uiHandler != null) {
            // Posted so the container work runs after the resume has finished.
            uiHandler.post(new EditorContainerRunnable(this));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (activity != null) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught here and only logged.
            try {
                activity.unregisterReceiver(intentReceiver);
            } catch (IllegalArgumentException e) {
                HwNotePadLog.warn(TAG, "receiver was not registered");
            }
            SharedPreferences lockPreferences = LockPreferences.getLockPreferences(activity);
            if (lockPreferences != null) {
                lockPreferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
            }
        }
        // A quitting editor has already saved or discarded, so a save here would write twice or
        // undo a discard.
        if (!quitting) {
            autoSave();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The open dialog's id and the note's state go into the bundle; onCreate and loadNote read
        // them back after recreation.
        outState.putInt(KEY_DIALOG_ID, editorStatus.dialogId);
        if (noteManager != null) {
            noteManager.saveStateTo(outState, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activity != null) {
            // The local receivers go away here, matching their registration in onCreate.
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(glassReceiver);
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(addImageReceiver);
        }
        dismissShownDialog();
        if (audioController != null) {
            audioController.release();
            audioController = null;
        }
        if (uiHandler != null) {
            // Posts still queued, such as the print timer, are dropped so they do not run on a
            // destroyed fragment.
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (workerThread != null) {
            // quitSafely lets messages already due run before the looper stops; the handler is set
            // to null after it.
            workerThread.quitSafely();
            workerThread = null;
        }
        threadHandler = null;
    }

    /**
     * Sets the intent that says which note to show; a shown editor loads a new intent at once.
     */
    public void setIntent(Intent intent) {
        // A new, different intent while the view exists reloads at once. Otherwise, or when the
        // same intent is set again, it is only kept for the next loadNote.
        if (intent != null && intent != savedIntent && getView() != null) {
            onNewIntent(intent);
        } else {
            savedIntent = intent;
        }
    }

    /**
     * Static accessor for the editor's helper classes.
     */
    static Intent getSavedIntent(EditorFragment fragment) {
        return fragment.savedIntent;
    }

    public void setEditorCallback(EditorCallback callback) {
        editorCallback = callback;
    }

    /**
     * Shows the note of a new intent: the current note is saved first.
     */
    public void onNewIntent(Intent intent) {
        HwNotePadLog.info(TAG, "onNewIntent");
        if (intent == null) {
            return;
        }
        // The current note is saved before savedIntent changes, since loadNote clears all state of
        // the old note.
        autoSave();
        savedIntent = intent;
        // The new intent may carry its own launch action, so the shortcut guard is reset.
        shortcutHandled = false;
        if (getView() != null) {
            loadNote(null);
        }
    }

    /**
     * Called by the host after it was stopped: the note is read again from the database.
     */
    public void handleRestart() {
        // Only a note with an id of 0 or more is refreshed; a new unsaved note has -1 and nothing
        // to read.
        if (getView() != null && noteManager != null && noteManager.getNoteId() >= 0) {
            noteManager.refreshIfNeeded();
        }
    }

    /**
     * The delete button of the note's reminder: the reminder is taken off the note and out of the
     * reminder store.
     */
    public void resetNote() {
        NoteManager manager = noteManager;
        if (manager == null || manager.getReminder() == null) {
            return;
        }
        // The note's reminder is taken off with the second argument 1; onReminderSetUp puts one on
        // with 0.
        reminder = null;
        manager.updateReminder(manager.getReminder(), 1);
        // The same order as in onReminderSetUp: the height is measured first, then the save is
        // asked for.
        manager.measureContentHeight(false);
        manager.requestSave();
    }

    /**
     * Resets every per-note field before loadNote fills it, so nothing of the previous note, such
     * as its recording path or saved state, carries over.
     */
    private void clearNoteState() {
        noteManager = null;
        noteData = null;
        noteId = -1L;
        prefixUuid = null;
        currentData = null;
        audioFilePath = "";
        savedSinceOpen = false;
        savedNote = null;
        quitting = false;
        isDeleted = false;
    }

    private void loadNote(Bundle savedState) {
        // savedIntent comes first; only a NoteEditor host falls back to its own intent, so in any
        // other host a null intent loads no note.
        Intent intent = savedIntent;
        if (intent == null && activity instanceof NoteEditor) {
            intent = activity.getIntent();
        }
        clearNoteState();
        // Mode 1 (edit) unless the intent asks otherwise. requestedMode is kept apart from mode
        // because the builder gets the asked value.
        int requestedMode = NotesUtils.getIntExtraSafe(intent, "mode", MODE_EDIT);
        mode = requestedMode;
        emptyDetail = intent != null && AppUtils.getSafeBooleanExtra(intent, "emptyDetail", false);
        long id = -1L;
        // The id is read first from the "bundle" extra as notedataid and then from the plain "id"
        // extra; -1 means none was given.
        Bundle bundle = intent == null ? null : AppUtils.getSafeBundleExtra(intent, "bundle");
        if (bundle != null) {
            id = bundle.getLong("notedataid", -1L);
        }
        if (id < 0 && intent != null) {
            id = NotesUtils.getLongExtraSafe(intent, "id", -1L);
        }
        foldId = intent == null ? -1L : NotesUtils.getLongExtraSafe(intent, "foldId", -1L);
        boolean isHandWriting = intent != null && AppUtils.getSafeBooleanExtra(intent, "handwriting", false);
        Noteable note = null;
        // An empty pane queries nothing. Otherwise an id of 0 or more wins over a uuid, and the
        // uuid is used only when no id was given.
        if (!emptyDetail && context != null) {
            NotesDataHelper dataHelper = NotesDataHelper.getInstance(context);
            String uuid = intent == null ? null : AppUtils.getSafeStringExtra(intent, "uuid");
            if (id >= 0) {
                note = dataHelper.querySepecifiedNote(id);
            } else if (!TextUtils.isEmpty(uuid)) {
                note = dataHelper.queryNoteByUuid(uuid, true);
            }
            // A note asked for but not found falls through to a new, empty note instead of
            // failing.
            if (note == null && (id >= 0 || !TextUtils.isEmpty(uuid))) {
                HwNotePadLog.warn(TAG, "loadNote -> the note is gone, a new one is created");
            }
        }
        if (note != null) {
            noteId = note.getId();
            foldId = note.getFoldId();
            prefixUuid = note.getPrefixUuid() == null ? null : note.getPrefixUuid().toString();
            // noteData holds the note as it was opened; discardAndQuit needs it before it writes
            // the opened note back.
            noteData = new NoteData();
            noteData.copyFrom(note, activity);
            noteData.setId(noteId);
            // data2 holds the recording path; null becomes the empty string that stands for no
            // recording.
            audioFilePath = note.getData2() == null ? "" : note.getData2();
            if (!TextUtils.isEmpty(note.getData8())) {
                // data8 is JSON parsed into Data8Entrty; an empty value leaves currentData null.
                currentData = GsonUtil.fromJson(note.getData8(), Data8Entrty.class);
            }
            // An existing note stays in reading mode 2 when asked to, and edits in every other
            // case; a new note always edits.
            if (mode != MODE_VIEW) {
                mode = MODE_EDIT;
            }
        } else {
            mode = MODE_EDIT;
        }
        // Example: a normal launch with no id and no uuid gives a null note and a false
        // emptyDetail, so newNote is true.
        newNote = note == null && !emptyDetail;
        // The toolbar makes the undo manager, and it is handed to the content handler and to the
        // builder, so all three share one history.
        undoRedoToolbar = new UndoRedoToolbar(null, this, getView());
        UndoRedoTaskManager undoRedoTaskManager = undoRedoToolbar.getUndoRedoManager();
        undoRedoManager = undoRedoTaskManager;
        noteManager = new NoteManager.Builder()
                .withActivity(activity)
                .withContentHandler(new NoteContentHandler(undoRedoTaskManager))
                .withHandwritingManager(new GraffitiManager())
                .withUndoRedoManager(undoRedoTaskManager)
                .withNote(note, foldId, requestedMode, isHandWriting)
                .build();
        undoRedoToolbar.setNoteManager(noteManager);
        // NoteEvents sends saves, style, mode and attachment events back into this fragment.
        noteManager.setEventListener(new NoteEvents());
        if (savedState != null) {
            // State saved by onSaveInstanceState is applied on top of the newly built note.
            noteManager.restoreFromBundle(savedState);
        }
        if (contentView != null) {
            noteManager.attachContentView(contentView, false);
        }
        if (!TextUtils.isEmpty(audioFilePath)) {
            // The stored recording is handed to the note and its player.
            noteManager.setAudioPath(audioFilePath);
            ensureAudioController();
            audioController.onResumePlayback(audioFilePath);
        }
        // Shows or hides the player by audioFilePath, which is empty for a note without a
        // recording.
        refreshAudioLayout(this);
        if (mode == MODE_VIEW) {
            // Reading mode holds no caret, so a tap on the text starts editing.
            noteManager.activateDisplay();
        } else {
            noteManager.changeEditMode(mode);
        }
        // -1 stands for no earlier mode on this first update of the toolbars.
        followEditMode(-1, noteManager.getEditorMode());
        // An empty pane hides the note content.
        setContentVisible(!emptyDetail);
        if (note != null) {
            // focus_element_index, when 0 or more, puts the focus on that element of an existing
            // note.
            int focusIndex = NotesUtils.getIntExtraSafe(intent, "focus_element_index", -1);
            if (focusIndex >= 0) {
                noteManager.focusElementAt(focusIndex);
            }
        }
        // The counts are read once here; onContentChanged keeps them current after that.
        emptyNote = noteManager.isNoteEmpty();
        textCount = noteManager.getCharacterCount();
        refreshToolbarVisibility();
        setEditBackground();
        if (richToolbar != null) {
            richToolbar.setNoteBackground(noteManager.getBackGroundImageId());
        }
        bindTagTitle();
        bindUrlCard();
        if (note != null && isNoteLocked(note) && !PasswordAuthManager.getInstance().isPasswordValid()) {
            // A locked note stays covered until the user is verified.
            setLockedMaskView(true);
            setToolbarEnabled(false);
            // The verification result goes to EditorFragmentUnlockCallback under request code 3.
            FusionAuthHelper.startFusionAuth(activity, new EditorFragmentUnlockCallback(this), AUTH_UNLOCK);
        } else {
            setLockedMaskView(false);
        }
    }

    private void autoSave() {
        NoteManager manager = noteManager;
        // Nothing is saved without a manager, after a delete, or in an empty pane.
        if (manager == null || isDeleted || emptyDetail) {
            return;
        }
        // Only changed notes with content are written, so autosave never stores an empty note, and
        // opening and leaving a blank note adds no row.
        if (manager.hasPendingChanges() && !manager.isNoteEmpty()) {
            HwNotePadLog.info(TAG, "autoSave");
            manager.saveNote(false, false, false);
        }
    }

    /**
     * Writes the pending changes of the note now, and stays in the editor.
     */
    public void flushNote() {
        NoteManager manager = noteManager;
        if (manager == null || isDeleted) {
            return;
        }
        // Unlike autoSave, this also writes a changed note whose content is empty.
        if (manager.hasPendingChanges() && !emptyDetail) {
            manager.saveNote(false, false, false);
        }
    }

    /**
     * Whether the note is being closed, so a second back press shows nothing more.
     */
    public boolean isQuitting() {
        return quitting;
    }

    /**
     * Back key: an unchanged note closes at once, a changed one asks whether to keep the changes.
     */
    public void showQuitDialog() {
        if (quitting) {
            return;
        }
        NoteManager manager = noteManager;
        // These cases close without asking: no note, a deleted note, or an empty pane.
        if (manager == null || isDeleted || emptyDetail) {
            quitEditor();
            return;
        }
        // Nothing changed and nothing was saved since opening, so closing loses nothing.
        if (!manager.hasPendingChanges() && !savedSinceOpen) {
            quitEditor();
            return;
        }
        // A new note left empty was never stored, so there is nothing to keep.
        if (manager.isNoteEmpty() && noteId < 0) {
            quitEditor();
            return;
        }
        // Without an activity no dialog can be shown, so the changes are kept.
        if (activity == null) {
            saveAndQuit();
            return;
        }
        // Only one editor dialog is shown at a time: the earlier one is dismissed before the next
        // one is built.
        dismissShownDialog();
        shownDialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.dialog_notedetail_quit_confirm_message)
                .setPositiveButton(R.string.dialog_notedetail_savechange,
                        (dialogInterface, which) -> saveAndQuit())
                .setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange,
                        new EditorDialogClickListener(this))
                .setNeutralButton(R.string.cancel, DismissDialogClickListener2.INSTANCE)
                .create();
        shownDialog.show();
    }

    /**
     * A click in an editor dialog; {@code 1} discards the changes of the note and closes it.
     */
    public void handleDialogClick(int which) {
        if (which == DIALOG_DISCARD) {
            discardAndQuit();
        }
    }

    private void saveAndQuit() {
        NoteManager manager = noteManager;
        // quitting is set before the save, so onPause does not start a second save while this one
        // runs.
        quitting = true;
        // An empty note is not written; the editor just closes.
        if (manager == null || manager.isNoteEmpty()) {
            quitEditor();
            return;
        }
        if (activity instanceof NoteEditor) {
            // The save runs in the background and then leaves the editor for the notes list.
            isSaving = true;
            manager.saveNote(true, true, false);
        } else {
            // In other hosts the save is started and the editor closes straight after the call,
            // without waiting for onNoteWritten.
            manager.saveNote(false, false, false);
            quitEditor();
        }
    }

    private void discardAndQuit() {
        // Set first, so the onPause that follows does not write the discarded changes.
        quitting = true;
        if (savedSinceOpen && noteData != null) {
            // The changes were written already: the note as it was opened is written back.
            new NoteSaveTask(this).execute();
            return;
        }
        if (newNote && savedNote != null && context != null) {
            // A new note that was written meanwhile is removed again.
            NotesDataHelper.getInstance(context).deleteNotes(savedNote);
        }
        quitEditor();
    }

    private void quitEditor() {
        quitting = true;
        // In the notes list the pane goes back to the list; any other host activity is finished.
        if (!returnToNoteList() && activity != null) {
            activity.finish();
        }
    }

    /**
     * In the notes list's right pane the list is shown again instead of closing the activity.
     *
     * @return true when the host is the notes list
     */
    public boolean returnToNoteList() {
        // Only a NotePadActivity host with a callback counts as the notes list.
        if (activity instanceof NotePadActivity && editorCallback != null) {
            editorCallback.notifySaveAndFinish();
            editorCallback.onAsrResult();
            // The fragment stays alive in the list's pane, so quitting is cleared for the next
            // note shown there.
            quitting = false;
            return true;
        }
        return false;
    }

    /**
     * Shows the editor dialog with the given id; {@code 1} asks whether to delete the note.
     */
    public void showDialogFragment(int dialogId) {
        if (dialogId == DIALOG_DELETE) {
            showDeleteDialog(DELETE_NOTE);
        }
    }

    /**
     * Asks before deleting: {@code 0} the note, {@code 1} its voice recording.
     */
    public void showDeleteDialog(int type) {
        if (activity == null) {
            return;
        }
        dismissShownDialog();
        // Only the note's delete dialog is recorded in editorStatus, so only that one comes back
        // after recreation.
        if (type == DELETE_NOTE) {
            editorStatus.dialogId = DIALOG_DELETE;
        }
        shownDialog = new AlertDialog.Builder(activity)
                .setMessage(type == DELETE_RECORDING ? R.string.dialog_quick_record_delete : R.string.dialog_delete_note)
                .setPositiveButton(R.string.Dialog_NoteDetail_Delete, (dialogInterface, which) -> {
                    // Either button clears the id, so a recreated editor does not open the dialog
                    // again.
                    editorStatus.dialogId = -1;
                    // With a controller the recording is deleted through it; without one only the
                    // player fields are reset.
                    if (type == DELETE_RECORDING && audioController != null) {
                        audioController.onPlayDelete();
                    } else if (type == DELETE_RECORDING) {
                        onAudioDeleted(this);
                    } else {
                        deleteNote();
                    }
                })
                .setNegativeButton(R.string.cancel, (dialogInterface, which) -> editorStatus.dialogId = -1)
                .create();
        shownDialog.show();
    }

    private void deleteNote() {
        NoteManager manager = noteManager;
        if (manager == null) {
            return;
        }
        // Both flags are set first, so the autoSave of the onPause that follows skips this note.
        isDeleted = true;
        quitting = true;
        // Only a stored note (id above 0) is changed in the database; an unsaved one just closes.
        if (manager.getNoteId() > 0) {
            Noteable note = manager.getNoteData();
            if (note != null && note.getDeleteFlag()) {
                // A note already in the recycle bin is removed for good.
                manager.deleteNote();
            } else if (context != null) {
                // A saved note goes to the recycle bin through the data layer.
                NotesDataHelper.getInstance(context)
                        .markDeleteNotes(Collections.singletonList(manager.getNoteId()), false);
            }
        }
        quitEditor();
    }

    private void dismissShownDialog() {
        // A dialog that is already closed is not dismissed again, but the reference is cleared
        // either way.
        if (shownDialog != null && shownDialog.isShowing()) {
            shownDialog.dismiss();
        }
        shownDialog = null;
    }

    public NoteManager getNoteEditor() {
        return noteManager;
    }

    public ToolbarViewPresenter getRichToolbar() {
        return richToolbar;
    }

    public NoteEditorScrollView getNoteView() {
        return scrollView;
    }

    public Handler getUiHandler() {
        return uiHandler;
    }

    /**
     * The edit mode of the note: 0 or 1 editing, 2 reading, 3 handwriting; -1 without a note.
     */
    public int getEditorState() {
        return noteManager == null ? -1 : noteManager.getEditorMode();
    }

    /**
     * The mode the editor opens the note in when it is shown again.
     */
    public void setEditMode(int editMode) {
        mode = editMode;
    }

    public void enterEditMode() {
        // The pen panel's taps come here too: drawing mode (3) is kept while its tools are used.
        if (noteManager != null && noteManager.getEditorMode() != 3) {
            // setEditMode keeps the mode for the next loadNote, and changeEditMode switches the
            // shown note now.
            setEditMode(MODE_EDIT);
            noteManager.changeEditMode(MODE_EDIT);
        }
    }

    public void enterViewMode() {
        if (noteManager != null) {
            // Pending edits are written first, so switching to reading never leaves edits unsaved.
            flushNote();
            setEditMode(MODE_VIEW);
            noteManager.changeEditMode(MODE_VIEW);
        }
    }

    public boolean isEmptyDetail() {
        return emptyDetail;
    }

    public boolean isPrinting() {
        return printing;
    }

    public void refreshToolbarVisibility() {
        if (richToolbar != null) {
            richToolbar.refreshGeneralToolBar();
        }
    }

    public boolean isPasswordSet() {
        return activity != null && LockPreferences.isNoteLocked(activity);
    }

    public boolean isNoteLocked(Noteable note) {
        // A note without a prefix uuid cannot be in the locked database, so it counts as unlocked.
        if (note == null || context == null || TextUtils.isEmpty(note.getPrefixUuid())) {
            return false;
        }
        return LockedDataBaseManager.getInstance(context).existsByUuid(note.getPrefixUuid().toString());
    }

    public boolean verifyLockedNote(Noteable note) {
        // True for an unlocked note, and for a locked one only while the password check holds.
        return !isNoteLocked(note) || PasswordAuthManager.getInstance().isPasswordValid();
    }

    /**
     * Lock menu: locks the note, or unlocks a locked one.
     */
    public void onLockItemClick(MenuItem item) {
        NoteManager manager = noteManager;
        if (manager == null || manager.getNote() == null || lockedDataPresenter == null) {
            return;
        }
        // Pending edits are written before the lock state changes.
        flushNote();
        Noteable note = manager.getNote();
        String uuid = note.getPrefixUuid() == null ? null : note.getPrefixUuid().toString();
        if (!isNoteLocked(note) && activity != null && !LockDialogHelper.isDeviceSecure2(activity)) {
            // Locking needs a lock screen: the user is asked to set one up first.
            if (uiHandler != null) {
                // The request for a lock screen is posted to the main thread through
                // ShowDialogRunnable.
                uiHandler.post(new ShowDialogRunnable(new LockStateCallback(this)));
            }
            return;
        }
        if (!isNoteLocked(note) && activity != null) {
            // Locking also needs a Huawei account: without one the user is asked to sign in.
            LockedNoteHelper.saveHuaweiAccountIfChanged(activity);
            if (!LockDialogHelper.hasAccountBound(activity)) {
                LockInfo lockInfo = LockDialogHelper.getInstance().buildLockTips(1, activity, null, null);
                LockDialogHelper.getInstance().showAccountDialog(activity, lockInfo.getUuid(), lockInfo.getTitle(),
                        null);
                return;
            }
        }
        // The lock state is read again here, after the set-up checks above, to choose between
        // unlocking and locking.
        if (isNoteLocked(note)) {
            // Unlocking needs the user verified first.
            if (!PasswordAuthManager.getInstance().isPasswordValid()) {
                FusionAuthHelper.startFusionAuth(activity, new EditorFragmentUnlockCallback(this), AUTH_UNLOCK);
                return;
            }
            lockedDataPresenter.unlockData(uuid);
        } else {
            // lockData also gets the note itself, while unlocking needs only the uuid.
            lockedDataPresenter.lockData(uuid, note);
        }
    }

    /**
     * Result of a lock or unlock of the note.
     */
    public void onLockedStatusResult(boolean success, LockedDataStatus status) {
        HwNotePadLog.info(TAG, "onLockedStatusResult " + success + " " + status);
        if (success && noteManager != null) {
            // The manager's lock flag follows only a successful change; the toolbar is refreshed
            // either way.
            noteManager.setLocked(status == LockedDataStatus.LOCK_STATUS_LOCK);
        }
        refreshToolbarVisibility();
    }

    /**
     * The trash toolbar's restore button: the deleted note goes back to its folder.
     */
    public void restoreNote() {
        NoteManager manager = noteManager;
        if (manager == null || manager.getNote() == null || context == null) {
            return;
        }
        Noteable note = manager.getNote();
        // Clearing the delete flag and writing the note takes it out of the recycle bin; the
        // editor then closes.
        note.setDeleteFlag(false);
        NotesDataHelper.getInstance(context).insertOrUpdateNote(note);
        quitEditor();
    }

    /**
     * Event listener of the note manager: keeps the id of a new note once it is saved.
     */
    private class NoteEvents implements NoteManager.NoteManagerListener {
        /**
         * The empty handlers below mean these events need nothing from the editor.
         */
        @Override
        public void onElementResized(NoteElement element, float rate) {
        }

        @Override
        public boolean onDragEvent(DragEvent event, boolean dragFinished) {
            // A drop on a text element of the note: moved inside the note or inserted.
            return EditorFragment.this.onDragEvent(event, dragFinished);
        }

        @Override
        public void onViewAttached(View view) {
            // A tap on an attachment: the note manager opens it unless the note is deleted.
            NoteManager manager = noteManager;
            if (manager == null || view == null) {
                return;
            }
            // The tapped view or one of its parents must be an element's display view. The walk
            // goes up through the parents and stops at the first one that is not a View, so a tap
            // inside a picture's frame still finds the picture.
            for (NoteElement element : manager.getElements()) {
                View shown = element.getDisplayView();
                for (View item = view; item != null;
                        item = item.getParent() instanceof View ? (View) item.getParent() : null) {
                    if (item == shown) {
                        manager.onAttachmentClicked(element);
                        return;
                    }
                }
            }
        }

        @Override
        public void onRefresh() {
        }

        @Override
        public void onElementFocused(NoteElement element) {
        }

        @Override
        public void onNoteLoaded(Noteable noteable) {
        }

        @Override
        public void onUpdate() {
        }

        @Override
        public void onEditStart() {
        }

        @Override
        public void onContentChanged() {
            // The counts are read again after every change, so emptyNote and textCount follow the
            // typing.
            NoteManager manager = noteManager;
            if (manager != null) {
                emptyNote = manager.isNoteEmpty();
                textCount = manager.getCharacterCount();
            }
        }

        @Override
        public int getElementIndex(NoteElement element, int startLineNumber) {
            // The index is the element's position in the manager's list; -1 without a manager or
            // when the element is not there.
            return noteManager == null ? -1 : noteManager.getElements().indexOf(element);
        }

        @Override
        public void onSpanClicked(NoteReplacementSpan span) {
            // A tap on a picture or a file in the text opens it.
            if (span != null) {
                openAttachment(span.getAttachPath(), span.getAttachmentType(), span.getHostView());
            }
        }

        @Override
        public void onInsertImageFinishedInBack(long insertId) {
        }

        @Override
        public void onStyleChanged(TextStyleManager.SpanAttributes spanAttributes) {
            // The style at the cursor or of the selection shows on the style buttons.
            EditText editText = getFocusEditText();
            String selected = "";
            if (editText != null && editText.getSelectionStart() >= 0) {
                // The selection ends are ordered first, because a backward selection has its start
                // after its end; start 9 and end 4 give the text from 4 to 9.
                int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
                int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
                selected = editText.getText().subSequence(start, end).toString();
            }
            if (richToolbar != null) {
                richToolbar.setToolBarStatus(spanAttributes, selected);
            }
            panelStyle = spanAttributes;
            panelSelectedText = selected;
            // The open font panel is updated at once; a closed one shows the kept style when it
            // opens.
            if (richContentLayout != null && richContentLayout.isFontStyleVisible()) {
                showStyleOnPanel();
            }
        }

        @Override
        public void onSelectionChanged(int oldMode, int newMode, int focusIndex) {
            // NoteManager.changeEditMode reports the old and new edit mode here.
            followEditMode(oldMode, newMode);
        }

        @Override
        public void onModeChanged(boolean bulletFocused) {
            // An old-style checklist element takes no text style.
            if (richToolbar != null) {
                richToolbar.setFontStyleEnabled(!bulletFocused);
            }
        }

        @Override
        public void onElementRemoved(NoteElement element) {
        }

        @Override
        public void onIndexChanged(int index) {
        }

        @Override
        public void onNoteSaved(Noteable noteable) {
            // Called on the saving thread; the editor state is changed on the main thread.
            if (noteable != null && uiHandler != null) {
                uiHandler.post(() -> onNoteWritten(noteable));
            }
        }

        @Override
        public void onSaveRequested() {
            EditorFragment.this.onSaveRequested();
        }

        @Override
        public void onAttachmentClicked(NoteElement element) {
            if (element != null) {
                // For an element the path comes from its text, and its display view is the view it
                // opens from.
                openAttachment(element.getTextString(), element.getType(), element.getDisplayView());
            }
        }
    }

    /**
     * Opens an attachment in an app that shows its type: a picture in the gallery, a video in the
     * player, other files in a viewer.
     */
    private void openAttachment(String path, NoteElement.Type type, View view) {
        if (activity == null || TextUtils.isEmpty(path)) {
            return;
        }
        // Video goes to the player; the Attachment type opens in the gallery from
        // FileUtils.getOriginalPath of the path; every other type is opened by its file type.
        if (type == NoteElement.Type.Video) {
            NotesUtils.viewVideoFile(activity, new File(path), REQUEST_VIEW_ATTACHMENT);
        } else if (type == NoteElement.Type.Attachment) {
            NotesUtils.viewImagesInGallery(activity, new File(FileUtils.getOriginalPath(path)),
                    REQUEST_VIEW_ATTACHMENT, view);
        } else {
            NotesUtils.viewFileByType(activity, new File(path), REQUEST_VIEW_ATTACHMENT);
        }
    }

    /**
     * The toolbars follow the edit mode: the general toolbar while the note is read, the rich
     * toolbar and undo/redo while it is edited.
     */
    private void followEditMode(int oldMode, int newMode) {
        if (richToolbar != null) {
            richToolbar.onEditorModeChange(oldMode, newMode);
            richToolbar.refreshGeneralToolBar();
        }
        if (undoRedoToolbar != null) {
            // Only mode 2 hides undo and redo; modes 1 and 3 show them.
            if (newMode == MODE_VIEW) {
                undoRedoToolbar.hideButtons();
            } else {
                undoRedoToolbar.showButtons();
            }
        }
    }

    private void onNoteWritten(Noteable saved) {
        isSaving = false;
        savedNote = saved;
        savedSinceOpen = true;
        // The first save gives a new note its id and uuid; later saves leave both as they are.
        if (noteId < 0 && saved.getId() > 0) {
            noteId = saved.getId();
        }
        if (prefixUuid == null && saved.getPrefixUuid() != null) {
            prefixUuid = saved.getPrefixUuid().toString();
        }
        // The host callback hears of the save only when the host is not NoteEditor.
        if (editorCallback != null && !(activity instanceof NoteEditor)) {
            editorCallback.notifySaveAndFinish();
        }
    }

    /**
     * A save was asked for by the note or the settings: the note is written now.
     */
    public void onSaveRequested() {
        flushNote();
    }

    // ---- text style, called by the toolbars -----------------------------------------------------

    private EditText getFocusEditText() {
        return noteManager == null ? null : noteManager.getFocusEditText();
    }

    public <T> void applySpanClass(Class<T> spanClass) {
        if (noteManager != null) {
            noteManager.applyRichSpan(spanClass);
        }
    }

    /**
     * A bullet is applied like any other span class.
     */
    public <T> void applyBulletSpan(Class<T> spanClass) {
        applySpanClass(spanClass);
    }

    public <T> void removeSpansOfType(Class<T> spanClass) {
        EditText editText = getFocusEditText();
        if (editText != null) {
            // The spans are removed straight from the editable, so refreshState follows for the
            // note and toolbar to see the change.
            TabSpanHelper.removeSpansOfType(editText.getText(), spanClass);
            noteManager.refreshState();
        }
    }

    /**
     * Paragraph alignment of the focused text: 0 left, 1 centre, 2 right.
     */
    public void setNoteFontSize(int alignment) {
        if (noteManager != null) {
            noteManager.applyAlignment(alignment);
        }
    }

    public void setFontSize(int fontSize) {
        if (noteManager != null) {
            noteManager.applyFontSize(fontSize);
        }
    }

    /**
     * Colour of the selected text.
     */
    public void applyNoteStyle(int color) {
        if (noteManager != null) {
            noteManager.setTextColor(color);
        }
    }

    /**
     * The background style picked for the note; it is kept with the note.
     */
    public void applyStyle(String styleName) {
        if (noteManager == null || TextUtils.isEmpty(styleName)) {
            return;
        }
        // The style name maps to an id kept as the note's display mode. setNeedSave marks the note
        // changed, because no text changed; then the background is redrawn and a save is asked
        // for.
        noteManager.setDisplayMode(BackgroundItem.getStyleId(styleName));
        noteManager.setNeedSave(true);
        setEditBackground();
        noteManager.requestSave();
    }

    public void setBoldEnabled(boolean isBold) {
        if (noteManager != null) {
            noteManager.setTextBold(isBold);
        }
    }

    /**
     * Italic on or off; the name is the one the style toolbar calls.
     */
    public void setAutoSaveEnabled(boolean isItalic) {
        if (noteManager != null) {
            noteManager.setTextItalic(isItalic);
        }
    }

    /**
     * Underline on or off.
     */
    public void setNoteFlag(boolean isUnderline) {
        if (noteManager != null) {
            noteManager.setTextUnderline(isUnderline);
        }
    }

    /**
     * Indents the selected lines one step.
     */
    public void updateNoteContent() {
        if (noteManager != null) {
            noteManager.applyTabSpans();
        }
    }

    /**
     * Takes the indent off the selected lines.
     */
    public void stopNote() {
        EditText editText = getFocusEditText();
        if (editText != null) {
            TabSpanHelper.removeTabSpans(editText.getSelectionStart(), editText.getSelectionEnd(),
                    editText.getText());
            noteManager.refreshState();
        }
    }

    public void insertText(String text) {
        if (noteManager != null && text != null) {
            noteManager.insertText(text);
        }
    }

    public boolean insertCopyData(ArrayList<SelectionRange> pasteObjects, ClipData clip) {
        return noteManager != null && clip != null && noteManager.insertClip(clip);
    }

    /**
     * Number of images and other attachments in the note, which a paste may not push over the
     * limit.
     */
    public int getNoteElementCount() {
        return noteManager == null ? 0 : noteManager.getImageCount() + noteManager.getOtherAttachCount();
    }

    /**
     * Ticks, or unticks, every checklist item in the selection (the whole text without one).
     */
    public void setTrackingEnabled(boolean checked) {
        EditText editText = getFocusEditText();
        if (editText == null) {
            return;
        }
        Editable text = editText.getText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        // A missing or empty selection covers the whole text: with the caret at 5 (start 5, end
        // 5), every checklist span from 0 to the text length changes.
        if (start < 0 || start >= end) {
            start = 0;
            end = text.length();
        }
        for (BulletSpan span : text.getSpans(start, end, BulletSpan.class)) {
            span.setChecked(checked);
        }
        // The ticks are drawn by the spans, so the view is redrawn by hand before the state
        // refresh and the save.
        editText.invalidate();
        noteManager.refreshState();
        noteManager.requestSave();
    }

    public void refreshNoteView() {
        if (noteManager != null) {
            noteManager.invalidateElementViews();
        }
    }

    public void onFontStyleLayoutShown() {
        if (noteManager != null) {
            noteManager.hideEditorKeyboard();
        }
        if (richToolbar != null) {
            richToolbar.hideBottomToolBar();
        }
    }

    /**
     * The font style button: the style panel opens in place of the keyboard.
     */
    public void openFontStyleLayout() {
        if (richContentLayout != null) {
            richContentLayout.openFontStyleLayout();
            showStyleOnPanel();
        }
    }

    private void showStyleOnPanel() {
        if (richContentLayout != null && panelStyle != null) {
            richContentLayout.updateFontState(panelStyle, panelSelectedText);
        }
    }

    public void resumeEditing() {
        if (noteManager != null) {
            noteManager.restoreFocusText();
        }
    }

    public void updateBackgroundAdapter() {
        setEditBackground();
    }

    /**
     * Shows the background style of the note.
     */
    public void setEditBackground() {
        // The style is drawn only while the fragment is added and both the note and the scroll
        // view exist.
        if (noteManager == null || scrollView == null || !isAdded()) {
            return;
        }
        String styleName = BackgroundItem.getStyleName(noteManager.getBackGroundImageId());
        int drawableId = BackgroundItem.getStyleDrawable(styleName);
        // A drawable id of 0 means the style has no drawable, and the current background stays.
        if (drawableId != 0) {
            scrollView.setBackgroundResource(drawableId);
        }
    }

    public void setGraffiti(boolean isGraffiti) {
        if (noteManager != null) {
            // 3 is the drawing mode; leaving it returns to editing (1).
            noteManager.changeEditMode(isGraffiti ? 3 : MODE_EDIT);
        }
    }

    /**
     * Whether the font style panel is open, which keeps the bottom toolbar hidden.
     */
    public boolean hasRichContent() {
        return richContentLayout != null && richContentLayout.isFontStyleVisible();
    }

    public void finishGraffitiEdit() {
        // Only the preview mode goes back to editing; every other mode is left alone.
        if (noteManager != null && noteManager.isPreviewMode()) {
            noteManager.changeEditMode(MODE_EDIT);
        }
    }

    public void showRichEditor() {
        refreshToolbarVisibility();
    }

    public void refreshToolbarPanel() {
        if (richToolbar != null) {
            richToolbar.refreshToolBarState(true, false, isRecordMode);
        }
    }

    public void enterDetailMode() {
        enterViewMode();
    }

    static void finishLastElementEdit(EditorFragment fragment) {
        if (fragment.noteManager != null) {
            fragment.noteManager.focusNextTextElement();
        }
    }

    // ---- keys ------------------------------------------------------------------------------------

    /**
     * Ctrl+S saves, Ctrl+Z undoes and Ctrl+Y redoes.
     *
     * @return true when the key was used
     */
    public boolean handleKeyShortcut(int keyCode, KeyEvent event) {
        // Only Ctrl combinations are handled; without a note every key goes on to the caller.
        if (event == null || !event.isCtrlPressed() || noteManager == null) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_S:
                flushNote();
                return true;
            case KeyEvent.KEYCODE_Z:
                // Undo and redo report whether there was a step, so an empty history leaves the
                // key to others.
                return undoRedoManager != null && undoRedoManager.undo();
            case KeyEvent.KEYCODE_Y:
                return undoRedoManager != null && undoRedoManager.redo();
            default:
                return false;
        }
    }

    /**
     * Back key in the right pane of the notes list.
     */
    public boolean handleBackKey(int keyCode) {
        // Escape acts like back.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
            showQuitDialog();
            return true;
        }
        return false;
    }

    // ---- toolbar state ----------------------------------------------------------------------------

    public void setToolbarEnabled(boolean enabled) {
        if (richToolbar != null) {
            richToolbar.setToolBarEnabled(enabled);
        }
    }

    /**
     * Static forms for the helper classes; both of them end in the same toolbar call.
     */
    static void setToolbarEnabled(EditorFragment fragment, boolean enabled) {
        fragment.setToolbarEnabled(enabled);
    }

    static void setButtonsEnabled(EditorFragment fragment, boolean enabled) {
        fragment.setToolbarEnabled(enabled);
    }

    /**
     * A presenter is made only when none exists, on the given view or, when that is null, on the
     * fragment's own view.
     */
    static void bindToolbar(EditorFragment fragment, View view) {
        View root = view != null ? view : fragment.getView();
        if (root != null && fragment.richToolbar == null) {
            fragment.richToolbar = new ToolbarViewPresenter(fragment, root);
        }
    }

    static void refreshToolbarState(EditorFragment fragment) {
        fragment.refreshToolbarVisibility();
    }

    public void dismissToolbarPopup() {
        dismissPopupWindow();
    }

    public void dismissPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setContentVisible(boolean visible) {
        setViewVisibility(this, contentView, visible ? View.VISIBLE : View.GONE);
    }

    static void setViewVisibility(EditorFragment fragment, View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    static void setViewVisibility2(EditorFragment fragment, View view, int visibility) {
        setViewVisibility(fragment, view, visibility);
    }

    // ---- lock ------------------------------------------------------------------------------------

    public void setLockedMaskView(boolean show) {
        // mainView is the mask laid over the note.
        setViewVisibility(this, mainView, show ? View.VISIBLE : View.GONE);
        // The open note is covered while it is locked: cards and the toolbars read this state.
        LockPreferences.commitBooleanSafe(activity, LockPreferences.LOCK_PREFERENCE_NOTE_IS_LOCKED, show);
    }

    public void updateLockButtonVisibility(boolean visible) {
        refreshToolbarVisibility();
    }

    public void refeshLockState(SharedPreferences preferences) {
        if (noteManager != null && noteManager.getNote() != null) {
            // The manager's lock flag is read again from the lock database whenever a lock
            // preference changes.
            noteManager.setLocked(isNoteLocked(noteManager.getNote()));
        }
    }

    public void updateLockIconView() {
        refreshToolbarVisibility();
    }

    public void updateLockState() {
        if (noteManager != null && noteManager.getNote() != null) {
            // The mask shows only while the note is locked and the password check fails, for
            // example after a return from the lock screen set-up.
            boolean locked = isNoteLocked(noteManager.getNote()) && !PasswordAuthManager.getInstance().isPasswordValid();
            setLockedMaskView(locked);
        }
    }

    /**
     * Asks for a lock screen first when the device has none.
     */
    public AlertDialog createNoticeDialog(boolean isLock, boolean isPassword) {
        if (activity == null) {
            return null;
        }
        // Agreeing is handled by LockPasswordDialogListener, and cancel does nothing; the two
        // parameters do not change the dialog.
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.notepad_set_lock_pin)
                .setPositiveButton(R.string.agree, new LockPasswordDialogListener(this))
                .setNegativeButton(R.string.cancel, NoOpDialogClickListener.INSTANCE)
                .create();
    }

    /**
     * Holds the editor while a lock state is checked.
     */
    public static class LockStateCallback {
        public final EditorFragment fragment;

        LockStateCallback(EditorFragment fragment) {
            this.fragment = fragment;
        }
    }

    // ---- details, print, share -------------------------------------------------------------------

    /**
     * Word and character counts and the times of the note.
     */
    public void openNoteDetails(boolean fromMenu) {
        NoteManager manager = noteManager;
        if (manager == null || activity == null || manager.getNote() == null) {
            return;
        }
        // The statistics are updated before the character count is read.
        manager.updateStatistics();
        Noteable note = manager.getNote();
        // The created and modified times are formatted with both the date and the time of day.
        String message = activity.getString(R.string.editor_details_message, manager.getCharacterCount(),
                DateUtils.formatDateTime(activity, note.getCreatedTime(),
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME),
                DateUtils.formatDateTime(activity, note.getLastModifiedTime(),
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        dismissShownDialog();
        shownDialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.cs_confirm, DismissDialogClickListener2.INSTANCE)
                .create();
        shownDialog.show();
    }

    public void printNote() {
        if (noteManager == null || activity == null) {
            return;
        }
        // Edits are written first so the print shows them; printing then stays true until the
        // timer ends.
        flushNote();
        printing = true;
        noteManager.printNote(activity, uiHandler, false);
        resetPrintTimer();
    }

    /**
     * The print job is handed over; the toolbar is usable again shortly after.
     */
    public void resetPrintTimer() {
        if (uiHandler != null && printing) {
            // 1000 ms after the print starts, printing becomes false and the toolbar refreshes; if
            // onDestroy comes first, the post is removed and never runs.
            uiHandler.postDelayed(() -> {
                printing = false;
                refreshToolbarVisibility();
            }, 1000L);
        }
    }

    public void showDarkModePrintDialog() {
        if (activity == null) {
            return;
        }
        dismissShownDialog();
        shownDialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.editor_dark_mode_print)
                .setPositiveButton(R.string.cs_confirm, new EditorDialogClickListener3(this))
                .setNegativeButton(R.string.cancel, DarkModeCancelListener.INSTANCE)
                .create();
        shownDialog.show();
    }

    /**
     * Offers the share types of the note: picture, text, document and nearby devices.
     */
    public void showShareTypeDialog(Context hostContext) {
        // A context that is not an Activity cannot host the dialog.
        if (noteManager == null || !(hostContext instanceof Activity)) {
            return;
        }
        // Edits are written first so the shared note has them.
        flushNote();
        dismissShownDialog();
        shownDialog = ShareTypeClickListener.showDialog((Activity) hostContext, noteManager, true);
    }

    /**
     * Holds the editor for a delayed share.
     */
    public static class EditorShareHost {
        public final EditorFragment fragment;

        EditorShareHost(EditorFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Receiver of share refreshes; the code of an unknown result.
     */
    public static class ShareRefreshReceiver {
        public static final int DEFAULT_CODE = -1;
    }

    /**
     * The rows of the picture list: this phone's sources under its title, in the order of the tool
     * box's picture popup (camera, document scan, gallery, card scan; the camera rows only where
     * the camera can be used, the document scan only with the camera's document recognition and
     * not for a guest), then each nearby device that answered its abilities, under its name: a
     * photo (ability bit 1) and a scan (bit 2) taken there.
     */
    public List<DeviceListItem> buildShareMenuItems() {
        List<DeviceListItem> items = new ArrayList<>();
        if (context == null) {
            return items;
        }
        // Header rows are plain DeviceListItems of type 0; the option rows are ImageSourceItems,
        // the only rows onImageSourceClick acts on.
        items.add(new DeviceListItem(0, context.getString(R.string.notepad_this_phone), 0));
        if (cameraItemEnabled) {
            items.add(new ImageSourceItem(context.getString(R.string.take_photo), R.drawable.ic_camera_shortcut,
                    ImageSourceItem.CAMERA, null));
        }
        if (cameraItemEnabled && FeatureSupport.hasDocumentRecognition
                && !HwNotePadApplication.isGuestMode(context)) {
            items.add(new ImageSourceItem(context.getString(R.string.notepad_scan_document),
                    R.drawable.ic_share_document, ImageSourceItem.SCAN_DOCUMENT, null));
        }
        items.add(new ImageSourceItem(context.getString(R.string.ToolBar_EditNote_Image), R.drawable.ic_photo,
                ImageSourceItem.GALLERY, null));
        if (cameraItemEnabled) {
            items.add(new ImageSourceItem(context.getString(R.string.notepad_scan_card), R.drawable.ic_card_rotate,
                    ImageSourceItem.SCAN_CARD, null));
        }
        // Devices that do not answer their abilities are skipped, and a device with neither
        // ability gets only its name row.
        if (RemoteDeviceHelper.hasDistributedDevice()) {
            for (DeviceInfoExternal device : RemoteDeviceHelper.getDeviceList().getList()) {
                if (!RemoteDeviceHelper.isAbilityAvailable(device)) {
                    continue;
                }
                items.add(new DeviceListItem(0, device.getDeviceName(), 0));
                if (RemoteDeviceHelper.hasBtAbility(device)) {
                    items.add(new ImageSourceItem(context.getString(R.string.take_photo),
                            R.drawable.ic_camera_shortcut, ImageSourceItem.DEVICE_CAMERA, device));
                }
                if (RemoteDeviceHelper.hasP2pAbility(device)) {
                    items.add(new ImageSourceItem(context.getString(R.string.notepad_scan_document),
                            R.drawable.ic_share_document, ImageSourceItem.DEVICE_SCAN, device));
                }
            }
        }
        return items;
    }

    /**
     * An option row of the picture list: what it starts, and on which nearby device (null for this
     * phone).
     */
    static final class ImageSourceItem extends DeviceListItem {
        static final int CAMERA = 0;

        static final int SCAN_DOCUMENT = 1;

        static final int GALLERY = 2;

        static final int SCAN_CARD = 3;

        static final int DEVICE_CAMERA = 4;

        static final int DEVICE_SCAN = 5;

        final int source;

        final DeviceInfoExternal device;

        ImageSourceItem(String title, int iconResId, int source, DeviceInfoExternal device) {
            // Option rows are type 1, unlike the header rows, which are type 0.
            super(1, title, iconResId);
            this.source = source;
            this.device = device;
        }
    }

    public void updateDevicePadding(List devices) {
        HwNotePadLog.info(TAG, "device count " + (devices == null ? 0 : devices.size()));
    }

    /**
     * The image button: a list of where the picture comes from, this phone's camera (when it can
     * be used), scans and gallery, and the nearby devices; RefreshListRunnable fills it now and
     * whenever the devices change.
     */
    public void showMultiDeviceListDialog(boolean show) {
        if (activity == null) {
            return;
        }
        // Set first, so the rows built for this list follow it.
        cameraItemEnabled = show;
        deviceAdapter = new com.huawei.android.notepad.distribute.DeviceListAdapter(activity);
        // A tap on a row goes to onImageSourceClick, which ignores the header rows.
        deviceAdapter.setOnItemClickListener(this::onImageSourceClick);
        RecyclerView deviceList = new RecyclerView(activity);
        deviceList.setLayoutManager(new LinearLayoutManager(activity));
        deviceList.setAdapter(deviceAdapter);
        // The first refresh is posted to the main thread, so the list fills after this method has
        // shown the dialog.
        new DeviceListCallback(this).refresh();
        dismissShownDialog();
        shownDialog = new AlertDialog.Builder(activity)
                .setView(deviceList)
                .setNegativeButton(R.string.cancel, DismissDialogClickListener2.INSTANCE)
                .create();
        shownDialog.show();
    }

    /**
     * Lists the devices the note can be sent to.
     */
    public static class DeviceListAdapter extends BaseAdapter {
        private final List<Object> devices = new ArrayList<>();

        public void setDevices(List items) {
            // The items are copied into the adapter's own list, and null leaves it empty.
            devices.clear();
            if (items != null) {
                devices.addAll(items);
            }
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A TextView row given for reuse is reused; each row shows String.valueOf of its item.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            view.setText(String.valueOf(devices.get(position)));
            return view;
        }
    }

    /**
     * Refreshes the device list of the editor on the main thread, now and whenever the abilities of
     * the nearby devices change.
     */
    public static class DeviceListCallback implements RemoteDeviceHelper.AbilityListener {
        public final EditorFragment outer;

        DeviceListCallback(EditorFragment outer) {
            this.outer = outer;
        }

        void refresh() {
            if (RemoteDeviceHelper.getContext() == null && outer.activity != null) {
                // The distributed managers are set up when the editor first lists devices; the
                // editor, already started, follows devices joining or leaving once they connect.
                RemoteDeviceHelper.initDistributedFeature(outer.activity);
            }
            // The listener is registered before the first refresh, so a change during set-up also
            // refreshes the list.
            RemoteDeviceHelper.setAbilityListener(this);
            onAbilityChanged();
        }

        @Override
        public void onAbilityChanged() {
            if (outer.uiHandler != null) {
                outer.uiHandler.post(new RefreshListRunnable(this));
            }
        }
    }

    // ---- folders and tags ------------------------------------------------------------------------

    /**
     * Finds the folders a note can be moved to.
     */
    public static class TagLookup {
        private final EditorFragment fragment;

        TagLookup(EditorFragment fragment) {
            this.fragment = fragment;
        }

        public TagData findTag(long id) {
            // Null without a context or when no tag has that id.
            return fragment.context == null ? null : NotesDataHelper.getInstance(fragment.context).queryTagById(id);
        }
    }

    /**
     * Moves the note to the folder of the tag.
     */
    public void applyTag(TagData tag) {
        // The popups close before the null check, so a tap without a tag still closes them.
        dismissTagPopup();
        if (tag == null || noteManager == null) {
            return;
        }
        // foldId and the note manager change together, so the tag title built later reads the new
        // folder.
        foldId = tag.getId();
        noteManager.moveToFold(tag.getId(), tag.getUuid(), false);
    }

    public void dismissTagPopup() {
        dismissPopupWindow();
        if (tagPopup != null && tagPopup.isShowing()) {
            tagPopup.dismiss();
        }
    }

    /**
     * Shows the folder of the note above its text; a tap on it opens the folders and tags to move
     * the note to.
     */
    private void bindTagTitle() {
        View root = getView();
        TextView tagTitle = root == null ? null : (TextView) root.findViewById(R.id.tag_title);
        if (tagTitle == null) {
            return;
        }
        // An empty pane shows no folder, and a folder id that is not found hides the title.
        TagData tag = emptyDetail ? null : noteToolbar.findTag(foldId);
        if (tag == null || activity == null) {
            tagTitle.setVisibility(View.GONE);
            return;
        }
        tagTitle.setText(tag.getLocalizedName(activity));
        tagTitle.setVisibility(View.VISIBLE);
    }

    /** The card of a page saved for later reading opens the page. */
    private void bindUrlCard() {
        View urlCard = getView() == null ? null : getView().findViewById(R.id.url_card_view);
        if (urlCard == null) {
            return;
        }
        // As in the list, a data8 of "{}" is a note without a saved page.
        boolean hasPage = currentData != null && !"{}".equals(noteData.getData8());
        // The card is hidden when there is no page, so a card from the previous note does not
        // stay.
        urlCard.setVisibility(hasPage ? View.VISIBLE : View.GONE);
        if (hasPage) {
            ((TextView) urlCard.findViewById(R.id.url_card_title)).setText(currentData.getData1());
            // The title comes from data1 of the parsed data8, and a tap goes to
            // ReadLaterClickListener.
            urlCard.setOnClickListener(new ReadLaterClickListener(this));
        }
    }

    private void showTagPopup(View anchor) {
        // No popup for a deleted or read-only note.
        if (activity == null || noteManager == null || isDeleted || isReadOnly) {
            return;
        }
        // The tree is read again each time, so tags made meanwhile show up.
        List<TagViewData> tree = FolderManager.getInstance(activity).getFolderTagTree(true, 4);
        TagData current = noteToolbar.findTag(foldId);
        // The uuid of the current folder marks the chosen entry; it is an empty string when the
        // note has no folder.
        tagPopup = new EditTagPopupWindow(activity, false, current == null ? "" : current.getUuid(), 0, 0);
        tagPopup.setOnPopupWindowClickLister(tagViewData -> {
            // The picked folder becomes the note's; "unTag" is the folder's own entry.
            foldId = tagViewData.getId();
            new EditorTagClickListener(this).onClick(anchor);
            bindTagTitle();
        });
        View root = getView();
        // The list gets half the root's height and its full width.
        tagPopup.initNoteTagList(tree, true, root.getHeight() / 2, root.getWidth());
        tagPopup.showAtAnchor(anchor, root);
    }

    /**
     * Opens the screen that makes a new tag inside the folder.
     */
    public void startTagCreate(String folderId) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, TagCreateActivity.class);
        // The extras open the screen for a new tag inside the folder with the given uuid.
        intent.putExtra("folder_type", true);
        intent.putExtra("edit_type", "newTag");
        intent.putExtra("folder_uuid", folderId);
        NotepadUtils.startActivitySafely(activity, intent);
    }

    // ---- reminders --------------------------------------------------------------------------------

    private static final int REQUEST_REMINDER_TIME = 121;

    /**
     * Reminder request codes: 121 for the date picker, 122 for both the place and the
     * time-to-leave set-ups, which return their reminder the same way.
     */
    private static final int REQUEST_REMINDER_PLACE = 122;

    /**
     * The reminder entry: a popup under it offers the three reminder types, for the note's
     * reminder or a new one.
     */
    public void showReminderPopup(View anchor) {
        if (activity == null || noteManager == null) {
            return;
        }
        Reminder current = noteManager.getReminder();
        // A note without a reminder gets a new one to edit.
        reminder = current == null ? new Reminder() : current;
        View popupView = LayoutInflater.from(activity).inflate(R.layout.reminder_type_popup, null);
        LinearLayout timeOption = (LinearLayout) popupView.findViewById(R.id.reminder_time_option);
        LinearLayout placeOption = (LinearLayout) popupView.findViewById(R.id.reminder_place_option);
        LinearLayout leaveOption = (LinearLayout) popupView.findViewById(R.id.reminder_leave_option);
        // One listener object serves all three rows and is given each of them.
        EditorTypeOptionClickListener optionListener =
                new EditorTypeOptionClickListener(this, timeOption, placeOption, leaveOption);
        timeOption.setOnClickListener(optionListener);
        placeOption.setOnClickListener(optionListener);
        leaveOption.setOnClickListener(optionListener);
        // A layout listener on the popup gets the three rows once the popup is laid out.
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(
                new EqualWidthLayoutListener(this, popupView, timeOption, placeOption, leaveOption));
        dismissPopupWindow();
        // The last argument makes the popup focusable, so it takes key events such as back.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAsDropDown(anchor);
    }

    /**
     * A place or time-to-leave reminder needs the user's agreement to its type once; a time
     * reminder needs none. Then the reminder is set up.
     */
    public void showLocationAgreement(Reminder newReminder) {
        if (newReminder == null || activity == null) {
            return;
        }
        reminder = newReminder;
        // The agreement is kept per type: a reminder of type T is stored under reminder_agreed_T,
        // so agreeing once covers later reminders of that type.
        String key = "reminder_agreed_" + newReminder.getType();
        if (newReminder.getType() == Reminder.REMINDER_TYPE_TIME
                || PreferenceUtil.getCommonPreferences(activity).getBoolean(key, false)) {
            onReminderAgreed();
            return;
        }
        dismissShownDialog();
        shownDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.notepad_smart_remind_title)
                .setMessage(activity.getString(R.string.location_service_dialog_content,
                        activity.getString(R.string.notice_text_Internet),
                        activity.getString(R.string.dialog_todo_location_2),
                        activity.getString(R.string.dialog_Location_service_title),
                        activity.getString(R.string.location_service_privacy_title)))
                .setPositiveButton(R.string.agree, new PreferenceConfirmClickListener(this, key))
                .setNegativeButton(R.string.cancel, new ReminderDismissClickListener(this))
                .create();
        shownDialog.show();
    }

    /**
     * Opens the set-up of the reminder's type: the date picker for a time, the place picker for a
     * place, the time-to-leave set-up otherwise. The result comes back in onActivityResult.
     */
    public void onReminderAgreed() {
        if (activity == null || reminder == null) {
            return;
        }
        Intent intent;
        // 122 is the default, so the place and time-to-leave set-ups share it.
        int requestCode = REQUEST_REMINDER_PLACE;
        if (reminder.getType() == Reminder.REMINDER_TYPE_TIME) {
            AdjustTimeUtils time = new AdjustTimeUtils();
            // A reminder without a start time (0) opens at RemindUtils' default time.
            time.set(reminder.getStartTime() == 0L ? RemindUtils.giveDefaultTime() : reminder.getStartTime());
            Bundle bundle = new Bundle();
            RemindUtils.putTimeToCalendar(bundle, time);
            bundle.putBoolean("is_lunar_time", false);
            intent = new Intent(activity, AdvancedDatePickerActivity.class).putExtra("date_data", bundle);
            requestCode = REQUEST_REMINDER_TIME;
        } else if (reminder.getType() == Reminder.REMINDER_TYPE_LOCATION) {
            intent = new Intent(activity, LocationSetupActivity.class).putExtra("current_reminder", reminder);
        } else {
            intent = new Intent(activity, ReminderSetupActivity.class).putExtra("current_reminder", reminder);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * The set-up's answer: the reminder goes on the note, into the reminder store and is saved.
     */
    private void onReminderSetUp(int requestCode, int resultCode, Intent data) {
        Reminder result = null;
        // Time results are recognised by Reminder.CALL_BACK_CODE rather than RESULT_OK, which is
        // why onActivityResult calls this method before its own RESULT_OK check.
        if (requestCode == REQUEST_REMINDER_TIME && resultCode == Reminder.CALL_BACK_CODE) {
            AdjustTimeUtils time = new AdjustTimeUtils();
            RemindUtils.setBackTimeFromCalendar(data, time);
            // The time result is a new reminder made from the edited one, with its type and start
            // time replaced.
            result = new Reminder(reminder);
            result.setType(Reminder.REMINDER_TYPE_TIME);
            result.setStartTime(time.getTimeInMillis());
        } else if (requestCode == REQUEST_REMINDER_PLACE && resultCode == Activity.RESULT_OK && data != null) {
            // The place and time-to-leave set-ups return the whole reminder under
            // current_reminder.
            result = (Reminder) AppUtils.getSafeParcelableExtra(data, "current_reminder");
        }
        // Without the context-awareness service there is no store for it, and the note would drop
        // it on loading, so it is not put on the note.
        if (result == null || noteManager == null || !RemindUtils.isGeoReminderEnable(activity)) {
            return;
        }
        reminder = result;
        noteManager.updateReminder(result, 0);
        // Runs NoteManager.tryDoSave, which writes the reminder to the store and gives it its uuid.
        noteManager.measureContentHeight(false);
        noteManager.requestSave();
    }

    static void requestLocationPermission(EditorFragment fragment, View option) {
        // The row is remembered so handlePermissionGranted can click it again once the permission
        // is there.
        fragment.locationAskedBy = option;
        PermissionUtils.checkOrRequestPermissionFromFragment(fragment,
                "android.permission.ACCESS_FINE_LOCATION", REQUEST_LOCATION);
    }

    // ---- calendar, shortcuts -------------------------------------------------------------------

    /**
     * Adds the picked dates of the note to the calendar.
     */
    public void syncToCalendar() {
        long[] times = selectedIds;
        if (times == null || times.length == 0 || activity == null || noteManager == null) {
            return;
        }
        // ACTION_INSERT on the events URI opens a new calendar event with its start and title
        // filled in.
        Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, times[0])
                .putExtra(CalendarContract.Events.TITLE, noteManager.getNoteTitle());
        NotepadUtils.startActivitySafely(activity, intent);
    }

    /**
     * Launcher shortcuts: a new note, a new voice note, or a photo.
     */
    public void shortcutsEnter(Intent intent) {
        if (intent != null && !shortcutHandled
                && AppUtils.getSafeBooleanExtra(intent, "android.intent.action.glass_start", false)) {
            // Started by the smart glasses: the voice recording starts at once.
            shortcutHandled = true;
            startVoiceRecord();
            return;
        }
        if (intent == null || intent.getAction() == null || shortcutHandled) {
            return;
        }
        // Marked as handled before acting, so a later call for the same intent does nothing, even
        // when the action itself did not start.
        shortcutHandled = true;
        switch (intent.getAction()) {
            case "android.intent.action.NEW_AUDIO":
                startVoiceRecord();
                break;
            case "android.intent.action.CAMERA":
                // The photo is taken now only when the camera permission is already held;
                // otherwise the grant comes back to onRequestPermissionsResult under
                // REQUEST_CAMERA.
                if (activity != null && PermissionUtils.checkOrRequestPermission(activity,
                        "android.permission.CAMERA", REQUEST_CAMERA)) {
                    takeCameraPhoto(0);
                }
                break;
            default:
                break;
        }
    }

    // ---- images and attachments ---------------------------------------------------------------

    /**
     * Opens the camera; the photo is inserted when it comes back.
     */
    public void takeCameraPhoto(int source) {
        if (activity == null) {
            return;
        }
        try {
            // An empty media-store entry is made first, named like note_<millis>.jpg, and its URI
            // goes to the camera as EXTRA_OUTPUT, so the photo is written there and
            // onActivityResult can insert it.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "note_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            cameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (IllegalArgumentException | UnsupportedOperationException e) {
            HwNotePadLog.error(TAG, "takeCameraPhoto -> no media store");
            // A failed insert leaves cameraUri null, and then no camera is opened.
            cameraUri = null;
        }
        if (cameraUri == null) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        try {
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            HwNotePadLog.warn(TAG, "no camera app");
        }
    }

    public void takePictureFromCamera(boolean fromShortcut, int source) {
        // Both parameters are handed on or dropped as they stand; every caller ends in
        // takeCameraPhoto.
        takeCameraPhoto(source);
    }

    private void onImageSourceClick(DeviceListItem item) {
        if (!(item instanceof ImageSourceItem) || activity == null) {
            return;
        }
        // The list dialog closes before the chosen source starts.
        dismissShownDialog();
        ImageSourceItem row = (ImageSourceItem) item;
        switch (row.source) {
            case ImageSourceItem.CAMERA:
                if (PermissionUtils.checkOrRequestPermission(activity, "android.permission.CAMERA", REQUEST_CAMERA)) {
                    takePictureFromCamera(false, 0);
                }
                break;
            case ImageSourceItem.GALLERY:
                NotesUtils.pickImageFromGallery(this, REQUEST_PICK_IMAGE, MAX_PICKED_IMAGES);
                break;
            case ImageSourceItem.SCAN_DOCUMENT:
                if (PermissionUtils.checkOrRequestPermission(activity, "android.permission.CAMERA",
                        REQUEST_SCAN_CAMERA)) {
                    // With the permission already held, the grant callback runs at once, as the
                    // permission result would run it.
                    new EditorFragmentPermissionGrantedCallbackB(this).onPermissionGranted("android.permission.CAMERA");
                }
                break;
            case ImageSourceItem.SCAN_CARD:
                if (uiHandler != null) {
                    // The card scan is posted to the main thread, the same way as its permission
                    // grant in onRequestPermissionsResult.
                    uiHandler.post(new EditorRunnable(this));
                }
                break;
            default:
                // The device rows (4 and 5) land here: DEVICE_SCAN asks for a scan and
                // DEVICE_CAMERA for a photo.
                requestRemotePicture(row.device, row.source == ImageSourceItem.DEVICE_SCAN);
                break;
        }
    }

    /**
     * Asks the nearby device for a picture or a scan, as the notepad there answers one (its user
     * agrees first from version 3 on); the device sends the pictures back with addImage. The
     * call waits for the device, so it runs off the main thread.
     */
    private void requestRemotePicture(DeviceInfoExternal device, boolean isScan) {
        if (device == null) {
            return;
        }
        // The context is read on the calling thread and captured by the pool task.
        Context appContext = RemoteDeviceHelper.getContext();
        ThreadPoolManager2.getInstance().execute(() -> {
            String localDeviceId = RemoteDeviceHelper.getLocalDeviceId();
            String token = RemoteDeviceHelper.getCurrentGroupId();
            // The device's addImage answer is taken only with this token.
            alertTitle = token;
            String localName = RemoteDeviceHelper.getLocalDeviceName();
            IRemoteMethod remoteMethod = new IRemoteMethodProxy(appContext, device.getDeviceId(), localDeviceId);
            // Devices older than VERSION_3 get the calls without the agreement step and without
            // the local device name.
            boolean withAgree = remoteMethod.getVersion() >= RemoteMethod.VERSION_3;
            int result;
            if (isScan) {
                result = withAgree ? remoteMethod.scanCameraWithAgree(localDeviceId, token, localName)
                        : remoteMethod.scanCamera(localDeviceId, token);
            } else {
                result = withAgree ? remoteMethod.takePictureWithAgree(localDeviceId, token, localName)
                        : remoteMethod.takePicture(localDeviceId, token);
            }
            // The device id is logged only as a hash.
            HwNotePadLog.info(TAG, "requestRemotePicture -> device "
                    + RemoteDeviceHelper.hashDeviceId(device.getDeviceId()) + " answered " + result);
        });
    }

    /**
     * The attachment button: a document, an audio or a video file, or any file, is picked.
     */
    public void addAttachment() {
        if (activity == null) {
            return;
        }
        dismissShownDialog();
        shownDialog = new AlertDialog.Builder(activity)
                .setAdapter(new ImportFileListAdapter(activity), (dialogInterface, which) -> pickFile(which))
                .setNegativeButton(R.string.cancel, DismissDialogClickListener2.INSTANCE)
                .create();
        shownDialog.show();
    }

    private void pickFile(int which) {
        // The row index picks the MIME type: 0 documents, 1 audio, 2 video, 3 anything. An index
        // out of range is clamped, so -1 gives documents and 7 gives any file.
        String[] types = {"application/*", "audio/*", "video/*", "*/*"};
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(types[Math.max(0, Math.min(which, types.length - 1))]);
        // Several files may be picked; onActivityResult then reads them from the ClipData.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        try {
            startActivityForResult(intent, REQUEST_PICK_FILE);
        } catch (ActivityNotFoundException e) {
            HwNotePadLog.warn(TAG, "no file picker");
        }
    }

    /**
     * Scans with the app's camera screen: {@code scanType} 0 a document, 1 a card (front and
     * back, merged on one page, the camera's photo mode 2); the scanned pages come back as images.
     */
    public void scanCard(int scanType) {
        // The permission request code remembers the scan type, so a grant given for a card scan
        // goes on with a card scan.
        int requestCode = scanType == SCAN_TYPE_CARD ? REQUEST_SCAN_CARD_CAMERA : REQUEST_SCAN_CAMERA;
        if (activity != null && PermissionUtils.checkOrRequestPermission(activity, "android.permission.CAMERA",
                requestCode)) {
            Intent intent = new Intent(activity, CameraActivity.class);
            intent.putExtra("photo_mode", scanType == SCAN_TYPE_CARD ? PHOTO_MODE_CARD : PHOTO_MODE_DOCUMENT);
            // The note's current attachment count and character count go to the camera screen.
            intent.putExtra("note_image_count", getNoteElementCount());
            intent.putExtra("note_word_count", textCount);
            try {
                startActivityForResult(intent, REQUEST_SCAN_DOCUMENT);
            } catch (ActivityNotFoundException e) {
                HwNotePadLog.warn(TAG, "no scan screen");
            }
        }
    }

    /**
     * Finds the text in the images of the note.
     */
    public void startTextRecognition() {
        if (noteManager != null) {
            noteManager.recognizeText();
        }
    }

    private void insertImages(ArrayList<Uri> uris, ArrayList<String> texts) {
        // An empty list, or a missing manager or context, does nothing.
        if (noteManager == null || uris.isEmpty() || context == null) {
            return;
        }
        AttachParams params = new AttachParams();
        // The main-thread handler and the note manager are given as the handler and the callback
        // of the asynchronous insert.
        params.setHandler(uiHandler);
        params.setCallback(noteManager);
        params.setPasteUris(uris);
        params.setPasteCount(uris.size());
        params.setTexts(texts);
        // A file other than a picture is copied into the note's own attachment folder, named by
        // the note's unique prefix, which a new note gets here.
        Noteable note = noteManager.getNote();
        if (note != null) {
            if (TextUtils.isEmpty(note.getPrefixUuid())) {
                note.setPrefixUuid(NotesUtils.generateUuidString());
            }
            params.setNoteUuid(note.getPrefixUuid().toString());
        }
        // An empty list of save types is set.
        params.setSaveType(new ArrayList<>());
        NotesUtils.insertAttachAsync(context, params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onReminderSetUp(requestCode, resultCode, data);
        // Every result below needs RESULT_OK; a cancelled pick or photo adds nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        if (requestCode == REQUEST_TAKE_PHOTO && cameraUri != null) {
            uris.add(cameraUri);
        } else if ((requestCode == REQUEST_PICK_IMAGE || requestCode == REQUEST_PICK_FILE) && data != null) {
            // A multiple pick comes as ClipData; a single pick as the intent's data.
            if (data.getClipData() != null) {
                ClipData clip = data.getClipData();
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        } else if (requestCode == DISCARD_REQUEST_CODE) {
            // After the lock screen set-up the mask follows the new lock state; no URI is added,
            // so the insert below does nothing.
            updateLockState();
        } else if (requestCode == REQUEST_SCAN_DOCUMENT && data != null) {
            ArrayList<String> scanned = data.getStringArrayListExtra("Uri");
            // The scan screen returns URI strings under "Uri"; a missing list adds nothing.
            for (String uri : scanned == null ? new ArrayList<String>() : scanned) {
                uris.add(Uri.parse(uri));
            }
        }
        // Every branch ends here, and with no URIs insertImages returns at once.
        insertImages(uris, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtils.OnPermissionGrantedListener onGranted;
        // Each request code picks what runs once the grant is confirmed; other codes, such as the
        // location request, go to PermissionGrantedListener.
        switch (requestCode) {
            case REQUEST_CAMERA:
                onGranted = new EditorMediaPermissionListener(this);
                break;
            case REQUEST_SCAN_CAMERA:
                onGranted = new EditorFragmentPermissionGrantedCallbackB(this);
                break;
            case REQUEST_SCAN_CARD_CAMERA:
                onGranted = permission -> uiHandler.post(new EditorRunnable(this));
                break;
            case REQUEST_RECORD_AUDIO:
                onGranted = new EditorVoicePermissionListener(this);
                break;
            case REQUEST_STORAGE_RECORDING:
                onGranted = permission -> showRecordingSaveResult();
                break;
            default:
                onGranted = new PermissionGrantedListener(this);
                break;
        }
        // A refusal is only logged.
        PermissionUtils.handleRequestResult(activity, permissions, grantResults, onGranted,
                () -> HwNotePadLog.info(TAG, "permission refused: " + requestCode));
    }

    /**
     * An item of the editor's more menu: lock or print the note.
     */
    public void handlePopupMenuItemClick(MenuItem item) {
        if (item == null) {
            return;
        }
        // Only the lock and print items are handled; any other id is only logged.
        if (item.getItemId() == R.id.menu_lock) {
            onLockItemClick(item);
        } else if (item.getItemId() == R.id.menu_print) {
            printNote();
        } else {
            HwNotePadLog.info(TAG, "unknown menu item " + item.getItemId());
        }
    }

    public void onPopupMenuItemClick(MenuItem item) {
        handlePopupMenuItemClick(item);
    }

    /**
     * A permission was granted; the reminder type row that waited for the location goes on.
     */
    public void handlePermissionGranted() {
        View option = locationAskedBy;
        // Cleared before the check, so a remembered row is clicked at most once.
        locationAskedBy = null;
        // The row is clicked again only when the location permission is now held; a grant of
        // another permission leaves it alone.
        if (option != null && PermissionUtils.hasPermission(activity, "android.permission.ACCESS_FINE_LOCATION")) {
            option.callOnClick();
        }
        refreshToolbarVisibility();
    }

    // ---- drag and drop ----------------------------------------------------------------------------

    public void onDragStarted() {
        if (focusView != null) {
            // Dims the focus view while the drag runs.
            focusView.setAlpha(DRAG_ALPHA);
        }
    }

    public void onScrollPositionChanged(float y) {
        if (scrollView == null) {
            return;
        }
        int edge = scrollView.getHeight() / DRAG_EDGE_PARTS;
        // Example: a 900-pixel view gives an edge of 150, so y 100 scrolls up by 40, y 800 scrolls
        // down by 40, and y 500 does not scroll.
        if (y < edge) {
            scrollView.smoothScrollBy(0, -DRAG_SCROLL_STEP);
        } else if (y > scrollView.getHeight() - edge) {
            scrollView.smoothScrollBy(0, DRAG_SCROLL_STEP);
        }
    }

    /**
     * A drop on the note: inner drags move the content, outer ones insert it.
     */
    public boolean onDragEvent(DragEvent event, boolean dragFinished) {
        NoteManager manager = noteManager;
        if (manager == null || event == null) {
            return false;
        }
        // A drag from inside the note is tried first; the clip data is inserted only when the drop
        // is not an inner move.
        boolean handled = manager.tryDropInner(event);
        if (!handled && event.getClipData() != null) {
            handled = manager.insertClip(event.getClipData());
        }
        // The dragging state is cleared at the end of the drag whether or not the drop was taken.
        if (dragFinished) {
            manager.setDragging(false);
        }
        return handled;
    }

    static void reportDragEvent(EditorFragment fragment, DragEvent event) {
        HwNotePadLog.info(TAG, "drag action " + event.getAction());
    }

    static void handleTouchMove(EditorFragment fragment, View view, int x, int y, int offset) {
        if (fragment.touchPoint != null) {
            fragment.touchPoint.set(x, y);
        }
        // An offset of 0 scrolls nothing.
        if (fragment.scrollView != null && offset != 0) {
            fragment.scrollView.scrollBy(0, offset);
        }
    }

    /**
     * A picture sent from another device goes into the note with its text; with no picture, the
     * text alone.
     */
    static void handleReceivedText(EditorFragment fragment, String path, String text, long size) {
        HwNotePadLog.info(TAG, "received " + size + " bytes");
        // A path wins: the picture goes in with the text as the single entry of its text list.
        // Without a path a non-empty text is inserted on its own, and an empty one is dropped.
        if (!TextUtils.isEmpty(path)) {
            ArrayList<Uri> uris = new ArrayList<>();
            uris.add(Uri.fromFile(new File(path)));
            ArrayList<String> texts = new ArrayList<>();
            texts.add(text);
            fragment.insertImages(uris, texts);
        } else if (!TextUtils.isEmpty(text)) {
            fragment.insertText(text);
        }
    }

    /**
     * Scroll listener of the note: keeps the end of a recording note in view.
     */
    public static class ScrollLayoutListener implements View.OnScrollChangeListener {
        private final EditorFragment fragment;

        ScrollLayoutListener(EditorFragment fragment) {
            this.fragment = fragment;
        }

        public EditorFragment getEditorFragment() {
            return fragment;
        }

        @Override
        public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // Each scroll posts its work to the main thread instead of doing it inside the scroll
            // callback.
            if (fragment.uiHandler != null) {
                fragment.uiHandler.post(new EditorScrollRunnable2(this));
            }
        }
    }

    // ---- voice recording and speech recognition ---------------------------------------------------

    /**
     * Recording callback of the audio controller; {@code this$0} is the editor it reports to.
     */
    public static class AudioRecordCallback implements NoteEditorAudioController.RecordCallback {
        public final EditorFragment this$0;

        AudioRecordCallback(EditorFragment fragment) {
            this.this$0 = fragment;
        }

        /**
         * The recognizer is ready: recognition starts with the recording.
         */
        public void startAsr() {
            // The recognition flags change before the controller starts listening and the toolbar
            // shows recording.
            this$0.asrActive = true;
            this$0.asrFinished = false;
            if (this$0.audioController != null) {
                this$0.audioController.onAsrStartListening();
            }
            this$0.updateRecordState(STATE_RECORDING);
        }

        public void onAsrStop() {
            // asrFinished stays true until the next startAsr.
            this$0.asrActive = false;
            this$0.asrFinished = true;
        }

        public void onMediaPrepared(int duration) {
            // Stored as mediaDurationMs before the player views are refreshed.
            this$0.mediaDurationMs = duration;
            refreshAudioLayout(this$0);
            if (this$0.audioController != null) {
                this$0.audioController.updateDurationUi();
            }
        }

        public void onMediaResumed(int duration, boolean timeChanged) {
            // A resume takes the prepare path; a changed time also marks the note for a refresh.
            onMediaPrepared(duration);
            if (timeChanged) {
                this$0.needRefreshNote = true;
            }
        }
    }

    /**
     * Holds the editor for the results of speech recognition.
     */
    public static class EditorFragmentHolder {
        public final EditorFragment fragment;

        EditorFragmentHolder(EditorFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Loading is over: the waiting hint goes away.
         */
        public void finishLoad() {
            // The waiting hint is hidden; nothing else changes.
            setViewVisibility(fragment, fragment.asrTipsView, View.GONE);
        }
    }

    /**
     * Starts a voice note: the recording shows under the note, and its speech becomes text.
     */
    public void startVoiceRecord() {
        if (activity == null || noteManager == null) {
            return;
        }
        // Without the permission the request is made, and the grant reaches
        // EditorVoicePermissionListener.
        if (!PermissionUtils.checkOrRequestPermission(activity, "android.permission.RECORD_AUDIO",
                REQUEST_RECORD_AUDIO)) {
            return;
        }
        ensureAudioController();
        // Record mode is set before the recording starts, so the toolbar and the note already show
        // it.
        isRecordMode = true;
        setRecordingMode(true);
        audioController.onRecordingStart(noteManager.getNoteData());
        boolean asrSupported = FeatureSupport.isSmartNoteSupported(activity);
        // Precedence is asrActive || (supported && agreed), so recognition that is already active
        // starts even when the feature check fails.
        if (asrActive || asrSupported && PreferenceUtil.isVoiceToTextPrivacyAgreed(activity)) {
            // Speech recognition was agreed to: the recording is transcribed as it goes.
            asrActive = true;
            audioController.onAsrStart();
        } else if (asrSupported) {
            // The speech service asks for the voice-privacy consent; once given, recognition starts.
            PrivacyAgreementDialog consent = AsrTaskServiceStubImpl.getInstance(activity)
                    .createPrivacyAndAgreementDialog(activity);
            consent.setListener(new PrivacyAgreeListener(this));
            consent.showDialog();
        }
        // The record entry is refreshed in every case, also when recognition was not started.
        updateRecordEntry();
    }

    /**
     * The voice element's player: play, pause, seek and delete act through the audio controller.
     */
    private void bindAudioPlayer(View root) {
        audioPlayerLayout = root.findViewById(R.id.play_layout);
        playButton = root.findViewById(R.id.media_play_btn);
        pauseButton = root.findViewById(R.id.media_pause_btn);
        idleAudioLayout = root.findViewById(R.id.media_info_view);
        playingAudioLayout = root.findViewById(R.id.media_player_view);
        mediaDuration = (TextView) root.findViewById(R.id.media_duration);
        mediaPlayedTime = (TextView) root.findViewById(R.id.media_played_time);
        mediaTotalTime = (TextView) root.findViewById(R.id.media_total_time);
        mediaSeekBar = (SeekBar) root.findViewById(R.id.media_seek_bar);
        // The seek bar and the buttons are used without a null check, so the layout has to contain
        // them.
        mediaSeekBar.setOnSeekBarChangeListener(new RecordSeekBarListener(this));
        playButton.setOnClickListener(view -> {
            if (audioController != null) {
                audioController.onPlayStart();
            }
        });
        pauseButton.setOnClickListener(view -> {
            if (audioController != null) {
                audioController.onPlayPause();
            }
        });
        // Delete asks first, with the recording's version of the delete dialog.
        root.findViewById(R.id.media_delete_btn).setOnClickListener(view -> showDeleteDialog(DELETE_RECORDING));
        root.findViewById(R.id.media_more_btn).setOnClickListener(this::showRecordingMorePopup);
    }

    /**
     * The voice element's more popup: its rows save the recording to storage or delete it.
     */
    private void showRecordingMorePopup(View anchor) {
        if (activity == null) {
            return;
        }
        View content = LayoutInflater.from(activity).inflate(R.layout.voice_more_pop, null);
        content.findViewById(R.id.voice_pop_save).setOnClickListener(new PermissionCheckClickListener(this));
        content.findViewById(R.id.voice_pop_delete).setOnClickListener(new DismissDialogClickListener(this));
        // Stored in popupWindow, so dismissPopupWindow closes this popup too.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A tap outside the popup closes it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor);
    }

    private void ensureAudioController() {
        // Made once and reused; onDestroy releases it and sets the field back to null.
        if (audioController == null) {
            audioController = new NoteEditorAudioController();
            audioController.attach(activity, new AudioRecordCallback(this), editorContext);
        }
    }

    /**
     * The recording was paused while signing in; it goes on.
     */
    public void resumeRecording() {
        // Goes on only while in record mode and not recording.
        if (audioController != null && noteManager != null && isRecordMode && !audioController.isRecording()) {
            audioController.onRecordingStart(noteManager.getNoteData());
        }
    }

    public void unregisterRecordObserver() {
        // A running recording is saved.
        if (audioController != null && audioController.isRecording()) {
            audioController.onRecordingSave();
        }
    }

    /**
     * The recording is copied to the notepad's audio folder, and the folder or the failure shows.
     */
    public void showRecordingSaveResult() {
        if (activity == null || noteManager == null) {
            return;
        }
        String savedDirectory = noteManager.saveAudioRecord();
        // An empty directory means the copy failed.
        if (TextUtils.isEmpty(savedDirectory)) {
            NotepadUtils.showToast(activity, R.string.note_toast_save_pic_fail);
        } else {
            // String.format with Locale.ROOT puts the directory into the success message.
            Toast.makeText(activity, String.format(Locale.ROOT,
                    getString(R.string.notepad_recording_save_success), savedDirectory), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Speech recognition was agreed to: recording starts.
     */
    public void prepareAsr() {
        asrActive = true;
        // A running recording starts recognition now; otherwise startVoiceRecord starts both, and
        // the asrActive set above lets it skip the consent dialog.
        if (audioController != null && audioController.isRecording()) {
            audioController.onAsrStart();
        } else {
            startVoiceRecord();
        }
    }

    public void setRecordingMode(boolean recording) {
        isRecordMode = recording;
        if (noteManager != null) {
            // The note and the rich toolbar both follow the recording state.
            noteManager.setTextNoteRecording(recording);
        }
        if (richToolbar != null) {
            richToolbar.setRecording(recording);
        }
    }

    /**
     * Recording state for the record toolbar: 0 stopped, 1 recording.
     */
    public void updateRecordState(int state) {
        if (richToolbar != null) {
            richToolbar.setRecording(state == STATE_RECORDING);
        }
    }

    public void updateRecordEntry() {
        refreshToolbarVisibility();
    }

    public boolean isAsrFinished() {
        return asrFinished;
    }

    public void showAsrInsertHint() {
        setViewVisibility(this, asrTipsView, View.VISIBLE);
    }

    public void showAsrListeningHint() {
        setViewVisibility(this, asrTipsView, View.VISIBLE);
    }

    public void showAsrTextHint() {
        setViewVisibility(this, asrTipsView, View.GONE);
    }

    public void showTipsView(View tipsView) {
        setViewVisibility(this, tipsView, View.VISIBLE);
    }

    public void showNoNetworkDialog() {
        if (context != null) {
            NotepadUtils.showToast(context, R.string.server_failed_tips_1);
        }
    }

    public void showAsrUpgradeDialog() {
        // Shows the same toast as a network failure.
        showNoNetworkDialog();
    }

    /**
     * The batch transcription is waiting for its result.
     */
    public void showAsrBatchWaitView(boolean uploaded, long timeoutMs) {
        // While isTranscribing is true, updateTranscribeButton keeps the transcribe button hidden
        // until the wait ends.
        isTranscribing = true;
        setViewVisibility(this, asrTipsView, View.VISIBLE);
        setViewVisibility(this, transcribeButton, View.GONE);
    }

    public void dismissAsrBatchWaitView(boolean success) {
        isTranscribing = false;
        setViewVisibility(this, asrTipsView, View.GONE);
        // Only a successful transcription reloads the note.
        if (success) {
            refreshNoteAndAsr();
        }
        updateTranscribeButton(this);
    }

    public void showAsrStoppedLayout() {
        isTranscribing = false;
        setViewVisibility(this, asrTipsView, View.GONE);
        updateTranscribeButton(this);
    }

    public void showPlayAudioView() {
        refreshAudioLayout(this);
    }

    public void refreshNoteAndAsr() {
        if (noteManager != null) {
            noteManager.refreshNote();
        }
    }

    /**
     * Key of the note's transcription task: the note's uuid.
     */
    public String getCallbackKey() {
        // Null until the note has a uuid, that is, before the first save of a new note.
        return prefixUuid;
    }

    static void refreshAudioLayout(EditorFragment fragment) {
        // All three player views follow whether there is a recording path.
        boolean hasAudio = !TextUtils.isEmpty(fragment.audioFilePath);
        setViewVisibility(fragment, fragment.audioPlayerLayout, hasAudio ? View.VISIBLE : View.GONE);
        setViewVisibility(fragment, fragment.idleAudioLayout, hasAudio ? View.VISIBLE : View.GONE);
        setViewVisibility(fragment, fragment.playButton, hasAudio ? View.VISIBLE : View.GONE);
    }

    static void updateTitleHint(EditorFragment fragment) {
        fragment.refreshToolbarVisibility();
    }

    static void updateContentHint(EditorFragment fragment) {
        if (fragment.noteManager != null) {
            // The element hint is set to an empty string.
            fragment.noteManager.setElementHint("");
        }
    }

    static void updateEmptyNoteView(EditorFragment fragment) {
        if (fragment.noteManager != null) {
            fragment.emptyNote = fragment.noteManager.isNoteEmpty();
        }
    }

    static void updateTranscribeButton(EditorFragment fragment) {
        // Example: with a recording and no transcription running the button shows; while waiting,
        // or without a recording, it is gone.
        boolean show = !fragment.isTranscribing && !TextUtils.isEmpty(fragment.audioFilePath);
        setViewVisibility(fragment, fragment.transcribeButton, show ? View.VISIBLE : View.GONE);
    }

    static void updateAsrPanel(EditorFragment fragment, boolean recording) {
        // The record layout shows only while recording.
        setViewVisibility(fragment, fragment.recordLayout, recording ? View.VISIBLE : View.GONE);
    }

    /**
     * Writes the recognized text into the note.
     */
    static void saveAsrResult(EditorFragment fragment, String source) {
        HwNotePadLog.info(TAG, "saveAsrResult from " + source);
        // An empty recognized text is not written and triggers no save.
        if (fragment.noteManager != null && !TextUtils.isEmpty(fragment.asrText)) {
            fragment.noteManager.setRecordingText(fragment.asrText);
            fragment.noteManager.requestSave();
        }
    }

    /**
     * Shows the partial recognized text in the focused element.
     */
    static void updatePartialSpeechResult(EditorFragment fragment, String text, String suffix) {
        fragment.asrText = text == null ? "" : text;
        if (fragment.noteManager != null) {
            String pending = fragment.pendingTag == null ? "" : fragment.pendingTag;
            // Example: pendingTag "A: ", text "hello" and suffix "?" show "A: hello?"; null parts
            // count as empty.
            fragment.noteManager.setRecordingText(pending + fragment.asrText + (suffix == null ? "" : suffix));
        }
    }

    static void scrollToEditBottom(EditorFragment fragment, View view) {
        if (fragment.scrollView != null && view != null) {
            // Scrolls to the bottom of the given view.
            fragment.scrollView.smoothScrollTo(0, view.getBottom());
        }
    }

    static void onAudioDeleted(EditorFragment fragment) {
        HwNotePadLog.info(TAG, "onAudioDeleted");
        // Clearing the path hides the player and the transcribe button in the two refreshes below.
        fragment.audioFilePath = "";
        refreshAudioLayout(fragment);
        updateTranscribeButton(fragment);
    }
}
