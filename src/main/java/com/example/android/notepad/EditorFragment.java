package com.example.android.notepad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.util.AppUtils;
import app.log.HwNotePadLog;

import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.handwriting.GraffitiManager;
import com.example.android.notepad.note.NoteContentHandler;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.reminder.Reminder;
import com.example.android.notepad.ui.NoteContentView;
import com.example.android.notepad.ui.NoteEditorScrollView;
import com.example.android.notepad.undoredo.UndoRedoTaskManager;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.PermissionUtils;
import com.huawei.android.notepad.locked.auth.PasswordAuthManager;
import com.huawei.android.notepad.locked.databases.LockedDataBaseManager;
import com.huawei.android.notepad.locked.prefs.LockPreferences;
import com.huawei.android.notepad.locked.presenter.LockedDataPresenter;
import com.huawei.android.notepad.locked.view.LockedViewCallback;
import com.huawei.android.notepad.richedit.toolbar.ToolbarViewPresenter;
import com.huawei.notepad.R;

/**
 * The note editor: shows one note through {@link NoteManager}, saves it on pause and on back, and
 * wires the toolbars, dialogs and listeners of the editor screen to it.
 */
public class EditorFragment extends Fragment implements LockedViewCallback {
    /**
     * Request code of the lock screen set-up started from the lock menu.
     */
    public static final int DISCARD_REQUEST_CODE = 11;

    private static final String TAG = "EditorFragment";

    private static final String KEY_DIALOG_ID = "editor_dialog_id";

    private static final int DELETE_NOTE = 0;

    private static final int DELETE_RECORDING = 1;

    private static final int DIALOG_DISCARD = 1;

    private static final int DIALOG_DELETE = 1;

    private static final int MODE_EDIT = 1;

    private static final int MODE_VIEW = 2;

    /**
     * Host of the editor when it is shown in the right pane of the notes list.
     */
    public interface EditorCallback {
        Activity getHostActivity();

        void onEditModeChanged(boolean show);

        void onPageChanged(int focusElementIndex);

        void notifySaveAndFinish();

        void onAsrReady();

        void onAsrStarted();

        void onAsrStopped();

        void onAsrFinished();

        void onAsrCancelled();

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

    public Activity activity;

    public Context context;

    public NoteManager noteManager;

    public NoteEditorScrollView scrollView;

    public NoteContentView contentView;

    public View mainView;

    public View toolbar;

    public NoteData noteData;

    public long noteId = -1L;

    public String prefixUuid;

    public long foldId = -1L;

    public int textCount;

    public int mode;

    public boolean isAsrEnabled3 = true;

    public boolean isSaving;

    public boolean isDeleted;

    public boolean isReadOnly;

    public boolean isLocked2;

    public boolean isEditorTop;

    public boolean isNoteConvertTodo;

    public boolean emptyNote;

    public boolean hasHandWriting;

    public long[] selectedIds;

    public Handler uiHandler;

    public Handler threadHandler;

    public EditText contentEditText;

    public View focusView;

    public PointF touchPoint = new PointF();

    public PopupWindow popupWindow2;

    public Dialog dialog;

    public Reminder reminder;

    public String alertTitle;

    public final EditorStatus editorStatus = new EditorStatus();

    private Intent savedIntent;

    private EditorCallback editorCallback;

    private HandlerThread workerThread;

    private ToolbarViewPresenter richToolbar;

    private LockedDataPresenter lockedDataPresenter;

    private AlertDialog shownDialog;

    private boolean quitting;

    private boolean savedSinceOpen;

    private boolean printing;

    private boolean emptyDetail;

    private boolean autoSaveEnabled = true;

    private final BroadcastReceiver intentReceiver = new EditorIntentReceiver(this);

    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            new EditorPreferenceChangeListener(this);

    @Override
    public void onAttach(Context hostContext) {
        super.onAttach(hostContext);
        context = hostContext;
        activity = getActivity();
        if (activity instanceof EditorCallback && editorCallback == null) {
            editorCallback = (EditorCallback) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHandler = new Handler(Looper.getMainLooper());
        workerThread = new HandlerThread("EditorFragmentWorker");
        workerThread.start();
        threadHandler = new Handler(workerThread.getLooper());
        lockedDataPresenter = new LockedDataPresenter(this);
        if (savedInstanceState != null) {
            editorStatus.dialogId = savedInstanceState.getInt(KEY_DIALOG_ID, -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.editor_fragment, container, false);
        mainView = root.findViewById(R.id.editor_mask_view);
        contentView = (NoteContentView) root.findViewById(R.id.detail_container);
        scrollView = (NoteEditorScrollView) root.findViewById(R.id.note_content_container_scrollview);
        focusView = root.findViewById(R.id.view_focus);
        toolbar = root.findViewById(R.id.toolbar_general_view);
        if (scrollView != null) {
            scrollView.setOnDragListener(new EditorDragListener(this));
            scrollView.setOnTouchListener(new EditorTouchListener(this));
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        richToolbar = new ToolbarViewPresenter(this, view);
        loadNote(savedInstanceState);
        if (uiHandler != null) {
            uiHandler.post(new EditorShortcutRunnable(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isEditorTop = true;
        if (activity != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("notify_sync_to_calendar");
            filter.addAction("note_convert_todo_notify");
            activity.registerReceiver(intentReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            LockPreferences.getLockPreferences(activity);
            SharedPreferences lockPreferences = LockPreferences.getLockPreferences(activity);
            if (lockPreferences != null) {
                lockPreferences.registerOnSharedPreferenceChangeListener(preferenceListener);
            }
        }
        if (uiHandler != null) {
            uiHandler.post(new EditorContainerRunnable(this));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isEditorTop = false;
        if (activity != null) {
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
        if (!quitting) {
            autoSave();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_DIALOG_ID, editorStatus.dialogId);
        if (noteManager != null) {
            noteManager.saveStateTo(outState, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissShownDialog();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (workerThread != null) {
            workerThread.quitSafely();
            workerThread = null;
        }
        threadHandler = null;
    }

    /**
     * Sets the intent that says which note to show; a shown editor loads it at once.
     */
    public void setIntent(Intent intent) {
        savedIntent = intent;
    }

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
        autoSave();
        savedIntent = intent;
        if (getView() != null) {
            loadNote(null);
        }
    }

    /**
     * Called by the host after it was stopped: the note is read again from the database.
     */
    public void handleRestart() {
        if (getView() != null && noteManager != null && noteManager.getNoteId() >= 0) {
            noteManager.refreshIfNeeded();
        }
    }

    public void resetNote() {
        noteManager = null;
        noteData = null;
        noteId = -1L;
        prefixUuid = null;
        savedSinceOpen = false;
        quitting = false;
        isDeleted = false;
    }

    private void loadNote(Bundle savedState) {
        Intent intent = savedIntent;
        if (intent == null && activity != null) {
            intent = activity.getIntent();
        }
        resetNote();
        mode = NotesUtils.getIntExtraSafe(intent, "mode", MODE_EDIT);
        emptyDetail = intent != null && AppUtils.getSafeBooleanExtra(intent, "emptyDetail", false);
        long id = -1L;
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
        if (!emptyDetail && context != null) {
            NotesDataHelper dataHelper = NotesDataHelper.getInstance(context);
            String uuid = intent == null ? null : AppUtils.getSafeStringExtra(intent, "uuid");
            if (id >= 0) {
                note = dataHelper.querySepecifiedNote(id);
            } else if (!TextUtils.isEmpty(uuid)) {
                note = dataHelper.queryNoteByUuid(uuid, true);
            }
            if (note == null && (id >= 0 || !TextUtils.isEmpty(uuid))) {
                HwNotePadLog.warn(TAG, "loadNote -> the note is gone, a new one is created");
            }
        }
        if (note != null) {
            noteId = note.getId();
            foldId = note.getFoldId();
            prefixUuid = note.getPrefixUuid() == null ? null : note.getPrefixUuid().toString();
            noteData = new NoteData();
            noteData.copyFrom(note, activity);
            noteData.setId(noteId);
            if (mode != MODE_VIEW) {
                mode = MODE_EDIT;
            }
        } else {
            mode = MODE_EDIT;
        }
        UndoRedoTaskManager undoRedoTaskManager = new UndoRedoTaskManager(null, null);
        noteManager = new NoteManager.Builder()
                .withActivity(activity)
                .withContentHandler(new NoteContentHandler(undoRedoTaskManager))
                .withHandwritingManager(new GraffitiManager())
                .withUndoRedoManager(undoRedoTaskManager)
                .withNote(note, foldId, mode, isHandWriting)
                .build();
        undoRedoTaskManager.setNoteManager(noteManager);
        noteManager.setEventListener(new NoteEvents());
        if (savedState != null) {
            noteManager.restoreFromBundle(savedState);
        }
        noteManager.changeEditMode(mode);
        if (contentView != null) {
            noteManager.attachContentView(contentView, false);
        }
        if (note != null) {
            int focusIndex = NotesUtils.getIntExtraSafe(intent, "focus_element_index", -1);
            if (focusIndex >= 0) {
                noteManager.focusElementAt(focusIndex);
            }
        }
        emptyNote = noteManager.isNoteEmpty();
        textCount = noteManager.getCharacterCount();
        refreshToolbarVisibility();
    }

    private void autoSave() {
        NoteManager manager = noteManager;
        if (manager == null || isDeleted || emptyDetail || !autoSaveEnabled) {
            return;
        }
        if (manager.hasPendingChanges() && !manager.isNoteEmpty()) {
            HwNotePadLog.info(TAG, "autoSave");
            manager.saveNote(false, false, false);
            savedSinceOpen = true;
        }
    }

    public void setAutoSaveEnabled(boolean enabled) {
        autoSaveEnabled = enabled;
    }

    /**
     * Writes the pending changes of the note now, and stays in the editor.
     */
    public void flushNote() {
        NoteManager manager = noteManager;
        if (manager == null || isDeleted) {
            return;
        }
        manager.refreshDisplay();
        if (manager.hasPendingChanges()) {
            manager.saveNote(false, false, false);
            savedSinceOpen = true;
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
        if (manager == null || isDeleted || emptyDetail) {
            quitEditor();
            return;
        }
        if (!manager.hasPendingChanges() && !savedSinceOpen) {
            quitEditor();
            return;
        }
        if (manager.isNoteEmpty() && noteId < 0) {
            quitEditor();
            return;
        }
        if (activity == null) {
            saveAndQuit();
            return;
        }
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
        quitting = true;
        if (manager == null || manager.isNoteEmpty()) {
            quitEditor();
            return;
        }
        if (activity instanceof NoteEditor) {
            // The save runs in the background and then leaves the editor for the notes list.
            isSaving = true;
            manager.saveNote(true, true, false);
        } else {
            manager.saveNote(false, false, false);
            quitEditor();
        }
    }

    private void discardAndQuit() {
        quitting = true;
        NoteManager manager = noteManager;
        if (savedSinceOpen && noteData != null) {
            // The changes were written already: the note as it was opened is written back.
            new NoteSaveTask(this).execute();
            return;
        }
        if (savedSinceOpen && manager != null && noteId < 0) {
            manager.deleteNote();
        }
        quitEditor();
    }

    private void quitEditor() {
        quitting = true;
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
        if (activity instanceof NotePadActivity && editorCallback != null) {
            editorCallback.notifySaveAndFinish();
            editorCallback.onAsrResult();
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
        editorStatus.dialogId = DIALOG_DELETE;
        shownDialog = new AlertDialog.Builder(activity)
                .setMessage(type == DELETE_RECORDING ? R.string.dialog_quick_record_delete : R.string.dialog_delete_note)
                .setPositiveButton(R.string.Dialog_NoteDetail_Delete, (dialogInterface, which) -> {
                    editorStatus.dialogId = -1;
                    if (type == DELETE_RECORDING) {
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
        isDeleted = true;
        quitting = true;
        if (manager.getNoteId() >= 0) {
            // A saved note goes to the recycle bin through the data layer.
            manager.deleteNote();
        }
        quitEditor();
    }

    private void dismissShownDialog() {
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
     * The edit mode of the note: 1 edit, 2 view, 3 preview; -1 without a note.
     */
    public int getEditorState() {
        return noteManager == null ? -1 : noteManager.getEditorMode();
    }

    public void setEditMode(int editMode) {
        mode = editMode;
        if (editorCallback != null) {
            editorCallback.onEditModeChanged(editMode == MODE_EDIT);
        }
    }

    public void enterEditMode() {
        if (noteManager != null) {
            setEditMode(MODE_EDIT);
            noteManager.changeEditMode(MODE_EDIT);
        }
    }

    public void enterViewMode() {
        if (noteManager != null) {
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
        if (note == null || context == null || TextUtils.isEmpty(note.getPrefixUuid())) {
            return false;
        }
        return LockedDataBaseManager.getInstance(context).existsByUuid(note.getPrefixUuid().toString());
    }

    public boolean verifyLockedNote(Noteable note) {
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
        flushNote();
        Noteable note = manager.getNote();
        String uuid = note.getPrefixUuid() == null ? null : note.getPrefixUuid().toString();
        if (isNoteLocked(note)) {
            lockedDataPresenter.unlockData(uuid);
        } else {
            lockedDataPresenter.lockData(uuid, note);
        }
    }

    /**
     * Result of a lock or unlock of the note.
     */
    public void onLockedStatusResult(boolean success, Object status) {
        HwNotePadLog.info(TAG, "onLockedStatusResult " + success + " " + status);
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
        note.setDeleteFlag(false);
        NotesDataHelper.getInstance(context).insertOrUpdateNote(note);
        quitEditor();
    }

    /**
     * Event listener of the note manager: keeps the id of a new note once it is saved.
     */
    private class NoteEvents implements NoteManager.NoteManagerListener {
        @Override
        public void onElementResized(NoteElement element, float rate) {
        }

        @Override
        public boolean onDragEvent(DragEvent event, boolean dragFinished) {
            return false;
        }

        @Override
        public void onViewAttached(View view) {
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
            NoteManager manager = noteManager;
            if (manager != null) {
                emptyNote = manager.isNoteEmpty();
                textCount = manager.getCharacterCount();
            }
        }

        @Override
        public int getElementIndex(NoteElement element, int startLineNumber) {
            return noteManager == null ? -1 : noteManager.getElements().indexOf(element);
        }

        @Override
        public void onSpanClicked(com.huawei.android.notepad.richedit.NoteReplacementSpan span) {
        }

        @Override
        public void onInsertImageFinishedInBack(long insertId) {
        }

        @Override
        public void onStyleChanged(com.example.android.notepad.bullet.span.TextStyleManager.SpanAttributes spanAttributes) {
        }

        @Override
        public void onSelectionChanged(int start, int end, int count) {
        }

        @Override
        public void onModeChanged(boolean editable) {
        }

        @Override
        public void onElementRemoved(NoteElement element) {
        }

        @Override
        public void onIndexChanged(int index) {
        }

        @Override
        public void onNoteSaved(Noteable noteable) {
            if (noteable == null) {
                return;
            }
            isSaving = false;
            if (noteId < 0 && noteable.getId() >= 0) {
                noteId = noteable.getId();
            }
            if (editorCallback != null && !(activity instanceof NoteEditor)) {
                editorCallback.notifySaveAndFinish();
            }
        }

        @Override
        public void onSaveRequested() {
            EditorFragment.this.onSaveRequested();
        }

        @Override
        public void onAttachmentClicked(NoteElement element) {
        }
    }

    /**
     * A save was asked for by the note or the settings: the note is written now.
     */
    public void onSaveRequested() {
        if (autoSaveEnabled) {
            flushNote();
        }
    }

    static void onAudioDeleted(EditorFragment fragment) {
        HwNotePadLog.info(TAG, "onAudioDeleted");
    }
}
