package com.huawei.android.notepad.presenter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.example.android.notepad.AdvancedDatePickerActivity;
import com.example.android.notepad.RecordingInfo;
import com.example.android.notepad.data.Constants;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.quicknote.QuickNoteManager;
import com.example.android.notepad.quicknote.floatwindow.QuickNoteHelper;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.example.android.notepad.reminder.AdjustTimeUtils;
import com.example.android.notepad.reminder.GeoAlarmContract;
import com.example.android.notepad.reminder.LocationSetupActivity;
import com.example.android.notepad.reminder.RemindUtils;
import com.example.android.notepad.reminder.Reminder;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.android.notepad.alerts.AlertAlarmManager;
import com.huawei.android.notepad.alerts.AlertColumns;
import com.huawei.android.notepad.alerts.AlertQueryHandler;
import com.huawei.android.notepad.alerts.NotePadAlert;
import com.huawei.android.notepad.alerts.ReminderUtils;
import com.huawei.android.notepad.contract.TodoPresenterContract;
import com.huawei.android.notepad.mvp.BaseView;
import com.huawei.android.notepad.utils.FileUtils;
import com.huawei.android.notepad.views.TodoCreateActivity;
import com.huawei.haf.application.BaseApplication;
import com.huawei.notepad.R;

import app.common.util.AppUtils;

import app.config.NotePadUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.log.HwNotePadLog;
import com.example.android.notepad.quicknote.audio.AudioMerger;
public class TodoPresenter implements TodoPresenterContract, Constants {

    private static final String TAG = "TodoPresenter";

    /**
     * Shared by every presenter instance; guards the category id read, the whole of saveNote and
     * the audio cleanup in deleteRecord.
     */
    private static final Object LOCK = new Object();

    private static class TodoHandler extends Handler{

        private BaseView activity;

        /**
         * Set by the playback poll thread just before it sends code 1.
         */
        private int playPosition;

        /**
         * Set before code 2 is sent, either from the prepared recording or from the playback poll.
         */
        private int totalLength;

        public TodoHandler(BaseView activity){
            this.activity = activity;
        }

        public void setPlayPosition(int playPosition) {
            this.playPosition = playPosition;
        }

        public void setDuration(int duration) {
            this.totalLength = duration;
        }

        @Override
        public void handleMessage(Message msg){
            switch (msg.what) {
                case 1:
                    if (activity != null) {
                        ((TodoCreateActivity) activity).updateMediaTime(playPosition);
                    }
                    break;
                case 2:
                    if (activity != null) {
                        ((TodoCreateActivity) activity).setRecordTime(totalLength);
                    }
                    break;
                case 3:
                    if (activity != null) {
                        ((TodoCreateActivity) activity).updateMediaTime(0);
                    }
                    break;
                case 4:
                    if (activity != null) {
                        boolean success = (boolean) msg.obj;
                        ((TodoCreateActivity) activity).showEditor(success);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    private BaseView view;

    private Activity activity;

    /**
     * Read from the launching intent in startPresenter, defaulting to 0; saveNote stores it as the
     * note's category and looks up its tag uuid.
     */
    private long todoCategoryId;

    /**
     * Created in the constructor with Handler's no-argument form, so it is bound to the looper of
     * the thread that builds the presenter.
     */
    private TodoHandler handler;

    private NotesDataHelper dataHelper;

    /**
     * Written by the playback poll thread every 100 ms.
     */
    private int currentPosition = 0;

    /**
     * Last duration seen while playing, in milliseconds; close turns it into whole seconds for the
     * save report.
     */
    private int duration = 0;

    /**
     * The reminder currently attached to the note; null means none. saveNote copies its type,
     * address, start time and id into the note.
     */
    private Reminder oldReminder = null;

    /**
     * Scratch reminder that onActivityResult fills from the picker result; it is copied into
     * oldReminder and reset once saveReminder succeeds.
     */
    private Reminder newReminder = new Reminder();

    private MediaPlayer mediaPlayer;

    private QuickNoteManager quickNoteManager;

    /**
     * Path of the current recording, or the empty string when there is none; an empty value makes
     * saveNote give the note a fresh uuid.
     */
    private String audioPath = "";

    /**
     * Target path for the next recording; after a successful merge it points at the merged file.
     */
    private String recordFilePath;

    private boolean recording = false;

    /**
     * Set by a reminder result or by the screen; saveNote skips the write when this is false, no
     * audio exists and the text is empty.
     */
    private boolean dataChanged = false;

    private boolean important = false;

    /**
     * When set, saveNote clears dataChanged, and after the background save the whole state is
     * reset.
     */
    private boolean finishAfterSave = false;

    private TaskNoteData taskNote = null;

    private TaskDataHelper taskStore;

    /**
     * Note id reused by saveNote when a recording is present, so the audio stays tied to the same
     * note.
     */
    private String oldUuid;

    /**
     * Source files for the next merge; after each finished recording it holds at most the one
     * prepared file.
     */
    private List<File> recordFiles = new ArrayList<>();

    /**
     * Passed to ReminderUtils.formatData2 together with the note's existing data2 value on each
     * save.
     */
    private int dataFlag = 0;

    /**
     * When true, close releases the player without saving.
     */
    private boolean saveDisabled = false;

    private AlertQueryHandler alertQueryHandler;

    /**
     * Alert row for a time reminder; it is replaced by the row read back after insert, which
     * carries the database id.
     */
    private NotePadAlert alert;

    /**
     * The alert in effect before the latest time reminder was picked, kept so saveReminder can
     * cancel its alarm.
     */
    private NotePadAlert oldAlert;

    /**
     * Static and shared by all instances; each alert insert uses the current value and then
     * increments it.
     */
    static int token;

    private AlertListener alertListener;

    /**
     * Only the view, the activity and the alert query handler are set here; everything else waits
     * for startPresenter.
     */
    public TodoPresenter(BaseView view, Activity activity) {
        this.activity = activity;
        this.view = view;
        handler = new TodoHandler(view);
        alertQueryHandler = new AlertQueryHandler(this.activity.getContentResolver());
    }

    /**
     * fill note about reminder data
     */
    private void fillNoteFromReminder() {
        // Time reminders (type 1) are keyed by the alert's uuid; other types keep their own uuid.
        if (oldReminder != null) {
            if (oldReminder.getType() == 1) {
                taskNote.setReminderId(alert.getUuid());
            } else {
                taskNote.setReminderId(oldReminder.getUuid());
            }
            taskNote.setReminderType(oldReminder.getType());
            taskNote.setReminderData(oldReminder.getFormattedAddress());
            taskNote.setReminderTime(oldReminder.getStartTime());
        }
    }

    /**
     * Sets the note body to the trimmed editor text, or to a default title when the text is empty,
     * and reports the save when a recording with status 2 is attached.
     */
    private void applyTitle(String content, RecordingInfo recordingInfo) {
        String applyedTitle = content;
        // With no text, the default depends on the reminder: type 2 and type 1 each have their own
        // string, any other type gives an empty body, and no reminder gives the voice to-do title.
        if (TextUtils.isEmpty(applyedTitle)) {
            if (oldReminder != null) {
                switch (oldReminder.getType()) {
                    case 2:
                        applyedTitle = activity.getString(R.string.notpad_postion_remind_title);
                        break;
                    case 1:
                        applyedTitle = activity.getString(R.string.title_time_remidner);
                        break;
                    default:
                        applyedTitle = "";
                        break;
                }
            } else {
                applyedTitle = activity.getString(R.string.list_todos_voice);
            }
        }
        taskNote.setBody(applyedTitle);
        // close always builds a RecordingInfo with status 2, so saves from close are reported and
        // autoSave calls with other statuses are not.
        if (recordingInfo != null && recordingInfo.getStatus() == 2) {
            Activity context = activity;
            int count = applyedTitle.length();
            boolean importance = important;
            int type = taskNote.getReminderType();
            // Recording time arrives in seconds and is reported in milliseconds; for example 5
            // becomes 5000.
            long recordTime = recordingInfo.getRecordingTime() * 1000L;
            if (context == null) {
                HwNotePadLog.warn("NotePadReporter", "reportNewSaveToDoSubscription error");
            } else {
                NotePadUtils.reportHiEvent(context, 208,
                        "{LENGTH:" + count + ",IMPORTANCE:" + importance + ",INTTYPE:" + type
                                + ",LONGTIME:" + recordTime + "}");
            }
        }
    }

    /**
     * delay Thread Time
     * @param millis millis
     */
    private void delayThreadTime(long millis) {
        // Blocks the calling worker thread; an interrupt only ends the wait early and is logged.
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            HwNotePadLog.warn(TAG, "the thread InterruptedException.");
        }
    }

    /**
     * Static and run on the AsyncTask thread from autoSave while holding LOCK, so a deleteRecord
     * cleanup cannot change audioPath or the note halfway through a save.
     */
    static void saveNote(TodoPresenter presenter, RecordingInfo recordingInfo) {
        synchronized (LOCK) {
            HwNotePadLog.info(TAG, "mOldReminder != null =" + (presenter.oldReminder != null));
            String content = ((TodoCreateActivity) presenter.view).getEditorText().trim();
            if (TextUtils.isEmpty(presenter.audioPath) && !presenter.dataChanged && TextUtils.isEmpty(
                content)) {
                return;
            }
            // Keeps the flag from before finishAfterSave clears it, so the alert link below still
            // runs on this last save.
            boolean temp = presenter.dataChanged;
            if (presenter.finishAfterSave) {
                presenter.dataChanged = false;
            }
            presenter.taskNote.setCategoriesId((int) presenter.todoCategoryId);
            TagData foldByIdCursor = presenter.dataHelper.queryFoldById(presenter.todoCategoryId);
            if (foldByIdCursor != null) {
                presenter.taskNote.setTagUuid(foldByIdCursor.getUuid());
            }
            presenter.fillNoteFromReminder();
            presenter.taskNote.setImportance(presenter.important ? 1 : 0);
            HwNotePadLog.info(TAG,
                "mAudioPath:" + presenter.audioPath + "oldUuid:" + presenter.taskNote.getNotesId());
            // Without audio, every save gets a newly generated uuid, so unsaved text is written
            // under a new note id each time.
            if (!TextUtils.isEmpty(presenter.audioPath)) {
                presenter.taskNote.setAudioUrl(presenter.audioPath);
                presenter.taskNote.setNotesId(presenter.oldUuid);
            } else {
                String uniqueKey = NotesUtils.generateUuidString();
                HwNotePadLog.info(TAG,
                    "reset uuid:" + uniqueKey + ",oldUuid:" + presenter.oldUuid);
                presenter.taskNote.setNotesId(uniqueKey);
            }
            FileUtils.refreshFile(presenter.audioPath, BaseApplication.getAppContext());
            // The same timestamp is used as the note's ordering date for this save.
            Long modifiedTime = System.currentTimeMillis();
            presenter.applyTitle(content, recordingInfo);
            presenter.taskNote.setOrdinaDate(modifiedTime);
            presenter.taskNote.setData2(
                ReminderUtils.formatData2(presenter.taskNote.getData2(), presenter.dataFlag));
            // The returned note replaces the field, so later saves see the id that the store
            // assigned.
            presenter.taskNote = presenter.taskStore
                .insertOrUpdateTaskWithBatch(presenter.taskNote);
            // The alert row is linked to the saved note's id and scheduled only when a change was
            // pending and the reminder is time based.
            if (temp && presenter.oldReminder != null
                && presenter.oldReminder.getType() == 1) {
                presenter.alert.setEventId(presenter.taskNote.getId());
                presenter.alertQueryHandler.startUpdate(token, null,
                    AlertColumns.getUriWithId(presenter.alert.getId()),
                    NotePadAlert.toContentValues(presenter.alert), null, null);
                AlertAlarmManager.addAlertToAlarm(presenter.activity, presenter.alert);
            }
        }
    }

    /**
     * Static; onPostExecute calls it on the main thread after a finishing save so the screen can
     * start a new to-do. It does not touch oldUuid, recordFiles or the alerts.
     */
    static void resetState(TodoPresenter presenter) {
        presenter.newReminder.reset();
        presenter.oldReminder = null;
        presenter.dataChanged = false;
        presenter.audioPath = "";
        presenter.recording = false;
        presenter.important = false;
        // Same placeholder id as startPresenter, so the next save inserts a new note.
        presenter.taskNote = new TaskNoteData(-1L);
        presenter.dataFlag = 0;
        if (null != presenter.view) {
            ((TodoCreateActivity) presenter.view).resetTodoContent();
        }
    }

    public boolean isImportant() {
        return important;
    }

    public Reminder getNewReminder() {
        return newReminder;
    }

    public Reminder getOldReminder() {
        return oldReminder;
    }

    /**
     * Returns 0 when no reminder is attached.
     */
    public int getReminderType() {
        return oldReminder != null ? oldReminder.getType() : 0;
    }

    public String getOldUuid() {
        return oldUuid;
    }

    /**
     * The to-do being written, or null before {@link #startPresenter}.
     */
    public TaskNoteData getNoteData() {
        return taskNote;
    }

    /**
     * Where the next recording is written, as set by {@link #initRecordPath} or the last merged
     * recording.
     */
    public String getRecordFilePath() {
        return recordFilePath;
    }

    /**
     * when reminder has result do something
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param intent intent
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only result code 1204 and Activity.RESULT_OK (-1) are handled; a cancelled picker leaves
        // the reminder state as it was.
        if (resultCode != 1204 && resultCode != -1) {
            return;
        }
        Reminder reminder = (Reminder) AppUtils.getSafeParcelableExtra(intent, "current_reminder");
        if (reminder != null) {
            // Truncates the start time to whole seconds; for example 1700000123456 becomes
            // 1700000123000.
            reminder.setStartTime((reminder.getStartTime() / 1000L) * 1000L);
        }
        newReminder.reset();
        newReminder.setUuid(reminder != null ? reminder.getUuid() : "");
        newReminder.setUpdated(reminder != null && reminder.isUpdated());
        // The request code, not the returned reminder, sets the type: 1101 gives type 1, 1102 type
        // 2 with location, radius and validity, and 1103 type 3 with location and route type 2.
        // Fields of a missing reminder default to zero or empty.
        switch (requestCode) {
            case 1101:
                newReminder.setType(1);
                newReminder.setStartTime(reminder != null ? reminder.getStartTime() : 0);
                break;
            case 1102:
                newReminder.setType(2);
                newReminder.setLongitude(reminder != null ? reminder.getLongitude() : 0.0);
                newReminder.setLatitude(reminder != null ? reminder.getLatitude() : 0.0);
                newReminder.setRadius(reminder != null ? reminder.getRadius() : 0.0f);
                newReminder.setStartTime(reminder != null ? reminder.getStartTime() : 0);
                newReminder.setValidateDate(reminder != null ? reminder.getValidateDate() : 0);
                newReminder.setFormattedAddress(reminder != null ? reminder.getFormattedAddress() : "");
                break;
            case 1103:
                newReminder.setType(3);
                newReminder.setLongitude(reminder != null ? reminder.getLongitude() : 0.0);
                newReminder.setLatitude(reminder != null ? reminder.getLatitude() : 0.0);
                newReminder.setStartTime(reminder != null ? reminder.getStartTime() : 0);
                newReminder.setFormattedAddress(reminder != null ? reminder.getFormattedAddress() : "");
                newReminder.setRouteType(2);
                break;
            default:
                break;
        }
        dataChanged = true;
        // For a time reminder the previous alert moves to oldAlert and a new alert row is inserted
        // asynchronously; AlertListener then replaces the alert with the stored row.
        if (null != newReminder && newReminder.getType() == 1) {
            HwNotePadLog.info(TAG, "addNotePadAlert");
            oldAlert = alert;
            alert = new NotePadAlert();
            alert.setType(newReminder.getType());
            alert.setAlarmTime(newReminder.getStartTime());
            alert.setCreationTime(System.currentTimeMillis());
            alert.setUuid(NotePadAlert.generateUuid());
            ContentValues cv = NotePadAlert.toContentValues(alert);
            alertQueryHandler.startInsert(token++, null, AlertColumns.CONTENT_URI, cv);
        } else {
            HwNotePadLog.info(TAG, "addNotePadAlert, reminder.type is not time, return");
        }
        // On failure the change flag is cleared and oldReminder stays as it was.
        if (!saveReminder(oldReminder, newReminder)) {
            HwNotePadLog.info(TAG, "add reminder failed.");
            dataChanged = false;
            return;
        }
        // A copy is kept because newReminder is reset and reused for the next pick.
        oldReminder = new Reminder(newReminder);
        newReminder.reset();
        if (view != null) {
            ((TodoCreateActivity) view).createReminderView();
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    /**
     * Each call gives a new uuid-based file name in the record directory; it has no effect without
     * an activity.
     */
    public void initRecordPath() {
        if (activity == null) {
            HwNotePadLog.error(TAG, "initFileCache error for mActivity is null");
            return;
        }
        String recordFolder = NotePadUtils.getRecordDirectory(activity);
        recordFilePath = recordFolder + "/" + "quicknote_record_" + NotesUtils.generateUuidString();
    }

    /**
     * open Reminder Setting
     * @param type type
     */
    public void openReminderSetting(int type) {
        // Type 1 opens the date picker (request 1101) and type 2 the location screen (request
        // 1102); any other type does nothing. The answer comes back in onActivityResult.
        HwNotePadLog.error(TAG, "reminder type =" + type);
        if (type == 1) {
            if (newReminder != null && activity != null) {
                AdjustTimeUtils adjusetTime = new AdjustTimeUtils();
                // The picker starts at the existing alert's alarm time if there is one, otherwise
                // at the AdjustTimeUtils default.
                if (alert != null) {
                    adjusetTime.set(alert.getAlarmTime());
                }
                Intent intent = new Intent(activity, AdvancedDatePickerActivity.class);
                intent.setPackage(activity.getPackageName());
                Bundle data = new Bundle();
                RemindUtils.putTimeToCalendar(data, adjusetTime);
                data.putBoolean("is_lunar_time", false);
                intent.putExtra("date_data", data);
                NotepadUtils.startActivityForResultSafely(activity, intent, 1101);
            }
        } else if (type == 2) {
            if (newReminder != null && activity != null) {
                Intent intent = new Intent(activity, LocationSetupActivity.class);
                intent.setPackage(activity.getPackageName());
                // An existing location reminder is passed in so it can be edited; a time reminder
                // is not passed.
                if (oldReminder != null && oldReminder.getType() == 2) {
                    intent.putExtra("current_reminder", oldReminder);
                }
                intent.putExtra("mode", 0);
                NotepadUtils.startActivityForResultSafely(activity, intent, 1102);
            }
        } else {
            return;
        }
    }

    public void resetNewReminder() {
        if (newReminder != null) {
            newReminder.reset();
        }
    }

    /**
     * Adds a recorded audio file, merging it with earlier ones
     *
     * @param path Audio file path added to new reminder
     */
    public void onRecordFinished(final String path) {
        // Set at once on the calling thread so isRecording is true before the background merge
        // finishes.
        recording = true;
        ThreadPoolManager2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                audioPath = path;
                recordFiles.add(new File(audioPath));
                // With an earlier prepared file in the list, the two are merged into one new file
                // and both sources are deleted. For example, first recording a leaves [a]; then b
                // gives [a, b], which merges into m, deletes a and b, and leaves [m].
                if (recordFiles.size() > 1) {
                    audioPath = AudioMerger.mergeAudioFiles(activity, recordFiles);
                    for (File file : recordFiles) {
                        FileUtils.deleteFile(file);
                    }
                }
                boolean success = prepareRecord(TodoPresenter.this, audioPath);
                // After a failed prepare the list stays empty, so the next recording is not merged
                // with the failed file.
                recordFiles.clear();
                if (success) {
                    recordFilePath = audioPath;
                    recordFiles.add(new File(audioPath));
                }
                // Code 4 carries the prepare result to showEditor on the handler's thread.
                android.os.Message message = android.os.Message.obtain();
                message.what = 4;
                message.obj = success;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Returns true only when the path is non-empty, the player exists, prepare succeeds and the
     * clip is at least 1000 ms long. A 900 ms clip returns false, and so does any caught
     * exception. On success the length is posted with code 2.
     */
    static boolean prepareRecord(TodoPresenter presenter, String recordPath) {
        boolean isRecording = false;
        if (!TextUtils.isEmpty(recordPath) && presenter.mediaPlayer != null) {
            // reset lets the same player take a new data source after an earlier prepare or
            // playback.
            presenter.mediaPlayer.reset();
            try {
                presenter.mediaPlayer.setDataSource(recordPath);
                presenter.mediaPlayer.prepare();
                int duration = presenter.mediaPlayer.getDuration();
                if (duration >= 1000) {
                    isRecording = true;
                    if (presenter.handler != null) {
                        presenter.handler.setDuration(duration);
                        presenter.handler.sendEmptyMessage(2);
                    }
                }
            } catch (IOException e) {
                HwNotePadLog.error(TAG, "record file not find");
            } catch (IllegalArgumentException e) {
                HwNotePadLog.error(TAG, "record file IllegalArgumentException");
            } catch (SecurityException e) {
                HwNotePadLog.error(TAG, "record file SecurityException");
            } catch (IllegalStateException e) {
                HwNotePadLog.error(TAG, "record file IllegalStateException");
            }
        }
        return isRecording;
    }

    public void setDataChanged(boolean isChanged) {
        dataChanged = isChanged;
    }

    public void setSaveDisabled(boolean disabled) {
        saveDisabled = disabled;
    }

    /**
     * toggles the importance flag
     */
    public void toggleImportant() {
        // Flips the flag; saveNote stores it as importance 1 or 0.
        if (important) {
            important = false;
        } else {
            important = true;
        }
    }

    public void setFinishAfterSave(boolean isFinish) {
        finishAfterSave = isFinish;
    }

    /**
     * Only the scratch reminder's type changes; oldReminder is untouched.
     */
    public void setReminderType(int type) {
        if (null != newReminder) {
            newReminder.setType(type);
        }
    }

    public void setDataFlag(int flag) {
        dataFlag = flag;
    }

    public void setOldUuid(String oldUuid) {
        this.oldUuid = oldUuid;
    }

    /**
     * this presenter start
     */
    public void startPresenter() {
        if (activity == null) {
            HwNotePadLog.error(TAG, "start error for mActivity is null");
            return;
        }
        // The category id is written under LOCK because saveNote reads it under the same lock on a
        // background thread.
        Intent intent = activity.getIntent();
        if (null != intent) {
            synchronized (LOCK) {
                todoCategoryId = AppUtils.getSafeLongExtra(intent, "todo_category_id", 0L);
            }
        }
        taskNote = new TaskNoteData(-1L);
        taskStore = TaskDataHelper.getInstance(activity);
        dataHelper = NotesDataHelper.getInstance(activity);
        quickNoteManager = QuickNoteManager.getInstance(activity);
        // The shared quick-note state is reset each time a to-do screen starts; deleteRecord
        // clears its flags later.
        quickNoteManager.reset();
        // Stays the only player until close releases it and sets it to null.
        mediaPlayer = new MediaPlayer();
        ((TodoCreateActivity) (view)).initViews();
        alertListener = new AlertListener();
        alertQueryHandler.addListener(alertListener);
    }

    /**
     * Listens for the results of alert inserts, queries and updates
     */
    class AlertListener extends AlertQueryHandler.QueryListener {
        @Override
        public void onQuery(int token, Object cookie, Cursor cursor) {
            try {
                // A missing or empty cursor leaves the alert unchanged; the cursor is closed in
                // every case.
                if (Objects.isNull(cursor) || !cursor.moveToFirst()) {
                    return;
                }
                alert = NotePadAlert.fromCursor(cursor, true);
            } catch (SQLiteException e) {
                HwNotePadLog.error(TAG, " SQLiteException ");
            } finally {
                if (Objects.nonNull(cursor)) {
                    cursor.close();
                }
            }
        }

        @Override
        public void onInsert(int token, Object cookie, Uri uri) {
            // Reads the inserted row back through its uri so the alert gets its database id.
            alertQueryHandler.startQuery(0,
                null, uri, AlertColumns.getProjection(), null, null, null);
        }

        @Override
        public void onUpdate(int token, Object cookie, int result) {
            // Only updates sent with token -1 are logged.
            if (token == -1) {
                HwNotePadLog.info(TAG, " onUpdateComplete ");
            }
        }

    }

    /**
     * plays the recorded audio
     */
    public void playRecord() {
        // Plays whatever prepareRecord last loaded; without a player nothing happens.
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion the play and pause buttons swap back, and after 200 ms code 2
                // shows the total length again.
                if (null != view) {
                    ((TodoCreateActivity) view).setPlayButtonVisibility(View.GONE, View.VISIBLE);
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(2, 200L);
                    }
                }
            }
        });
        try {
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            HwNotePadLog.error(TAG, "mPlayer start occur IllegalStateException");
        }
        if (null != view) {
            ((TodoCreateActivity) view).setPlayButtonVisibility(View.VISIBLE, View.GONE);
        }
        ThreadPoolManager2.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // A local copy is polled so the loop keeps one player even if close sets the field
                // to null during playback.
                MediaPlayer player = mediaPlayer;
                // Every 100 ms the position and duration are posted with code 1 until playback
                // stops or the player throws.
                while (isPlayingSafely(player)) {
                    try {
                        currentPosition = player.getCurrentPosition();
                        duration = player.getDuration();
                        Thread.sleep(100);
                        if (handler != null) {
                            handler.setPlayPosition(currentPosition);
                            handler.setDuration(duration);
                            handler.sendEmptyMessage(1);
                        }
                    } catch (InterruptedException e) {
                        HwNotePadLog.error(TAG, "PlayingThread InterruptedException");
                    } catch (IllegalStateException e) {
                        HwNotePadLog.error(TAG, "PlayingThread IllegalStateException");
                        break;
                    }
                }
            }
        });
    }

    public boolean isPlayingRecord() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * An IllegalStateException from isPlaying counts as not playing, so the poll loop ends.
     */
    private static boolean isPlayingSafely(MediaPlayer player) {
        try {
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * pause Play Record
     */
    public void pauseRecord() {
        // The outer catch covers isPlaying and the view update, and the inner one covers pause.
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                try {
                    mediaPlayer.pause();
                } catch (IllegalStateException e) {
                    HwNotePadLog.error(TAG, "mPlayer start occur IllegalStateException");
                }
                if (null != view) {
                    ((TodoCreateActivity) view).setPlayButtonVisibility(View.GONE, View.VISIBLE);
                }
            }
        } catch (IllegalStateException e) {
            HwNotePadLog.error(TAG, "stopPlayerRecord IllegalStateException");
        }
    }

    /**
     * vibrate On Record Start
     */
    public void vibrateOnRecordStart() {
        if (activity == null) {
            HwNotePadLog.error(TAG, "vibrateOnRecordStart error for mActivity is null");
            return;
        }
        // After 200 ms code 3 shows zero time for the new recording.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(3, 200L);
        }
        HwNotePadLog.error(TAG, "vibrateOnRecordStart");
        // The vibrator comes from the activity's system services; 35 is passed through unchanged.
        QuickNoteHelper.vibrateWithHwFallback("haptic.allscreen.upglide_multitask",
                (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE),
                35);
    }

    /**
     * when need auto save
     * @param recordingInfo recordingInfo
     */
    public void autoSave(final RecordingInfo recordingInfo) {
        HwNotePadLog.info(TAG, "autoSavedWithoutExitEditor");
        if (activity == null) {
            HwNotePadLog.error(TAG, "autoSavedWithoutExitEditor error for mActivity is null");
            return;
        }
        // When storage is full only a toast is shown and nothing is written.
        if (FileUtils.isStorageFull(activity)) {
            Toast.makeText(activity, activity.getString(R.string.Toast_EditNote_FullStorage_344),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        new AsyncTask<Runnable, Void, Void>() {

            @Override
            protected Void doInBackground(Runnable... params) {
                // Waits 50 ms on the background thread before the locked save.
                delayThreadTime(50L);
                saveNote(TodoPresenter.this, recordingInfo);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Runs on the main thread after saveNote returns, so the reset never overlaps the
                // save.
                if (finishAfterSave) {
                    resetState(TodoPresenter.this);
                    finishAfterSave = false;
                }
            }

        }.execute();
    }

    /**
     * need to save Reminder
     * @param oldReminder oldReminder
     * @param newReminder newReminder
     * @return boolean
     */
    public boolean saveReminder(Reminder oldReminder, Reminder newReminder) {
        // Handles the four combinations of an old and a new reminder being null. The result is
        // false when the activity is missing, when the reminder is deleted, or when
        // GeoAlarmContract fails. Type 1 reminders only take the alert's uuid here; their alarms
        // are handled through AlertAlarmManager.
        boolean ret = true;
        if (activity == null) {
            HwNotePadLog.error(TAG, "checkSaveOperationForReminder error for mActivity is null");
            return false;
        }
        if (oldReminder == null && newReminder != null) {
            HwNotePadLog.info(TAG, "add reminder");
            // A new time reminder takes the uuid of the alert inserted in onActivityResult and
            // needs no geo entry.
            if (newReminder.getType() == 1) {
                newReminder.setUuid(alert.getUuid());
                return true;
            }
            ret = GeoAlarmContract.addReminder(activity, newReminder);
        } else if (oldReminder != null && newReminder == null) {
            HwNotePadLog.info(TAG, "delete reminder");
            if (oldReminder.getType() == 1) {
                AlertAlarmManager.deleteAlertById(activity, alert.getId());
            }
            GeoAlarmContract.deleteReminder(activity, oldReminder.getUuid());
            this.oldReminder = null;
            ret = false;
        } else if (oldReminder != null && newReminder != null) {
            HwNotePadLog.info(TAG, "update reminder");
            // From time to time, the previous alert's alarm is cancelled and the new alert's uuid
            // is used.
            if (oldReminder.getType() == 1 && newReminder.getType() == 1) {
                AlertAlarmManager.deleteAlertById(activity, oldAlert.getId());
                newReminder.setUuid(alert.getUuid());
            } else if (oldReminder.getType() == 1 && newReminder.getType() != 1) {
                AlertAlarmManager.deleteAlertById(activity, alert.getId());
                ret = GeoAlarmContract.addReminder(activity, newReminder);
            } else if (oldReminder.getType() != 1 && newReminder.getType() == 1) {
                GeoAlarmContract.deleteReminder(activity, oldReminder.getUuid());
                newReminder.setUuid(alert.getUuid());
            } else {
                HwNotePadLog.error(TAG, "newR.isUpdated = " + newReminder.isUpdated());
                if (newReminder.isUpdated()) {
                    newReminder.setUuid(oldReminder.getUuid());
                }
                if (activity == null) {
                    HwNotePadLog.error(TAG, "updateReminder error for mActivity is null");
                    return false;
                }
                // When both are non-time reminders of different types, the old one is deleted only
                // after the new one is added. With the same type, an update runs only if the
                // picker marked the reminder as updated.
                if (oldReminder.getType() != newReminder.getType()) {
                    ret = GeoAlarmContract.addReminder(activity, newReminder);
                    newReminder.setUpdated(false);
                    if (ret) {
                        GeoAlarmContract.deleteReminder(activity, oldReminder.getUuid());
                    }
                } else if (newReminder.isUpdated()) {
                    newReminder.setUuid(oldReminder.getUuid());
                    ret = GeoAlarmContract.updateReminder(activity, newReminder);
                    if (ret) {
                        newReminder.setUpdated(false);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * the presenter close
     */
    public void close() {
        HwNotePadLog.info(TAG, "close!");
        // Status 2 makes applyTitle report this save, with the last playback duration turned into
        // whole seconds, for example 5400 ms to 5.
        RecordingInfo recordingInfo = new RecordingInfo();
        recordingInfo.setStatus(2);
        recordingInfo.setRecoringTime(duration / 1000);
        // The save runs on an AsyncTask that does not use the player, so the player is released
        // straight after it starts.
        if (!saveDisabled) {
            autoSave(recordingInfo);
        }
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                HwNotePadLog.error(TAG, "mPlayer start occur IllegalStateException");
            } finally {
                // Released in finally so a failed stop still frees the player, and set to null so
                // later calls return early.
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        // Later alert results no longer reach this presenter.
        alertQueryHandler.removeListener(alertListener);
    }

    /**
     * when delete the record
     */
    public void deleteRecord() {
        // Cleared at once; the file work runs on a pool thread under LOCK so it cannot run during
        // saveNote.
        recording = false;
        ThreadPoolManager2.getInstance().execute(() -> {
            synchronized (LOCK) {
                if (audioPath != null) {
                    // Deletes only the current file; recordFiles is emptied, so no merge source
                    // remains.
                    FileUtils.deleteFile(new File(audioPath));
                    HwNotePadLog.info(TAG, "delete record !!!!");
                }
                if (recordFiles != null) {
                    recordFiles.clear();
                }
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(3, 200L);
                }
                // Clearing the URL and the path means the next save generates a new note uuid
                // instead of reusing oldUuid.
                taskNote.setAudioUrl(null);
                audioPath = "";
                if (quickNoteManager != null) {
                    quickNoteManager.clearFlags();
                }
            }
        });
    }
}
