/*
 * Keeps a history of picked locations in a local SQLite table and serves it through a content
 * provider. The static helpers add, clear and list entries by going through the content resolver,
 * which routes to this provider's insert, delete and query. Latitude, longitude and address are
 * encrypted on insert and decrypted when the list is read back. Inserting a location first removes
 * older rows with the same stored coordinates or address, so each place appears once, stamped with
 * its newest time.
 */
package com.example.android.notepad.reminder;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;

import com.huawei.android.notepad.BaseContentProvider;
import com.huawei.notepad.R;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

public class HistoryAddressProvider extends BaseContentProvider {
    private static final String AUTHORITY = "com.android.notepad.history";

    /**
     * Maps each column name to itself; in strict query mode, any requested column missing from
     * this map is rejected.
     */
    private static final HashMap<String, String> sNotesProjectionMap;

    private static final String DEFAULT_SORT_ORDER = "time DESC";

    private static final Uri HISTORY_ID_URI_BASE = Uri.parse("content://com.android.notepad.history/histories/");

    private static final Uri HISTORY_URI = Uri.parse("content://com.android.notepad.history/histories");

    private static final int LIMIT_COUNT = 30;

    private static final String PATH_HISTORIES = "/histories";

    private static final String PATH_HISTORY_ID = "/histories/";

    private static final String TAG = "HistoryAddressProvider";

    /**
     * Index constants follow the order of READ_PROJECTION: _ID 0, lat 1, lon 2, names 3, time 4,
     * address 5.
     */
    private static final int COLUMN_LAT_INDEX = 1;

    private static final int COLUMN_LON_INDEX = 2;

    private static final int COLUMN_FORMAT_ADDRESS_INDEX = 5;

    private DatabaseHelper mOpenHelper;

    private static final String COLUMN_LAT = "lat";

    private static final String COLUMN_LON = "lon";

    private static final String COLUMN_NAME = "names";

    private static final String COLUMN_TIME = "time";

    private static final String COLUMN_ID = "_ID";

    private static final String COLUMN_FORMAT_ADDRESS = "address";

    private static final String DATA_BASE_NAME = "address_hisory";

    private static final String[] READ_PROJECTION;

    private static final String SQL_CREATE_TABLE =
            "CREATE TABLE history (_ID INTEGER PRIMARY KEY,address TEXT,names TEXT,lat TEXT,lon TEXT,time INTEGER);";

    private static final String TABLE_NAME = "history";

    private static final int DATABASE_VERSION = 1;

    private static final int DEFAULT_LIST_SIZE = 10;

    static {
        // Changing this order moves the columns that the index constants above point at.
        READ_PROJECTION = (new String[]{ COLUMN_ID, COLUMN_LAT, COLUMN_LON,
                COLUMN_NAME, COLUMN_TIME, COLUMN_FORMAT_ADDRESS });

        sNotesProjectionMap = new HashMap(10);
        sNotesProjectionMap.put(COLUMN_ID, COLUMN_ID);

        sNotesProjectionMap.put(COLUMN_NAME, COLUMN_NAME);

        sNotesProjectionMap.put(COLUMN_FORMAT_ADDRESS,
                COLUMN_FORMAT_ADDRESS);

        sNotesProjectionMap.put(COLUMN_LAT, COLUMN_LAT);

        sNotesProjectionMap.put(COLUMN_LON, COLUMN_LON);

        sNotesProjectionMap.put(COLUMN_TIME, COLUMN_TIME);

    }

    /**
     * Returns without inserting when context or address is null, or when the formatted address
     * equals the unknown-address marker, so placeholder results are never stored.
     */
    public static void addAddress(Context context, GeoAlarmContract.AddressInfo address) {
        if (context == null || address == null) {
            return;
        }

        if (TextUtils.equals(address.getFormatAddress(), ExtendGaodeManager.UNKNOWN_ADDRESS_NAME)) {
            return;
        }

        ContentValues value = new ContentValues();
        value.put(COLUMN_LAT, address.getLat());
        value.put(COLUMN_LON, address.getLon());
        value.put(COLUMN_FORMAT_ADDRESS, address.getFormatAddress());
        context.getContentResolver().insert(HISTORY_URI, value);
    }




    /**
     * Accepts values only if both coordinate keys are present and the address is non-empty; insert
     * returns null for anything else.
     */
    private boolean checkContentValues(ContentValues values) {
        if (values == null) {
            return false;
        }

        boolean b = (values.containsKey("lon")) && (values.containsKey("lat"));
        boolean bb = (values.containsKey("address")) && (!TextUtils.isEmpty(values.getAsString("address")));
        return (b) && (bb);
    }

    public static void clearHistory(Context context) {
        if (context == null) {
            return;
        }

        context.getContentResolver().delete(HISTORY_URI, null,
                null);
    }

    /**
     * Always returns a list, empty when context is null or nothing is stored, newest entries first
     * because of the time-descending sort.
     */
    public static ArrayList<GeoAlarmContract.AddressInfo> queryHistoryList(Context context) {
        ArrayList<GeoAlarmContract.AddressInfo> listHistory = new ArrayList(DEFAULT_LIST_SIZE);
        if (context == null) {
            return listHistory;
        }

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    HISTORY_URI, READ_PROJECTION, null,
                    null, DEFAULT_SORT_ORDER);
            // Reading stops once count passes LIMIT_COUNT: after row 31, count is 31, the check 31
            // <= 30 fails, so at most 31 entries are returned.
            if ((cursor != null) && (cursor.moveToFirst())) {
                int count = 0;
                // Reads rows until the cursor ends or the entry limit is passed.
                do {
                    GeoAlarmContract.AddressInfo addressInfo = new GeoAlarmContract.AddressInfo();
                    String address = cursor.getString(COLUMN_FORMAT_ADDRESS_INDEX);
                    // Stored values are ciphertext, so each column is decrypted before use;
                    // coordinates are then parsed back into doubles.
                    addressInfo.setFormatAddress(EncryptUtil.decryptAES(address));
                    String latString = cursor.getString(COLUMN_LAT_INDEX);
                    String lonString = cursor.getString(COLUMN_LON_INDEX);
                    addressInfo.setLat(Double.valueOf(Double.parseDouble(EncryptUtil.decryptAES(latString))));
                    addressInfo.setLon(Double.valueOf(Double.parseDouble(EncryptUtil.decryptAES(lonString))));
                    addressInfo.setImageResource(R.drawable.ic_location);

                    listHistory.add(addressInfo);
                    count++;
                } while (cursor.moveToNext() && count <= LIMIT_COUNT);
            }
        } catch (NumberFormatException e) {
            // A coordinate that fails to parse ends the loop; the rows already added are still
            // returned.
            HwNotePadLog.debug(TAG, "NumberFormatException");
        } catch (IllegalArgumentException e) {
            HwNotePadLog.debug(TAG, "queryHistoryList occur exception");
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (IllegalArgumentException e) {
                    HwNotePadLog.debug(TAG, "cursor close error;");
                }
            }
        }

        return listHistory;
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Ignores the uri and applies the selection to the whole table; a null selection, as
        // clearHistory passes, removes every row.
        SQLiteDatabase mDB = this.mOpenHelper.getWritableDatabase();
        int rows = mDB.delete(TABLE_NAME, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }



    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!checkContentValues(values)) {
            return null;
        }

        // Works on a copy so the caller's ContentValues are left unchanged.
        ContentValues vals = new ContentValues(values);

        // Coordinates are read as Double and turned into strings before encryption, so the table's
        // TEXT columns hold encrypted text.
        String strlat = String.valueOf(vals.getAsDouble("lat"));
        vals.remove("lat");
        String strlon = String.valueOf(vals.getAsDouble("lon"));
        vals.remove("lon");

        String encrpylat = EncryptUtil.encryptAES(strlat);
        String encrpylon = EncryptUtil.encryptAES(strlon);
        vals.put("lat", encrpylat);
        vals.put("lon", encrpylon);

        Long now = Long.valueOf(System.currentTimeMillis());
        // A caller-supplied time is kept; otherwise the current time is used, which drives the
        // newest-first ordering.
        if (!vals.containsKey("time")) {
            vals.put("time", now);
        }

        // Drop older entries with the same location or address before inserting the new one.
        SQLiteDatabase mDB = this.mOpenHelper.getWritableDatabase();
        // Matches on the encrypted strings just produced, so it removes only rows whose stored
        // ciphertext is identical.
        mDB.delete(TABLE_NAME, "lat=? AND lon=?", new String[]{encrpylat, encrpylon});

        String encrpyAddress = EncryptUtil.encryptAES(vals.getAsString("address"));
        vals.put("address", encrpyAddress);
        // The address delete runs only when encryption produced a non-empty value, so an empty
        // string never matches other rows.
        if (!TextUtils.isEmpty(encrpyAddress)) {
            mDB.delete(TABLE_NAME, "address=?",
                    new String[]{vals.getAsString("address")});
        }
        // The names column is passed as the null-column hack, letting SQLite insert a row even if
        // the values set is empty.
        long rowId = mDB.insert(TABLE_NAME, COLUMN_NAME, vals);
        // On success, observers of the new row's uri are notified and that uri is returned; a
        // non-positive row id is reported as an SQLException.
        if (rowId > 0L) {
            Uri historyUri = ContentUris.withAppendedId(HISTORY_ID_URI_BASE, rowId);
            getContext().getContentResolver().notifyChange(historyUri, null);
            return historyUri;
        }
        throw new SQLException(CommonUtils.concatUri("Failed to insert row into ", uri));
    }


    @Override
    public boolean onCreate() {
        super.onCreate();
        // Creating the helper does not open the database; the file is opened and the table created
        // on the first getReadableDatabase or getWritableDatabase call.
        this.mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType, Bundle opts)
            throws FileNotFoundException {
        return super.openTypedAssetFile(uri, mimeType, opts);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLE_NAME);
        qb.setProjectionMap(sNotesProjectionMap);
        // Strict mode together with the projection map makes the query fail on column names the
        // map does not know.
        qb.setStrict(true);
        String orderBy;
        // An empty or null sort order falls back to time descending; a null projection falls back
        // to all six columns.
        if (!TextUtils.isEmpty(sortOrder)) {
            orderBy = sortOrder;
        } else {
            orderBy = DEFAULT_SORT_ORDER;
        }

        String[] projectionIn;
        if (projection != null) {
            projectionIn = projection;
        } else {
            projectionIn = READ_PROJECTION;
        }
        Cursor c = qb.query(this.mOpenHelper.getReadableDatabase(),
                projectionIn, selection, selectionArgs,
                null, null, orderBy);
        // Registers the cursor for change notifications on the queried uri, so the notifyChange
        // calls in insert and delete reach it.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public void shutdown() {
        super.shutdown();
        // Closes the database opened through the helper; later calls would have to reopen it.
        this.mOpenHelper.close();
    }

    @Override
    public String[] getStreamTypes(Uri uri, String mimeTypeFilter) {
        // No stream types are offered for any uri.
        return new String[0];
    }

    @Override
    public String getType(Uri uri) {
        return "address";
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates are not supported; entries change only through delete and insert.
        return 0;
    }

    /**
     * Opens the database file named by DATA_BASE_NAME at version 1; the history table is created
     * the first time the file is opened.
     */
    static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATA_BASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            if (db != null) {
                db.execSQL(SQL_CREATE_TABLE);
            }
        }

        /**
         * No upgrade steps are defined, so raising DATABASE_VERSION would keep the existing table
         * as it is.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
