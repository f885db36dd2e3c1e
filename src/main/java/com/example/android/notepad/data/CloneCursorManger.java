/*
 * Converts note and task rows between storage versions into one MatrixCursor whose columns are
 * picked by initColumns. initColumns must run first, because it sets columnNames, the
 * name-to-position map and the result cursor. convertNotesCursor then appends one row per kept
 * note: it copies shared columns by name, passes text through transformContent, and either fills
 * extra target columns with copyFallbackColumns or rebuilds title, content and html_content from
 * the source. Locked notes are masked through backupLockedNote, and task rows are converted
 * through Noteable and appended after the notes. All rows go into the same resultCursor, so
 * repeated calls keep appending to it.
 */
package com.example.android.notepad.data;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;

import com.example.android.notepad.data.remote.RemoteDataConvertUtils;
import com.example.android.notepad.html.HtmlToHwTxtConverter;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.locked.databases.LockedDataBaseManager;
import com.huawei.android.notepad.locked.mask.LockedNoteHelper;
import com.huawei.android.notepad.locked.modle.LockedData;
import com.huawei.android.notepad.utils.NoteCompatUtil;
import com.huawei.notepad.settings.CalendarIntentHelper;



import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import app.log.HwNotePadLog;
/**
 * 版本间转换Cursor管理
 *
 */
public class CloneCursorManger {
    /**
     * Set once in the constructor; transformContent and the locked-note lookup both need it.
     */
    private Context context;
    /**
     * Target column set, null until initColumns runs; while it is null, convertNotesCursor adds no
     * rows and returns the still-null resultCursor.
     */
    private String[] columnNames;
    /**
     * Maps each target column name to its slot in a row, so source columns in any order land at
     * the right position.
     */
    private Map<String, Integer> columnIndexes;
    /**
     * Built by initColumns and returned by every convertNotesCursor call, so rows from all calls
     * accumulate here.
     */
    private MatrixCursor resultCursor;

    /**
     * 构造函数 CloneCursorManger
     *
     * @param context context Application context.
     */
    public CloneCursorManger(Context context) {
        NotepadUtils.checkNotNull(context,
                "CloneCursorManger : context is null");
        this.context = context;
    }

    /**
     * 初始化列分类
     *
     * @param appType appType,应用类型
     * @param rowNum  游标rowNum数量
     */
    public void initColumns(int appType, int rowNum) {
        // appType 2 selects the note columns and 3 the backup columns; any other value gives an
        // empty column set, so rows have no columns.
        if (appType == 2) {
            columnNames = NotesBackupContentProvider.getNoteColumns();
        } else if (appType != 3) {
            columnNames = new String[]{};
        } else {
            columnNames = NotesBackupContentProvider.getBackupColumns();
        }
        // rowNum only sets the starting capacity; the cursor still grows past it.
        resultCursor = new MatrixCursor(columnNames, rowNum);
        columnIndexes = new HashMap<>(columnNames.length);
        int index = 0;
        // Positions follow array order, e.g. {title, content} gives title 0 and content 1; a
        // repeated name keeps its last position.
        for (String columnName : columnNames) {
            columnIndexes.put(columnName, index);
            index++;
        }
    }

    /**
     * 转换notes 游标
     *
     * @param notesCursor 要转换的笔记数据
     * @param taskCursor  要转换的日程数据
     * @param isV2        boolean类型 V2
     * @return 转换后的游标数据
     */
    public MatrixCursor convertNotesCursor(Cursor notesCursor, Cursor taskCursor, boolean isV2) {
        // A null notes cursor only logs; task rows below are still converted.
        if (notesCursor == null) {
            HwNotePadLog.error("CloneCursorManger", "error : cursor is null");
        } else if (columnNames != null) {
            if (notesCursor.getCount() == 0) {
                HwNotePadLog.info("CloneCursorManger", "notes cursor num is 0");
            } else {
                // 重置遍历下标
                notesCursor.moveToPosition(-1);
                // Comparing source and target column counts below decides whether the target has
                // extra columns to fill or fewer columns that must be rebuilt from the source.
                int dataColumnCount = notesCursor.getColumnCount();
                int curColumnCount = columnNames.length;
                while (notesCursor.moveToNext()) {
                    // V2 模式下跳过满足 data5 检查的数据
                    if (isV2 && NoteCompatUtil
                            .isOldDataVersion(notesCursor.getString(notesCursor.getColumnIndex("data5")))) {
                        // In V2 mode, rows whose data5 passes isOldDataVersion are dropped
                        // entirely.
                        continue;
                    }
                    // 非 V2 模式下不满足 data5 检查的数据只添加空行
                    if (!isV2 && !NoteCompatUtil
                            .isOldDataVersion(notesCursor.getString(notesCursor.getColumnIndex("data5")))) {
                        // Outside V2 mode, a row whose data5 fails the check still adds an
                        // all-null row, so each such source row keeps one output row.
                        resultCursor.addRow(new String[curColumnCount]);
                    } else {
                        String[] row = new String[curColumnCount];
                        // Copies every source column whose name the target also has; a slot stays
                        // null when the target lacks the column or context is null.
                        for (int i = 0; i < dataColumnCount; i++) {
                            String columnName = notesCursor.getColumnName(i);
                            // 复制两个版本共有的字段
                            if (columnIndexes != null && columnIndexes.containsKey(columnName)) {
                                int index = columnIndexes.get(columnName);
                                String result = notesCursor.getString(i);
                                if (context != null) {
                                    row[index] = transformContent(result, context);
                                }
                            }
                        }
                        // If the target is wider than the source, uuid, content_text and html are
                        // filled from sibling columns. If the counts are equal, only locked-note
                        // masking runs, on the content_text and html columns.
                        if (curColumnCount > dataColumnCount) {
                            // 跨版本迁移
                            copyFallbackColumns(row);
                        } else if (curColumnCount < dataColumnCount) {
                            if (columnIndexes == null) {
                                HwNotePadLog.warn("CloneCursorManger",
                                        "changeV2CursorData - cursor or  data  is null");
                            } else {
                                // title字段转换
                                if (columnIndexes.containsKey("title")) {
                                    int titleIndex = columnIndexes.get("title");
                                    // The row is a String[], so the instanceof test only fails for
                                    // null; a null, empty or all-blank title is replaced by the
                                    // source content_text.
                                    if (!(row[titleIndex] instanceof String) || TextUtils
                                            .isEmpty(row[titleIndex].trim())) {
                                        row[titleIndex] = notesCursor.getString(
                                                notesCursor.getColumnIndex("content_text"));
                                    }
                                }
                                // content字段转换
                                if (columnIndexes.containsKey("content")) {
                                    int contentIndex = columnIndexes.get("content");
                                    String html = notesCursor.getString(notesCursor.getColumnIndex("html"));
                                    // content is always rebuilt by parsing the source html column,
                                    // replacing any value copied above.
                                    row[contentIndex] = new HtmlToHwTxtConverter().parseHtml(html)
                                            .toString();
                                }
                                // 对html_content进行转换
                                if (columnIndexes.containsKey("html_content")) {
                                    int htmlIndex = columnIndexes.get("html_content");
                                    if (context != null) {
                                        String html = notesCursor.getString(notesCursor.getColumnIndex("html"));
                                        // html_content likewise takes the source html, passed
                                        // through transformContent.
                                        row[htmlIndex] = transformContent(html, context);
                                    }
                                }
                                if (columnIndexes.containsKey("is_lunar")) {
                                    int islunarIndex = columnIndexes.get("is_lunar");
                                    // is_lunar is reset to 0 for every row converted on this path.
                                    row[islunarIndex] = "0";
                                } else {
                                    HwNotePadLog.info("CloneCursorManger", "nothing need update");
                                }
                                // 锁定便签的处理
                                backupLockedNote(row, "content", "html_content");
                            }
                        } else {
                            // lockednote处理
                            backupLockedNote(row, "content_text", "html");
                            HwNotePadLog.info("CloneCursorManger", " do nothing");
                        }
                        // Appended even when no column matched, so the row may be all null.
                        resultCursor.addRow(row);
                    }
                }
                HwNotePadLog.info("CloneCursorManger", "V3 notes transform V2 notes end");
            }
        }
        //  转化日程游标
        if (taskCursor != null && (columnNames != null && taskCursor.getCount() != 0)) {
            // 重置遍历下标
            taskCursor.moveToPosition(-1);
            // 逐行转换日程数据
            while (taskCursor.moveToNext()) {
                // The array is a String[], so every value stored into it, including the
                // CharSequence title and prefix uuid, must be a String at runtime or an
                // ArrayStoreException is thrown.
                Object[] row = new String[columnNames.length];
                // task -> notes convert
                Optional<Noteable> optional = RemoteDataConvertUtils
                        .fromTaskNoteData(new TaskNoteData(taskCursor, true));
                // Tasks that do not convert to a Noteable are logged and skipped, adding no row.
                if (!optional.isPresent()) {
                    HwNotePadLog.error("CloneCursorManger",
                            "task in transformTaskToNotesCursor() is null.");
                    continue;
                }
                Noteable noteable = optional.get();
                // Each lookup unboxes the mapped Integer, so every column named in this block must
                // exist in the current column set or a NullPointerException is thrown.
                row[columnIndexes.get("title")] = noteable.getTitle();
                // String.valueOf turns a null content into the text null before transformation.
                row[columnIndexes.get("content")] = transformContent(
                        String.valueOf(noteable.getContent()), context);
                row[columnIndexes.get("prefix_uuid")] = noteable.getPrefixUuid();
                // Booleans are stored as 1 or 0, and times and folder ids as decimal strings.
                row[columnIndexes.get("has_attachment")] = (noteable.isHasAttachment() ? "1" : "0");
                row[columnIndexes.get("created")] = String.valueOf(noteable.getCreatedTime());
                row[columnIndexes.get("modified")] = String.valueOf(noteable.getLastModifiedTime());
                row[columnIndexes.get("favorite")] = (noteable.isFavorite() ? "1" : "0");
                row[columnIndexes.get("fold_id")] = String.valueOf(noteable.getFoldId());
                row[columnIndexes.get("tag_id")] = noteable.getTagId();
                row[columnIndexes.get("dirty")] = (noteable.getDirty() ? "1" : "0");
                row[columnIndexes.get("unstructure")] = noteable.getUnstructData();
                row[columnIndexes.get("first_attach_name")] = transformContent(
                        noteable.getFirstAttachName(), context);
                row[columnIndexes.get("unstruct_uuid")] = noteable.getUnstructUuid();
                row[columnIndexes.get("guid")] = noteable.getGuid();
                // html_content is generated from the plain content through convertToHtml rather
                // than copied from the task.
                row[columnIndexes.get("html_content")] = transformContent(
                        RemoteDataConvertUtils.convertToHtml(String.valueOf(noteable.getContent())),
                        context);
                row[columnIndexes.get("has_todo")] = (noteable.isHasTodo() ? "1" : "0");
                row[columnIndexes.get("extend_fields")] = noteable.getExtendFields();
                row[columnIndexes.get("delete_flag")] = (noteable.getDeleteFlag() ? "1" : "0");
                row[columnIndexes.get("data1")] = noteable.getData1();
                row[columnIndexes.get("data2")] = noteable.getData2();
                row[columnIndexes.get("data3")] = noteable.getData3();
                row[columnIndexes.get("data4")] = noteable.getData4();
                row[columnIndexes.get("data5")] = noteable.getData5();
                row[columnIndexes.get("data6")] = noteable.getData6();
                row[columnIndexes.get("data7")] = noteable.getData7();
                row[columnIndexes.get("data8")] = noteable.getData8();
                row[columnIndexes.get("data9")] = noteable.getData9();
                row[columnIndexes.get("data10")] = noteable.getData10();
                // 34 列时补齐 uuid、content_text、html 列
                if (columnNames.length == 34) {
                    copyFallbackColumns(row);
                }
                resultCursor.addRow(row);
            }
            HwNotePadLog.info("CloneCursorManger", "task transform notes end");
        } else {
            // Also reached when columnNames is null or the task cursor is empty, not only when it
            // is null.
            HwNotePadLog.warn("CloneCursorManger", "warn: task cursor is null");
        }
        // Null if initColumns was never called.
        return resultCursor;
    }

    /**
     * Fills uuid from prefix_uuid, content_text from title and html from html_content, each only
     * when both columns exist. It overwrites whatever the target slot held, so it must run after
     * the source slots are set.
     */
    private void copyFallbackColumns(Object[] row) {
        // uuid column fill data
        if (columnIndexes.containsKey("uuid")) {
            int index = columnIndexes.get("uuid");
            if (columnIndexes.containsKey("prefix_uuid")) {
                row[index] = row[columnIndexes.get("prefix_uuid")];
            }
        }
        // content_text column fill data
        if (columnIndexes.containsKey("content_text")) {
            int index = columnIndexes.get("content_text");
            if (columnIndexes.containsKey("title")) {
                row[index] = row[columnIndexes.get("title")];
            }
        }
        // html column fill data
        if (columnIndexes.containsKey("html")) {
            int index = columnIndexes.get("html");
            if (columnIndexes.containsKey("html_content")) {
                row[index] = row[columnIndexes.get("html_content")];
            }
        }
    }

    /**
     * 锁定便签数据备份
     *
     * @param row         row
     * @param content     content
     * @param htmlContent htmlContent
     */
    private void backupLockedNote(Object[] row, String content, String htmlContent) {
        // Only prefix_uuid and data7 are checked here. The later lookups unbox, so content,
        // htmlContent, first_attach_name, data1, data2, data5 and title must also be columns.
        if (!columnIndexes.containsKey("prefix_uuid") || !columnIndexes.containsKey("data7")) {
            return;
        }
        int prefixUuidIndex = columnIndexes.get("prefix_uuid");
        int contentIndex = columnIndexes.get(content);
        int htmlIndex = columnIndexes.get(htmlContent);
        int attNameIndex = columnIndexes.get("first_attach_name");
        int data1Index = columnIndexes.get("data1");
        int data2Index = columnIndexes.get("data2");
        int data5Index = columnIndexes.get("data5");
        int titleIndex = columnIndexes.get("title");
        // Masking applies only when a locked record exists for the row's prefix uuid.
        if (context != null && LockedDataBaseManager.getInstance(context)
                .existsByUuid((String) row[prefixUuidIndex])) {
            LockedData ld = LockedDataBaseManager.getInstance(context)
                    .getDataByUuid((String) row[prefixUuidIndex]);
            // The original values are saved into the LockedData before being overwritten, so
            // afterwards the row keeps them only inside data7.
            ld.setOriginHtml((String) row[htmlIndex]);
            ld.setOriginContent((String) row[contentIndex]);
            ld.setOriginFirstAttachName((String) row[attNameIndex]);
            ld.setOriginData1((String) row[data1Index]);
            ld.setOriginData2((String) row[data2Index]);
            ld.setOriginData5((String) row[data5Index]);
            ld.setOriginTitle((String) row[titleIndex]);
            // Content and title become the locked placeholder text and html the locked XML; the
            // attachment name, data1 and data5 become empty, while data2 becomes null.
            row[contentIndex] = LockedNoteHelper.getLockedNoteText(context);
            row[htmlIndex] = LockedNoteHelper.buildLockedNoteXml(context);
            row[attNameIndex] = "";
            row[data1Index] = "";
            row[data2Index] = null;
            row[data5Index] = "";
            row[titleIndex] = LockedNoteHelper.getLockedNoteText(context);
            // The LockedData, now holding the originals, is serialized to JSON and stored in
            // data7.
            String transformedLockDataStr = LockedData.lockData2Json(ld);
            int transformLockDataIndex = columnIndexes.get("data7");
            row[transformLockDataIndex] = transformedLockDataStr;
        }
    }

    /**
     * 转换内容
     *
     * @param content 内容
     * @param context Application context.
     * @return 返回转化的内容
     */
    private String transformContent(String content, Context context) {
        // Null or empty content, or a null context, comes back unchanged.
        if (content != null && !TextUtils.isEmpty(content) && context != null) {
            // Content goes through toExampleNotepadPath only when the running package name equals
            // this literal; otherwise it is logged and returned unchanged.
            if ("com.huawei.notepad".equals(context.getPackageName())) {
                content = CalendarIntentHelper.toExampleNotepadPath(content);
            } else {
                HwNotePadLog.info("CloneCursorManger",
                        "current package is old back do nothing");
            }
        }
        return content;
    }
}
