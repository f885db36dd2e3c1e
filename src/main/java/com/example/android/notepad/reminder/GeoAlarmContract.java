/*
 * Wraps the reminder content provider. It builds the provider URIs and column names, turns a
 * Reminder into ContentValues, turns a cursor row back into a Reminder, and runs insert, update,
 * delete and query calls through the context's ContentResolver. After a successful insert or
 * update, the reminder's coordinates and formatted address are recorded through
 * HistoryAddressProvider. Changes are announced on OBSERVED_GEOALARM_URI; update and delete also
 * refresh the note and to-do widgets through notifyDataSetChange. Home and office coordinates are
 * read from two fixed place rows into a two-element array supplied by the caller, and AddressInfo
 * is the parcelable location record these paths fill.
 */
package com.example.android.notepad.reminder;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;



import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.widget.NotesWidgetProvider;
import com.huawei.android.notepad.widget.TodosWidgetProvider;
import com.huawei.featurelayer.sharedfeature.map.services.HwGeocodeResult;
import com.huawei.featurelayer.sharedfeature.map.services.HwRegeocodeResult;
import com.huawei.notepad.R;

import app.log.HwNotePadLog;
/**
 * The contract between the reminder content provider and applications. Contains
 * definitions for the supported reminders and alarms.
 *
 */
@SuppressLint("NewApi")
public final class GeoAlarmContract {
    /** The authority for the reminder provider. */
    public static final String AUTHORITY = "com.huawei.ca";

    private static final String TAG = "GeoAlarmContract";

    private static final String SCHEME = "content://";

    private static final String PATH_ALARMS = "/alarminfo";

    /**
     * Same path as PATH_ALARMS with a trailing slash, so Uri.withAppendedPath on
     * CONTENT_UUID_URI_BASE yields a single-row URI; for example, uuid abc gives SCHEME +
     * AUTHORITY + /alarminfo/abc.
     */
    private static final String PATH_ALARM_UUID = "/alarminfo/";

    /**
     * The content:// style URL for the table of reminders and alarms.
     */
    public static final Uri CONTENT_URI =
        Uri.parse(SCHEME + AUTHORITY + PATH_ALARMS);

    /**
     * Base content:// URL to which a single alarm's uuid is appended.
     */
    public static final Uri CONTENT_UUID_URI_BASE =
        Uri.parse(SCHEME + AUTHORITY + PATH_ALARM_UUID);

    /**
     * The content:// URL on which changes of the reminders are notified.
     */
    public static final Uri OBSERVED_GEOALARM_URI =
        Uri.parse("content://notepad.geoalarms/alarms");

    /**
     * alarm id
     */
    public static final String COLUMN_NAME_GEOALARM_UUID = "alarmid";

    /**
     * alarm start time
     */
    public static final String COLUMN_NAME_ALARM_STARTTIME = "starttime";

    /**
     * alarm type
     */
    public static final String COLUMN_NAME_GEOALARM_TYPE = "type";

    /**
     * alarm valid date
     */
    public static final String COLUMN_NAME_VALIDDATE = "validdate";

    /**
     * alarm latitude
     */
    public static final String COLUMN_NAME_LATITUDE = "lat";

    /**
     * alarm longitude
     */
    public static final String COLUMN_NAME_LONGITUDE = "lng";

    /**
     * alarm radius
     */
    public static final String COLUMN_NAME_RADIUS = "radius";

    /**
     * alarm route type
     */
    public static final String COLUMN_NAME_ROUTETYPE = "routetype";

    /**
     * alarm action
     */
    public static final String COLUMN_NAME_ACTION = "action";

    /**
     * alarm description
     */
    public static final String COLUMN_NAME_DESCRIPTION = "description";

    /**
     * Broadcast action handled by GeoReciever, also used by queryReminderCursor as the value the
     * action column must equal.
     */
    public static final String ACTION_REMINDER_TRIGGERED =
        "com.huawei.action.GEO_ALARM_TRIGGERED";

    /**
     * Same string as COLUMN_NAME_GEOALARM_UUID. GeoReciever reads the triggered uuid from the
     * intent under it and puts the Reminder parcelable into the notification bundle under it.
     */
    public static final String KEY_REMINDER_TRIGGERED_ALARMID =
        "alarmid";

    /**
     * GeoReciever reads this extra as a long and multiplies it by 1000 before passing it on.
     */
    public static final String KEY_REMINDER_TRIGGERED_COSTTIME_SMART =
            "costtime";

    /**
     * Column set for both reminder queries here; constructReminder receives a cursor positioned on
     * a row read with these columns.
     */
    static final String[] READ_GEOALARM_PROJECTION =
            new String[] { GeoAlarmContract.COLUMN_NAME_GEOALARM_UUID, GeoAlarmContract.COLUMN_NAME_ALARM_STARTTIME,
                    GeoAlarmContract.COLUMN_NAME_GEOALARM_TYPE, GeoAlarmContract.COLUMN_NAME_VALIDDATE,
                    GeoAlarmContract.COLUMN_NAME_LATITUDE,
                    GeoAlarmContract.COLUMN_NAME_LONGITUDE, GeoAlarmContract.COLUMN_NAME_RADIUS,
                    GeoAlarmContract.COLUMN_NAME_ROUTETYPE,
                    GeoAlarmContract.COLUMN_NAME_ACTION, GeoAlarmContract.COLUMN_NAME_DESCRIPTION };

    /**
     * Length the home and office getters demand: index 0 receives latitude and INDEX_ONE receives
     * longitude.
     */
    private static final int DOUBLE_ARRAY_LANGTH = 2;

    private static final int INDEX_ONE = 1;

    /**
     * A place row counts as set when either absolute coordinate exceeds this value, so (0.000005,
     * 0.0) is rejected while (0.0, 0.5) is accepted.
     */
    private static final float DOUBLE_SUB = 0.00001f;

    /**
     * The parcel holds image resource, latitude, longitude, address and city in that order, and
     * the Parcel constructor reads them back in the same order, so both sides must change
     * together; the tag is in neither.
     */
    public static class AddressInfo implements Parcelable {
        /**
         * Default icon; replaced when the object is read from a parcel, copied with copyForm or
         * set explicitly.
         */
        private int mImageResource = R.drawable.ic_public_gps_reminder;
        private String mTag;
        private double mLat;
        private double mLon;
        private String mFormatAddress;
        private String mCity;

        public AddressInfo() {

        }

        /**
         * A null parcel leaves every field at its default; otherwise the read order mirrors
         * writeToParcel.
         */
        public AddressInfo(Parcel in) {
            if (in != null) {
                mImageResource = in.readInt();
                mLat = in.readDouble();
                mLon = in.readDouble();
                mFormatAddress = in.readString();
                mCity = in.readString();
            }
        }

        /**
         * Copies icon, coordinates, address and city from ai but not the tag; a null ai leaves
         * this object unchanged.
         */
        public void copyForm(AddressInfo ai) {
            if (ai != null) {
                mImageResource = ai.mImageResource;
                mLat = ai.mLat;
                mLon = ai.mLon;
                mFormatAddress = ai.mFormatAddress;
                mCity = ai.mCity;
            }
        }

        /**
         * Takes address and city from a forward geocode result; result must be non-null because it
         * is dereferenced without a check.
         */
        public void geocodeSearchedOperation(HwGeocodeResult result) {
            mFormatAddress = result.getFormatAddress();
            mCity = result.getCity();
        }

        /**
         * Sets only the formatted address, using the unknown-address placeholder when the result
         * is null or its address is empty; the city keeps its old value.
         */
        public void regeocodeSearchedOperation(HwRegeocodeResult result) {
            if (result != null && !TextUtils.isEmpty(result.getFormatAddress())) {
                mFormatAddress = result.getFormatAddress();
            } else {
                mFormatAddress = ExtendGaodeManager.UNKNOWN_ADDRESS_NAME;
            }
        }

        /**
         * Fills both address and city from a reverse geocode result. An empty address falls back
         * to the unknown-address placeholder and an empty city to the literal unknown_city, and a
         * null result sets both fallbacks.
         */
        public void getAddressAsyncRegeocodeSearchedOperation(HwRegeocodeResult result) {
            if (result != null) {
                mFormatAddress = result.getFormatAddress();
                if (TextUtils.isEmpty(mFormatAddress)) {
                    mFormatAddress = ExtendGaodeManager.UNKNOWN_ADDRESS_NAME;
                }
                mCity = result.getCity();
                if (TextUtils.isEmpty(mCity)) {
                    mCity = "unknown_city";
                }
            } else {
                mFormatAddress = ExtendGaodeManager.UNKNOWN_ADDRESS_NAME;
                mCity = "unknown_city";
            }
        }

        public String getCity() {
            return mCity;
        }

        public String getFormatAddress() {
            return mFormatAddress;
        }

        public int getImageResource() {
            return mImageResource;
        }

        public double getLat() {
            return mLat;
        }

        public double getLon() {
            return mLon;
        }

        public String getTag() {
            return mTag;
        }

        /**
         * Only exactly (0.0, 0.0) counts as empty; Double.compare treats -0.0 as different from
         * 0.0, so a coordinate of -0.0 counts as set.
         */
        public boolean isEmptyAddress() {
            return Double.compare(mLat, 0.0) == 0 && Double.compare(mLon, 0.0) == 0;
        }

        public void setCity(String city) {
            mCity = city;
        }

        public void setFormatAddress(String formatAddress) {
            mFormatAddress = formatAddress;
        }

        public void setImageResource(int imageResource) {
            mImageResource = imageResource;
        }

        public void setLat(double lat) {
            mLat = lat;
        }

        public void setLon(double lon) {
            mLon = lon;
        }

        public void setTag(String tag) {
            mTag = tag;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Null or empty strings are written as an empty string, so after a round trip a null
            // address or city comes back empty rather than null.
            if (dest != null) {
                dest.writeInt(mImageResource);
                dest.writeDouble(mLat);
                dest.writeDouble(mLon);
                dest.writeString(TextUtils.isEmpty(mFormatAddress) ? "" : mFormatAddress);
                dest.writeString(TextUtils.isEmpty(mCity) ? "" : mCity);
            }
        }

        @Override
        public String toString() {
            return super.toString();
        }

        /**
         * Platform hook that rebuilds an AddressInfo through the Parcel constructor.
         */
        public static final Parcelable.Creator<AddressInfo> CREATOR =
                new Parcelable.Creator<AddressInfo>() {
                    @Override
                    public AddressInfo createFromParcel(Parcel source) {
                        return new AddressInfo(source);
                    }

                    @Override
                    public AddressInfo[] newArray(int size) {
                        return new AddressInfo[size];
                    }
                };
    }

    /**
     * Place rows are addressed by numeric id under /place/: id 1 is read by getHomeAddress and id
     * 2 by getOfficeAddress.
     */
    public static final Uri ADDRESS_URI_BASE = Uri.parse(SCHEME + AUTHORITY + "/place/");
    public static final Uri ADDRESS_URI_HOME = ContentUris
            .withAppendedId(ADDRESS_URI_BASE, 1);
    public static final Uri ADDRESS_URI_OFFICE = ContentUris.withAppendedId(ADDRESS_URI_BASE,
            2);

    /**
     * Only the two coordinate columns are read from a place row.
     */
    static final String[] READ_HOME_OFFICE_ADDRESS_PROJECTION = new String[] {
            GeoAlarmContract.COLUMN_NAME_LATITUDE, GeoAlarmContract.COLUMN_NAME_LONGITUDE,
            };


    /**
     * Prevent this util class instance from being created.
     */
    private GeoAlarmContract() {
    }

    /**
     * Returns null only for a null reminder. The uuid column is set only when the reminder already
     * has one, so an insert of a new reminder leaves the id to the provider; the remaining values
     * are added by the reminder's own constructFromReminderOperation on the same ContentValues.
     */
    private static ContentValues constructFromReminder(Reminder reminder) {
        ContentValues contentValues = null;
        if (reminder != null) {
            HwNotePadLog.info(TAG,
                    "construct contentValues for reminder: " + reminder);
            contentValues = new ContentValues();
            String uuid = reminder.getUuid();
            if (!TextUtils.isEmpty(uuid)) {
                contentValues.put(COLUMN_NAME_GEOALARM_UUID, uuid);
            }
            reminder.constructFromReminderOperation(contentValues);
        }
        return contentValues;
    }

    /**
     * cursor可能为空
     */
    public static Reminder constructReminder(Cursor cursor) {
        Reminder reminder = null;
        if (cursor != null) {
            // The cursor is not moved here, so the caller must position it on a row first, as
            // queryReminderByUuid does with moveToFirst.
            reminder = new Reminder();
            reminder.constructReminderOperation(cursor);
        }
        return reminder;
    }

    /**
     * Returns true when insert gives back a row URI, even if a later step in the try block throws.
     * Unlike update and delete, success here only notifies OBSERVED_GEOALARM_URI and does not
     * refresh the widgets.
     */
    public static boolean addReminder(Context context, Reminder reminder) {
        if (context == null || reminder == null) {
            HwNotePadLog.info(TAG,
                    "try to add reminder while the reminder or the context is null");
            return false;
        }
        ContentValues contentValues = constructFromReminder(reminder);
        if (contentValues == null) {
            HwNotePadLog.info(TAG,
                    "construct reminder to contentValues, got null");
            return false;
        }
        Uri uri = null;
        try {
            uri = context.getContentResolver().insert(CONTENT_URI, contentValues);
            if (uri != null) {
                // The provider's new row id is taken from the last URI segment; an empty segment
                // keeps the reminder's existing uuid.
                String uuid = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(uuid)) {
                	reminder.setUuid(uuid);
                }
                reminder.setLocationReminderStartTime();
                AddressInfo ai = new AddressInfo();
                // getCoordinates is read as latitude at index 0 and longitude at index 1, so it
                // must return at least two values.
                double[] coordinates = reminder.getCoordinates();
                ai.mLat = coordinates[0];
                ai.mLon = coordinates[1];
                ai.mFormatAddress = reminder.getFormattedAddress();

                HistoryAddressProvider.addAddress(context, ai);
                context.getContentResolver().notifyChange(OBSERVED_GEOALARM_URI, null);
            } else {
                HwNotePadLog.warn(TAG, "insert reminder fail.");
            }
        } catch (IllegalArgumentException e) {
            HwNotePadLog.error(TAG, "insert reminder exception");
        }
        return uri != null;
    }

    /**
     * reminder可能为空
     */
    public static boolean updateReminder(Context context, Reminder reminder) {
        boolean ret = false;
        if (context == null || reminder == null) {
            HwNotePadLog.info(TAG,
                    "try to update reminder while the context or reminder is null");
            return ret;
        }
        // The uuid is required because the row is addressed as CONTENT_UUID_URI_BASE plus the
        // uuid; an empty one returns false without touching the provider.
        String uuid = reminder.getUuid();
        if (TextUtils.isEmpty(uuid)) {
            HwNotePadLog.info(TAG,
                    "try to update reminder while the uuid is null");
            return ret;
        }
        ContentValues contentValues = constructFromReminder(reminder);
        if (contentValues == null) {
            HwNotePadLog.info(TAG,
                    "construct reminder to contentValues, got null");
            return ret;
        }
        int count = 0;

        try {
            // Updates the single row at the uuid URI with no selection. The start time and history
            // address steps below run after the call whether or not a row matched, unless update
            // throws.
            count = context.getContentResolver().update(Uri.withAppendedPath(CONTENT_UUID_URI_BASE, uuid),
                    contentValues, null, null);
            reminder.setLocationReminderStartTime();
            AddressInfo ai = new AddressInfo();
            double[] coordinates = reminder.getCoordinates();
            ai.mLat = coordinates[0];
            ai.mLon = coordinates[1];
            ai.mFormatAddress = reminder.getFormattedAddress();
            HistoryAddressProvider.addAddress(context, ai);
        } catch (IllegalArgumentException e) {
            HwNotePadLog.info(TAG,
                    "try to update reminder uuid: " + reminder.getUuid() + "failed");
        }

        HwNotePadLog.info(TAG, "try to update reminder: " + reminder
                + " count: " + count);
        // Success means at least one row changed; only then is the reminder cleared through
        // Reminder.disExpired and are observers and widgets notified.
        ret = count > 0;
        if (ret) {
            Reminder.disExpired(context, reminder);
            notifyDataSetChange(context);
        }

        return ret;
    }

    /**
     * A null or empty uuid is rejected here. Success means at least one row was deleted.
     */
    public static boolean deleteReminder(Context context, String uuid) {
        if (context == null || TextUtils.isEmpty(uuid)) {
            HwNotePadLog.info(TAG,
                    "try to delete reminder while the context, reminder or it's uuid is null");
            return false;
        }
        int count = 0;

        try {
            // An IllegalArgumentException leaves count at 0, so the result is false and no change
            // is announced.
            count = context.getContentResolver().delete(Uri.withAppendedPath(CONTENT_UUID_URI_BASE, uuid), null,
                    null);
        } catch (IllegalArgumentException e) {
            HwNotePadLog.info(TAG, "Try to delete reminder: " + uuid + "failed");
        }
        HwNotePadLog.info(TAG, "Try to delete reminder count " + count);
        boolean ret = count > 0;
        if (ret) {
            notifyDataSetChange(context);
        }
        return ret;
    }

    /**
     * Returns the first row at the uuid URI as a Reminder. It returns null for a null context, an
     * empty uuid, a null or empty cursor, or an IllegalArgumentException or SecurityException from
     * the query. The Reminder is built before the cursor is closed in finally.
     */
    public static Reminder queryReminderByUuid(Context context, String uuid) {
        Reminder reminder = null;
        if (context == null || TextUtils.isEmpty(uuid)) {
            HwNotePadLog.info(TAG,
                    "try to query reminder while the context, reminder or it's uuid is null");
            return reminder;
        }
        Cursor cursor = null;
        try {
            Uri uri = Uri.withAppendedPath(CONTENT_UUID_URI_BASE, uuid);
            cursor = context.getContentResolver().query(uri, READ_GEOALARM_PROJECTION, null, null, null);
            HwNotePadLog.info(TAG,
                    "query special count: " + (cursor == null ? "null" : cursor.getCount()));
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    reminder = GeoAlarmContract.constructReminder(cursor);
                }
            }
        } catch (IllegalArgumentException e) {
            HwNotePadLog.info(TAG, "query reminder by uuid throws exception");
        } catch (SecurityException e) {
            HwNotePadLog.error(TAG, "query reminder by uuid throws security exception");
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (IllegalArgumentException e) {
                    HwNotePadLog.info(TAG, "cursor close error ; ");
                }
            }
        }
        HwNotePadLog.info(TAG, "query special reminder by uuid: " + uuid + " reminder: "
                + ((reminder == null) ? "null" : "not null"));
        return reminder;
    }

    /**
     * Returns an open cursor the caller must close, or null for a null context or a failed query.
     * Rows are limited to action equal to ACTION_REMINDER_TRIGGERED, and the cursor watches
     * OBSERVED_GEOALARM_URI, so notifyChange there from add, update, delete or notifyDataSetChange
     * reaches its observers.
     */
    public static Cursor queryReminderCursor(Context context) {
        if (context == null) {
            HwNotePadLog.info(TAG,
                    "try to query all reminders while the context is null");
            return null;
        }
        Cursor cursor = null;
        long start = System.currentTimeMillis();
        try {
            cursor = context.getContentResolver().query(CONTENT_UUID_URI_BASE, READ_GEOALARM_PROJECTION,
                    "action = ?", new String[] {ACTION_REMINDER_TRIGGERED}, null);
            if (cursor != null) {
                cursor.setNotificationUri(context.getContentResolver(),
                        OBSERVED_GEOALARM_URI);
            }
            HwNotePadLog.info(TAG,
                    "query special count: " + (cursor == null ? "null" : cursor.getCount()));
        } catch (IllegalArgumentException e) {
            HwNotePadLog.info(TAG, "query reminder cursor throws arg exception");
        } catch (RuntimeException e) {
            HwNotePadLog.warn(TAG, "query reminder cursor throws runtime execption");
        }
        HwNotePadLog.info(TAG, "got all reminders usage: " + (System.currentTimeMillis() - start));
        return cursor;
    }

    /**
     * Shared by getHomeAddress and getOfficeAddress, which check context and array first. Latitude
     * and longitude are written into the array only when the first row passes the DOUBLE_SUB test;
     * otherwise the array is left as passed and false is returned.
     */
    private static boolean getAddressNocheck(Context context, double[] retDblArray, Uri uri) {
        Cursor cursor = null;
        boolean ret = false;
        try {
            cursor = context.getContentResolver().query(uri,
                    READ_HOME_OFFICE_ADDRESS_PROJECTION, null, null, null);
            if (cursor != null) {
                cursor.getCount();
            }
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    double lat = cursor.getDouble(cursor
                            .getColumnIndex(GeoAlarmContract.COLUMN_NAME_LATITUDE));
                    double lon = cursor.getDouble(cursor
                            .getColumnIndex(GeoAlarmContract.COLUMN_NAME_LONGITUDE));
                    if (Math.abs(lat) > DOUBLE_SUB || Math.abs(lon) > DOUBLE_SUB) {
                        ret = true;
                        retDblArray[0] = lat;
                        retDblArray[INDEX_ONE] = lon;
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            HwNotePadLog.info(TAG, "query reminder by uuid throws exception");
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (IllegalArgumentException e) {
                    HwNotePadLog.info(TAG, "cursor close error");
                }
            }
        }
        HwNotePadLog.info(TAG, "getAddress with the result :" + ret+" uri:"
                + ((uri == null) ? "null" : "not null"));
        return ret;
    }

    /**
     * retDblArray must be non-null with length DOUBLE_ARRAY_LANGTH; for example, a passed {0, 0}
     * becomes {lat, lon} and true only when the home row holds a coordinate beyond DOUBLE_SUB.
     */
    public static boolean getHomeAddress(Context context, double[] retDblArray) {
        if (context == null || retDblArray == null) {
            HwNotePadLog.info(TAG,
                    "Get home address while context is null or result is illegal");
            return false;
        }
        if (retDblArray.length != DOUBLE_ARRAY_LANGTH) {
            HwNotePadLog.info(TAG,
                    "Get home address while context is null or result is illegal");
            return false;
        }
        return getAddressNocheck(context, retDblArray, ADDRESS_URI_HOME);
    }

    /**
     * Same contract as getHomeAddress, applied to the office place row.
     */
    public static boolean getOfficeAddress(Context context, double[] retDblArray) {
        if (retDblArray == null || retDblArray.length != DOUBLE_ARRAY_LANGTH || context == null) {
            HwNotePadLog.info(TAG,
                    "Get office address while context is null or result is illegal");
            return false;
        }
        return getAddressNocheck(context, retDblArray, ADDRESS_URI_OFFICE);
    }

    /**
     * Notifies observers of OBSERVED_GEOALARM_URI, such as the cursor from queryReminderCursor,
     * then the notes and to-do widgets and NotesUtils.notifyFaChanged; a null context does
     * nothing.
     */
    public static void notifyDataSetChange(Context context) {
        if (context != null) {
            context.getContentResolver().notifyChange(OBSERVED_GEOALARM_URI, null);
            NotesWidgetProvider.notifyDatasetChanged(context);
            TodosWidgetProvider.notifyDatasetChanged(context);
            NotesUtils.notifyFaChanged(context);
        }
    }
}
