package com.example.android.notepad.cloud;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * define constants for hw sync.
 */
public class HwSyncConstants {
    /**
     * The Error code: invalid dataType.
     */
    public static final int ERR_INVALID_DATATYPE = 8001;

    /**
     * The Error code: invalid Json data.
     */
    public static final int ERR_INVALID_JSON_DATA = 8002;

    /**
     * The Error code: invalid params.
     */
    public static final int ERR_INVALID_PARAMS = 8000;

    /**
     * The Error code: insert failed.
     */
    static final int ERR_INSERT_FAILED = 8003;

    /**
     * The Error code: update failed.
     */
    static final int ERR_UPDATE_FAILED = 8004;

    /**
     * The Error desciption: invalid dataType.
     */
    static final String ERR_INVALID_DATATYPE_DESC = "Unsupported dataType ";

    /**
     * The Error desciption: invalid Json data.
     */
    public static final String ERR_INVALID_JSON_DATA_DESC = "Json Syntax Exception ";

    /**
     * The Error desciption: invalid params.
     */
    static final String ERR_INVALID_PARAMS_DESC = "invalid paramters ";

    /**
     * The Error desciption: invalid query db .
     */
    public static final String ERR_INVALID_QUERY_DATA_DESC = "Query local Sync data Exception ";

    /**
     * inser the data to db failed.
     */
    static final String ERR_INSERT_FAILED_DESC = "Insert data to db failed ";

    /**
     * The Error description to update failed.
     */
    static final String ERR_UPDATE_FAILED_DESC = "Update data to db failed ";

    /**
     * The result code: not all data success in server.
     */
    public static final int CLOUD_SYNC_RESULT_CODE_NOT_ALL_SUCCESS = 122;

    /**
     * The result code: unsupport data type.
     */
    public static final int CLOUD_SYNC_RESULT_CODE_UNSUPPORT_DATA_TYPE = 2202;

    /**
     * The result code: access error in cloud.
     */
    public static final int CLOUD_SYNC_RESULT_CODE_ACCESS_ERROR = 404;

    /**
     * The result code: not enough storage capacity (V1).
     */
    public static final int CLOUD_SYNC_RESULT_CODE_DATA_ISFULL_V1 = 40001;

    /**
     * The result code: not enough storage capacity (V2).
     */
    public static final int CLOUD_SYNC_RESULT_CODE_DATA_ISFULL_V2 = 90001;

    /**
     * Shared preferences key: whether the cloud switch was opened before.
     */
    public static final String KEY_CLOUD_SWITCH_OPENED_BEFORE = "cloud_switch_opened_before";

    /**
     * Extra tag: the time of the task to be notified.
     */
    public static final String EXTRA_TASK_DELAY_TIME = "delaytime";

    /**
     * Extra tag: current synchronization type.
     */
    public static final String EXTRA_DATA_TYPE = "EXTRA_DATA_TYPE";

    /**
     * Extra tag: the reason for triggering the synchronization.
     */
    public static final String EXTRA_DATA_SYNC_REASON = "EXTRA_DATA_REASON";

    /**
     * Extra tag: sync only once.
     */
    public static final String EXTRA_DATA_SYNC_ONCE = "EXTRA_DATA_SYNC_ONCE";

    /**
     * Extra tag: dirty data sync.
     */
    public static final String EXTRA_DATA_DIRTY_SYNC = "EXTRA_DATA_DIRTY_SYNC";

    /**
     * Extra tag: type of the note.
     */
    public static final String EXTRA_NOTE_TYPE = "EXTRA_NOTE_TYPE";

    /**
     * Extra tag: sync type.
     */
    static final String EXTRA_SYNC_TYPE = "syncType";

    /**
     * Extra tag: scene of sync.
     */
    static final String EXTRA_SYNC_SCENE = "syncScene";

    /**
     * Default the scene of sync.
     */
    static final int DEFAULT_SCENE_CODE = -1;

    /**
     * Extra tag: current time.
     */
    static final String EXTRA_TASK_CURRENT_TIME = "currentTime";

    /**
     * Extra tag: scene of sync
     */
    public static final String SYNC_SCENE = "syncScene";

    /**
     * Extra tag: deleted data.
     */
    public static final String EXTRA_DELETE_DATA = "deleteData";

    /**
     * Extra tag: the file list.
     */
    public static final String EXTRA_FILE_LIST = "fileList";

    /**
     * download unstruct files of notes.
     */
    public static final String DOWNLOAD_NOTES_UNSTRUCTURE_FILE = "down_note_unstruct_file";

    /**
     * download unstruct files of to-dos.
     */
    public static final String DOWNLOAD_TASK_UNSTRUCTURE_FILE = "down_task_unstruct_file";

    /**
     * Extra tag: stop sync.
     */
    public static final String STOP_SYNC = "stop";

    /**
     * Extra tag: sync the note and the to-do.
     */
    public static final String SYNC_ALL = "SYNC_NOTE_AND_TAG";

    /**
     * error code: normal.
     */
    static final int ERR_NORMAL = 8011;

    /**
     * cloud sync service name.
     */
    public static final String CLOUD_SYNC_SERVICE_NAME = "CloudSyncService";

    /**
     * passive cloud sync service name.
     */
    public static final String PASSIVE_SYNC_SERVICE_NAME = "CloudPassiveSyncService";

    /**
     * Default sync type.
     */
    public static final String DEFAULT_SYNC_TYPE = "";

    /**
     * The result value to quit this sync operation.
     */
    static final int TO_NEXT_JOB = 0;

    /**
     * The result value to retry this sync operation.
     */
    static final int NEED_RETRY = 1;

    /**
     * The exception need to retry sync, so don't excute syncing and jumper to
     * next order.
     */
    static final int EXCEPTION_NEED_RETRY = 2;

    /**
     * The exception need to retry sync and jumper to next order.
     */
    public static final int IGNORE_NEED_RETRY = 3;

    /**
     * The dirty flag of the value, true.
     */
    public static final int DIRTY_TRUE = 1;

    /**
     * The dirty flag of the value, false.
     */
    public static final int DIRTY_FALSE = 0;

    /**
     * The deleted flag of the data, true.
     */
    public static final int SYNC_DELETE_STATUS_DELETED = -1;

    /**
     * The deleted flag of the data, false.
     */
    public static final int SYNC_DELETE_STATUS_UNDELETED = 2;

    /**
     * The type of notepad to sync the note.
     */
    public static final String NOTEPAD_DATA_TYPE_NOTE = "note";

    /**
     * The type of notepad to sync the to-do.
     */
    public static final String NOTEPAD_DATA_TYPE_TASK = "shorthand";

    /**
     * The type of notepad to sync the note attachment.
     */
    public static final String NOTEPAD_DATA_TYPE_ATTACHMENT
            = "noteattachment";

    /**
     * The type of notepad to sync the label.
     */
    public static final String NOTEPAD_DATA_TYPE_TAG = "notetag";

    /**
     * The type of notepad to sync the new note.
     */
    public static final String NOTEPAD_DATA_TYPE_NEW_NOTE = "newnote";

    /**
     * The default value to reset the state of the row.
     */
    static final int SYNC_STATE_SUCCESS = 0;

    /**
     * The default value to set the state of the row.
     */
    static final int SYNC_STATE_FAILED = -1;

    /**
     * First order of sync.
     */
    static final int SYNC_ORDER_FIRST = 1;

    /**
     * Second order of sync.
     */
    static final int SYNC_ORDER_SECOND = 2;

    /**
     * Third order of sync.
     */
    static final int SYNC_ORDER_THIRD = 3;

    /**
     * Fourth order of sync.
     */
    static final int SYNC_ORDER_FOUTH = 4;

    /**
     * Fifth order of sync.
     */
    static final int SYNC_ORDER_FIFTH = 5;

    /**
     * The number of records synced in one batch.
     */
    static final int SYNC_BATCH_NUMBER = 30;

    /**
     * The tag to set SQL error.
     */
    static final int SET_SQL_ERROR = -1;

    /**
     * The number of sync retry time.
     */
    static final int MAX_SYNC_RETRY_COUNT = 5;

    /**
     * The interval between sync retries.
     */
    static final int RETRY_TIME_INTERVAL = 120000;

    /**
     * The accumulate flag, one.
     */
    static final int ACCUMULATE_ONE = 1;

    /**
     * Compare to zero.
     */
    static final int COMPARE_TO_ZREO = 0;

    /**
     * sync message.
     */
    static final int SYNC_MESSAGE = 39313;

    /**
     * Log type I.
     */
    static final String LOG_TYPE_I = "I";

    /**
     * Log type D.
     */
    static final String LOG_TYPE_D = "D";

    /**
     * The prefix of Temp download directory.
     */
    public static final String TEMP_DIR_DOWNLOAD = "sync_download";

    /**
     * The prefix of Temp upload directory.
     */
    public static final String TEMP_DIR_UPLOAD = "sync_upload";

    /**
     * The name of the sync count sharedPreferences
     */
    static final String SP_COUNT = "sync_count";

    /**
     * The sync type of notepad.
     */
    public static final String NOTEPAD_SYNC_TYPE = "notepad";

    /**
     * Sync Task after active sync
     */
    public static final int MESSAGE_DELAY_TIME = 1000 * 20;

    /**
     * Sync Task after PassiveSync
     */
    public static final int MESSAGE_PASSIVE_DELAY_TIME = 1000 * 60;

    /**
     * reason value for sync trigger.
     */
    public static final int SYNC_TRIGGERED_ACTIVE = 1;

    /**
     * reason value for sync trigger.
     */
    public static final int SYNC_TRIGGERED_PASSIVE = 0;

    /**
     * reason value for sync trigger.
     */
    public static final int SYNC_TRIGGERED_OTHER = 2;

    /**
     * sync progress sent to cloudSpace
     */
    static final int SYNC_MESSAGE_REQUEST_COMPLETED = 39314;

    /**
     * Start sync all data.
     */
    public static final String STARTSYNC = "com.huawei.android.hicloud.intent.STARTSYNC";

    /**
     * Stop sync.
     */
    public static final String STOPSYNC = "com.huawei.android.hicloud.intent.STOPSYNC";

    /**
     * server push
     */
    public static final int SERIVER_PUSH = 2;

    /**
     * after data risk Event
     */
    public static final int AFTER_RISK = 4;

    /**
     * The hash seeds.
     */
    public static final int SEED_FOR_HASH = 31;

    /**
     * response error and ingore sync.
     */
    public static final int CALL_APP_IGNORE_SYNCING = 2026;

    /**
     * The size of sync data list.
     */
    public static final int SYNC_DATA_LIST_SIZE = 16;

    /**
     * No delay for the message.
     */
    public static final int MESSAGE_NO_DELAY = 0;

    /**
     * The name of the cloud tip sharedPreferences
     */
    public static final String SP_CLOUD_TIP = "cloud_tip";

    /**
     * switch opened state
     */
    public static final int OPEN_SWITCH = 1;

    /**
     * the amount of data that requires a pop up window
     */
    public static final int MOBILE_SYNC_NOTIFY_COUNT = 100;

    private HwSyncConstants(){
    }

    /**
     * Returns null for a null context, so callers must check before reading preferences.
     */
    public static SharedPreferences getCloudTipSp(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(SP_CLOUD_TIP, Context.MODE_PRIVATE);
    }
}
