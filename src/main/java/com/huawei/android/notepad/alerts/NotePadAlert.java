/*
 * Holds one alert row and converts it to and from the alerts provider. fromCursor reads every
 * projected column, including body, completion, reminder data, importance and reminder time.
 * toContentValues writes back only the scheduling, location, type, state and uuid columns. An id
 * of 0 marks an alert that was never stored, which toContentValues and AlertAlarmManager.saveAlert
 * both rely on. The class is Serializable with a fixed serialVersionUID, so changing its fields
 * affects instances serialized earlier.
 */
package com.huawei.android.notepad.alerts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import app.log.HwNotePadLog;

import java.io.Serializable;
import java.util.UUID;

public class NotePadAlert implements Serializable {
    private static final long serialVersionUID = 8829975621220483374L;

    private static final String TAG = NotePadAlert.class.getSimpleName();

    /**
     * Epoch milliseconds at which the alarm fires; compared with System.currentTimeMillis to tell
     * future alerts from overdue ones.
     */
    private long mAlarmTime;

    /**
     * Notification text from the body column; an empty body stops the notification.
     */
    private String mBody;

    /**
     * Read from the complete column; a value of 1 stops the notification.
     */
    private int mComplete;

    private long mCreationTime;

    /**
     * Read from the reminder_data column and never written by toContentValues.
     */
    private String mDescrib;

    /**
     * Id of the linked task. Rows with 0 are skipped by the pending count, the boot reset and the
     * notification.
     */
    private long mEventId;

    /**
     * Provider row id; 0 until inserted. It also keys the alarm's PendingIntent.
     */
    private long mId;

    private int mImportance;

    private float mLatitude;

    private float mLongitude;

    private long mModifiedTime;

    /**
     * Both the notify time and the received time are set to the send time once the notification
     * goes out.
     */
    private long mNotifyTime;

    private int mRadius;

    private long mReceivedTime;

    /**
     * Read from the reminder_time column and not written back.
     */
    private long mReinderTime;

    private int mRouteType;

    /**
     * Kept in the state column.
     */
    private int mStatus;

    private int mType;

    /**
     * Equals the task's reminder id; alerts are looked up for a task by this value.
     */
    private String mUuid;

    /**
     * Random UUID with its hyphens removed, leaving 32 hex characters.
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * Reports missing when the row count is 0, which also covers a null cursor or a
     * SQLiteException. A null context returns false instead.
     */
    public static boolean isAlertMissing(Context context, long alertId) {
        if (context == null) {
            return false;
        }
        int countData = 0;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(AlertColumns.getUriWithId(alertId),
                    new String[]{"count(*) AS count"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                countData = cursor.getInt(0);
            }
        } catch (SQLiteException e) {
            HwNotePadLog.error(TAG, " SQLiteException ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return countData == 0;
    }

    /**
     * _id is put only when it is non-zero, so an insert of an unsaved alert leaves the id to the
     * provider. Body, complete, reminder_data, importance and reminder_time are not included. A
     * null alert gives empty values.
     */
    public static ContentValues toContentValues(NotePadAlert notePadAlert) {
        ContentValues values = new ContentValues();
        if (notePadAlert == null) {
            return values;
        }
        if (notePadAlert.mId != 0) {
            values.put("_id", notePadAlert.mId);
        }
        values.put("alarm_time", notePadAlert.mAlarmTime);
        values.put("creation_time", notePadAlert.mCreationTime);
        values.put("event_id", notePadAlert.mEventId);
        values.put("latitude", notePadAlert.mLatitude);
        values.put("longitude", notePadAlert.mLongitude);
        values.put("modified_time", notePadAlert.mModifiedTime);
        values.put("notify_time", notePadAlert.mNotifyTime);
        values.put("radius", notePadAlert.mRadius);
        values.put("received_time", notePadAlert.mReceivedTime);
        values.put("route_type", notePadAlert.mRouteType);
        values.put("state", notePadAlert.mStatus);
        values.put("type", notePadAlert.mType);
        values.put("uuid", notePadAlert.mUuid);
        return values;
    }

    /**
     * With true, reads the first row, or returns a blank alert with id 0 if the cursor is empty.
     * With false, reads the row the caller has positioned the cursor on, which iterating callers
     * need. Never returns null; a null cursor also gives a blank alert.
     */
    public static NotePadAlert fromCursor(Cursor cursor, boolean moveToFirst) {
        NotePadAlert notePadAlert = new NotePadAlert();
        if (cursor == null) {
            return notePadAlert;
        }
        if (!moveToFirst || cursor.moveToFirst()) {
            notePadAlert.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            notePadAlert.setAlarmTime(cursor.getLong(cursor.getColumnIndex("alarm_time")));
            notePadAlert.setCreationTime(cursor.getLong(cursor.getColumnIndex("creation_time")));
            notePadAlert.setEventId(cursor.getLong(cursor.getColumnIndex("event_id")));
            notePadAlert.mLatitude = cursor.getFloat(cursor.getColumnIndex("latitude"));
            notePadAlert.mLongitude = cursor.getFloat(cursor.getColumnIndex("longitude"));
            notePadAlert.setModifiedTime(cursor.getLong(cursor.getColumnIndex("modified_time")));
            notePadAlert.setNotifyTime(cursor.getLong(cursor.getColumnIndex("notify_time")));
            notePadAlert.mRadius = cursor.getInt(cursor.getColumnIndex("radius"));
            notePadAlert.setReceivedTime(cursor.getLong(cursor.getColumnIndex("received_time")));
            notePadAlert.mRouteType = cursor.getInt(cursor.getColumnIndex("route_type"));
            notePadAlert.mStatus = cursor.getInt(cursor.getColumnIndex("state"));
            notePadAlert.mType = cursor.getInt(cursor.getColumnIndex("type"));
            notePadAlert.mUuid = cursor.getString(cursor.getColumnIndex("uuid"));
            notePadAlert.mBody = cursor.getString(cursor.getColumnIndex("body"));
            notePadAlert.mComplete = cursor.getInt(cursor.getColumnIndex("complete"));
            notePadAlert.mDescrib = cursor.getString(cursor.getColumnIndex("reminder_data"));
            notePadAlert.mImportance = cursor.getInt(cursor.getColumnIndex("importance"));
            notePadAlert.setReinderTime(cursor.getLong(cursor.getColumnIndex("reminder_time")));
        }
        return notePadAlert;
    }

    public long getAlarmTime() {
        return this.mAlarmTime;
    }

    public String getBody() {
        return this.mBody;
    }

    public int getComplete() {
        return this.mComplete;
    }

    public String getDescrib() {
        return this.mDescrib;
    }

    public long getEventId() {
        return this.mEventId;
    }

    public long getId() {
        return this.mId;
    }

    public int getImportance() {
        return this.mImportance;
    }

    public long getReinderTime() {
        return this.mReinderTime;
    }

    public int getType() {
        return this.mType;
    }

    /**
     * State of the alert row: 0 while it is still to be shown, 1 once its notification went out.
     */
    public int getStatus() {
        return this.mStatus;
    }

    public String getUuid() {
        return this.mUuid;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void setUuid(String id) {
        this.mUuid = id;
    }

    public void setAlarmTime(long alarmTime) {
        this.mAlarmTime = alarmTime;
    }

    public void setCreationTime(long creationTime) {
        this.mCreationTime = creationTime;
    }

    public void setEventId(long eventId) {
        this.mEventId = eventId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public void setModifiedTime(long modifyTime) {
        this.mModifiedTime = modifyTime;
    }

    public void setNotifyTime(long notifyTime) {
        this.mNotifyTime = notifyTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.mReceivedTime = receivedTime;
    }

    public void setReinderTime(long reinderTime) {
        this.mReinderTime = reinderTime;
    }

    @Override
    public String toString() {
        return "mId:" + this.mId + "mEventId:" + this.mEventId + "mAlarmTime:" + this.mAlarmTime + "mStatus:" + this.mStatus + "mType:" + this.mType + "mCreationTime:" + this.mCreationTime + "mModifiedTime:" + this.mModifiedTime + "mReceivedTime:" + this.mReceivedTime + "mNotifyTime:" + this.mNotifyTime + "mLatitude:" + this.mLatitude + "mLongitude:" + this.mLongitude + "mRadius:" + this.mRadius + "mRouteType:" + this.mRouteType + "mBody:" + this.mBody + "mUuid:" + this.mUuid;
    }
}
