/*
 * Builds the column list for queries on the task table. When the query builder targets exactly
 * "tasks_table", each requested column gets the table prefix; with none requested, the full list
 * from TaskProviderContract is used. delete_flag and delete_time are then appended. For any other
 * table, the projection is returned unchanged.
 */
package com.example.android.notepad.quicknote.task;

import android.database.sqlite.SQLiteQueryBuilder;

import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * TaskProjectionBuilder
 *
 */

public class TaskProjectionBuilder {
    private String[] prefixTaskColumns(String[] projection) {
        if (projection == null) {
            return new String[0];
        }
        ArrayList<String> temp = new ArrayList<String>(projection.length);
        for (String column : projection) {
            // count(*) is kept unprefixed, since it cannot be prefixed with a table name.
            if (!"count(*)".equals(column)) {
                // For example, {"_id","count(*)"} becomes
                // {"tasks_table._id","count(*)","delete_flag","delete_time"}.
                temp.add("tasks_table" + "." + column);
            } else {
                temp.add(column);
            }
        }
        temp.add("delete_flag");
        temp.add("delete_time");
        return temp.toArray(new String[temp.size()]);
    }

    /**
     * resolveProjection
     *
     * @param projection projection
     * @param qb SQLiteQueryBuilder
     * @return String
     */
    public String[] resolveProjection(@Nullable String[] projection, SQLiteQueryBuilder qb) {
        String useProjection[] = projection;
        // The match is exact, so a string naming several joined tables does not get prefixed
        // columns.
        if (qb.getTables().equals("tasks_table")) {
            if (projection == null) {
                useProjection = prefixTaskColumns(TaskProviderContract.getProjection());
            } else {
                useProjection = prefixTaskColumns(projection);
            }
        }
        return useProjection;
    }
}
