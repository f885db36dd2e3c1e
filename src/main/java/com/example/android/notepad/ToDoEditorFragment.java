/*
 * Shows one to-do and edits it. The intent names the to-do by id or uuid; loadTask reads it on a
 * pool thread, and bindTask fills the views on the main thread and sets editorMode, deleted and
 * emptyDetail. Edits change the shared taskNote object in place, save it through
 * TaskNoteRepository or a pooled task, and then call the host's notifySaveAndFinish. Some results
 * that come back from background lookups are applied only while taskNote is still the same object,
 * so a stale answer cannot overwrite a to-do shown later. The recording plays in a MediaPlayer
 * that is created on first use, a Timer ticks its position and the screen stays on while it plays;
 * releasePlayer undoes all three.
 */
package com.example.android.notepad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.common.util.AppUtils;
import app.log.HwNotePadLog;

import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.data.TagViewData;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.example.android.notepad.reminder.AdjustTimeUtils;
import com.example.android.notepad.reminder.GeoAlarmContract;
import com.example.android.notepad.reminder.LocationSetupActivity;
import com.example.android.notepad.reminder.RemindUtils;
import com.example.android.notepad.reminder.Reminder;
import com.example.android.notepad.settings.services.locationdialog.LocationPrivacyUpdateDialog;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.PermissionUtils;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.android.notepad.alerts.AlertAlarmManager;
import com.huawei.android.notepad.alerts.NotePadAlert;
import com.huawei.android.notepad.alerts.ReminderUtils;
import com.huawei.android.notepad.folder.mgmt.FolderManager;
import com.huawei.android.notepad.folder.ui.EditTagPopupWindow;
import com.huawei.android.notepad.folder.ui.TagCreateActivity;
import com.huawei.android.notepad.notification.NotificationHelper;
import com.huawei.android.notepad.richedit.toolbar.GeneralToolBarView;
import com.huawei.android.notepad.views.BulletCheckBox;
import com.huawei.notepad.R;
import com.huawei.notepad.settings.PreferenceUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Detail page of one to-do: its title and done box, importance, time or place reminder, tag and
 * recording; it can delete, restore and share it through the general toolbar. Hosted by
 * {@link ToDoEditorActivity} or by the right pane of {@link NotePadActivity}.
 */
public class ToDoEditorFragment extends Fragment {
    /** No to-do is shown (empty detail pane). */
    static final int MODE_EMPTY = 0;
    /** A completed to-do is shown; its done box opens it again. */
    static final int MODE_COMPLETED = 1;
    /** An open (or recently deleted) to-do is shown. */
    static final int MODE_ACTIVE = 2;

    private static final String TAG = "ToDoEditorFragment";
    /**
     * These request codes tell the results of the date picker, the place picker and the new-tag
     * page apart in onActivityResult; 102 is the location permission request.
     */
    private static final int REQUEST_TIME_REMINDER = 1101;
    private static final int REQUEST_LOCATION_REMINDER = 1102;
    private static final int REQUEST_NEW_TAG = 1104;
    private static final int REQUEST_LOCATION_PERMISSION = 102;
    /** Result code of the date picker. */
    private static final int RESULT_DATE_PICKED = 1204;
    /**
     * Period of the playback progress timer; its first run is at once.
     */
    private static final long PLAYBACK_TICK_MS = 500L;

    Activity activity;
    TaskNoteData taskNote;
    TaskNoteRepository taskNoteRepository;
    /** One of {@link #MODE_EMPTY}, {@link #MODE_COMPLETED}, {@link #MODE_ACTIVE}. */
    int editorMode = MODE_EMPTY;
    BulletCheckBox titleCheckBox;
    ScrollView scrollView;
    View coverLayout;
    View actionToolbar;
    ImageView playButton;
    TextView mediaTitle;
    TextView mediaTime;
    MediaPlayer mediaPlayer;
    /**
     * Length of the recording in milliseconds from MediaPlayer.getDuration; it is reset to 0
     * whenever a to-do is bound.
     */
    int mediaDuration;
    /** A popup of this page (the tag chooser) is open. */
    boolean popupOpening;

    private Intent intent;
    private ActivityCallback activityCallback;
    private EditText titleView;
    private ImageView importantView;
    private TextView reminderView;
    private TextView locationView;
    private TextView tagView;
    private View contentArea;
    private View mediaLayout;
    private View emptyView;
    private GeneralToolBarView generalToolBar;
    private Timer playbackTimer;
    private EditTagPopupWindow tagPopup;
    private LocationPrivacyUpdateDialog privacyDialog;
    /**
     * True while no to-do is shown, either because the intent asked for an empty detail or because
     * the lookup found nothing.
     */
    private boolean emptyDetail;
    /**
     * Mirrors the shown to-do's isDeleted; while it is set, title, importance, reminder and tag
     * edits are refused.
     */
    private boolean deleted;

    /**
     * What the host of the editor does for it.
     */
    public interface ActivityCallback {
        /**
         * The activity that shows the editor.
         */
        Activity getHostActivity();

        /**
         * The to-do was saved, deleted or restored: lists showing it reload.
         */
        void notifySaveAndFinish();

        /**
         * The editor was closed without a result: the host shows its list again.
         */
        void onAsrCancelled();
    }

    /**
     * Saves a to-do off the main thread.
     */
    static final class TaskNoteRepository {
        private final Context context;

        TaskNoteRepository(Context context) {
            // The application context is kept so the background saves never hold the activity.
            this.context = context.getApplicationContext();
        }

        /**
         * Writes the to-do's current fields to its row.
         */
        void updateTask(TaskNoteData task) {
            if (task == null) {
                return;
            }
            // The save runs on a pool thread, and the caller does not wait for it; the task object
            // is shared, so an edit made before the save runs is written by that save too.
            ThreadPoolManager2.getInstance().execute(() -> TaskDataHelper.getInstance(context).saveTaskNote(task));
        }
    }

    public void setActivityCallback(ActivityCallback callback) {
        this.activityCallback = callback;
    }

    /**
     * Sets the intent that names the to-do (extra {@code todo_data_key} or {@code todo_data_uuid},
     * or {@code emptyDetail}); a shown editor loads it at once.
     */
    public void setIntent(Intent newIntent) {
        this.intent = newIntent;
        // Before the view exists the intent is only stored; onViewCreated calls loadTask later.
        if (isAdded() && getView() != null) {
            loadTask();
        }
    }

    public void onNewIntent(Intent newIntent) {
        HwNotePadLog.info(TAG, "onNewIntent");
        // The old to-do's title is saved and its recording stopped before the new intent replaces
        // it.
        saveTitleIfChanged();
        releasePlayer();
        setIntent(newIntent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        // A callback set through setActivityCallback wins; otherwise a host activity that
        // implements the interface is used.
        if (activityCallback == null && activity instanceof ActivityCallback) {
            activityCallback = (ActivityCallback) activity;
        }
        taskNoteRepository = new TaskNoteRepository(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.todo_editor_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        actionToolbar = view.findViewById(R.id.toolbar);
        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        coverLayout = view.findViewById(R.id.list_view_cover);
        contentArea = view.findViewById(R.id.todo_content_area);
        emptyView = view.findViewById(R.id.no_todos);
        titleCheckBox = (BulletCheckBox) view.findViewById(R.id.bullet_checkbox);
        titleView = (EditText) view.findViewById(R.id.title);
        importantView = (ImageView) view.findViewById(R.id.btn_important);
        reminderView = (TextView) view.findViewById(R.id.remind_description);
        locationView = (TextView) view.findViewById(R.id.btn_location_reminder);
        tagView = (TextView) view.findViewById(R.id.tag_title);
        mediaLayout = view.findViewById(R.id.media_player_view);
        playButton = (ImageView) view.findViewById(R.id.media_play_btn);
        mediaTitle = (TextView) view.findViewById(R.id.media_info_view);
        mediaTime = (TextView) view.findViewById(R.id.media_time);
        generalToolBar = (GeneralToolBarView) view.findViewById(R.id.toolbar_general_view);
        if (generalToolBar != null) {
            generalToolBar.setFragmentRef(this, false);
        }
        View back = view.findViewById(R.id.button_back);
        if (back != null) {
            back.setOnClickListener(v -> closeEditor());
        }
        // Each listener is attached once here; the handlers read taskNote at click time, so they
        // keep working across later binds.
        titleCheckBox.setOnClickListener(new ToDoIconClickListener(this));
        importantView.setOnClickListener(v -> toggleImportant());
        reminderView.setOnClickListener(v -> openTimeReminder());
        locationView.setOnClickListener(v -> openLocationReminder());
        tagView.setOnClickListener(v -> showTagPopup());
        playButton.setOnClickListener(v -> togglePlayback());
        // Loaded last, so bindTask finds every view already looked up.
        loadTask();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page saves a changed title.
        saveTitleIfChanged();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // Only paused, not released, so the next tap on play resumes from the same position
            // with the same player.
            mediaPlayer.pause();
            cancelPlaybackTimer();
            setWakeLockHeld(true);
            updatePlayButton(false);
        }
    }

    @Override
    public void onDestroyView() {
        // The player is released and the tag popup and privacy dialog are closed before the view
        // goes away.
        releasePlayer();
        if (tagPopup != null) {
            tagPopup.dismiss();
            tagPopup = null;
        }
        if (privacyDialog != null) {
            privacyDialog.release();
            privacyDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // the place screen closes without the location permission, which is asked first
        if (requestCode == REQUEST_LOCATION_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocationSetup();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the picker's own result code and RESULT_OK count as success; anything else, no
        // shown to-do or no data is ignored.
        boolean isPickerResult = resultCode == RESULT_DATE_PICKED || resultCode == Activity.RESULT_OK;
        if (taskNote == null || !isPickerResult || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_TIME_REMINDER:
                Bundle dateData = data.getBundleExtra("date_data");
                if (dateData != null) {
                    // The picked date comes back as a bundle and is rebuilt into an
                    // AdjustTimeUtils to get its time in milliseconds.
                    AdjustTimeUtils picked = new AdjustTimeUtils();
                    picked.set(dateData);
                    applyTimeReminder(picked.getTimeInMillis());
                }
                break;
            case REQUEST_LOCATION_REMINDER:
                applyLocationReminder((Reminder) AppUtils.getSafeParcelableExtra(data, "current_reminder"));
                break;
            case REQUEST_NEW_TAG:
                // -1 is the default when the extra is missing, and only positive ids are looked
                // up.
                long tagId = AppUtils.getSafeLongExtra(data, "tag_edit_id", -1L);
                Context context = getContext();
                if (tagId > 0 && context != null) {
                    // The tag row is read on a pool thread and its uuid applied on the main
                    // thread.
                    ThreadPoolManager2.getInstance().execute(() -> {
                        TagData tag = NotesDataHelper.getInstance(context).queryTagById(tagId);
                        if (tag != null && activity != null) {
                            activity.runOnUiThread(() -> applyTag(tag.getUuid()));
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    public TaskNoteData getTaskNote() {
        return taskNote;
    }

    /**
     * {@link #MODE_ACTIVE} while an open or deleted to-do is shown, {@link #MODE_COMPLETED} for a
     * completed one, {@link #MODE_EMPTY} for none.
     */
    public int getEditorMode() {
        return editorMode;
    }

    public boolean isDeletedTodo() {
        // Only reported for a shown to-do; the flag alone may be left over from an earlier bind.
        return taskNote != null && deleted;
    }

    public boolean isEmptyDetail() {
        // Also counts as empty when no to-do has been bound yet, even before emptyDetail is set.
        return emptyDetail || taskNote == null;
    }

    /**
     * Puts the saved title back when the title field was emptied.
     */
    public void restoreTitleIfEmpty() {
        // Refills a title field left empty from the to-do's saved body.
        if (titleView != null && taskNote != null && TextUtils.isEmpty(titleView.getText())) {
            titleView.setText(taskNote.getBody());
        }
    }

    /**
     * Marks the shown to-do done; the save follows at the end of the check animation.
     */
    public void markCompleted() {
        if (taskNote == null) {
            return;
        }
        // The edited title is saved first, so the save at the end of the animation writes it too.
        saveTitleIfChanged();
        // The completion is only set on the object here; nothing is written until the animation
        // listeners run.
        taskNote.setComplete(1);
        editorMode = MODE_COMPLETED;
        // The to-do's notification is cancelled at once; reopening in markIncomplete does not
        // bring it back.
        NotificationHelper.cancelNotification(getContext(), taskNote.getId());
    }

    /**
     * Opens the shown to-do again; the save follows at the end of the animation.
     */
    public void markIncomplete() {
        if (taskNote == null) {
            return;
        }
        saveTitleIfChanged();
        taskNote.setComplete(0);
        editorMode = MODE_ACTIVE;
    }

    /**
     * Saves the to-do and its alert when the done box animation ends.
     */
    public void setRepeatListener(AnimatorSet animatorSet) {
        if (animatorSet == null) {
            return;
        }
        animatorSet.addListener(new TodoAnimatorEndListener(this, animatorSet));
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                notifyHostSaved();
            }
        });
    }

    /**
     * For a repeating to-do: when the animation ends the current time is done and the to-do moves
     * to its next time.
     */
    public void setCompleteListener(AnimatorSet animatorSet) {
        if (animatorSet == null || taskNote == null) {
            return;
        }
        // The to-do and context are taken now, so binding another to-do before the animation ends
        // does not change which one is completed.
        TaskNoteData task = taskNote;
        Context context = getContext() == null ? null : getContext().getApplicationContext();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removes itself at once, so playing the same AnimatorSet again does not repeat
                // the completion.
                animation.removeListener(this);
                if (context == null) {
                    return;
                }
                ThreadPoolManager2.getInstance().execute(() -> {
                    ReminderUtils.markTodoComplete(task, context);
                    // The row is read again after markTodoComplete, and the reloaded to-do is
                    // bound so the page shows what was stored.
                    TaskNoteData reloaded = TaskDataHelper.getInstance(context).queryTaskNoteById(task.getId());
                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                            bindTask(reloaded);
                            notifyHostSaved();
                        });
                    }
                });
            }
        });
    }

    /**
     * Asks before deleting the shown to-do.
     *
     * @param permanently true deletes it for good; false moves it to recently deleted (a to-do
     *                    already there is deleted for good)
     */
    public void showDeleteDialog(boolean permanently) {
        if (activity == null || activity.isFinishing() || taskNote == null) {
            return;
        }
        // A to-do already in recently deleted is always deleted for good: with permanently false
        // and deleted true, forGood is true and the single recently-deleted message is shown.
        boolean forGood = permanently || deleted;
        int message = forGood ? R.string.dialog_recently_deleted_todo_single : R.string.dialog_delete_todos;
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, null)
                .setPositiveButton(R.string.Dialog_MultiSelect_Delete, (dialogInterface, which) -> deleteTask(forGood))
                .create();
        dialog.show();
    }

    /**
     * Takes the shown to-do out of recently deleted.
     */
    public void restoreDeletedTodo() {
        // Only a shown to-do that is in recently deleted can be restored.
        if (taskNote == null || !deleted || getContext() == null) {
            return;
        }
        Context context = getContext().getApplicationContext();
        TaskNoteData task = taskNote;
        ThreadPoolManager2.getInstance().execute(() -> {
            ArrayList<String> uuids = new ArrayList<>();
            uuids.add(task.getNotesId());
            // The flag true clears the deleted mark here; deleteTask passes false to set it.
            NotesDataHelper.getInstance(context).markDeleteNotesByUuid(uuids, true);
            // The to-do's alert is set up again from the task, since deleting removed its alerts.
            AlertAlarmManager.updateAlertFromTask(context, task);
            TaskNoteData reloaded = TaskDataHelper.getInstance(context).queryTaskNoteById(task.getId());
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    // The reloaded row is bound so the page leaves the deleted state, and the host
                    // is told.
                    bindTask(reloaded);
                    notifyHostSaved();
                });
            }
        });
    }

    /**
     * Opens the page that creates a to-do tag in this folder; the new tag is given to the to-do.
     *
     * @param folderUuid the folder the tag goes into
     */
    public void openNewTagActivity(String folderUuid) {
        if (activity == null) {
            return;
        }
        if (tagPopup != null) {
            // The tag chooser is closed before the new-tag page opens.
            tagPopup.dismiss();
        }
        Intent tagIntent = new Intent(activity, TagCreateActivity.class);
        tagIntent.putExtra("folder_type", false);
        tagIntent.putExtra("edit_type", "newTag");
        tagIntent.putExtra("folder_uuid", folderUuid);
        tagIntent.putExtra("is_editor_new_tag", true);
        if (taskNote != null) {
            // The to-do's id is sent only when a to-do is shown.
            tagIntent.putExtra("id", taskNote.getId());
        }
        startActivityForResult(tagIntent, REQUEST_NEW_TAG);
    }

    /**
     * Answer of the place privacy notice: agreed opens the place picker.
     *
     * @param agreed the user agreed
     * @param type the reminder the notice was shown for (1: place)
     */
    public void handleLocationTipResult(boolean agreed, int type) {
        HwNotePadLog.info(TAG, "handleLocationTipResult " + agreed + ", type " + type);
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (!agreed) {
            // A refusal is stored and no place picker opens.
            PreferenceUtil.setLocationPrivacyForbidden(context);
            return;
        }
        // Consent is stored before the picker opens, so the next tap skips the notice.
        PreferenceUtil.setLocationPrivacyAgree(context);
        startLocationSetup();
    }

    /**
     * Stops the timer that shows the playing position.
     */
    public void cancelPlaybackTimer() {
        if (playbackTimer != null) {
            playbackTimer.cancel();
            playbackTimer = null;
        }
    }

    /**
     * Keeps the screen on while a recording plays.
     *
     * @param released true when playback stopped (the screen may turn off again)
     */
    public void setWakeLockHeld(boolean released) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        // released true clears FLAG_KEEP_SCREEN_ON; false sets it while the recording plays.
        if (released) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void loadTask() {
        Intent source = intent;
        // A null intent counts as an empty detail, like the emptyDetail extra set to true.
        emptyDetail = source == null || AppUtils.getSafeBooleanExtra(source, "emptyDetail", false);
        if (emptyDetail || getContext() == null) {
            bindTask(null);
            return;
        }
        // A positive id is used first, and the uuid only when there is none; with neither the task
        // stays null and the empty page is shown.
        long id = AppUtils.getSafeLongExtra(source, "todo_data_key", -1L);
        String uuid = AppUtils.getSafeStringExtra(source, "todo_data_uuid");
        Context context = getContext().getApplicationContext();
        ThreadPoolManager2.getInstance().execute(() -> {
            TaskDataHelper helper = TaskDataHelper.getInstance(context);
            TaskNoteData task = null;
            if (id > 0) {
                task = helper.queryTaskNoteById(id);
            } else if (!TextUtils.isEmpty(uuid)) {
                task = helper.queryTaskNoteByUuid(uuid);
            }
            TaskNoteData found = task;
            // With no activity the loaded result is dropped, and nothing is bound.
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    if (found == null) {
                        HwNotePadLog.warn(TAG, "loadTask: no such to-do");
                    }
                    bindTask(found);
                });
            }
        });
    }

    private void bindTask(TaskNoteData task) {
        // Results that arrive after the view is gone are ignored, so no view is touched after
        // onDestroyView.
        if (!isAdded() || getView() == null) {
            return;
        }
        taskNote = task;
        if (task == null) {
            // With no to-do, the mode and deleted flag are reset and only the empty view is shown.
            emptyDetail = true;
            editorMode = MODE_EMPTY;
            deleted = false;
            contentArea.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            refreshToolbar();
            return;
        }
        emptyDetail = false;
        deleted = task.isDeleted();
        boolean completed = task.getComplete() == 1;
        // A completed to-do in recently deleted gets MODE_ACTIVE, not MODE_COMPLETED: completed
        // true and deleted true give ACTIVE.
        editorMode = completed && !deleted ? MODE_COMPLETED : MODE_ACTIVE;
        contentArea.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        titleView.setText(task.getBody());
        titleView.setEnabled(!deleted);
        titleCheckBox.setChecked(completed);
        // A deleted to-do hides the done box and disables title and importance, so it can only be
        // restored or deleted.
        titleCheckBox.setVisibility(deleted ? View.GONE : View.VISIBLE);
        importantView.setSelected(task.getImportance() != 0);
        importantView.setEnabled(!deleted);
        bindReminder(task);
        bindTag(task);
        bindRecording(task);
        refreshToolbar();
    }

    private void bindReminder(TaskNoteData task) {
        reminderView.setEnabled(!deleted);
        locationView.setEnabled(!deleted);
        // Type 1 with a positive time shows its date and time; type 2 with reminder data shows
        // that text as the place; otherwise each field shows its placeholder.
        if (task.getReminderType() == 1 && task.getReminderTime() > 0) {
            reminderView.setText(DateUtils.formatDateTime(getContext(), task.getReminderTime(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        } else {
            reminderView.setText(R.string.list_to_dos_time);
        }
        if (task.getReminderType() == 2 && !TextUtils.isEmpty(task.getReminderData())) {
            locationView.setText(task.getReminderData());
        } else {
            locationView.setText(R.string.no_place_select);
        }
    }

    private void bindTag(TaskNoteData task) {
        tagView.setEnabled(!deleted);
        // The default text is shown at once and replaced only when the tag lookup finds a tag.
        tagView.setText(R.string.text_to_dos_unclassified);
        String tagUuid = task.getTagUuid();
        Context context = getContext();
        if (TextUtils.isEmpty(tagUuid) || context == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        ThreadPoolManager2.getInstance().execute(() -> {
            TagData tag = NotesDataHelper.getInstance(appContext).queryTagByUuid(tagUuid);
            if (tag != null && activity != null) {
                String name = TagViewData.localizeName(tag.getName(), appContext);
                activity.runOnUiThread(() -> {
                    // Skipped when another to-do has been bound since the lookup started, so its
                    // tag name is not shown on the wrong to-do.
                    if (taskNote == task && tagView != null) {
                        tagView.setText(name);
                    }
                });
            }
        });
    }

    private void bindRecording(TaskNoteData task) {
        String path = task.getAudioUrl();
        // The player is shown only when the path is set and the file is on disk.
        boolean hasRecording = !TextUtils.isEmpty(path) && new File(path).exists();
        mediaLayout.setVisibility(hasRecording ? View.VISIBLE : View.GONE);
        mediaDuration = 0;
        if (hasRecording) {
            mediaTitle.setText(R.string.list_todos_voice);
            mediaTime.setText(NotepadUtils.formatDuration(0L));
            updatePlayButton(false);
        }
    }

    private void refreshToolbar() {
        if (generalToolBar != null) {
            generalToolBar.refreshToolState();
        }
    }

    private void saveTitleIfChanged() {
        // A deleted to-do's title field is disabled and is never saved.
        if (taskNote == null || titleView == null || deleted) {
            return;
        }
        String text = titleView.getText() == null ? "" : titleView.getText().toString();
        CharSequence body = taskNote.getBody();
        // A blank title, spaces only included, or one equal to the stored body is not saved, so
        // emptying the field cannot erase the title.
        if (TextUtils.isEmpty(text.trim()) || TextUtils.equals(text, body)) {
            return;
        }
        taskNote.setBody(text);
        taskNoteRepository.updateTask(taskNote);
        // Called only after a real change, so the host reloads only for changes.
        notifyHostSaved();
    }

    private void toggleImportant() {
        if (taskNote == null || deleted) {
            return;
        }
        // 0 becomes 1 and any other value becomes 0; for example 2 turns into 0.
        taskNote.setImportance(taskNote.getImportance() == 0 ? 1 : 0);
        importantView.setSelected(taskNote.getImportance() != 0);
        taskNoteRepository.updateTask(taskNote);
        notifyHostSaved();
    }

    private void openTimeReminder() {
        if (taskNote == null || deleted || activity == null) {
            return;
        }
        AdjustTimeUtils start = new AdjustTimeUtils();
        // The picker starts at the saved time only when the to-do has a time reminder; otherwise
        // AdjustTimeUtils keeps its own starting value.
        if (taskNote.getReminderType() == 1 && taskNote.getReminderTime() > 0) {
            start.set(taskNote.getReminderTime());
        }
        Bundle dateData = new Bundle();
        RemindUtils.putTimeToCalendar(dateData, start);
        dateData.putBoolean("is_lunar_time", false);
        Intent pickerIntent = new Intent(activity, AdvancedDatePickerActivity.class);
        pickerIntent.setPackage(activity.getPackageName());
        pickerIntent.putExtra("date_data", dateData);
        startActivityForResult(pickerIntent, REQUEST_TIME_REMINDER);
    }

    private void openLocationReminder() {
        if (taskNote == null || deleted || activity == null) {
            return;
        }
        // Opens the picker directly only when consent was given and no newer notice needs to be
        // shown; otherwise the notice comes first, and its answer goes to handleLocationTipResult.
        if (PreferenceUtil.isLocationPrivacyAgreed(activity) && !PreferenceUtil.isLocationPrivacyUpdateNeeded(activity)) {
            startLocationSetup();
            return;
        }
        privacyDialog = new LocationPrivacyUpdateDialog(activity);
        privacyDialog.setStatementType(1);
        privacyDialog.setListener(new SettingsChangeListener(this));
        privacyDialog.show();
    }

    private void startLocationSetup() {
        // When this returns false the method stops; once the permission is granted,
        // onRequestPermissionsResult calls it again.
        if (activity == null || !PermissionUtils.checkOrRequestPermissionFromFragment(this,
                "android.permission.ACCESS_FINE_LOCATION", REQUEST_LOCATION_PERMISSION)) {
            return;
        }
        Intent locationIntent = new Intent(activity, LocationSetupActivity.class);
        locationIntent.setPackage(activity.getPackageName());
        locationIntent.putExtra("mode", 0);
        startActivityForResult(locationIntent, REQUEST_LOCATION_REMINDER);
    }

    private void applyTimeReminder(long time) {
        if (time <= 0 || taskNote == null || activity == null) {
            return;
        }
        TaskNoteData task = taskNote;
        // A new reminder id is made when switching from another reminder type or when none is set;
        // an existing time reminder keeps its id.
        if (task.getReminderType() != 1 || TextUtils.isEmpty(task.getReminderId())) {
            task.setReminderId(NotePadAlert.generateUuid());
        }
        task.setReminderType(1);
        // The time is cut to whole seconds: 65,432 ms becomes 65,000 ms.
        task.setReminderTime(time / 1000L * 1000L);
        // The page shows the new time before the background save and alert update have run.
        bindReminder(task);
        Context context = activity.getApplicationContext();
        ThreadPoolManager2.getInstance().execute(() -> {
            TaskDataHelper.getInstance(context).saveTaskNote(task);
            AlertAlarmManager.updateAlertFromTask(context, task);
        });
        // The host is told at once, without waiting for the save.
        notifyHostSaved();
    }

    private void applyLocationReminder(Reminder reminder) {
        if (reminder == null || taskNote == null || activity == null) {
            return;
        }
        TaskNoteData task = taskNote;
        Context context = activity.getApplicationContext();
        ThreadPoolManager2.getInstance().execute(() -> {
            // If the place reminder cannot be added, the to-do keeps its old reminder and nothing
            // is saved.
            if (!GeoAlarmContract.addReminder(context, reminder)) {
                HwNotePadLog.warn(TAG, "applyLocationReminder: place reminder not added");
                return;
            }
            // Switching from a time reminder deletes that to-do's time alerts, so only the place
            // reminder stays.
            if (task.getReminderType() == 1) {
                AlertAlarmManager.deleteAlertsByEventId(context, task.getId());
            }
            task.setReminderType(2);
            task.setReminderId(reminder.getUuid());
            task.setReminderData(reminder.getFormattedAddress());
            TaskDataHelper.getInstance(context).saveTaskNote(task);
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    // The new reminder is shown only if that to-do is still the one on the page;
                    // the host is told either way.
                    if (taskNote == task) {
                        bindReminder(task);
                    }
                    notifyHostSaved();
                });
            }
        });
    }

    private void showTagPopup() {
        // popupOpening stops a second tap from loading a second chooser while the first is still
        // loading or shown.
        if (taskNote == null || deleted || activity == null || popupOpening) {
            return;
        }
        popupOpening = true;
        Context context = activity.getApplicationContext();
        ThreadPoolManager2.getInstance().execute(() -> {
            List<TagViewData> tree = FolderManager.getInstance(context).getFolderTagTree(false, 3);
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(() -> {
                if (!isAdded() || tagView == null || getView() == null) {
                    // The flag is cleared here only when the page is gone; once the popup is shown
                    // this method leaves it set.
                    popupOpening = false;
                    return;
                }
                tagPopup = new EditTagPopupWindow(activity, true, taskNote == null ? "" : taskNote.getTagUuid(), 0, 0);
                tagPopup.setOnDismissListener(new ToDoPopupDismissListener(this));
                tagPopup.setOnPopupWindowClickLister(this::onTagPicked);
                View root = getView();
                // The list is sized to half the page height and the full page width.
                tagPopup.initNoteTagList(tree, false, root.getHeight() / 2, root.getWidth());
                tagPopup.showAtAnchor(tagView, root);
            });
        });
    }

    private void onTagPicked(TagViewData tagViewData) {
        if (tagPopup != null) {
            tagPopup.dismiss();
        }
        if (tagViewData == null) {
            return;
        }
        // The item labelled "unTag" stands for no tag and clears the uuid; any other item gives
        // its own uuid.
        applyTag("unTag".equals(tagViewData.getLabel()) ? "" : tagViewData.getUuid());
    }

    private void applyTag(String tagUuid) {
        if (taskNote == null) {
            return;
        }
        taskNote.setTagUuid(tagUuid);
        // bindTag shows the placeholder at once and the tag's name when its lookup finishes.
        bindTag(taskNote);
        taskNoteRepository.updateTask(taskNote);
        notifyHostSaved();
    }

    private void deleteTask(boolean forGood) {
        if (taskNote == null || getContext() == null) {
            return;
        }
        TaskNoteData task = taskNote;
        Context context = getContext().getApplicationContext();
        // Playback is stopped before the to-do goes away.
        releasePlayer();
        ThreadPoolManager2.getInstance().execute(() -> {
            // The notification and alerts are cleared in both cases; for good, the to-do's row and
            // its note are removed, otherwise the note is only marked deleted.
            NotificationHelper.cancelNotification(context, task.getId());
            AlertAlarmManager.deleteAlertsByEventId(context, task.getId());
            if (forGood) {
                TaskDataHelper.getInstance(context).deleteTaskNote(task);
                NotesDataHelper.getInstance(context).deleteNotesByUuid(task.getNotesId());
            } else {
                ArrayList<String> uuids = new ArrayList<>();
                uuids.add(task.getNotesId());
                NotesDataHelper.getInstance(context).markDeleteNotesByUuid(uuids, false);
            }
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    notifyHostSaved();
                    taskNote = null;
                    if (activity instanceof ToDoEditorActivity) {
                        activity.finish();
                    } else {
                        bindTask(null);
                    }
                });
            }
        });
    }

    private void togglePlayback() {
        // Does nothing without a recording path.
        if (taskNote == null || TextUtils.isEmpty(taskNote.getAudioUrl())) {
            return;
        }
        // A tap while playing pauses but keeps the player, so the next tap resumes.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            cancelPlaybackTimer();
            setWakeLockHeld(true);
            updatePlayButton(false);
            return;
        }
        try {
            // The player is made and prepared synchronously on first play only; later plays reuse
            // it.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(taskNote.getAudioUrl());
                mediaPlayer.setOnCompletionListener(new AudioCompletionListener(this));
                mediaPlayer.prepare();
                mediaDuration = mediaPlayer.getDuration();
                String total = NotepadUtils.formatDuration(mediaDuration);
                // The total length is posted to the title view as formatted text.
                mediaTitle.post(new ToDoTimeDescriptionRunnable(this, total));
            }
            mediaPlayer.start();
        } catch (IOException | IllegalStateException e) {
            HwNotePadLog.error(TAG, "togglePlayback: cannot play the recording");
            releasePlayer();
            return;
        }
        // Any old timer is cancelled first, so only one progress timer runs.
        cancelPlaybackTimer();
        playbackTimer = new Timer(TAG);
        // The first tick is immediate, then one every 500 ms until the timer is cancelled.
        playbackTimer.schedule(new PlaybackProgressTimerTask(this), 0L, PLAYBACK_TICK_MS);
        setWakeLockHeld(false);
        updatePlayButton(true);
    }

    private void updatePlayButton(boolean playing) {
        if (playButton == null || activity == null) {
            return;
        }
        // The icon is the same in both states; setSelected carries the playing state.
        playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_recording_play_todo_detail,
                activity.getTheme()));
        playButton.setSelected(playing);
        playButton.setContentDescription(getString(R.string.content_description_audio_play));
    }

    private void releasePlayer() {
        cancelPlaybackTimer();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            // The screen flag and button are reset only when a player existed.
            setWakeLockHeld(true);
            updatePlayButton(false);
        }
    }

    private void notifyHostSaved() {
        if (activityCallback != null) {
            activityCallback.notifySaveAndFinish();
        }
    }

    private void closeEditor() {
        saveTitleIfChanged();
        // The host callback handles closing when there is one; otherwise the activity is finished
        // directly.
        if (activityCallback != null) {
            activityCallback.onAsrCancelled();
        } else if (activity != null) {
            activity.finish();
        }
    }
}
