/*
 * Holds one reminder (a time, a location or a combined one) and moves it between a database
 * cursor, ContentValues, a Parcel and display text. constructReminderOperation reads a row by
 * fixed column positions and decrypts the address, and constructFromReminderOperation writes the
 * fields back, encrypting the address. Expired state lives outside the object, in reminder-expired
 * SharedPreferences keyed by uuid: expired and disExpired write it, and isExpired reads it
 * together with the start time. The triggered flag lives only in memory. expired, disExpired,
 * triggered, disTriggered and isExpired ignore a reminder whose uuid is empty.
 */
package com.example.android.notepad.reminder;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import app.log.HwNotePadLog;

import com.example.android.notepad.util.AnimationUtils;
import com.huawei.notepad.settings.PreferenceUtil;

public final class Reminder implements Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor, so the field order there must match
     * writeToParcel.
     */
    public static final Creator<Reminder> CREATOR = new Creator<Reminder>() {
        public Reminder createFromParcel(Parcel in) {
            return new Reminder(in);
        }

        public Reminder[] newArray(int size) {
            return new Reminder[size];
        }
    };
    public static final int CALL_BACK_CODE = 1204;
    /**
     * Positions of columns in the cursor passed to constructReminderOperation, from uuid at 0 to
     * description at 9; the query's projection must list its columns in exactly this order.
     */
    private static final int COLUMN_INDEX_ACTION = 8;
    private static final int COLUMN_INDEX_ALARM_STARTTIME = 1;
    private static final int COLUMN_INDEX_DESCRIPTION = 9;
    private static final int COLUMN_INDEX_GEOALARM_TYPE = 2;
    private static final int COLUMN_INDEX_GEOALARM_UUID = 0;
    private static final int COLUMN_INDEX_LATITUDE = 4;
    private static final int COLUMN_INDEX_LONGITUDE = 5;
    private static final int COLUMN_INDEX_RADIUS = 6;
    private static final int COLUMN_INDEX_ROUTETYPE = 7;
    private static final int COLUMN_INDEX_VALIDDATE = 3;
    public static final String DATE_DATA = "date_data";
    public static final String DAY = "day";
    public static final float DEFAULT_CHECKED_RADIUS = 500.0f;
    private static final int DEFAULT_STRING_LENGTH = 100;
    public static final String HOURS = "hours";
    public static final String IS_LUNAR_TIME = "is_lunar_time";
    public static final int LATITUDE_POS = 0;
    private static final int LOCATION_ARRAY_LENGTH = 2;
    public static final int LONGITUDE_POS = 1;
    public static final String MINUTE = "minutes";
    public static final String MONTH = "month";
    public static final int REMINDER_ADD_UPDATE_REQUEST = 0;
    public static final int REMINDER_DELETE_REQUEST = 1;
    public static final int REMINDER_ROUTE_TYPE_BUS = 1;
    public static final int REMINDER_ROUTE_TYPE_DRIVE = 2;
    /**
     * Values stored per uuid in the expired preferences: expired writes 2 and disExpired writes 0,
     * and isExpired treats any nonzero value as expired.
     */
    private static final int REMINDER_STATUS_EXPIRED = 2;
    private static final int REMINDER_STATUS_NEW = 0;
    /**
     * Values of type; getReminderInfo, isExpired and setLocationReminderStartTime compare against
     * the literal numbers 1, 2 and 3 rather than these names.
     */
    public static final int REMINDER_TYPE_LOCATION = 2;
    public static final int REMINDER_TYPE_NONE = 0;
    public static final int REMINDER_TYPE_SMART = 3;
    public static final int REMINDER_TYPE_TIME = 1;
    private static final String TAG = "Reminder";
    public static final String TIME_REMINDER_STATUS_FATE_KEY = "time_reminder_expierd";
    public static final String YEAR = "year";
    private String action;
    private String costTimeString;
    private String formattedAddress;
    /**
     * Kept only in memory: it is not parcelled, not copied and not stored, so a reminder made from
     * a Parcel or by the copy constructor starts untriggered.
     */
    private boolean isTriggered;
    /**
     * Carried through the Parcel and the copy constructor but never written by
     * constructFromReminderOperation.
     */
    private boolean isUpdated;
    private double latitude;
    private double longitude;
    private float radius;
    /**
     * -1 means unset; constructFromReminderOperation stores 2 in its place.
     */
    private int routeType;
    private long startTime;
    private int type;
    private String uuid;
    /**
     * For location reminders this is a duration added to startTime; the reminder stays live until
     * startTime + validateDate.
     */
    private long validateDate;

    /**
     * Defaults shared by every constructor: the route type is unset (-1), the action is the
     * geo-alarm string, and the address and cost-time text are empty. uuid stays null until it is
     * set.
     */
    public Reminder() {
        this.isUpdated = false;
        this.routeType = -1;
        this.action = "com.huawei.action.GEO_ALARM_TRIGGERED";
        this.formattedAddress = "";
        this.costTimeString = "";
        this.isTriggered = false;
    }

    /**
     * Reads twelve values in the exact order writeToParcel writes them; a null parcel leaves the
     * defaults in place.
     */
    public Reminder(Parcel in) {
        this.isUpdated = false;
        this.routeType = -1;
        this.action = "com.huawei.action.GEO_ALARM_TRIGGERED";
        this.formattedAddress = "";
        this.costTimeString = "";
        this.isTriggered = false;
        if (in != null) {
            boolean updated;
            this.uuid = in.readString();
            this.type = in.readInt();
            this.startTime = in.readLong();
            this.validateDate = in.readLong();
            this.latitude = in.readDouble();
            this.longitude = in.readDouble();
            this.radius = in.readFloat();
            this.routeType = in.readInt();
            this.action = in.readString();
            this.formattedAddress = in.readString();
            this.costTimeString = in.readString();
            // The boolean travels as an int, and any nonzero value means true.
            if (in.readInt() != 0) {
                updated = true;
            } else {
                updated = false;
            }
            this.isUpdated = updated;
        }
    }

    /**
     * Copies the stored fields, but action, costTimeString and isTriggered keep the defaults set
     * above rather than the source's values. A null source yields a default reminder.
     */
    public Reminder(Reminder reminder) {
        this.isUpdated = false;
        this.routeType = -1;
        this.action = "com.huawei.action.GEO_ALARM_TRIGGERED";
        this.formattedAddress = "";
        this.costTimeString = "";
        this.isTriggered = false;
        if (reminder != null) {
            this.uuid = reminder.uuid;
            this.type = reminder.type;
            this.startTime = reminder.startTime;
            this.validateDate = reminder.validateDate;
            this.latitude = reminder.latitude;
            this.longitude = reminder.longitude;
            this.radius = reminder.radius;
            this.routeType = reminder.routeType;
            this.formattedAddress = reminder.formattedAddress;
            this.isUpdated = reminder.isUpdated;
        }
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them, so adding a field means
     * changing both at the same position. isTriggered is not written.
     */
    public void writeToParcel(Parcel out, int flags) {
        int updatedValue;
        if (out != null) {
            out.writeString(this.uuid);
            out.writeInt(this.type);
            out.writeLong(this.startTime);
            out.writeLong(this.validateDate);
            out.writeDouble(this.latitude);
            out.writeDouble(this.longitude);
            out.writeFloat(this.radius);
            out.writeInt(this.routeType);
            out.writeString(this.action);
            out.writeString(this.formattedAddress);
            out.writeString(this.costTimeString);
            if (this.isUpdated) {
                updatedValue = 1;
            } else {
                updatedValue = 0;
            }
            out.writeInt(updatedValue);
        }
    }

    public String toString() {
        return super.toString();
    }

    /**
     * Returns to the empty state but leaves action and isTriggered as they are. With uuid empty,
     * the static expiry and trigger helpers ignore this reminder.
     */
    public void reset() {
        this.uuid = "";
        this.type = 0;
        this.startTime = 0;
        this.validateDate = 0;
        this.latitude = 0.0d;
        this.longitude = 0.0d;
        this.radius = 0.0f;
        this.routeType = -1;
        this.formattedAddress = "";
        this.costTimeString = "";
        this.isUpdated = false;
    }

    /**
     * Fills the fields from the current row, so the cursor must already be positioned on a row.
     * The description column holds the address in encrypted form and is decrypted here; the action
     * is read as stored.
     */
    public void constructReminderOperation(Cursor cursor) {
        if (cursor != null) {
            this.latitude = cursor.getDouble(COLUMN_INDEX_LATITUDE);
            this.longitude = cursor.getDouble(COLUMN_INDEX_LONGITUDE);
            this.startTime = cursor.getLong(COLUMN_INDEX_ALARM_STARTTIME);
            this.validateDate = cursor.getLong(COLUMN_INDEX_VALIDDATE);
            this.type = cursor.getInt(COLUMN_INDEX_GEOALARM_TYPE);
            this.routeType = cursor.getInt(COLUMN_INDEX_ROUTETYPE);
            this.radius = cursor.getFloat(COLUMN_INDEX_RADIUS);
            this.formattedAddress = EncryptUtil.decryptAES(cursor.getString(COLUMN_INDEX_DESCRIPTION));
            this.action = cursor.getString(COLUMN_INDEX_ACTION);
            this.uuid = cursor.getString(COLUMN_INDEX_GEOALARM_UUID);
        }
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCostTimeString(String costTime) {
        this.costTimeString = costTime;
    }

    public void setFormattedAddress(String address) {
        this.formattedAddress = address;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Only location reminders (type 2) get the current time as their start, which opens their
     * validity window; other types keep their start time.
     */
    public void setLocationReminderStartTime() {
        if (this.type == 2) {
            this.startTime = System.currentTimeMillis();
        }
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setRouteType(int routeType) {
        this.routeType = routeType;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTriggered(boolean isTriggered) {
        this.isTriggered = isTriggered;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setValidateDate(long validateDate) {
        this.validateDate = validateDate;
    }

    public void setUpdated(boolean updated) {
        this.isUpdated = updated;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public float getRadius() {
        return this.radius;
    }

    public int getRouteType() {
        return this.routeType;
    }

    public String getAction() {
        return this.action;
    }

    public String getFormattedAddress() {
        return this.formattedAddress;
    }

    public String getCostTimeString() {
        return this.costTimeString;
    }

    public int getType() {
        return this.type;
    }

    public boolean isUpdated() {
        return this.isUpdated;
    }

    public boolean isTriggered() {
        return this.isTriggered;
    }

    public long getValidateDate() {
        return this.validateDate;
    }

    public String getUuid() {
        return this.uuid;
    }

    public double getLongitude() {
        return this.longitude;
    }

    /**
     * Picks a flag mask by how the time relates to now: today, later this year, a future year, or
     * the base mask otherwise. It then adds the 128 bit when the system uses 24-hour time, and
     * AnimationUtils formats the time with that mask.
     */
    public static String formatTimeInfo(Context context, long time) {
        boolean is24Hour;
        int flags = 2560;
        if (DateUtils.isToday(time)) {
            flags = 2561;
        } else if (AnimationUtils.isSameYear(time) && !DateUtils.isToday(time)) {
            flags = 2577;
        } else if (AnimationUtils.isFutureYear(time)) {
            flags = 2581;
        }
        if (DateFormat.is24HourFormat(context)) {
            is24Hour = true;
        } else {
            is24Hour = false;
        }
        if (is24Hour) {
            flags |= 128;
        }
        return AnimationUtils.formatDateTime(context, time, flags);
    }

    /**
     * Makes the same flag choice as the static overload, applied to this reminder's start time.
     */
    public String formatTimeInfo(Context context) {
        boolean is24Hour;
        int flags = 2560;
        if (DateUtils.isToday(this.startTime)) {
            flags = 2561;
        } else if (AnimationUtils.isSameYear(this.startTime) && !DateUtils.isToday(this.startTime)) {
            flags = 2577;
        } else if (AnimationUtils.isFutureYear(this.startTime)) {
            flags = 2581;
        }
        if (DateFormat.is24HourFormat(context)) {
            is24Hour = true;
        } else {
            is24Hour = false;
        }
        if (is24Hour) {
            flags |= 128;
        }
        return AnimationUtils.formatDateTime(context, this.startTime, flags);
    }

    /**
     * Returns a new array on each call, with latitude at LATITUDE_POS and longitude at
     * LONGITUDE_POS.
     */
    public double[] getCoordinates() {
        double[] latlng = new double[LOCATION_ARRAY_LENGTH];
        latlng[0] = getLatitude();
        latlng[1] = getLongitude();
        return latlng;
    }

    /**
     * Type 1 gives the formatted start time, type 2 the address, and type 3 both on separate
     * lines. Any other type, including none, gives null, so callers must handle null.
     */
    public String getReminderInfo(Context context) {
        switch (this.type) {
            case 1:
                return formatTimeInfo(context);
            case 2:
                return this.formattedAddress;
            case 3:
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(formatTimeInfo(context));
                stringBuilder.append(System.lineSeparator());
                stringBuilder.append(this.formattedAddress);
                return stringBuilder.toString();
            default:
                return null;
        }
    }

    /**
     * Returns false for a null context, a null reminder or an empty uuid.
     */
    public static boolean isExpired(Context context, Reminder iRemind) {
        if (iRemind == null || context == null || TextUtils.isEmpty(iRemind.uuid)) {
            return false;
        }
        boolean isExpired;
        SharedPreferences sp = PreferenceUtil.getReminderExpiredPreferences(context);
        switch (iRemind.type) {
            case 1:
            case 3:
                // Time and smart reminders expire once the start time has passed or a nonzero
                // status is stored for the uuid.
                if (iRemind.startTime < System.currentTimeMillis() || sp.getInt(iRemind.uuid, 0) != 0) {
                    isExpired = true;
                } else {
                    isExpired = false;
                }
                break;
            case 2:
                // Location reminders stay live until startTime + validateDate. For example, a
                // start of 1000 ms, a validity of 500 ms and a current time of 1600 ms give 1500 <
                // 1600, so the reminder is expired. A nonzero stored status also expires them.
                if (iRemind.startTime + iRemind.validateDate >= System.currentTimeMillis()
                        && sp.getInt(iRemind.uuid, 0) == 0) {
                    isExpired = false;
                } else {
                    isExpired = true;
                }
                break;
            default:
                isExpired = false;
                break;
        }
        // An updated reminder is never reported as expired
        return isExpired && !iRemind.isUpdated;
    }

    /**
     * Stores 2 under the uuid with a synchronous commit, then calls
     * GeoAlarmContract.notifyDataSetChange; isExpired reads that value back.
     */
    public static void expired(Context context, Reminder reminder) {
        if (reminder == null || context == null || TextUtils.isEmpty(reminder.uuid)) {
            return;
        }
        SharedPreferences sp = PreferenceUtil.getReminderExpiredPreferences(context);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(reminder.uuid, 2);
            editor.commit();
            GeoAlarmContract.notifyDataSetChange(context);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("expired reminder:");
            stringBuilder.append(reminder.uuid);
            HwNotePadLog.info(TAG, stringBuilder.toString());
        }
    }

    /**
     * Stores 0 under the uuid, so isExpired falls back to the time check alone. Unlike expired, it
     * sends no data-set change notification.
     */
    public static void disExpired(Context context, Reminder reminder) {
        if (reminder == null || context == null || TextUtils.isEmpty(reminder.uuid)) {
            return;
        }
        SharedPreferences sp = PreferenceUtil.getReminderExpiredPreferences(context);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(reminder.uuid, 0);
            editor.commit();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("disExpired reminder:");
            stringBuilder.append(reminder.uuid);
            HwNotePadLog.info(TAG, stringBuilder.toString());
        }
    }

    /**
     * Sets only the in-memory flag and persists nothing; the context is checked for null but not
     * otherwise used.
     */
    public static void triggered(Context context, Reminder reminder) {
        if (reminder == null || TextUtils.isEmpty(reminder.uuid) || context == null) {
            return;
        }
        reminder.isTriggered = true;
        HwNotePadLog.info(TAG, "reminder isTriggered");
    }

    public static void disTriggered(Context context, Reminder reminder) {
        if (reminder == null || context == null || TextUtils.isEmpty(reminder.uuid)) {
            return;
        }
        reminder.isTriggered = false;
        HwNotePadLog.info(TAG, "reminder dis-isTriggered");
    }

    /**
     * Unlike the other static helpers, this one does not require a uuid.
     */
    public static boolean isTriggered(Context context, Reminder reminder) {
        if (reminder == null || context == null) {
            return false;
        }
        return reminder.isTriggered;
    }

    /**
     * Writes this reminder into the given values, which must not be null. Latitude, longitude,
     * radius and validity are written only when the location is not exactly (0, 0), so a pure time
     * reminder leaves those columns out.
     */
    public void constructFromReminderOperation(ContentValues contentValues) {
        contentValues.put("type", Integer.valueOf(this.type));
        if (!(this.latitude == 0.0d && this.longitude == 0.0d)) {
            contentValues.put("lat", Double.valueOf(this.latitude));
            contentValues.put("lng", Double.valueOf(this.longitude));
            contentValues.put("radius", Float.valueOf(this.radius));
            contentValues.put("validdate", Long.valueOf(this.validateDate));
        }
        // A zero start time counts as unset and is left out.
        if (this.startTime != 0) {
            contentValues.put("starttime", Long.valueOf(this.startTime));
        }
        // An unset route type (-1) is stored as 2, the drive route type.
        if (this.routeType != -1) {
            contentValues.put("routetype", Integer.valueOf(this.routeType));
        } else {
            contentValues.put("routetype", Integer.valueOf(2));
        }
        // The address is stored encrypted, matching the decryption in constructReminderOperation;
        // an empty address writes no description.
        if (!TextUtils.isEmpty(this.formattedAddress)) {
            contentValues.put("description", EncryptUtil.encryptAES(this.formattedAddress));
        }
        contentValues.put("action", this.action);
    }
}
