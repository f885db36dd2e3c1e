/*
 * Counts tasks per display category with one grouped SQL query and returns the counts in a Bundle.
 * getTodoSummary calls queryCounts, which selects COUNT(_id) and the CASE expression from
 * buildTypeCaseSql. The query filters on delete_flag, 0 for mode 11 and 1 for mode 200, plus an
 * optional extra selection, and groups by the CASE result. The day bounds in the CASE are computed
 * in local time on each call. getTodoSummary maps each type number to a category name and returns
 * parallel lists.
 */
package com.example.android.notepad.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;

import app.common.util.AppUtils;
import app.common.util2.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class TodoStatistics {
    /**
     * Calendar fields 11, 12, 13 and 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND; zeroing
     * them gives local midnight at the start of today.
     */
    public static long getStartOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(11, 0);
        calendar.set(13, 0);
        calendar.set(12, 0);
        calendar.set(14, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Setting HOUR_OF_DAY to 24 relies on the lenient Calendar rolling over, so any time on day N
     * gives 00:00 on day N + 1.
     */
    public static long getStartOfTomorrow() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(11, 24);
        calendar.set(13, 0);
        calendar.set(12, 0);
        calendar.set(14, 0);
        return calendar.getTimeInMillis();
    }

    // Maps each task to a category: 1 overdue, 2 today, 3 tomorrow, 4 later, 5 no date, 6 completed.
    private static String buildTypeCaseSql() {
        // The three bounds are read once and embedded as literals, so the SQL reflects only the
        // day on which it was built.
        long startOfToday = getStartOfToday();
        long startOfTomorrow = getStartOfTomorrow();
        long startOfDayAfterTomorrow = getStartOfDayAfterTomorrow();
        StringBuilder sb = new StringBuilder();
        sb.append(" CASE ");
        sb.append("WHEN");
        sb.append(" ( ");
        sb.append("complete");
        sb.append(" = ");
        sb.append(1);
        sb.append(" ) ");
        // complete = 1 is tested first, so a completed task counts as 6 whatever its reminder.
        sb.append("THEN ");
        sb.append(6);
        sb.append(" WHEN");
        // Only reminder_type 1 tasks are bucketed by reminder_time. Ranges are half-open, so a
        // reminder exactly at startOfTomorrow counts as 3, not 2.
        CommonUtils.appendFour(sb, " ( (", "reminder_type", " = ", "1");
        sb.append(" ) AND (");
        sb.append("reminder_time");
        sb.append(" <  ");
        sb.append(startOfToday);
        sb.append(" ) ) ");
        sb.append("THEN ");
        sb.append(1);
        sb.append(" WHEN ( (");
        sb.append("reminder_type");
        sb.append(" = ");
        sb.append(1);
        sb.append(" ) AND (");
        sb.append("reminder_time");
        sb.append(" >= ");
        sb.append(startOfToday);
        sb.append(")  AND (");
        sb.append("reminder_time");
        sb.append(" < ");
        sb.append(startOfTomorrow);
        sb.append(") ) ");
        sb.append("THEN ");
        sb.append(2);
        sb.append(" WHEN ( (");
        sb.append("reminder_type");
        sb.append(" = ");
        sb.append(1);
        sb.append(" ) AND (");
        sb.append("reminder_time");
        sb.append(" >= ");
        sb.append(startOfTomorrow);
        sb.append(")  AND (");
        sb.append("reminder_time");
        sb.append(" < ");
        sb.append(startOfDayAfterTomorrow);
        sb.append(") ) ");
        sb.append("THEN ");
        sb.append(3);
        sb.append(" WHEN ( (");
        sb.append("reminder_type");
        sb.append(" = ");
        sb.append(1);
        sb.append(" ) AND (");
        sb.append("reminder_time");
        sb.append(" >= ");
        sb.append(startOfDayAfterTomorrow);
        sb.append(" ) ) ");
        sb.append("THEN ");
        sb.append(4);
        // Everything else falls to 5, including other reminder types and a type 1 task with a null
        // reminder_time, since comparisons with NULL are not true.
        sb.append(" ELSE ");
        sb.append(5);
        // The alias type is what GROUP BY type refers to in queryCounts.
        sb.append(" END AS type ");
        return sb.toString();
    }

    /**
     * Adds 86,400,000 ms, one 24-hour day, to the start of tomorrow.
     */
    public static long getStartOfDayAfterTomorrow() {
        return getStartOfTomorrow() + 86400000L;
    }

    /**
     * Result column 0 is the count and column 1 is the type, and getTodoSummary reads them by
     * those indexes.
     */
    private static Cursor queryCounts(SQLiteDatabase sqLiteDatabase, String selection, String[] selectionArgs, int mode) {
        StringBuilder sb;
        String sql = null;
        // Mode 11 counts rows whose delete_flag is 0; mode 200, below, counts rows whose
        // delete_flag is 1.
        if (mode == 11) {
            if (selection == null) {
                sb = CommonUtils.newBuilderFrom("SELECT ");
                sb.append("COUNT(tasks_table");
                sb.append(".");
                sb.append("_id");
                sb.append("), ");
                sb.append(buildTypeCaseSql());
                sb.append(" FROM ");
                sb.append("tasks_table");
                sb.append(" WHERE ");
                sb.append("delete_flag");
                sb.append(" = ");
                sb.append(0);
                sb.append("  GROUP BY type ");
            } else {
                sb = CommonUtils.newBuilderFrom("SELECT ");
                sb.append("COUNT(tasks_table");
                sb.append(".");
                sb.append("_id");
                sb.append("), ");
                CommonUtils.appendFour(sb, buildTypeCaseSql(), " FROM ", "tasks_table", " WHERE ");
                sb.append("delete_flag");
                sb.append(" = ");
                sb.append(0);
                // The extra selection is appended as raw SQL with AND, so it needs no leading
                // keyword and must be valid on its own; its placeholders bind to selectionArgs.
                sb.append(" AND ");
                sb.append(selection);
                sb.append(" GROUP BY type ");
            }
            sql = sb.toString();
        } else if (mode == 200) {
            if (selection == null) {
                sb = CommonUtils.newBuilderFrom("SELECT ");
                sb.append("COUNT(tasks_table");
                sb.append(".");
                sb.append("_id");
                sb.append("), ");
                sb.append(buildTypeCaseSql());
                sb.append(" FROM ");
                sb.append("tasks_table");
                sb.append(" WHERE ");
                sb.append("delete_flag");
                sb.append(" = ");
                sb.append(1);
                sb.append("  GROUP BY type ");
            } else {
                sb = CommonUtils.newBuilderFrom("SELECT ");
                sb.append("COUNT(tasks_table");
                sb.append(".");
                sb.append("_id");
                sb.append("), ");
                CommonUtils.appendFour(sb, buildTypeCaseSql(), " FROM ", "tasks_table", " WHERE ");
                sb.append("delete_flag");
                sb.append(" = ");
                sb.append(1);
                sb.append(" AND ");
                sb.append(selection);
                sb.append(" GROUP BY type ");
            }
            sql = sb.toString();
        }
        // A mode other than 11 or 200 leaves sql null when it reaches rawQuery.
        return sqLiteDatabase.rawQuery(sql, selectionArgs);
    }

    public static Bundle getTodoSummary(SQLiteDatabase sqLiteDatabase, String selection, String[] selectionArgs, int mode) {
        Bundle bundle = null;
        Cursor queryCounts = null;
        try {
            queryCounts = queryCounts(sqLiteDatabase, selection, selectionArgs, mode);
            if (queryCounts != null) {
                int count = queryCounts.getCount();
                ArrayList<String> categories = new ArrayList<>();
                ArrayList<Integer> counts = new ArrayList<>();
                if (queryCounts.moveToFirst()) {
                    do {
                        String category = null;
                        int type = queryCounts.getInt(1);
                        if (type == 1) {
                            category = "OUT_OF_DATE";
                        } else if (type == 2) {
                            category = "TODAY";
                        } else if (type == 3) {
                            category = "TOMORROW";
                        } else if (type == 4) {
                            category = "LATER";
                        } else if (type == 5) {
                            category = "NO_DATE";
                        } else if (type == 6) {
                            category = "COMPLETED";
                        }
                        // Types outside 1 to 6 are skipped, which keeps the two lists the same
                        // length.
                        if (!TextUtils.isEmpty(category)) {
                            categories.add(category);
                            counts.add(Integer.valueOf(queryCounts.getInt(0)));
                        }
                    } while (queryCounts.moveToNext());
                    if (count > 0) {
                        bundle = new Bundle();
                        bundle.putStringArrayList("TODO_TITLE", categories);
                        bundle.putIntegerArrayList("TODO_TITLE_COUNT", counts);
                    }
                }
            }
        } finally {
            // Runs on every exit path, including when queryCounts throws and the cursor is still
            // null.
            AppUtils.closeQuietly(queryCounts);
        }
        return bundle;
    }
}
