/*
 * Supplies the locked_data columns to queries built with SQLiteQueryBuilder. It offers an identity
 * projection map of the 22 columns, merges that map into a caller's map, appends the columns to a
 * projection, and LEFT JOINs a note table onto locked_data.
 */
package com.huawei.android.notepad.locked.dao;

import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;

import app.common.util2.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class LockedDataQueryHelper {
    /**
     * Each locked column maps to itself, so SQLiteQueryBuilder accepts the name and emits it
     * unchanged.
     */
    private static final HashMap<String, String> mColumnMap = new HashMap<>();
    private static HashMap<String, String> mExtendColumnMap = new HashMap<>();

    static {
        mColumnMap.put("locked_status", "locked_status");
        mColumnMap.put("locked_salt", "locked_salt");
        mColumnMap.put("locked_encrypt_password", "locked_encrypt_password");
        mColumnMap.put("origin_title", "origin_title");
        mColumnMap.put("origin_content", "origin_content");
        mColumnMap.put("data_uuid", "data_uuid");
        mColumnMap.put("locked_uuid", "locked_uuid");
        mColumnMap.put("locked_ID", "locked_ID");
        mColumnMap.put("origin_html", "origin_html");
        mColumnMap.put("locked_date_version", "locked_date_version");
        mColumnMap.put("locked_data_type", "locked_data_type");
        mColumnMap.put("huawei_account", "huawei_account");
        mColumnMap.put("locked_data1", "locked_data1");
        mColumnMap.put("locked_data2", "locked_data2");
        mColumnMap.put("locked_data3", "locked_data3");
        mColumnMap.put("locked_data4", "locked_data4");
        mColumnMap.put("locked_data5", "locked_data5");
        mColumnMap.put("locked_data6", "locked_data6");
        mColumnMap.put("locked_data7", "locked_data7");
        mColumnMap.put("locked_data8", "locked_data8");
        mColumnMap.put("locked_data9", "locked_data9");
        mColumnMap.put("locked_data10", "locked_data10");
    }

    public static final HashMap<String, String> mergeProjectionMap(Map<String, String> nodePadMap) {
        // Replaces the shared static map on every call; a map returned earlier is not changed by
        // later calls.
        mExtendColumnMap = new HashMap<>();
        mExtendColumnMap.putAll(nodePadMap);
        // Added after the caller's entries, so when a name clashes, the locked column mapping
        // wins.
        mExtendColumnMap.putAll(mColumnMap);
        return mExtendColumnMap;
    }

    public static String[] appendProjectionColumns(String[] projection) {
        // Null or empty input returns null; SQLiteQueryBuilder treats a null projection as all
        // columns.
        if (projection == null || projection.length == 0) {
            return null;
        }
        // Keys come in HashMap order, so the 22 appended names have no fixed order, and a name the
        // caller already listed appears twice.
        String[] tempProjection = mColumnMap.keySet().toArray(new String[0]);
        String[] resultProjection = new String[(projection.length + tempProjection.length)];
        System.arraycopy(projection, 0, resultProjection, 0, projection.length);
        System.arraycopy(tempProjection, 0, resultProjection, projection.length, tempProjection.length);
        return resultProjection;
    }

    public static void setJoinTables(SQLiteQueryBuilder sqLiteQueryBuilder, String noteTable) {
        // Does nothing when the builder is null or the table name is empty, leaving the builder's
        // tables unchanged.
        if (sqLiteQueryBuilder != null && !TextUtils.isEmpty(noteTable)) {
            // The LEFT JOIN keeps every note row. A note with no locked_data row whose data_uuid
            // equals its prefix_uuid gets NULL in all the locked columns.
            sqLiteQueryBuilder.setTables(CommonUtils.buildString(noteTable, " LEFT JOIN ", "locked_data", " ON ", "prefix_uuid").append(" = ").append("data_uuid").toString());
        }
    }
}
