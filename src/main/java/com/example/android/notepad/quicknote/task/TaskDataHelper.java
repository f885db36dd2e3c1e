/*
 * Reads and writes to-do task rows through the app's content provider, and keeps the notes
 * contents table, time-reminder alarms, the to-do widget and notifyFaChanged listeners in step
 * with them. One lazily created instance holds the resolver that every query and write goes
 * through. Cursors become TaskNoteData objects, and writes start from ContentValues built by
 * buildContentValues. The update paths that touch both the tasks table and the contents table open
 * a transaction on the DatabaseHelper writable database and mark it successful only when neither
 * update reports a negative count. Cloud rows arrive through syncTaskFromCloud, which merges into
 * a matching local row, re-keys it, or inserts a new one.
 */
package com.example.android.notepad.quicknote.task;

import app.common.util.AppUtils;
import app.log.HwNotePadLog;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Binder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import com.example.android.notepad.data.NotePadContract;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.data.remote.DatabaseHelper;
import com.example.android.notepad.data.remote.RemoteDataConvertUtils;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteable;
import com.example.android.notepad.reminder.GeoAlarmContract;
import com.example.android.notepad.reminder.Reminder;
import com.example.android.notepad.util.FileNamePrefixFilter;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.notepad.alerts.AlertAlarmManager;
import com.huawei.android.notepad.alerts.AlertColumns;
import com.huawei.android.notepad.alerts.NotePadAlert;
import com.huawei.android.notepad.alerts.ReminderUtils;
import com.huawei.android.notepad.folder.mgmt.FolderManager;
import com.huawei.android.notepad.widget.TodosWidgetProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import com.huawei.android.notepad.utils.FileUtils;

/**
 * task单元数据处理辅助类
 *
 */
public class TaskDataHelper {
    private static final String TAG = "TaskDataHelper";

    /**
     * Column names shared by selections and ContentValues keys. updateTimeReminder reads
     * reminder_type and guid back out of the values that buildContentValues wrote, so the keys on
     * both sides must stay identical.
     */
    private static final String TODO_LIST_FIELD_REMINDER_ID = "reminder_id";

    private static final String TODO_LIST_FIELD_TASKS_GUID = "guid";

    private static final String TODO_LIST_FIELD_TASKS_TAG_UID = "tag_uuid";

    private static final String TODO_LIST_FIELD_TASKS_REMINDER_TYPE = "reminder_type";

    /**
     * Volatile so that the double-checked lock in getInstance never lets another thread see a
     * reference to a half-built instance.
     */
    private static volatile TaskDataHelper sInstance = null;

    /**
     * The application context whenever one is available, because the instance lives in a static
     * field for the life of the process. It is passed on to the alarm, widget, folder and database
     * helpers.
     */
    private Context mContext;

    /**
     * Taken once from mContext. Every query, insert, update, delete and applyBatch in this class
     * goes through it.
     */
    private ContentResolver mContentResolver;

    private TaskDataHelper(Context context) {
        Objects.requireNonNull(context, "construct TaskDataHelper error: context is null! ");
        // A context whose getApplicationContext returns null is kept as it was passed in. A null
        // context fails fast at the requireNonNull above instead.
        if (context.getApplicationContext() != null) {
            context = context.getApplicationContext();
        }
        mContext = context;
        mContentResolver = context.getContentResolver();
    }

    /**
     * Turns every cursor row into a TaskNoteData built with flag true. It returns an empty list,
     * never null, when the cursor is null, has no rows, or the query throws SQLException. The
     * sort-order parameter is not forwarded, so the query runs with a null sort order.
     */
    private ArrayList<TaskNoteData> queryTaskNotes(Uri taskUri, String[] taskProjection,
            String taskSelection, String[] taskSelectionArgs, String taskNoteSortOrder) {
        ArrayList<TaskNoteData> result = new ArrayList<>(10);
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(taskUri, taskProjection, taskSelection,
                    taskSelectionArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                HwNotePadLog.error(TAG, "queryViewNotes cursor is null or cursor move to first failed.");
                return result;
            }
            do {
                TaskNoteData note = new TaskNoteData(cursor, true);
                result.add(note);
            } while (cursor.moveToNext());
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "queryViewNotes error SQLException");
        } finally {
            // Runs on the early return above as well, so the cursor is closed on every path out of
            // the method.
            AppUtils.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Rewrites the contents-table row that still carries oldNotesId, setting its text to the task
     * body and its uuid to the task's current notes id. This lets a contents row follow a task
     * whose id changed. It returns the resolver's affected-row count, which
     * insertOrUpdateTaskWithBatch checks for a negative value.
     */
    private int updateContentText(TaskNoteData noteable, String oldNotesId) {
        ContentValues cv = new ContentValues();
        cv.put("content_text", String.valueOf(noteable.getBody()));
        cv.put("uuid", String.valueOf(noteable.getNotesId()));
        HwNotePadLog.warn(TAG, "notesid will be update:" + noteable.getNotesId());
        int updateCount = mContentResolver.update(NotePadContract.CONTENT_URI, cv,
                "uuid" + " = ?", new String[] {
                        oldNotesId
                });
        return updateCount;
    }

    private int deleteTaskTagUuidBatch(ArrayList<String> rowIds) {
        // No selection arguments are passed, so the clause from NotesUtils.buildInClause must
        // carry the tag values itself. The count is the number of task rows removed for this one
        // batch.
        int effectCount = mContentResolver
                .delete(TaskProviderContract.tasksTableUri,
                        NotesUtils.buildInClause(rowIds, TODO_LIST_FIELD_TASKS_TAG_UID), null);
        HwNotePadLog.info(TAG, "delete Batch Task By Uuids: " + rowIds + ", delete " + effectCount
                + " task");
        return effectCount;
    }

    private int deleteTaskNotesIdBatch(ArrayList<String> rowIds) {
        // Same shape as the tag delete above, but it matches on notes_id. deleteTasksByNotesIds
        // sums these per-batch counts.
        int effectCount = mContentResolver.delete(TaskProviderContract.tasksTableUri,
                NotesUtils.buildInClause(rowIds, "notes_id"),
                null);
        HwNotePadLog.info(TAG, "delete Batch Task By Uuids: " + rowIds);
        HwNotePadLog.info(TAG, "delete " + effectCount + " notes");
        return effectCount;
    }

    /**
     * Returns the new row id parsed from the last path segment of the returned uri; a uri ending
     * in /42 gives 42. It returns -1 when the insert throws SQLException, returns a null uri, or
     * ends in something that is not a number.
     */
    private long insertTaskRow(ContentValues values) {
        long id = -1;
        Uri uri = null;
        try {
            HwNotePadLog.info(TAG, "begin insert");
            uri = mContentResolver.insert(TaskProviderContract.tasksTableUri, values);
            HwNotePadLog.info(TAG, "success");
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "SQLException, insert task");
        }
        try {
            if (uri != null) {
                id = Long.parseLong(uri.getLastPathSegment());
            }
        } catch (NumberFormatException e) {
            HwNotePadLog.error(TAG, "Number format error, insert task notes");
        }
        HwNotePadLog.info(TAG, "insertNote id: " + id);
        return id;
    }

    /**
     * 获取Instance
     *
     * @param context 上下文对象
     * @return TaskDataHelper
     */
    public static TaskDataHelper getInstance(Context context) {
        // Double-checked locking: the context given on the first call builds the instance, and
        // contexts passed on later calls are ignored.
        if (sInstance == null) {
            synchronized (TaskDataHelper.class) {
                if (sInstance == null) {
                    sInstance = new TaskDataHelper(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Counts tasks-table rows that still carry tagUuid by taking the cursor's row count. It gives
     * 0 on a null or empty cursor and on SQLException. getCountByTagUuid calls it after clearing
     * that tag from each task.
     */
    private int getRepeatQueryCount(String tagUuid) {
        HwNotePadLog.info(TAG, "getRepeatQueryCount.");
        Cursor noteCursor = null;
        int count = 0;
        try {
            noteCursor = mContentResolver
                    .query(
                            TaskProviderContract.tasksTableUri,
                            null,
                            TODO_LIST_FIELD_TASKS_TAG_UID + " =? ",
                            new String[] {
                                tagUuid
                            }, null);
            if (noteCursor == null || !noteCursor.moveToFirst()) {
                HwNotePadLog.error(TAG, "getRepeatQueryCount cursor is null or cursor move to "
                        + "first failed.");
            } else {
                count = noteCursor.getCount();
            }
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "getRepeatQueryCount error");
        } finally {
            AppUtils.closeQuietly(noteCursor);
        }
        return count;
    }

    /**
     * Reloads the row by its new id so the alarm is built from the values the provider stored.
     * Whatever queryTaskNoteById returns, including null when no row matches, goes straight to
     * AlertAlarmManager.updateAlertFromTask.
     */
    private void setTaskTimeReminder(long id) {
        try {
            TaskNoteData taskNoteData = queryTaskNoteById(id);
            AlertAlarmManager.updateAlertFromTask(mContext, taskNoteData);
        } catch (NumberFormatException e) {
            HwNotePadLog.error(TAG, "set time reminder fail, number transfer fail");
        }
    }

    /**
     * Builds an _id in-list where each id is wrapped in double quotes; ids 5 and 9 give _id in
     * ("5","9"). It queries tasksAllUri for notes_id and returns those values in cursor order. On
     * a null or empty cursor, or on SQLException, it returns an empty list.
     */
    private ArrayList<String> queryUuidsByIds(ArrayList<Long> rowIds) {
        String rowIdCondition = "_id" + " in (";
        int size = rowIds.size();
        HwNotePadLog.info("NotesUtils", "getTodoListUuids, size = " + size);
        // 拼接带引号的id列表
        StringBuilder idList = new StringBuilder(16);
        for (int i = 0; i < size; i++) {
            // Only the last id is written without a trailing comma, so the list never ends in a
            // dangling separator.
            if (i == size - 1) {
                idList.append("\"");
                idList.append(String.valueOf(rowIds.get(i)));
                idList.append("\"");
            } else {
                idList.append("\"");
                idList.append(String.valueOf(rowIds.get(i)));
                idList.append("\",");
            }
        }
        rowIdCondition += idList.toString();
        rowIdCondition += ")";
        Cursor cursor = null;
        ArrayList<String> result = new ArrayList<>(10);
        try {
            cursor =
                    mContentResolver.query(TaskProviderContract.tasksAllUri, new String[] {
                            "notes_id"
                    }, rowIdCondition, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    result.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "queryTaskNote SQLException");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return result;
    }

    private void updateTimeReminder(ContentValues values) {
        HwNotePadLog.info(TAG, "update time reminder begin");
        // values must carry reminder_type, or nothing is refreshed. updateTasksGuid relies on
        // this, because its values hold only guid and dirty.
        Long reminderType = values.getAsLong(TODO_LIST_FIELD_TASKS_REMINDER_TYPE);
        if (reminderType == null) {
            HwNotePadLog.warn(TAG, "get reminder_type value fail");
            return;
        }
        // 仅更新类型为时间提醒的数据
        if (reminderType == 1L) {
            // The row is found again by guid, not by the update's selection. buildContentValues
            // leaves guid out when it is empty, so updates of tasks that have no guid skip the
            // alarm, widget and notifyFaChanged refresh.
            String guid = values.getAsString(TODO_LIST_FIELD_TASKS_GUID);
            if (TextUtils.isEmpty(guid)) {
                HwNotePadLog.error(TAG, "update timer reminder error, not found guid");
                return;
            }
            TaskNoteData taskNoteData = queryTaskByGuid(guid);
            if (Objects.isNull(taskNoteData)) {
                HwNotePadLog.error(TAG,
                        "update timer reminder error, get tasknotedata fail from queryTaskByGuid"
                                + ", guid:" + guid);
                return;
            }
            // 更新alert
            AlertAlarmManager.updateAlertFromTask(mContext, taskNoteData);

            // 更新Widget
            TodosWidgetProvider.notifyDatasetChanged(mContext);
            // 通知FA数据变化
            NotesUtils.notifyFaChanged(mContext);
        } else {
            HwNotePadLog.info(TAG, "current not time reminder, reminderType:" + reminderType);
        }
        HwNotePadLog.info(TAG, "update time reminder end");
    }

    /**
     * 通过uuid 查询 TaskNote
     *
     * @param notesId id
     * @param isForView 是否是查询显示列表
     * @return 数据对象
     */
    public TaskNoteData queryTaskNoteByNotesId(String notesId, boolean isForView) {
        // isForView chooses tasksAllUri; otherwise the plain tasks table is queried. Only the
        // first matching row is returned, and the method returns null when none match or the query
        // failed.
        String selection = "notes_id" + " = ?";
        String[] selectionArgs = new String[] {
                notesId
        };
        ArrayList<TaskNoteData> result = null;
        if (isForView) {
            result = queryTaskNotes(TaskProviderContract.tasksAllUri, null, selection,
                    selectionArgs, null);
        } else {
            result = queryTaskNotes(TaskProviderContract.tasksTableUri, null, selection,
                    selectionArgs, null);
        }

        if (result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    /**
     * 通过guid和tag查询task元数据
     *
     * @param tagUuid tag唯一标识
     * @param guid guid
     * @return task元数据
     */
    public TaskNoteData queryTaskByGuidAndTag(String tagUuid, String guid) {
        Cursor cursor = null;
        try {
            // The columns are qualified with tasks_table., as in the other tasksAllUri selections
            // in this class. Only the first match is read, with TaskNoteData flag false, while
            // queryTaskByUuid reads with flag true.
            cursor =
                    mContentResolver.query(
                            TaskProviderContract.tasksAllUri,
                            null,
                            "tasks_table." + TODO_LIST_FIELD_TASKS_GUID
                                    + " = ?  AND tasks_table."
                                    + TODO_LIST_FIELD_TASKS_TAG_UID + " = ? ",
                            new String[] {
                                    guid, tagUuid
                            }, null);
            if (cursor != null && cursor.moveToFirst()) {
                return new TaskNoteData(cursor, false);
            }
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "queryTaskByGuid SQLException");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return null;
    }

    /**
     * query task by uuid, deleted task also can be query
     * @param uuid unique identification
     * @return TaskNoteData object
     */
    public TaskNoteData queryTaskByUuid(String uuid) {
        TaskNoteData taskNoteData = null;
        Cursor cursor = null;
        // Queries tasksAllUri with the fixed projection from TaskProviderContract.getProjection
        // and reads only the first row. It returns null when there is no match or on SQLException.
        String selection = "notes_id" + " = ? ";
        String[] selectionArgs = new String[] {
                uuid
        };
        try {
            cursor = mContentResolver.query(TaskProviderContract.tasksAllUri,
                    TaskProviderContract.getProjection(), selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                taskNoteData = new TaskNoteData(cursor, true);
            }
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "queryTaskByUuid happened sql error");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return taskNoteData;
    }

    /**
     * 查询task
     *
     * @param todosUri 路径
     * @param projection 列名
     * @param selection 选择语句
     * @param selectionArgs 选择参数
     * @param sortOrder 排序信息
     * @return 结果
     */
    public Optional<Cursor> queryTaskOptional(Uri todosUri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // On success it returns an open cursor already moved to its first row, and the caller must
        // close it. A cursor with no rows is closed here and reported as empty. If the query
        // itself throws, cursor stays null and the result is empty. sortOrder is not forwarded.
        Cursor cursor = null;
        try {
            cursor =
                    mContentResolver.query(todosUri, projection, selection, selectionArgs, null);
            if (cursor == null) {
                HwNotePadLog.error(TAG, "queryTaskData cursor is null");
                return Optional.empty();
            }
            if (!cursor.moveToFirst()) {
                HwNotePadLog.error(TAG, "queryTaskData cursor moveToFirst false");
                AppUtils.closeQuietly(cursor);
                return Optional.empty();
            }
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "queryViewNotes error SQLException");
        }
        return Optional.ofNullable(cursor);
    }

    /**
     * 通过多个TUid 查询 TaskNote
     *
     * @param notesIds 集合uid
     * @return 数据对象
     */
    public ArrayList<TaskNoteData> queryTaskNotesByUuids(List<String> notesIds) {
        // A null list gives null rather than an empty list. Three ids build notes_id in
        // (placeholders for three) with the three ids as arguments. Results are read from
        // tasksAllUri with flag true through queryTaskNotes.
        if (notesIds == null) {
            return null;
        }
        String selection =
                "notes_id" + " in ("
                        + NotesUtils.buildPlaceholders(notesIds.size()) + ")";
        ArrayList<TaskNoteData> taskNoteDatas =
                queryTaskNotes(TaskProviderContract.tasksAllUri,
                        TaskProviderContract.getProjection(), selection,
                        notesIds.toArray(new String[notesIds.size()]), null);
        return taskNoteDatas;
    }

    /**
     * 查询指定分类列表
     *
     * @param tagUuids tag唯一标识
     * @param taskSelection 选择参数
     * @param taskSelectionArgs 选择参数列表
     * @return 查询结果
     */
    public Optional<Cursor> queryTaskListByTagId(List<String> tagUuids,
            String taskSelection, String[] taskSelectionArgs) {
        HwNotePadLog.info(TAG, "queryTaskListByTagId");
        if (Objects.isNull(tagUuids)) {
            HwNotePadLog.error(TAG, "queryTaskListByTagId invalid paramter");
            return Optional.empty();
        }

        // Search mode: a caller selection that mentions notes_id and comes with arguments is used
        // as it is, and tagUuids is then ignored entirely.
        boolean is4Search = !TextUtils.isEmpty(taskSelection)
                && taskSelection.contains("notes_id")
                && !Objects.isNull(taskSelectionArgs);
        if (is4Search) {
            HwNotePadLog.info(TAG, "queryTaskListByTagId by notes_id");
            return queryTaskOptional(TaskProviderContract.tasksAllUri,
                    TaskProviderContract.getProjection(),
                    taskSelection, taskSelectionArgs, null);
        } else {
            // Condition mode: the tag in-list is joined to the caller's selection with AND. Tags
            // [a, b] with selection complete = ? and argument 0 give tag_uuid in (two
            // placeholders) AND complete = ?, with arguments [a, b, 0].
            boolean is4Condition = !TextUtils.isEmpty(taskSelection)
                    && !Objects.isNull(taskSelectionArgs);
            if (is4Condition) {
                String selection = TODO_LIST_FIELD_TASKS_TAG_UID
                        + " in (" + NotesUtils.buildPlaceholders(tagUuids.size()) + ")"
                        + " AND " + taskSelection;
                // The placeholders come first in the selection, so the caller's arguments are
                // appended after the tags. They are appended to the passed tagUuids list itself,
                // so that list grows and must accept additions.
                tagUuids.addAll(Arrays.asList(taskSelectionArgs));
                return queryTaskOptional(TaskProviderContract.tasksAllUri,
                        TaskProviderContract.getProjection(),
                        selection, tagUuids.toArray(new String[tagUuids.size()]), null);
            } else {
                // Plain mode, with no usable caller selection: only the tag in-list filters the
                // rows, one placeholder per tag.
                String selection = TODO_LIST_FIELD_TASKS_TAG_UID
                        + " in (" + NotesUtils.buildPlaceholders(tagUuids.size()) + ")";
                return queryTaskOptional(TaskProviderContract.tasksAllUri,
                        TaskProviderContract.getProjection(),
                        selection, tagUuids.toArray(new String[tagUuids.size()]), null);
            }
        }
    }

    /**
     * 通过id查询task
     *
     * @param id id
     * @return 数据对象
     */
    public TaskNoteData queryTaskNoteById(long id) {
        // The id is appended to tasksTableUri, so the provider selects by that id and no selection
        // is passed. It returns the first row read by queryNotes, or null.
        Uri noteUri = ContentUris.withAppendedId(TaskProviderContract.tasksTableUri, id);
        String selection = null;
        String[] selectionArgs = null;
        String[] projection = TaskProviderContract.getProjection();
        ArrayList<TaskNoteData> taskNoteDatas = queryNotes(noteUri, projection, selection,
                selectionArgs, null);
        if (taskNoteDatas.size() > 0) {
            return taskNoteDatas.get(0);
        }
        return null;
    }

    /**
     * 查询taskID
     *
     * @param cursorIds 游标id
     * @return uuid集合
     */
    public ArrayList<String> getTaskUuidsInBatches(ArrayList<Long> cursorIds) {
        // Batches are flushed after adding the element at each positive index that is a multiple
        // of 900. With 2000 ids the batches are indices 0 to 900, then 901 to 1800, then 1801 to
        // 1999 in the final call. The final call runs even for an empty input, so at least one
        // query is always made.
        ArrayList<String> taskUuids = new ArrayList<>();
        // 每次批处理900条
        int size = cursorIds.size();
        ArrayList<Long> temp = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            if (i > 0 && i % 900 == 0) {
                temp.add(cursorIds.get(i));
                taskUuids.addAll(queryUuidsByIds(temp));
                temp.clear();
            } else {
                temp.add(cursorIds.get(i));
            }
        }
        taskUuids.addAll(queryUuidsByIds(temp));
        return taskUuids;
    }

    /**
     * 同步查询task
     *
     * @return task集合
     */
    public ArrayList<TaskNoteData> queryTaskNotesForSync() {
        Cursor cursor = null;
        ArrayList<TaskNoteData> taskNoteDatas = new ArrayList<>(10);
        // IS NOT keeps rows whose subject is null, which a != comparison would drop in SQL.
        // delete_flag != ? still drops rows whose delete_flag is null. The same filter appears in
        // queryAllTaskNotes, but that method reads the plain tasks table and builds objects with
        // flag false.
        String selection =
                "delete_flag" + " != ? "
                        + " AND " + "subject"
                        + " IS NOT ?";
        String[] selectionArgs = new String[] {
                String.valueOf(3), "exchange"
        };
        try {
            cursor = mContentResolver.query(TaskProviderContract.tasksAllUri,
                    TaskProviderContract.getProjection(), selection,
                    selectionArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                HwNotePadLog.error(TAG, "queryTaskNotesForSync cursor is null "
                        + "or cursor move to first failed.");
                return taskNoteDatas;
            }
            do {
                TaskNoteData taskNoteData = new TaskNoteData(cursor, true);
                taskNoteDatas.add(taskNoteData);
            } while (cursor.moveToNext());
        } catch (SQLException e) {
            HwNotePadLog.warn(TAG, "query task notes occur SQLException.");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return taskNoteDatas;
    }

    /**
     * 查询所有task
     *
     * @return 结果集合
     */
    public ArrayList<TaskNoteData> queryAllTaskNotes() {
        Cursor cursor = null;
        ArrayList<TaskNoteData> taskNoteDatas = new ArrayList<>();
        // Same filter as queryTaskNotesForSync, but it reads tasksTableUri and builds each
        // TaskNoteData with flag false. Any failure leaves the list empty or partly filled rather
        // than null.
        String selection =
                "delete_flag" + " != ? "
                        + " AND " + "subject"
                        + " IS NOT ?";
        String[] selectionArgs = new String[] {
                String.valueOf(3), "exchange"
        };
        try {
            cursor = mContentResolver.query(TaskProviderContract.tasksTableUri, TaskProviderContract.getProjection(),
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TaskNoteData taskNoteData = new TaskNoteData(cursor, false);
                    taskNoteDatas.add(taskNoteData);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            HwNotePadLog.warn(TAG, "query task notes without recycle occur SQLException.");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return taskNoteDatas;
    }

    /**
     * 根据提醒ID查询task数据
     *
     * @param reminderId 外界提醒ID
     * @return task数据
     */
    public TaskNoteData queryTaskByReminderId(String reminderId) {
        // Reads the plain tasks table through queryNotes, which also absorbs
        // IllegalArgumentException. It returns the first task whose reminder_id matches, or null.
        ArrayList<TaskNoteData> taskNoteDatas = queryNotes(TaskProviderContract.tasksTableUri,
                null, TODO_LIST_FIELD_REMINDER_ID + " =? ", new String[] {
                    reminderId
                }, null);
        if (taskNoteDatas.size() > 0) {
            return taskNoteDatas.get(0);
        }
        return null;
    }

    /**
     * 更新task
     *
     * @param values 修改值
     * @param selection 选择参数
     * @param selectionArgs 选择参数列表
     * @param oldNotesId 旧的notesId
     * @return 更新结果
     */
    public int updateTaskNotes(ContentValues values, String selection, String[] selectionArgs,
            String oldNotesId) {
        // Opens the database object in "write" mode.
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        // The tasks update, the alarm refresh and the contents update all run inside one
        // transaction on the DatabaseHelper writable database. endTransaction in finally runs on
        // every return. The method returns the tasks-table count, or -1 when the contents update
        // reports a negative count or any SQLException, IllegalStateException or other
        // RuntimeException is caught.
        try {
            db.beginTransaction();
            //更新task表
            int count = mContentResolver.update(TaskProviderContract.tasksTableUri, values,
                    selection, selectionArgs);
            HwNotePadLog.info(TAG, "update notes afftected rows:" + count + ",uuid:" + oldNotesId);

            //更新content表
            ContentValues cv = new ContentValues();
            // body becomes content_text and notes_id becomes uuid through copyValueIfPresent. When
            // values holds neither key, cv stays empty and the contents table is left alone, as
            // the size check below handles.
            RemoteDataConvertUtils.copyValueIfPresent("content_text",
                    "body", cv, values, false);
            if (values.containsKey("notes_id")) {
                HwNotePadLog.warn(TAG, "uuid will be update:"
                        + values.get("notes_id"));
                RemoteDataConvertUtils.copyValueIfPresent("uuid",
                        "notes_id", cv, values, false);
            }
            // The alarm refresh runs before the contents update and needs reminder_type and guid
            // in values. The contents row is still found by oldNotesId, the id it held before this
            // call, because a notes_id change above only renamed the task row.
            if (count >= 0) {
                // 更新提醒数据到alarm
                updateTimeReminder(values);

                if (cv.size() > 0) {
                    int contentsCount = mContentResolver.update(NotePadContract.CONTENT_URI, cv,
                            "uuid" + " = ?", new String[] {
                                    oldNotesId
                            });
                    HwNotePadLog.info(TAG, "update notes count:" + count + ",count1:" + contentsCount);
                    if (contentsCount < 0) {
                        HwNotePadLog.error(TAG, "updateNotes error!");
                        return -1;
                    }

                } else {
                    HwNotePadLog.warn(TAG, "There is no data to update to contents table!!");
                }
                // Reached when the contents update was skipped or returned a non-negative count.
                // The early return of -1 above leaves the transaction unmarked.
                db.setTransactionSuccessful();
            } else {
                HwNotePadLog.error(TAG, "updateNotes failed count:" + count);
            }
            return count;
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "updateNotes failed");
            return -1;
        } catch (IllegalStateException ise) {
            HwNotePadLog.error(TAG, "updateNotes setTransactionSuccessful exception");
            return -1;
        } catch (RuntimeException rex) {
            HwNotePadLog.error(TAG, "updateNotes setTransactionSuccessful RuntimeException");
            return -1;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 更新TaskNote数据
     *
     * @param noteable 数据对象
     * @param selection 选择参数
     * @param selectionArgs 给选参数
     * @param touchTime 是否修改时间
     * @return 结果
     */
    public int updateNotes(TaskNoteable noteable, String selection,
            String[] selectionArgs, boolean touchTime) {
        // buildContentValues already stamps modifiedtime with the current clock. touchTime true
        // replaces that with the object's own modified time, and false keeps the clock value.
        HwNotePadLog.info(TAG, "updateNotes uuid:" + noteable.getNotesId());
        ContentValues cv = buildContentValues(noteable);

        // 仅在需要刷新修改时间的时候才修改修改时间
        if (touchTime) {
            cv.put("modifiedtime",
                    noteable.getModifiedTime());
        }

        // 如果数据不包含Dirty字段，则设置Dirty的值为1
        if (!cv.containsKey("dirty")) {
            HwNotePadLog.warn(TAG, "update notes while not set dirty field.");
            cv.put("dirty", 1);
        }
        // Read after buildContentValues, which gives a fresh uuid to an object that had none. In
        // that case oldNotesId is already the new id.
        String oldNotesId = noteable.getNotesId();

        return updateTaskNotes(cv, selection, selectionArgs, oldNotesId);
    }

    /**
     * 更新TaskNote数据
     *
     * @param noteable 数据对象
     * @param oldtaskUuid 旧的uuid
     * @return 结果
     */
    public int updateTaskNote(TaskNoteable noteable, String oldtaskUuid) {
        // cv always holds notes_id, because buildContentValues assigns one when the object has
        // none. The task row is therefore rewritten with the object's current id.
        ContentValues cv = buildContentValues(noteable);
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();

        if (cv.containsKey("notes_id")) {
            HwNotePadLog.warn(TAG, "uuid will be update:"
                    + cv.get("notes_id"));
        }
        int count = -1;
        try {
            HwNotePadLog.info(TAG, "begin updateTaskNote oldNoteId:" + oldtaskUuid);
            db.beginTransaction();
            String taskUuid = noteable.getNotesId();
            String oldUuidFromCloud = oldtaskUuid;
            // An empty old id falls back to the object's own notes id, so the row is found by the
            // id it already has. saveTaskNote and getCountByTagUuid pass null this way.
            if (TextUtils.isEmpty(oldUuidFromCloud)) {
                oldUuidFromCloud = taskUuid;
            }
            HwNotePadLog.info(TAG, "updateTaskNote arg:" + oldUuidFromCloud);
            // The row is selected by the old id while cv carries the current notes_id. This is how
            // a task is re-keyed: syncTaskFromCloud passes the previous uuid after giving the note
            // a new one.
            count = mContentResolver.update(TaskProviderContract.tasksTableUri, cv,
                    "notes_id" + " = ? ",
                    new String[] {
                            oldUuidFromCloud
                    });
            if (count < 0) {
                HwNotePadLog.info(TAG, "updateTaskNote fail res:" + count);
                return count;
            }
            // The contents row is found by the same old id and given the new uuid and the body
            // text, so both tables move to the new key together.
            ContentValues values = new ContentValues();
            values.put("content_text", String.valueOf(noteable.getBody()));
            values.put("uuid", noteable.getNotesId());
            HwNotePadLog.info(TAG, "uuid will be update:" + noteable.getNotesId());
            int contentsCount = mContentResolver.update(NotePadContract.CONTENT_URI, values,
                    "uuid" + " = ?", new String[] {
                            oldUuidFromCloud
                    });
            HwNotePadLog.info(TAG, "updateTaskNote res:" + count + ",count1:" + contentsCount);
            // Commits only when the contents update also succeeds. If contentsCount is negative, the
            // early return rolls back the task update too. Any caught exception still returns the
            // count from the task update.
            if (contentsCount >= 0) {
                db.setTransactionSuccessful();
                HwNotePadLog.info(TAG, "updateTaskNote success");
            } else {
                HwNotePadLog.error(TAG, "updateTaskNote error!");
                return contentsCount;
            }

            // Reached only when the contents count was non-negative. The early returns above skip
            // the widget and notifyFaChanged refresh.
            TodosWidgetProvider.notifyDatasetChanged(mContext);
            // 更新FA
            NotesUtils.notifyFaChanged(mContext);
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "Exception , update task");
        } catch (IllegalStateException ise) {
            HwNotePadLog.error(TAG, "updateTaskNote setTransactionSuccessful exception");
        } catch (RuntimeException rex) {
            HwNotePadLog.error(TAG, "updateTaskNote setTransactionSuccessful RuntimeException");
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * 更新TaskNote数据
     *
     * @param values 数据
     * @param selection 选择参数
     * @param selectionArgs 给选参数
     * @return 结果
     */
    public int updateTaskContent(ContentValues values, String selection,
            String[] selectionArgs) {
        // Writes only the tasks table, with no transaction, contents-table update, alarm refresh
        // or dirty handling. It returns the affected count, or -1 for a negative count or
        // SQLException.
        try {
            int count = mContentResolver.update(TaskProviderContract.tasksTableUri, values,
                    selection, selectionArgs);
            if (count >= 0) {
                HwNotePadLog.debug(TAG, "update task affected rows:" + count);
                return count;
            }
            HwNotePadLog.error(TAG, "update task content error!");
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "update tasks failed");
        }
        return -1;
    }

    /**
     * 将带guid的task的guid置空
     */
    public void updateTasksGuid() {
        // Every task with a non-null guid, other than those flagged through subject by
        // insertOrUpdateTaskWithBatch, is run through updateTaskNotes with guid null and dirty 1,
        // one transaction per row. values holds neither body nor notes_id, so the contents table
        // is untouched. It has no reminder_type either, so the alarm refresh returns early.
        HwNotePadLog.info(TAG, "updateTasksGuid");
        ContentValues values = new ContentValues();
        values.putNull("guid");
        values.put("dirty", 1);
        Cursor cursor = null;
        try {
            String selection =
                    "tasks_table.guid is not null  AND "
                            + "tasks_table.subject IS NOT ? ";
            String[] selectionArgs = new String[] {
                    "exchange"
            };
            cursor = mContentResolver.query(TaskProviderContract.tasksAllUri,
                    new String[] {"notes_id"}, selection,
                    selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String uuid = cursor.getString(0);
                    HwNotePadLog.info(TAG, "updateTasksGuid uuid:" + uuid);

                    int effect = updateTaskNotes(values, "notes_id" + " = ? ",
                            new String[] {
                                uuid
                            }, uuid);
                    // A count of zero is logged the same way as a failure, and the loop goes on to
                    // the next uuid either way.
                    if (effect <= 0) {
                        HwNotePadLog.error(TAG, "update tasks guid to null failed uuid = "
                                + cursor.getString(0));
                    }
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "updateTasksGuid SQLException");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
    }

    /**
     * 将数据对象转换为ContentValue
     * @param noteable 数据对象
     * @return ContentValue
     */
    public ContentValues buildContentValues(TaskNoteable noteable) {
        // A null argument gives an empty ContentValues. Beyond building values, this mutates the
        // object: it assigns a notes id when there is none, and stores freshly built unstructured
        // data when that is empty.
        ContentValues values = new ContentValues();
        if (noteable != null) {
            // A body that is null or only whitespace is left out, so an update keeps the stored
            // body rather than blanking it; a body of three spaces is skipped.
            if (noteable.getBody() != null && !TextUtils.isEmpty(noteable.getBody().toString().trim())) {
                values.put("body", noteable.getBody().toString());
            }
            values.put("body_size", noteable.getBodySize());
            values.put("body_truncated", noteable.getBodyTruncated());
            values.put("subject", noteable.getSubject());
            values.put("sub_ordinal_date", noteable.getSubOrdinalDate());
            values.put("audio_url", noteable.getAudioUrl());
            values.put("html_content", noteable.getHtmlContent());
            values.put("categories_id", noteable.getCategoriesId());
            values.put("complete", noteable.getComplete());
            values.put("date_completed", noteable.getDateCompleted());
            values.put("due_date", noteable.getDueDate());
            values.put("importance", noteable.getImportance());
            values.put("ordina_date", noteable.getOrdinaDate());
            values.put("recurrence_id", noteable.getRecurrenceId());
            values.put("regenerate", noteable.getRegenerate());
            values.put(TODO_LIST_FIELD_REMINDER_ID, noteable.getReminderId());
            values.put("sensitivity", noteable.getSensitivity());
            values.put("start_date", noteable.getStartDate());
            values.put("utc_due_date", noteable.getUtcDueDate());
            values.put("utc_start_date", noteable.getUtcStartDate());
            values.put("vir_note_guid", noteable.getVirNoteUuid());
            values.put("vir_note_unstruct_uuid",
                    noteable.getVirNoteUnstructUuid());
            values.put("delete_time", noteable.getDeletedTime());
            values.put("delete_flag", noteable.getDeleteState());

            // The new uuid is written back onto the object, so callers that read getNotesId
            // afterwards, such as updateNotes, see the same id that was stored.
            String uuid = noteable.getNotesId();
            if (TextUtils.isEmpty(uuid)) {
                uuid = NotesUtils.generateUuidString();
                noteable.setNotesId(uuid);
            }
            values.put("notes_id", uuid);
            values.put("parent_id", noteable.getParentId());
            values.put("custom_order", noteable.getCustomOrder());
            values.put("description", noteable.getDescription());
            values.put(TODO_LIST_FIELD_TASKS_REMINDER_TYPE, noteable.getReminderType());
            values.put("reminder_data", noteable.getReminderData());
            values.put("dirty", noteable.getDirty());
            // guid and unstructuuid are written only when non-empty, so an update with them
            // missing keeps the stored values instead of clearing them.
            if (!TextUtils.isEmpty(noteable.getGuid())) {
                values.put(TODO_LIST_FIELD_TASKS_GUID, noteable.getGuid());
            }
            // Always the current time, whatever the object holds. updateNotes may replace it
            // afterwards.
            values.put("modifiedtime",
                    System.currentTimeMillis());
            values.put("reminder_time",
                    noteable.getReminderTime());
            values.put(TODO_LIST_FIELD_TASKS_TAG_UID, noteable.getTagUuid());
            values.put("data1", noteable.getData1());
            values.put("data2", noteable.getData2());
            values.put("data3", noteable.getData3());
            values.put("data4", noteable.getData4());
            values.put("data5", noteable.getData5());
            if (!TextUtils.isEmpty(noteable.getUnstructUuid())) {
                values.put("unstructuuid",
                        noteable.getUnstructUuid());
            }
            // Built once through buildUnstructJson and cached on the object, so later calls reuse
            // the same text.
            if (TextUtils.isEmpty(noteable.getUnstructData())) {
                String unStructData = noteable.buildUnstructJson();
                noteable.setUnstructData(unStructData);
            }
            values.put("unstructdata",
                    noteable.getUnstructData());
        }
        return values;
    }

    /**
     * 删除task提醒
     * @param noteable task数据对象
     */
    public void deleteTaskAlert(TaskNoteData noteable) {
        // Reminder type 1 is cleared through the alert table by looking up the reminder id there.
        // Any other type with a reminder id goes to the geo reminder store. The widget and
        // notifyFaChanged refresh run even when the task has no reminder id.
        if (Objects.isNull(noteable)) {
            HwNotePadLog.warn(TAG, "deleteAlert parameter invalid");
            return;
        }
        if (!TextUtils.isEmpty(noteable.getReminderId())) {
            if (noteable.getReminderType() == 1) {
                HwNotePadLog.info(TAG, "delete time reminder");
                NotePadAlert notePadAlert = queryAlertByUuid(noteable.getReminderId());
                if (notePadAlert != null) {
                    AlertAlarmManager.deleteAlertById(mContext, notePadAlert.getId());
                }
            } else {
                HwNotePadLog.info(TAG, "delete location or intelligent reminder");
                Reminder reminder = GeoAlarmContract.queryReminderByUuid(mContext, noteable.getReminderId());
                if (reminder != null) {
                    GeoAlarmContract.deleteReminder(mContext, reminder.getUuid());
                }
            }
        }
        // 更新Widget
        TodosWidgetProvider.notifyDatasetChanged(mContext);
        // 通知FA数据变化
        NotesUtils.notifyFaChanged(mContext);
    }

    /**
     * 复制临时录音文件
     * @param values 值
     */
    public void copyAudioFromCache(ContentValues values) {
        if (values == null) {
            return;
        }
        // notes_id takes precedence over prefix_uuid as the file-name key. With neither key
        // present, or an empty value, nothing is copied.
        String prefix = "";
        if (values.containsKey("notes_id")) {
            prefix = values.getAsString("notes_id");
        } else if (values.containsKey("prefix_uuid")) {
            prefix = values.getAsString("prefix_uuid");
        }
        if (TextUtils.isEmpty(prefix)) {
            return;
        }
        File cache = NotesUtils.getRecordCacheDir(mContext);
        if (!cache.exists()) {
            return;
        }
        File[] cacheFiles = cache.listFiles();
        if (cacheFiles == null) {
            return;
        }
        for (File child : cacheFiles) {
            if (child == null) {
                continue;
            }
            String name = child.getName();
            // The match uses contains, so the prefix may appear anywhere in the cached file name.
            // Each match is copied into the record directory, refreshed, then removed from the
            // cache; a failed removal is only logged.
            if (name.contains(prefix)) {
                File target = new File(NotesUtils.getRecordDir(mContext), name);
                FileUtils.copyFile(child, target);
                FileUtils.refreshFile(target, mContext);
                if (!child.delete()) {
                    HwNotePadLog.debug("NotesUtils", "delete cache audio file failed");
                }
            }
        }
    }

    /**
     * 通过Uuid集合删除task
     *
     * @param tags uuid集合
     * @return 结果
     */
    public int deleteTasksByTagUuids(List<String> tags) {
        // tags must be non-null, since its size is read without a check. The return value is the
        // sum of rows deleted across all batches.
        HwNotePadLog.info(TAG, "deleteTaskByTagUuids begin");
        int count = 0;
        // 每次批处理50条
        int tagSize = tags.size();
        final int maxCount = 50;
        ArrayList<String> verifyNoteUUID = new ArrayList<>(10);
        for (int i = 0; i < tagSize; i++) {
            // The element at each positive multiple of 50 is added before flushing. With 120 tags
            // the batches are indices 0 to 50, 51 to 100, then 101 to 119 in the final call. An
            // empty list still makes one delete call.
            if (i > 0 && i % maxCount == 0) {
                verifyNoteUUID.add(tags.get(i));
                count += deleteTaskTagUuidBatch(verifyNoteUUID);
                verifyNoteUUID.clear();
            } else {
                verifyNoteUUID.add(tags.get(i));
            }
        }
        count += (deleteTaskTagUuidBatch(verifyNoteUUID));
        HwNotePadLog.info(TAG, "deleteTaskByTagUuids end, count: " + count);
        return count;
    }

    /**
     * 根据notesID删除task
     *
     * @param notesIds uuid集合
     * @return 结果
     */
    public int deleteTasksByNotesIds(List<String> notesIds) {
        // Unlike deleteTasksByTagUuids, a null list returns 0. The batching is the same, keyed on
        // notes_id, and the per-batch counts are summed.
        if (notesIds == null) {
            return 0;
        }
        int count = 0;
        // 每次批处理50条
        int noteSize = notesIds.size();
        final int maxCount = 50;
        ArrayList<String> verifyNoteUUID = new ArrayList<>(10);
        for (int i = 0; i < noteSize; i++) {
            if (i > 0 && i % maxCount == 0) {
                verifyNoteUUID.add(notesIds.get(i));
                count += deleteTaskNotesIdBatch(verifyNoteUUID);
                verifyNoteUUID.clear();
            } else {
                verifyNoteUUID.add(notesIds.get(i));
            }
        }
        count += (deleteTaskNotesIdBatch(verifyNoteUUID));
        return count;
    }

    /**
     * 删除TaskNote数据
     *
     * @param noteable 数据对象
     */
    public void deleteTaskNote(TaskNoteData noteable) {
        if (noteable == null) {
            HwNotePadLog.warn(TAG, "deleteTaskNoteByNoteable parameter invalid");
            return;
        }
        // The audio path is used as a plain file path. A missing file is skipped, and a failed
        // delete is only logged before the row removal goes on.
        if (noteable.getAudioUrl() != null) {
            String path = noteable.getAudioUrl();
            File recordFile = new File(path);
            if (recordFile.exists()) {
                boolean delete = recordFile.delete();
                if (!delete) {
                    HwNotePadLog.info(TAG, "delete record dir failed");
                } else {
                    HwNotePadLog.info(TAG, " FILE_DELETE delete record " + recordFile);
                }
            }
        }
        // The reminder cleanup works from the in-memory object, not from the row, and runs before
        // the row is deleted by its _id below.
        deleteTaskAlert(noteable);
        // remove data from notepad
        try {
            long id = noteable.getId();
            String idS = String.valueOf(id);
            mContentResolver.delete(TaskProviderContract.tasksTableUri,
                    "_id" + " in (?)", new String[] {
                            idS
                    });
            HwNotePadLog.info(TAG, "Delete TaskNote By Noteable success, _id is " + id);
        } catch (SQLException ex) {
            HwNotePadLog.error(TAG, "Delete TaskNote By Noteable fail !");
        }
    }

    /**
     * 通过ID查询任务数量
     * @param categoryId 分类ID
     * @return 查询结果
     */
    public int getCountByCategoryId(long categoryId) {
        // Counts tasks in the category whose delete_flag is 0, using a count(*) projection on
        // taskCountUri and reading the single value from the first column. It gives 0 on a null or
        // empty cursor or on SQLException.
        HwNotePadLog.info(TAG, "getCountByCategoryId. " + categoryId);
        String selection = "categories_id =? and delete_flag = 0";
        Cursor noteCursor = null;
        int count = 0;
        try {
            noteCursor = mContentResolver
                    .query(TaskProviderContract.taskCountUri, new String[] {
                            "count(*)"
                    }, selection, new String[] { String.valueOf(categoryId) }, null);


            if (noteCursor == null || !noteCursor.moveToFirst()) {
                HwNotePadLog.error(TAG, "getCountByCategoryId cursor is null or cursor move to "
                        + "first failed.");
            } else {
                // 获取cursor中第一个数据
                count = noteCursor.getInt(0);
            }
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "getCountByCategoryId error");
        } finally {
            AppUtils.closeQuietly(noteCursor);
        }
        return count;
    }

    /**
     * 根据tagUuid查询对应笔记数量
     *
     * @param tagUuid tag唯一标识
     * @return 对应笔记数量
     */
    public int getCountByTagUuid(String tagUuid) {
        // For each task carrying tagUuid, this clears the category to 0 and the tag to null
        // through updateTaskNote, one transaction per task. It then returns how many rows still
        // carry the tag. With three tagged tasks that all update, getRepeatQueryCount runs and
        // gives 0. With no tagged tasks it returns 0 at once.
        HwNotePadLog.error(TAG, "getCountByTagUuId. " + tagUuid);
        Cursor delCursor = null;
        int count = 0;
        try {
            delCursor = mContentResolver.query(TaskProviderContract.tasksTableUri, null,
                    TODO_LIST_FIELD_TASKS_TAG_UID + " =? ", new String[] {
                            tagUuid
                    }, null);
            if (delCursor == null || !delCursor.moveToFirst()) {
                HwNotePadLog.error(TAG, "getCountByTagUuId cursor is null or cursor move to"
                        + " first failed.");
                return 0;
            }
            do {
                TaskNoteData noteData = new TaskNoteData(delCursor, true);
                noteData.setCategoriesId(0);
                noteData.setTagUuid(null);
                updateTaskNote(noteData, null);
            } while (delCursor.moveToNext());
            count = delCursor.getCount();
            if (count == 0) {
                return count;
            }
            count = getRepeatQueryCount(tagUuid);
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "getCountByTagUuId error");
        } finally {
            AppUtils.closeQuietly(delCursor);
        }
        return count;
    }

    /**
     * 查询笔记的数量
     * @param isForView 是否全部查询
     * @return 结果
     */
    public int getNoteCount(boolean isForView) {
        // Counts rows by fetching only _id; isForView switches to tasksAllUri. A null cursor or
        // SQLException gives 0.
        Uri uri = TaskProviderContract.tasksTableUri;
        if (isForView) {
            uri = TaskProviderContract.tasksAllUri;
        }

        int count = 0;
        Cursor cr = null;
        try {
            cr = mContentResolver.query(uri,
                    new String[] {
                            "_id"
                    }, null, null, null);

            if (cr != null) {
                count = cr.getCount();
            }
        } catch (SQLException sex) {
            HwNotePadLog.error(TAG, "SQLException in getNoteCounts");
        } finally {
            AppUtils.closeQuietly(cr);
        }
        return count;
    }

    /**
     * 通过uuid查询提醒
     *
     * @param reminderId 提醒ID
     * @return 提醒记录
     */
    public NotePadAlert queryAlertByUuid(String reminderId) {
        // Looks up the alert row whose uuid equals the task's reminder id and returns the first
        // match. It returns null for an empty id, no match, or SQLiteException, which is the only
        // exception caught here.
        if (mContext != null && !TextUtils.isEmpty(reminderId)) {
            Cursor cursor = null;
            try {
                cursor =
                        mContext.getContentResolver().query(
                                AlertColumns.CONTENT_URI,
                                AlertColumns.getProjection(),
                                "uuid" + " = ? ",
                                new String[] {
                                    reminderId
                                }, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return NotePadAlert.fromCursor(cursor, true);
                }
            } catch (SQLiteException ex) {
                HwNotePadLog.error(TAG, "query alert uri exception");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }
        return null;
    }

    /**
     * 获取删除任务的数量
     *
     * @return 任务数量
     */
    public int getTaskDeleteCount() {
        // Counts rows with complete 0 and delete_flag 1 in tasksAllUri. The sort order is passed
        // along, but it has no effect on a count.
        Cursor delCursor = null;
        int count = 0;
        try {
            delCursor =
                    mContentResolver.query(
                            TaskProviderContract.tasksAllUri,
                            null,
                            "tasks_table.complete=0 and tasks_table.delete_flag=1",
                            null,
                            "complete ASC, CASE WHEN complete = 1 THEN modifiedtime END DESC,"
                                    + "CASE WHEN reminder_time = 0 OR reminder_type != 1 THEN 2 ELSE 1 END,"
                                    + "CASE WHEN reminder_type = 1 THEN reminder_time END ASC, ordina_date DESC");

            if (delCursor != null) {
                if (!delCursor.moveToFirst()) {
                    return 0;
                }
                count = delCursor.getCount();
            }
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "getTaskDeleteCounts SQLException");
        } finally {
            AppUtils.closeQuietly(delCursor);
        }
        return count;
    }

    /**
     * 同步task数据从云端
     *
     * @param values ContentValue对象
     * @param listener 事件监听器
     * @return Uri对象
     */
    public Uri syncTaskFromCloud(ContentValues values, NotesDataHelper.InsertResultCallback listener) {
        // Finds local rows with the incoming notes_id. An existing row is merged when the caller
        // is not the backup package compared below. From that package it is re-keyed when the
        // modified times differ, or kept when they are equal. Otherwise the values are inserted.
        // The listener gets res (2 when an existing row was kept or merged, 1 after a successful
        // insert, otherwise 0), and the method returns the existing or inserted uri, or null if
        // the insert failed.
        HwNotePadLog.warn(TAG, "insertIntoTasks oldNoteId = " + values.getAsString("notes_id"));
        int res = 0;
        String uuid = values.getAsString("notes_id");
        String selection = "notes_id = ? ";
        String[] selectionArgs = new String[] {
                uuid
        };
        ArrayList<Uri> noteUris = new ArrayList<>(10);
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(TaskProviderContract.tasksAllUri,
                    TaskProviderContract.getProjection(), selection,
                    selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // The first column of getProjection is read as the row id and appended to
                    // tasksUri to address that row directly.
                    int id = cursor.getInt(0);
                    Uri noteUri = ContentUris.withAppendedId(TaskProviderContract.tasksUri, id);
                    noteUris.add(noteUri);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            HwNotePadLog.debug(TAG, "query tasks fail");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        TaskNoteData oldNote = null;
        // getCallingPid returns this process's own pid when no binder call is in progress, so
        // local calls compare against this app's own package name.
        String callPackage = ActivityManagerEx.getPackageNameForPid(Binder.getCallingPid());
        boolean needAddNewNote = true;
        Uri resultUri = null;
        // Only the first matching row is used, even if several rows share the notes_id.
        if (noteUris.size() > 0) {
            Uri noteUri = noteUris.get(0);
            resultUri = noteUri;
            ArrayList<TaskNoteData> noteDatas =
                    queryNotes(noteUri, TaskProviderContract.getProjection(), null, null, null);
            if (noteDatas.size() > 0) {
                oldNote = noteDatas.get(0);
            }
            // 获得modifiedtime, values有modifiedtime的情况下获取
            long newModifiedtime = 0;
            // This value is used only by the backup-package branch, which compares it with the
            // existing row's modified time.
            if (values.getAsLong("modifiedtime") != null) {
                newModifiedtime = values.getAsLong("modifiedtime"); //获取values的modifiedtime属性的值
            }

            boolean shouldMerge =(oldNote != null && !"com.huawei.KoBackup".equals(callPackage));
            if(shouldMerge){
                String uuidFromCloud = oldNote.getNotesId();
                HwNotePadLog.info(TAG, "updateTaskFromCloud uuid(receive):" + uuidFromCloud);
                long oldModifiedtime = oldNote.getModifiedTime();
                Long newModifiedTime = values.getAsLong("modifiedtime");
                if (newModifiedTime == null) {
                    newModifiedTime = 0L;
                }
                Integer flag = values.getAsInteger("delete_flag");
                if (flag == null) {
                    flag = 0;
                }
                // A missing delete_flag counts as 0. The row is updated when a deleted local task
                // comes back as not deleted, or when the incoming time is newer. For example,
                // local time 1000 and incoming 900 updates only if the local row is deleted;
                // incoming 1200 always updates; incoming 1000 over a live row is skipped.
                boolean isDeleteToNormal = oldNote.isDeleted() && (flag == 0);
                boolean isNeedModifyTask = isDeleteToNormal || (newModifiedTime > oldModifiedtime);
                if (isNeedModifyTask) {
                    int taskCount = 0;
                    // The incoming _id is removed so that it is never written over the local row's
                    // primary key through the row uri.
                    values.remove("_id");
                    SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
                    try {
                        db.beginTransaction();
                        taskCount = mContentResolver.update(noteUri, values, null, null);
                        // The contents row is found by the existing row's uuid. A missing body
                        // puts null into content_text.
                        ContentValues cv = new ContentValues();
                        cv.put("content_text",
                                values.getAsString("body"));
                        if (taskCount >= 0) {
                            int contentCount = mContentResolver.update(NotePadContract.CONTENT_URI, cv,
                                    "uuid" + " = ?", new String[] {
                                            uuidFromCloud
                                    });
                            if (contentCount < 0) {
                                HwNotePadLog.error(TAG, "updateTaskFromCloud content error!");
                            } else {
                                db.setTransactionSuccessful();
                                HwNotePadLog.info(TAG, "updateTaskFromCloud taskCount:" + taskCount
                                        + ", contentCount:" + contentCount);
                            }
                        } else {
                            HwNotePadLog.warn(TAG, "updateTaskFromCloud fail, count:" + taskCount);
                        }
                    } catch (IllegalArgumentException e) {
                        HwNotePadLog.error(TAG, "unknown uri");
                    } catch (SQLException sex) {
                        HwNotePadLog.error(TAG, "Exception occur when update task");
                    } catch (IllegalStateException ise) {
                        HwNotePadLog.error(TAG, "updateTaskFromCloud setTransactionSuccessful exception");
                    } catch (RuntimeException rex) {
                        HwNotePadLog.error(TAG, "updateTaskFromCloud setTransactionSuccessful RuntimeException");
                    } finally {
                        db.endTransaction();
                    }
                    // res is 2 whether or not the update committed, so the listener cannot tell a
                    // failed merge from a skipped one.
                    needAddNewNote = false;
                    res = 2;
                } else {
                    needAddNewNote = false;
                    res = 2;
                    HwNotePadLog.info(TAG, "no need to update task data");
                }
                // 复制缓存中的录音文件
                copyAudioFromCache(values);
            }
            // 在这里处理同uuid场景
            else if (oldNote != null && "com.huawei.KoBackup".equals(callPackage)) {
                // Differing times mean two distinct tasks share the uuid. The local row gets a new
                // uuid, its audio files and audio path are renamed to match, and the incoming
                // values are then inserted under the original uuid. Equal times mean the same
                // task, so nothing is inserted.
                if (oldNote.getModifiedTime() != newModifiedtime) {
                    String newuuid = NotesUtils.generateUuidString();
                    HwNotePadLog.info(TAG, "updateTaskFromCloud newuuid:" + newuuid + "," + "oldUuid:"
                            + oldNote.getNotesId());
                    // 重命名录音文件
                    if (!TextUtils.isEmpty(uuid)) {
                        File[] audioFiles = NotesUtils.getRecordDir(mContext)
                                .listFiles(new FileNamePrefixFilter(uuid));
                        if (audioFiles != null) {
                            for (File audioFile : audioFiles) {
                                // Every occurrence of the old uuid in the file name is replaced,
                                // and the file keeps its directory. A failed rename is only
                                // logged, and the remaining files are still processed.
                                if (audioFile != null && !audioFile.renameTo(new File(
                                        NotesUtils.getRecordDir(mContext),
                                        audioFile.getName().replace(uuid, newuuid)))) {
                                    HwNotePadLog.warn("NotesUtils", "rename audio name failed.");
                                }
                            }
                        }
                    }
                    oldNote.setNotesId(newuuid);
                    // 更新录音路径
                    if (oldNote.getAudioUrl() != null) {
                        String newAudioUrl = oldNote.getAudioUrl().replace(uuid, newuuid);
                        oldNote.setAudioUrl(newAudioUrl);
                    }
                    // The row is found by its original uuid and rewritten under the new one,
                    // contents row included, before the incoming row takes the original uuid.
                    updateTaskNote(oldNote, uuid);
                    needAddNewNote = true;
                    res = 0;
                } else {
                    needAddNewNote = false;
                    res = 2;
                }
            } else {
                HwNotePadLog.warn(TAG, "note is null");
            }
        }
        if (needAddNewNote) {
            // 插入新的task数据
            values.remove("_id");
            try {
                resultUri = mContentResolver.insert(TaskProviderContract.tasksTableUri, values);
            } catch (SQLException ex) {
                resultUri = null;
                HwNotePadLog.warn(TAG, "insert task fail");
            }
            if (resultUri != null) {
                // 复制缓存中的录音文件
                copyAudioFromCache(values);
                res = 1;
            }
        }
        // The listener is called on every path with no null check, so callers must pass one.
        Pair<Uri, Integer> pair = new Pair<>(resultUri, res);
        Uri noteUri1 = pair.first;
        listener.onInsertResult(pair.second);
        return noteUri1;
    }

    /**
     * 保存task
     *
     * @param noteable 数据对象
     * @return 数据对象
     */
    public TaskNoteData saveTaskNote(TaskNoteData noteable) {
        // A positive id means the row already exists. It is updated by its own notes id, the
        // update result is ignored, and the same object is returned. Any other id inserts with
        // syncSource 0, which keeps dirty at 1 and sets no alarm.
        if (noteable == null) {
            return null;
        }

        noteable.setDirty(1);
        TaskNoteData taskNoteData = noteable;
        if (taskNoteData.getId() > 0) {
            HwNotePadLog.debug(TAG, "update note, unstruct uuid = " + taskNoteData.getReminderId());
            updateTaskNote(taskNoteData, null);
        } else {
            HwNotePadLog.debug(TAG, "insert note, unstruct uuid = " + taskNoteData.getReminderId());
            taskNoteData = insertTaskNoteForSync(taskNoteData, 0);
        }
        return taskNoteData;
    }

    /**
     * 插入或更新单个任务，结果更新到数据库中
     *
     * @param taskNoteData 数据对象
     * @return task数据对象
     */
    public TaskNoteData insertOrUpdateTaskWithBatch(TaskNoteData taskNoteData) {
        if (taskNoteData == null) {
            return null;
        }
        HwNotePadLog.info(TAG, "insertOrUpdateTaskWithBatch setTaskProperties taskNoteData:"
                + taskNoteData.getNotesId());

        // exchange文件夹中的task设置subject
        Optional<TagData> optionalFolderData = FolderManager.getInstance(mContext).
                getTagDataByUuid(taskNoteData.getTagUuid());
        // A folder with non-empty extend fields marks its tasks through subject. The sync and guid
        // queries in this class leave that subject out.
        if (optionalFolderData.isPresent() && !TextUtils.isEmpty(optionalFolderData.get().getExtendFields())) {
            HwNotePadLog.info(TAG, "task data from exchange folder");
            taskNoteData.setSubject("exchange");
        }

        taskNoteData.setDirty(1);
        ArrayList<ContentProviderOperation> createTaskOpreations = new ArrayList<>(1);
        ContentValues taskContentValues = buildContentValues(taskNoteData);
        HwNotePadLog.info(TAG, "insertOrUpdateTasks uuid:" + taskNoteData.getNotesId() + ",id:"
                + taskNoteData.getId());
        boolean isInsert = true;
        // As in saveTaskNote, a positive id is an update, and any other id inserts.
        if (taskNoteData.getId() > 0) // 更新时
        {
            // The update is keyed by _id, so the values may carry a notes_id different from the
            // stored one, which changes the row's uuid.
            if (taskContentValues.containsKey("notes_id")) {
                HwNotePadLog.warn(TAG, "notesid will be update:"
                        + taskContentValues.get("notes_id"));
            }
            isInsert = false;
            String selection = "_id" + " = ? ";
            String[] selectionArgs = new String[] {
                    String.valueOf(taskNoteData.getId())
            };
            createTaskOpreations.add(ContentProviderOperation.newUpdate(TaskProviderContract.tasksTableUri)
                    .withValues(taskContentValues).withSelection(selection, selectionArgs)
                    .build());
        } else // 插入时
        {
            createTaskOpreations.add(ContentProviderOperation.newInsert(TaskProviderContract.tasksTableUri)
                    .withValues(taskContentValues).build());
            isInsert = true;
        }
        String oldNoteId = "";
        // The old notes id is read before the batch runs, so the contents row can still be found
        // by the id it had. It stays empty when the row is not found.
        if (!isInsert) {
            TaskNoteData oldNote = queryTaskNoteById(taskNoteData.getId());
            if (oldNote != null) {
                oldNoteId = oldNote.getNotesId();
            }
        }

        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        ContentProviderResult[] taskContentProviderResults = null;
        try {
            db.beginTransaction();
            // The batch targets the provider authority given by this string literal and holds a
            // single insert or update.
            taskContentProviderResults = mContentResolver.applyBatch("com.google.provider.NotePad",
                    createTaskOpreations);
            // 更新到数据
            if (taskContentProviderResults != null && taskContentProviderResults.length > 0
                    && taskContentProviderResults[0] != null
                    && !isInsert
                    && taskContentProviderResults[0].count >= 0) {
                String curUuid = String.valueOf(taskNoteData.getNotesId());
                // A changed uuid is only logged. updateContentText still moves the contents row
                // from the old id to the current one.
                if (!oldNoteId.equals(curUuid)) {
                    HwNotePadLog.error(TAG, "it should not update uuid!!!!");
                }
                int contentsCount = updateContentText(taskNoteData, oldNoteId);
                HwNotePadLog.info(TAG, "updateTaskWithBatch count:"
                        + taskContentProviderResults[0].count
                        + ",count1:" + contentsCount);
                if (contentsCount < 0) {
                    HwNotePadLog.error(TAG, "insertOrUpdateTaskWithBatch error!");
                    return null;
                }
                db.setTransactionSuccessful();
            }

            // An insert commits without touching the contents table.
            if (isInsert) {
                db.setTransactionSuccessful();
            }
        } catch (RemoteException | OperationApplicationException | RuntimeException ex) {
            HwNotePadLog.error(TAG, "RemoteException or OperationApplicationException or "
                    + "IllegalStateException"
                    + "happens when apply batch to insert task");
            return null;
        } finally {
            db.endTransaction();
        }
        // Anything other than exactly one non-null result gives null. After an insert, a parsable
        // id produces a new TaskNoteData carrying that id and copying the fields; an unparsable id
        // returns the passed object as it is. The folder sync request is sent on both paths.
        if (taskContentProviderResults != null) {
            if (taskContentProviderResults.length != 1 || taskContentProviderResults[0] == null) {
                return null;
            }
            Uri noteUri = taskContentProviderResults[0].uri;
            long id = -1;
            TaskNoteData taskNoteData1 = taskNoteData;
            if (isInsert) {
                try {
                    if (noteUri != null) {
                        id = Long.parseLong(noteUri.getLastPathSegment());
                    }
                } catch (NumberFormatException e) {
                    HwNotePadLog.error(TAG, "insertNote, getLastPathSegment NumberFormatException.");
                }
                if (id != -1) {
                    taskNoteData1 = new TaskNoteData(id);
                    taskNoteData1.copyFrom(taskNoteData);
                }
            }
            FolderManager.getInstance(mContext).sendRequestSync(false, taskNoteData.getTagUuid());
            taskNoteData = taskNoteData1;
        }
        return taskNoteData;
    }

    /**
     * 插入一个TaskNote数据对象
     *
     * @param noteable 数据对象
     * @return id
     */
    public long insertTaskNote(TaskNoteable noteable) {
        // buildContentValues assigns a uuid when none exists, and the dirty value comes from the
        // object unchanged. An alarm is set only when the insert gave an id and the task is a time
        // reminder (type 1) whose delete_flag and complete both read as 0. For example, type 1
        // with both flags 0 inserted as id 17 calls setTaskTimeReminder(17).
        if (Objects.isNull(noteable)) {
            HwNotePadLog.error(TAG, "insertTaskNote noteable parameter invalid");
            return -1;
        }
        ContentValues values = buildContentValues(noteable);
        Long reminderType = values.getAsLong(TODO_LIST_FIELD_TASKS_REMINDER_TYPE);
        if (reminderType == null) {
            HwNotePadLog.warn(TAG, "get reminder_type value fail");
            reminderType = 0L;
        }

        long id = insertTaskRow(values);

        boolean isTimeReminder = id != -1 && (reminderType == 1L)
                && TextUtils.equals(values.getAsString("delete_flag"),
                String.valueOf(0))
                && TextUtils.equals(values.getAsString("complete"),
                String.valueOf(0));
        // 处理提醒
        if (isTimeReminder) {
            HwNotePadLog.info(TAG, "set time reminder");
            setTaskTimeReminder(id);
        }
        return id;
    }

    /**
     * 同步模式插入一个TaskNote数据对象
     *
     * @param taskNoteable 数据对象
     * @param syncSource 同步源
     * @return 插入后TaskNote数据
     */
    public TaskNoteData insertTaskNoteForSync(TaskNoteable taskNoteable, int syncSource) {
        if (taskNoteable == null) {
            HwNotePadLog.error(TAG, "insertTaskNote noteable parameter invalid");
            return null;
        }
        // The parameter must really be a TaskNoteData, or the cast throws ClassCastException.
        TaskNoteData noteable = (TaskNoteData) taskNoteable;
        // Only for syncSource 1 with reminder type 1 and a non-zero ReminderUtils.parseData1Type
        // result for data2.
        boolean isNeedModify = syncSource == 1 &&
                noteable.getReminderType() == 1 &&
                ReminderUtils.parseData1Type(noteable.getData2()) != 0;
        if (isNeedModify) {
            // An overdue or completed task of that kind gets its reminder time moved forward by
            // nextReminderTime and is reset to incomplete before insertion.
            if (noteable.getReminderTime() < System.currentTimeMillis() || noteable.getComplete() != 0) {
                HwNotePadLog.info(TAG, "Cloud sync insert task note circle to-do overtime "
                        + "to change next time.");
                noteable.setReminderTime(ReminderUtils.nextReminderTime(
                        ReminderUtils.parseData1Type(noteable.getData2()),
                        noteable.getReminderTime()));
                noteable.setComplete(0);
            }
        }
        // Rows from syncSource 1 are stored as not dirty; every other source marks them dirty.
        noteable.setDirty(syncSource == 1 ? 0 : 1);
        ContentValues values = buildContentValues(noteable);
        Long reminderType = values.getAsLong(TODO_LIST_FIELD_TASKS_REMINDER_TYPE);
        if (reminderType == null) {
            HwNotePadLog.warn(TAG, "get reminder_type value fail");
            reminderType = 0L;
        }

        // 云同步时，将位置提醒设置为无提醒
        if (syncSource == 1 && reminderType == 2L) {
            HwNotePadLog.info(TAG, "cloud sync not support position reminder");
            // Only the values change here. The returned object still carries the original reminder
            // type and data.
            values.put(TODO_LIST_FIELD_TASKS_REMINDER_TYPE, 0);
            values.put("reminder_data", "");
        }

        // The id may be -1 when the insert failed, and it is still wrapped into the returned
        // object below.
        long id = insertTaskRow(values);

       // Alarms are set only for syncSource 1. reminderType is the value read before the
       // position-reminder reset, so only type 1 qualifies.
       boolean isTimeReminder = (syncSource == 1)
               && (reminderType == 1L)
               && TextUtils.equals(values.getAsString("delete_flag"),
               String.valueOf(0))
               && TextUtils.equals(values.getAsString("complete"),
               String.valueOf(0));

        // 处理提醒
        if (isTimeReminder) {
            HwNotePadLog.info(TAG, "cloud sync set time reminder");
            setTaskTimeReminder(id);
        }

        TaskNoteData taskNoteable1 = new TaskNoteData(id);
        taskNoteable1.copyFrom(noteable);
        return taskNoteable1;
    }

    /**
     * 查询非完成事项
     *
     * @return 查询结果
     */
    public Cursor queryIncompleteTasks() {
        // The caller owns the returned cursor and must close it; the result is null on
        // SQLException. The first two sort terms tie because every row here has complete 0. Time
        // reminders with a non-zero reminder_time come first, earliest time first, and the rest
        // follow by ordina_date, newest first.
        Cursor result = null;
        try {
            result =
                    mContentResolver.query(TaskProviderContract.tasksAllUri, null, "tasks_table.complete=0 and "
                            + "tasks_table.delete_flag=0", null,
                            "complete ASC, CASE WHEN complete = 1 THEN modifiedtime END DESC,"
                                    + "CASE WHEN reminder_time = 0 OR reminder_type != 1 THEN 2 ELSE 1 END,"
                                    + "CASE WHEN reminder_type = 1 THEN reminder_time END ASC, ordina_date DESC");
        } catch (SQLException ex) {
            HwNotePadLog.error(TAG, "queryTaskByGuid SQLException");
        }
        return result;
    }


    /**
     * 本地记事时查询笔记
     *
     * @param uri 路径
     * @param projection 项目
     * @param selection 选择条件
     * @param selectionArgs 选择参数
     * @param sortOrder 排序顺序
     * @return 笔记集合
     */
    public ArrayList<TaskNoteData> queryNotes(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // Unlike queryTaskNotes, this forwards sortOrder and also catches
        // IllegalArgumentException, for example from a uri the provider rejects. Either way it
        // returns whatever rows were read, never null.
        ArrayList<TaskNoteData> result = new ArrayList<>(10);
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
            if (cursor == null || !cursor.moveToFirst()) {
                HwNotePadLog.warn(TAG, "queryNotes cursor is null or cursor move to first failed.");
                return result;
            }
            do {
                TaskNoteData noteData = new TaskNoteData(cursor, true);
                result.add(noteData);
            } while (cursor.moveToNext());
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "query notes SQLException");
        } catch (IllegalArgumentException e) {
            HwNotePadLog.error(TAG, "query notes IllegalArgumentException");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * onTimeout回调方法里时间返回时使用
     *
     * @return TaskNoteData 任务
     */
    public TaskNoteData queryNotesByTime() {
        TaskNoteData noteData = null;
        Cursor cursor = null;
        try {
            // The limit clause is appended through the sort string, so at most one row comes back:
            // the one with the earliest start_date. It returns null for an empty table, a null
            // cursor, or SQLException.
            cursor = mContentResolver.query(TaskProviderContract.tasksTableUri, TaskProviderContract.getProjection(),
                    null, null, " start_date limit 1");
            if (cursor != null && cursor.moveToFirst()) {
                noteData = new TaskNoteData(cursor, true);
            } else {
                HwNotePadLog.error(TAG, "queryNotesByTime cursor is null or "
                        + "cursor move to first failed.");
                return null;
            }
        } catch (SQLException ex) {
            HwNotePadLog.error(TAG, "query notes error");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return noteData;
    }

    /**
     * 通过guid查询task元数据
     *
     * @param guid guid
     * @return task元数据
     */
    public TaskNoteData queryTaskByGuid(String guid) {
        // Matches the qualified tasks_table.guid in tasksAllUri and reads only the first row, with
        // flag false. updateTimeReminder relies on this lookup to refresh alarms.
        Cursor cursor = null;
        try {
            cursor =
                    mContentResolver.query(TaskProviderContract.tasksAllUri, null,
                            "tasks_table."
                                    + TODO_LIST_FIELD_TASKS_GUID + " = ? ", new String[] {
                                        guid
                                    }, null);
            if (cursor != null && cursor.moveToFirst()) {
                return new TaskNoteData(cursor, false);
            }
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "queryTaskByGuid SQLException");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return null;
    }

    /**
     * 获取所有task中不为空的GuId集合
     * @return 通过查询task表中, Guid不为null且subject不为exchange的记录, 获取其所有UUID.
     */
    public List<String> queryTaskUuidsWithGuid(){
        // Uses the same selection as updateTasksGuid and returns the notes ids it would clear. The
        // whole list is logged again on every row.
        List<String> taskUUids = new ArrayList<>();
        String selection =
                "tasks_table.guid is not null  AND "
                        + "tasks_table.subject IS NOT ? ";
        String[] selectionArgs = new String[] {
                "exchange"
        };
        Cursor cur = null;
        try {
            cur = mContentResolver.query(TaskProviderContract.tasksAllUri,
                    new String[] {"notes_id"},
                    selection, selectionArgs, null);
            if (cur == null || !cur.moveToFirst()) {
                return taskUUids;
            }
            do {
                taskUUids.add(cur.getString(0));
                HwNotePadLog.info(TAG, "taskUuids = " + taskUUids);
            } while (cur.moveToNext());
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "queryTaskByGuidForDelete SQLException");
        } finally {
            AppUtils.closeQuietly(cur);
        }
        return taskUUids;
    }

    /**
     * 通过uuid 查询一个task
     *
     * @param uuid uuid
     * @return TaskNoteData task数据对象
     */
    public TaskNoteData queryTaskNoteByUuid(String uuid) {
        // Queries tasksTableUri, not tasksAllUri, and returns the first match or null.
        return queryTaskNoteByNotesId(uuid, false);
    }
}
