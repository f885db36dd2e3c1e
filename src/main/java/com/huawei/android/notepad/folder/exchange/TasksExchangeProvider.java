/*
 * A content provider that creates, reads, changes and removes tasks, their tags and their folders,
 * picking the target by the URI match code: 4 for tasks, 5 for tags, 6 for folders, always with
 * category 3. Query, update and delete first validate the selection and then build an
 * ExchangeRequestParameter, which yields a folder selection plus an extra selection whose first
 * argument names the target row. Tasks are read and written through TaskDataHelper, tags through
 * NotesDataHelper and FolderManager, and both insert and update copy ContentValues into a
 * TaskNoteData with applyValuesToTask. Task update and delete also keep the task's timer alert in
 * step through AlertAlarmManager. The helper fields are only set in onCreate, so that must run
 * before any other call.
 */
package com.huawei.android.notepad.folder.exchange;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.data.remote.DatabaseHelper;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.BaseContentProvider;
import com.huawei.android.notepad.alerts.AlertAlarmManager;
import com.huawei.android.notepad.alerts.NotePadAlert;
import com.huawei.android.notepad.alerts.TaskData2Entity;
import com.huawei.android.notepad.folder.mgmt.FolderManager;
import com.huawei.android.notepad.folder.mgmt.FolderMgmtUtil;
import com.huawei.haf.common.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class TasksExchangeProvider extends BaseContentProvider {
    private static final String TAG = "TasksExchangeProvider";

    /**
     * Provider context captured in onCreate; passed to every FolderManager, AlertAlarmManager and
     * DatabaseHelper call.
     */
    private Context mContext;

    /**
     * Helper used for tag lookups and tag deletion.
     */
    private NotesDataHelper mNoteDataManager;

    /**
     * Helper used for every task read, insert, update and delete, and for looking up alerts by
     * reminder id.
     */
    private TaskDataHelper mQuickNoteManager;

    /**
     * Fills the three fields from the provider context, building both helper singletons from the
     * application context; every CRUD method below dereferences them, so they are null until this
     * has run.
     */
    @Override
    public boolean onCreate() {
        HwNotePadLog.info(TAG, "TasksExchangeProvider onCreate begin");
        super.onCreate();
        mContext = getContext();
        mQuickNoteManager = TaskDataHelper.getInstance(mContext.getApplicationContext());
        mNoteDataManager = NotesDataHelper.getInstance(mContext.getApplicationContext());
        HwNotePadLog.info(TAG, "TasksExchangeProvider onCreate end ");
        return true;
    }

    /**
     * No MIME type is reported for any URI.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Returns the request URI with the new row id appended, or with -1 when any check fails; for
     * example, a task whose guid already exists in the same tag gives the URI ending in /-1.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        HwNotePadLog.info(TAG, "exchange insert task begin");
        // On bad input the fixed EXCHANGE_TASKS_URI is returned with -1 instead of the caller's
        // URI, and nothing is written.
        if (!FolderMgmtUtil.isValidValues(uri, values)) {
            HwNotePadLog.error(TAG, "insert check basic info fail");
            return ContentUris.withAppendedId(FolderMgmtUtil.EXCHANGE_TASKS_URI, -1L);
        }

        int code = FolderMgmtUtil.URI_MATCHER.match(uri);
        HwNotePadLog.info(TAG, CommonUtils.concatStringInt("insert uri code : ", code));

        // Category 3 is the value used both to find the folder and to derive the tag category.
        int exchangeType = 3;
        // Remains -1 unless a branch succeeds, so every break before a successful write produces
        // the -1 result.
        long id = -1L;

        switch (code) {
            case 4:
                // The guid is required because it is the duplicate key checked against the tag
                // further down.
                String guid = values.getAsString("guid");
                if (TextUtils.isEmpty(guid)) {
                    HwNotePadLog.error(TAG, "insertExchangeTask guid invalid");
                    break;
                }

                FolderManager folderMgr = FolderManager.getInstance(mContext);
                // The folder must match the name and type given in the values, with category 3 and
                // source 1; if there is no such folder the insert stops.
                Optional<String> folderUuidOp =
                    folderMgr.getFolderId("name = ?  AND type = ?  AND category = ?  AND source = ? ",
                    new String[]{values.getAsString("name"), values.getAsString("type"),
                        String.valueOf(exchangeType), String.valueOf(1)});
                if (!folderUuidOp.isPresent()) {
                    HwNotePadLog.error(TAG, "insertExchangeTask check folder and type fail");
                    break;
                }

                String collectionId = values.getAsString("collectionId");
                HwNotePadLog.info(TAG,
                    CommonUtils.concatTwo("insertExchangeTask collectionId = ", collectionId));
                if (TextUtils.isEmpty(collectionId)) {
                    HwNotePadLog.error(TAG, "insertExchangeTask collectionId invalid");
                    break;
                }

                // The tag category is derived from the folder category, and together with the
                // folder uuid and collectionId it selects exactly one tag row.
                int exchangeTagCategory = FolderMgmtUtil.toExchangeType(exchangeType);
                HwNotePadLog.info(TAG, CommonUtils.concatStringInt("insertExchangeTask tagCategory: ",
                    exchangeType));
                Optional<TagData> tagOp = mNoteDataManager.queryExchangeTagData(exchangeTagCategory,
                    folderUuidOp.get(), collectionId);
                if (!tagOp.isPresent()) {
                    HwNotePadLog.error(TAG, "query folds table by uuid fail");
                    break;
                }

                String foldUuid = tagOp.get().getUuid();
                // Inserting a guid that already exists under the same tag is rejected rather than
                // creating a second copy.
                TaskNoteData existTask = mQuickNoteManager.queryTaskByGuidAndTag(foldUuid, guid);
                if (!Objects.isNull(existTask)) {
                    HwNotePadLog.error(TAG,
                        CommonUtils.concatFourStrings("insertExchangeTask exist same data, tag_uuid: ",
                        foldUuid, ", guid: ", guid));
                    break;
                }
                TaskNoteData task = new TaskNoteData();

                // Only the keys that are present overwrite fields of the new, empty TaskNoteData;
                // the rest keep their defaults.
                applyValuesToTask(values, task);

                TagData tagData = tagOp.get();
                // A timer reminder (type 1) needs its own reminder id so that update and delete
                // can later find its alert by uuid.
                if (task.getReminderType() == 1) {
                    task.setReminderId(NotePadAlert.generateUuid());
                }
                // Zero means the values left the timestamp out, so it falls back to the insert
                // time, for example a call without ordina_date stores the current milliseconds.
                if (task.getOrdinaDate() == 0L) {
                    task.setOrdinaDate(System.currentTimeMillis());
                }
                if (task.getModifiedTime() == 0L) {
                    task.setModifiedTime(System.currentTimeMillis());
                }
                // Each insert gets a fresh notes id; task delete later removes rows by this id.
                task.setNotesId(NotesUtils.generateUuidString());
                task.setTagUuid(tagData.getUuid());
                // The tag's row id is narrowed to int to fill the category id.
                task.setCategoriesId((int) tagData.getId());
                id = mQuickNoteManager.insertTaskNote(task);
                // Any negative result from the helper is reported as -1.
                if (id < 0L) {
                    HwNotePadLog.error(TAG, "insert task data fail");
                    id = -1L;
                    break;
                }
                break;
            case 5:
                // Tag rows are created by FolderManager with category 3, and its return value
                // becomes the appended id.
                id = FolderManager.getInstance(mContext).insertExchangeTag(values, mContext, exchangeType);
                break;
            case 6:
                // Folder rows are created from the values with category 3.
                id = FolderManager.getInstance(mContext).createFolderByContentValues(values, exchangeType);
                break;
            default:
                HwNotePadLog.error(TAG, "insert uri invalid");
                break;
        }
        HwNotePadLog.info(TAG,
            CommonUtils.concatLong("exchange insert task end rowId = ", id));
        return ContentUris.withAppendedId(uri, id);
    }

    /**
     * Returns whatever cursor the matched branch produced, passed through buildQueryResult; on a
     * failed check it returns an empty cursor.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
        String[] selectionArgs, String sortOrder) {
        HwNotePadLog.info(TAG, "exchange query task begin");

        if (!FolderMgmtUtil.isValidSelection(uri, selection, selectionArgs)) {
            HwNotePadLog.error(TAG, "exchange query basic info check fail");
            // Failure is an empty MatrixCursor with one column named by the empty string, not
            // null, so callers can still iterate.
            return new MatrixCursor(new String[] {""});
        }

        int type = 3;
        ExchangeRequestParameter request = new ExchangeRequestParameter(selection, selectionArgs, type);
        String newSelection = request.getSelection();
        String[] newSelectionArgs = request.getSelectionArgs();

        // Validity is checked on the caller's original selection and arguments, not on the
        // rewritten ones.
        if (!FolderMgmtUtil.isValidArgs(selection, selectionArgs)) {
            HwNotePadLog.error(TAG, "exchange query folder and type query condition invalid");

            return new MatrixCursor(new String[] {""});
        }
        String realSelection = request.getExtraSelection();
        String[] realSelectionArgs = request.getExtraSelectionArgs();

        Optional<Cursor> op = Optional.empty();

        int code = FolderMgmtUtil.URI_MATCHER.match(uri);
        HwNotePadLog.info(TAG, CommonUtils.concatStringInt("query uri code : ", code));

        switch (code) {
            case 4:
                // Tasks are filtered by both the folder selection and the extra selection.
                op = FolderManager.getInstance(mContext).queryTaskData(
                        newSelection, newSelectionArgs, realSelection, realSelectionArgs);
                break;
            case 5:
                // A tag query needs at least one extra argument, whose first element is passed on;
                // without it op stays empty and the result is built from an empty Optional.
                if (!Objects.isNull(realSelectionArgs) && realSelectionArgs.length != 0) {
                    op = FolderManager.getInstance(mContext).queryExchangeTag(type,
                        newSelection, newSelectionArgs, realSelectionArgs[0]);
                }
                break;
            case 6:
                // Only folder queries pass the caller's projection on.
                op = FolderManager.getInstance(mContext).queryFolderCursor(projection, newSelection,
                    newSelectionArgs, null);
                break;
            default:
                HwNotePadLog.error(TAG, "query uri invalid");
                break;
        }

        return FolderMgmtUtil.buildQueryResult(op, false);
    }

    /**
     * Returns 0 after a task update, the FolderManager result for a tag update, and -1 on any
     * failure or for folder URIs.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
        String[] selectionArgs) {
        final int defaultValue = -1;
        HwNotePadLog.info(TAG, "exchange update task begin");
        // Null values are rejected here because every branch below reads from them.
        if (!FolderMgmtUtil.isValidSelection(uri, selection, selectionArgs) || Objects.isNull(values)) {
            HwNotePadLog.error(TAG, "update check basic info fail");
            return defaultValue;
        }

        int type = 3;

        ExchangeRequestParameter request = new ExchangeRequestParameter(selection, selectionArgs, type);
        String newSelection = request.getSelection();
        String[] newSelectionArgs = request.getSelectionArgs();
        String[] realSelectionArgs = request.getExtraSelectionArgs();

        if (!FolderMgmtUtil.isValidArgs(selection, selectionArgs)) {
            HwNotePadLog.error(TAG, "update folder and type query condition invalid");
            return defaultValue;
        }

        int rowId = defaultValue;

        int code = FolderMgmtUtil.URI_MATCHER.match(uri);
        HwNotePadLog.info(TAG, CommonUtils.concatStringInt("exchange update uri code : ", code));
        switch (code) {
            // Folder rows cannot be changed through this provider; the result stays -1.
            case 6:
                HwNotePadLog.error(TAG, "exchange folder not support update, uri invalid");
                break;
            case 5:
                if (Objects.isNull(realSelectionArgs) || realSelectionArgs.length == 0) {
                    break;
                }
                // The first extra argument picks the tag to change inside the matched folder.
                rowId = FolderManager.getInstance(mContext).updateExchangeTag(type,
                    values, newSelection, newSelectionArgs, realSelectionArgs[0]);
                break;
            case 4:
                if (Objects.isNull(realSelectionArgs) || realSelectionArgs.length == 0) {
                    HwNotePadLog.error(TAG, "updateExchangeTask invalid paramter");
                    break;
                }

                // The folder described by the rewritten selection must exist before any task is
                // touched.
                Optional<String> folderUuidOp = FolderManager.getInstance(mContext).getFolderId(
                    newSelection, newSelectionArgs);
                if (!folderUuidOp.isPresent()) {
                    HwNotePadLog.error(TAG, "insertTask check folder and type fail");
                    break;
                }

                // The first extra argument is the task's row id, and a result of zero or below is
                // treated as invalid.
                long id = NotepadUtils.parseLong(realSelectionArgs[0]);
                if (id <= 0L) {
                    HwNotePadLog.error(TAG, CommonUtils.newBuilderFrom("updateExchangeTask invalid _id: ")
                        .append(realSelectionArgs[0]).toString());
                    break;
                }
                TaskNoteData task = mQuickNoteManager.queryTaskNoteById(id);
                if (Objects.isNull(task)) {
                    HwNotePadLog.error(TAG,
                        CommonUtils.concatLong("updateExchangeTask not found task data, id: ", id));
                    break;
                }
                // Re-runs the folder-scoped task query to make sure this id belongs to the folder,
                // so a row id from another folder cannot be updated through it.
                if (!isTaskInFolder(newSelection, newSelectionArgs, request.getExtraSelection(),
                    realSelectionArgs, id)) {
                    HwNotePadLog.error(TAG, "updateExchangeTask task not in folder");
                    break;
                }

                // The old reminder state is captured before applyValuesToTask overwrites it; the
                // comparison below needs both old and new values.
                int oldType = task.getReminderType();
                long oldTime = task.getReminderTime();
                int defautValue = -1;
                // A missing reminder_type becomes -1 and a missing reminder_time becomes 0, so an
                // update without reminder_type skips all alert handling.
                int newType = Optional.ofNullable(values.getAsInteger("reminder_type")).orElse(defautValue);
                long newTime = Optional.ofNullable(values.getAsLong("reminder_time")).orElse(0L);
                // 1: timer reminder added, 2: timer reminder removed, 3: timer reminder time changed
                int op = 0;
                final int operationOne = 1;
                final int operationTwo = 2;
                final int operationThree = 3;
                // Worked cases: old type 0 and new 1 gives 1; old 1 and new 0 gives 2; old 1 and
                // new 1 with times 100 and 200 gives 3; new 1 with old 1 and equal times leaves 0.
                if (newType != 1 && newType != 0) {
                    op = 0;
                    HwNotePadLog.warn(TAG, "newReminderType not 0 and not 1");
                } else {
                    if (oldType != 1 && newType == 1) {
                        op = operationOne;
                    } else if (oldType == 1 && newType != 1) {
                        op = operationTwo;
                    } else if (oldType == 1
                        && newType == 1 && oldTime != newTime) {
                        op = operationThree;
                    }
                }
                // Saved before the values are applied, because the type-0 branch below clears the
                // reminder id and the old alert can only be found by it.
                String reminderId = task.getReminderId();

                applyValuesToTask(values, task);

                // Switching the reminder off also clears its id and time so no stale alert data
                // stays on the task.
                if (task.getReminderType() == 0) {
                    task.setReminderId(null);
                    task.setReminderTime(0L);
                }
                // A timer reminder without an id, for example one just switched on, gets a new
                // uuid before saving; the alert created below comes from this task.
                if (task.getReminderType() == 1 && TextUtils.isEmpty(task.getReminderId())) {
                    task.setReminderId(NotePadAlert.generateUuid());
                }
                // The task is written before the alerts are changed, so AlertAlarmManager receives
                // the values just saved.
                mQuickNoteManager.updateTaskNote(task, null);
                if (Optional.ofNullable(task).isPresent()) {
                    if (op != 0) {
                    HwNotePadLog.info(TAG, "updateTimerReminder begin");
                    switch (op) {
                        // Newly added timer: an alert is built from the updated task.
                        case operationOne: // update the alert including the alarmManager
                            HwNotePadLog.info(TAG, "updateTimerReminder add time");
                            AlertAlarmManager.updateAlertFromTask(mContext, task);
                            break;
                        case operationTwo: // delete the alert including alarmManager
                            // The old alert is removed only when the reminder is now explicitly
                            // off; it is found by the id saved before the values were applied.
                            if (newType == 0) {
                                HwNotePadLog.info(TAG, "updateTimerReminder delete time");
                                NotePadAlert alert = mQuickNoteManager.queryAlertByUuid(reminderId);
                                if (alert != null) {
                                    AlertAlarmManager.deleteAlertById(mContext, alert.getId());
                                }
                            }
                            break;
                        // Time changed: the old alert is deleted and a new one is built from the
                        // updated task, so a single alert remains.
                        case operationThree:
                            HwNotePadLog.info(TAG, "updateTimerReminder update time");
                            NotePadAlert alert = mQuickNoteManager.queryAlertByUuid(reminderId);
                            if (alert != null) {
                                AlertAlarmManager.deleteAlertById(mContext, alert.getId());
                            }
                            AlertAlarmManager.updateAlertFromTask(mContext, task);
                            break;
                        default:
                            HwNotePadLog.info(TAG, "updateTimerReminder no handle");
                            break;
                    }
                    HwNotePadLog.info(TAG, "updateTimerReminder end");
                    HwNotePadLog.info(TAG, "updateExchangeTask ret: 0");
                    }
                    // Success is reported as 0, not as a count of changed rows.
                    rowId = 0;
                } else {
                    HwNotePadLog.error(TAG, "updateExchangeTask fail");
                    rowId = -1;
                    break;
                }
                break;
            default:
                HwNotePadLog.error(TAG, "exchange folder not support update, uri invalid");

                break;
        }
        HwNotePadLog.info(TAG,
            CommonUtils.concatStringInt("exchange update task end rowId = ", rowId));
        return rowId;
    }

    /**
     * Returns the helper's result for task and tag deletion, FolderManager's result for folders,
     * and -1 on any failed check.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        HwNotePadLog.info(TAG, "exchange delete task begin");
        if (!FolderMgmtUtil.isValidSelection(uri, selection, selectionArgs)) {
            HwNotePadLog.error(TAG, "delete check basic info fail");
            return -1;
        }

        int type = 3;
        ExchangeRequestParameter request = new ExchangeRequestParameter(selection, selectionArgs, type);
        String newSelection = request.getSelection();
        String[] newSelectionArgs = request.getSelectionArgs();

        if (!FolderMgmtUtil.isValidArgs(selection, selectionArgs)) {
            HwNotePadLog.error(TAG, "delete folder and type query condition invalid");
            return -1;
        }

        String realSelection = request.getExtraSelection();
        String[] realSelectionArgs = request.getExtraSelectionArgs();

        int rowId = -1;

        int code = FolderMgmtUtil.URI_MATCHER.match(uri);
        HwNotePadLog.info(TAG, CommonUtils.concatStringInt("delete uri code : ", code));
        switch (code) {
            case 4:
                // Without an extra argument there is no task to find, so nothing is deleted and -1
                // is returned.
                if (Objects.isNull(realSelectionArgs) || realSelectionArgs.length == 0) {
                    break;
                }

                Optional<String> folderUuidOp = FolderManager.getInstance(mContext).getFolderId(
                    newSelection, newSelectionArgs);
                if (!folderUuidOp.isPresent()) {
                    HwNotePadLog.error(TAG, "deleteExchangeTask, check folder or type fail");
                    break;
                }

                // The task row id is read from the extra selection and its first argument; zero or
                // below stops the delete.
                long id = FolderMgmtUtil.getIdFromSelection(realSelection, realSelectionArgs[0]);
                HwNotePadLog.warn(TAG, CommonUtils.concatLong("deleteExchangeTask id = ", id));
                if (id <= 0L) {
                    HwNotePadLog.error(TAG, CommonUtils.concatLong("deleteExchangeTask not found _id", id));
                    break;
                }
                TaskNoteData task = mQuickNoteManager.queryTaskNoteById(id);
                if (Objects.isNull(task)) {
                    HwNotePadLog.error(TAG, "deleteExchangeTask queryTaskNote fail");
                    break;
                }
                // The same folder-membership check as in update, so a row id from another folder
                // is not deleted.
                if (!isTaskInFolder(newSelection, newSelectionArgs, realSelection, realSelectionArgs, id)) {
                    HwNotePadLog.error(TAG, "deleteExchangeTask task not in folder");
                    break;
                }
                // The alert is removed first, while the task still holds the reminder id needed to
                // find it.
                if (task.getReminderType() == 1) {
                    NotePadAlert alert = mQuickNoteManager.queryAlertByUuid(task.getReminderId());
                    if (alert != null) {
                        AlertAlarmManager.deleteAlertById(mContext, alert.getId());
                    }
                }
                // Tasks are deleted by their notes id, the one assigned at insert time.
                List<String> noteUuids = new ArrayList<String>();
                noteUuids.add(task.getNotesId());
                rowId = mQuickNoteManager.deleteTasksByNotesIds(noteUuids);
                HwNotePadLog.info(TAG,
                    CommonUtils.concatFourStrings("deleteExchangeTask deleteTaskByUuids, notes_id: ",
                    noteUuids.toString(), ", deleteIds: ", rowId + ""));
                break;
            case 5:
                if (Objects.isNull(realSelectionArgs) || realSelectionArgs.length == 0) {
                    break;
                }


                // The first extra argument is passed on as the value FolderManager uses to resolve
                // the tag uuids inside this folder.
                String tagUuid = realSelectionArgs[0];
                List<String> tagUuidList= FolderManager.getInstance(mContext).getTagUuidByFolderAndCollectionId(
                    type, newSelection, newSelectionArgs, tagUuid);
                HwNotePadLog.info(TAG, CommonUtils.concatList("deleteExchangeTag tagUuidList = ",
                    tagUuidList));
                // An empty list means no matching tag, so nothing is deleted and -1 is returned.
                if (tagUuidList.isEmpty()) {
                    HwNotePadLog.error(TAG, "deleteExchangeTaskTag not found tagid");
                    break;
                }

                // Both deletes run inside one transaction on this database; endTransaction in the
                // finally block commits only when setTransactionSuccessful was reached and
                // otherwise rolls back.
                SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getReadableDatabase();
                try {
                    db.beginTransaction();

                    // Tasks under the tags are removed before the tag rows themselves.
                    int deleteTaskIds = mQuickNoteManager.deleteTasksByTagUuids(tagUuidList);
                    HwNotePadLog.info(TAG,
                        CommonUtils.concatStringInt("deleteExchangeTaskTag deleteTaskTagUuids, deleteIds = ",
                        deleteTaskIds));

                    int deleteTagIds = mNoteDataManager.deleteTagsByUuids(tagUuidList);
                    HwNotePadLog.info(TAG,
                        CommonUtils.concatStringInt("deleteExchangeTaskTag deleteTagsByUuids, deleteIds = ",
                        deleteTagIds));
                    // A negative tag-delete result leaves the transaction unmarked, so it is
                    // rolled back.
                    if (deleteTagIds >= 0) {
                        db.setTransactionSuccessful();
                    }
                    rowId = deleteTagIds;
                } catch (RuntimeException exception) {
                    HwNotePadLog.error(TAG, "deleteExchangeTaskTag setTransactionSuccessful exception");
                } finally {
                    db.endTransaction();
                }
                break;
            case 6:
                // Folder deletion is delegated to FolderManager with category 3, passing this
                // provider along.
                rowId = FolderManager.getInstance(mContext).deleteExchangeFolder(newSelection, newSelectionArgs,
                    type, this);
                break;
            default:
                HwNotePadLog.error(TAG, "delete uri invalid");

                break;
        }
        HwNotePadLog.info(TAG,
            CommonUtils.concatStringInt("exchange delete task end rowID = ", rowId));
        return rowId;
    }

    /**
     * Runs the folder-scoped task query and scans its _id column for the given id; returns false
     * when there is no cursor, no _id column or no matching row, and the cursor is closed in every
     * case.
     */
    private boolean isTaskInFolder(String folderSelection, String[] folderArgs, String extraSelection,
        String[] extraArgs, long id) {
        Optional<Cursor> op = FolderManager.getInstance(mContext).queryTaskData(
            folderSelection, folderArgs, extraSelection, extraArgs);
        if (!op.isPresent()) {
            return false;
        }
        // The cursor comes back already on its first row.
        try (Cursor cursor = op.get()) {
            int index = cursor.getColumnIndex("_id");
            if (index < 0) {
                return false;
            }
            // Do-while so that the first row is checked before moving on.
            do {
                if (cursor.getLong(index) == id) {
                    return true;
                }
            } while (cursor.moveToNext());
        }
        return false;
    }

    /**
     * Copies only the keys that are present and convertible onto the task, since ContentValues
     * getters return null otherwise, so absent keys keep the task's current values during an
     * update.
     */
    private void applyValuesToTask(ContentValues values, TaskNoteData task) {
        Optional.ofNullable(values.getAsString("body"))
            .ifPresent(task::setBody);
        Optional.ofNullable(values.getAsString("description"))
            .ifPresent(task::setDescription);
        Optional.ofNullable(values.getAsString("guid"))
            .ifPresent(task::setGuid);
        Optional.ofNullable(values.getAsInteger("importance"))
            .ifPresent(task::setImportance);
        Optional.ofNullable(values.getAsLong("start_date"))
            .ifPresent(task::setStartDate);
        Optional.ofNullable(values.getAsLong("due_date"))
            .ifPresent(task::setDueDate);
        Optional.ofNullable(values.getAsInteger("reminder_type"))
            .ifPresent(task::setReminderType);
        Optional.ofNullable(values.getAsLong("reminder_time"))
            .ifPresent(task::setReminderTime);
        Optional.ofNullable(values.getAsLong("ordina_date"))
            .ifPresent(task::setOrdinaDate);
        Optional.ofNullable(values.getAsLong("modifiedtime"))
            .ifPresent(task::setModifiedTime);
        Optional.ofNullable(values.getAsInteger("complete"))
            .ifPresent(task::setComplete);
        Optional.ofNullable(values.getAsLong("date_completed"))
            .ifPresent(task::setDateCompleted);
        Optional.ofNullable(values.getAsLong("utc_due_date"))
            .ifPresent(task::setUtcDueDate);
        Optional.ofNullable(values.getAsLong("utc_start_date"))
            .ifPresent(task::setUtcStartDate);
        // Every task written through this provider is marked with the subject "exchange", whatever
        // the values contain.
        task.setSubject("exchange");
        // A priority is stored as JSON of a TaskData2Entity with data1 "0" and data2 the given
        // text; an empty or missing priority leaves data2 untouched.
        if (!TextUtils.isEmpty(values.getAsString("exchange_priority"))) {
            TaskData2Entity entity = new TaskData2Entity();
            entity.setData1("0");
            entity.setData2(values.getAsString("exchange_priority"));
            task.setData2(GsonUtil.toJson(entity));
        }
        // The dirty flag is applied last and only when given.
        Optional.ofNullable(values.getAsInteger("dirty")).ifPresent(task::setDirty);
    }
}
