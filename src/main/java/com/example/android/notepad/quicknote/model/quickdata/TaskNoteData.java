/*
 * Holds one to-do record as plain fields and converts it between a database row, the cloud Tasks
 * object, a Parcel, another TaskNoteable and the cloud JSON form. A record enters through one of
 * four constructors or copyFrom, is changed through setters, and leaves through writeToParcel or
 * toTaskJson. Attachment files are tracked in unstructData, a JSON list of name and hash entries:
 * buildUnstructJson builds that list from audioUrl and data1 to data5, getUnstructFromJson parses
 * it, and toTaskJson and getFileList read it. The deleted flag and deleteState are separate fields
 * that setDeleteState keeps in step, but several other setters change only one of them. Equality
 * and hashing use notesId alone.
 */
package com.example.android.notepad.quicknote.model.quickdata;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;


import app.config.NotePadUtils;

import com.example.android.notepad.cloud.data.Tasks;
import com.example.android.notepad.util.NotesUtils;
import com.google.gson.reflect.TypeToken;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.haf.common.utils.GsonUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import com.huawei.android.notepad.utils.FileUtils;

import app.log.HwNotePadLog;
/**
 * 内部待办
 *
 */
@SuppressLint("ParcelCreator")
public class TaskNoteData implements TaskNoteable {
    /**
     * Android calls this factory to rebuild instances through the Parcel constructor. newArray
     * only allocates the array, so each of its slots starts as null.
     */
    public static final Creator<TaskNoteData> CREATOR = new Creator<TaskNoteData>() {
        @Override
        public TaskNoteData createFromParcel(Parcel source) {
            return new TaskNoteData(source);
        }

        @Override
        public TaskNoteData[] newArray(int size) {
            return new TaskNoteData[size];
        }
    };

    /**
     * Log tag shared by every message this class writes.
     */
    private static final String TASK_NOTE_DATA = "TaskNoteData";

    /**
     * The number after each field comment is the cursor column that the Cursor constructor reads
     * the field from. A query that feeds that constructor must return its columns in this exact
     * order, up to column 42.
     */
    private long localId;//待办id 对应表的0
    private CharSequence body;//待办内容  对应表的1
    private int bodySize;//待办大小 2
    private int bodyTruncated;//内容是否已截断 3
    private int categoriesId;//类别id 4
    private int complete;//完成状态 5
    private long dateCompleted;//完成时时间戳 6
    private long dueDate;//到期  7
    private int importance;//优先级 8
    private long ordinaDate;//序列日期 9
    private int recurrenceId;//重复周期id 10
    private int regenerate;//重复周期基础上是否已完成 11
    private String reminderId;//提醒id 12
    private int sensitivity;//私密  13
    private long startDate;//开始日期  14
    private String subject;//主题  15
    private String subOrdinalDate;//子序列日期 16
    private long utcDueDate;//标准时间的到期日期 17
    private long utcStartDate;//标准时间的开始时间   18
    private String notesId;//注释id 19
    private int parentId;//父id 20
    private String audioUrl;//音频文件的url 21
    private int customOrder;//自定义排序 22
    private String htmlContent;//html格式化文本内容 23
    private String description;//任务描述  24
    private int reminderType;//提醒类型  25
    private String reminderData;//提醒信息 26
    private int dirty;//内部的脏标记 27
    private String guid;//唯一guid 28
    private long modifiedTime;//修改时间戳 29
    private String unstructUuid;//非结构化唯一id 30
    private String unstructData;//非结构化Json 31
    private long reminderTime;//提醒时间戳 32
    private String tagUuid;//标签id 33
    private String data1;//扩展字段data1 34
    private String data2;//扩展字段data2 35
    private String data3;//扩展字段data3 36
    private String data4;//扩展字段data4 37
    private String data5;//扩展字段data5 38
    private boolean deleted;//删除标记 39
    private long deletedTime;//删除时间戳 40
    private String virNoteUuid;//虚拟的Uuid 41
    private String virNoteUnstructUuid;//虚拟的非结构化Uuid 42
    /**
     * This field is not read from a column of its own. The Cursor constructor fills it from column
     * 39 through setDeleteState, which also rewrites the deleted flag.
     */
    private int deleteState;//待办删除状态，默认为0，0代表未删除。
    /**
     * Each constructor sets this to 0, and only setMode changes it. It is not written to the
     * Parcel or to the task JSON, so it is lost on both of those round trips.
     */
    private int mode;

    /**
     * localId starts at -1 here. The Cursor and Tasks constructors leave it at the default 0
     * unless a row is read.
     */
    public TaskNoteData() {
        mode = 0;
        localId=-1;
    }

    public TaskNoteData(long localId) {
        mode = 0;
        this.localId = localId;
    }

    /**
     * Reads the cursor's current row by fixed column position, so the caller must already have
     * moved the cursor onto a row; getCount only proves that the result set is not empty. When the
     * cursor is null or empty, only a warning is logged and every field keeps its default, with
     * localId at 0.
     */
    public TaskNoteData(Cursor c, boolean isPadService) {
        mode = 0;
        // index moves through columns 0 to 26 in order, one column for each field.
        int index = 0;
        if (c != null && c.getCount() >= 1) {
            setId(c.getLong(index++));
            body = c.getString(index++);
            bodySize = c.getInt(index++);
            bodyTruncated = c.getInt(index++);
            categoriesId = c.getInt(index++);
            complete = c.getInt(index++);
            setDateCompleted(c.getLong(index++));
            setDueDate(c.getLong(index++));
            importance = c.getInt(index++);
            setOrdinaDate(c.getLong(index++));
            recurrenceId = c.getInt(index++);
            regenerate = c.getInt(index++);
            reminderId = c.getString(index++);
            sensitivity = c.getInt(index++);
            setStartDate(c.getLong(index++));
            subject = c.getString(index++);
            subOrdinalDate = c.getString(index++);
            setUtcDueDate(c.getLong(index++));
            setUtcStartDate(c.getLong(index++));
            notesId = c.getString(index++);
            parentId = c.getInt(index++);
            audioUrl = c.getString(index++);
            customOrder = c.getInt(index++);
            htmlContent = c.getString(index++);
            description = c.getString(index++);
            reminderType = c.getInt(index++);
            reminderData = c.getString(index++);
            // Saves column 27 so the code can jump ahead to columns 32 and 33 first and then come
            // back to read columns 27 to 31.
            int dirtyInCursor = index;
            // 27~31列为dirty到unstructData，提醒时间与标签id在32、33列
            index += 5;
            // index is now 32 after the skip of five columns (27 to 31): reminderTime comes from
            // column 32 and tagUuid from column 33.
            setReminderTime(c.getLong(index++));
            tagUuid = c.getString(index++);
            // Reads columns 27 to 31 in order: dirty, guid, modifiedTime, unstructUuid,
            // unstructData. This leaves dirtyInCursor at 32.
            dirty = c.getInt(dirtyInCursor++);
            guid = c.getString(dirtyInCursor++);
            setModifiedTime(c.getLong(dirtyInCursor++));
            unstructUuid = c.getString(dirtyInCursor++);
            unstructData = c.getString(dirtyInCursor++);
            // Steps past columns 32 and 33, which were already read, so data1 to data5 come from
            // columns 34 to 38.
            dirtyInCursor += 2;
            data1 = c.getString(dirtyInCursor++);
            data2 = c.getString(dirtyInCursor++);
            data3 = c.getString(dirtyInCursor++);
            data4 = c.getString(dirtyInCursor++);
            data5 = c.getString(dirtyInCursor++);
            // When the source is the pad service, delete_flag and delete_time are looked up by
            // name and used only if the cursor has those columns. The fixed-position reads of
            // columns 39 and 40 that follow this block then replace whatever it set.
            if (isPadService) {
                if (c.getColumnIndex("delete_flag") != -1) {
                    deleted = c.getInt(c.getColumnIndex("delete_flag")) != 0;
                }
                if (c.getColumnIndex("delete_flag") != -1) {
                    setDeleteState(c.getInt(c.getColumnIndex("delete_flag")));
                }
                if (c.getColumnIndex("delete_time") != -1) {
                    String deletedTimeStr = c.getString(c.getColumnIndex("delete_time"));
                    if (!TextUtils.isEmpty(deletedTimeStr)) {
                        long deleteTime;
                        try {
                            // A numeric string such as "12345" gives 12345. A string that cannot
                            // be parsed, such as "x", gives the current time in milliseconds.
                            deleteTime = Long.parseLong(deletedTimeStr);
                        } catch (NumberFormatException e) {
                            deleteTime = System.currentTimeMillis();
                        }
                        setDeletedTime(deleteTime);
                    }
                }
            }
            // The flag set here is overwritten by setDeleteState on the next line. As a result,
            // deleted ends up true only when column 39 holds -1, while deleteState keeps the raw
            // value. For example, a value of 1 makes isDeleted true but getDeleteFlag false.
            deleted = c.getInt(39) != 0;
            setDeleteState(c.getInt(39));
            setDeletedTime(c.getLong(40));
            // Columns 41 and 42 are the last two positions this constructor reads.
            virNoteUuid = c.getString(41);
            virNoteUnstructUuid = c.getString(42);
            // Returning here skips the warning below, which is only for a null or empty cursor.
            return;
        }
        HwNotePadLog.warn(TASK_NOTE_DATA, "cursor is null or empty");
    }

    /**
     * task must not be null, because getTaskContent is called on it directly. localId is never
     * taken from the cloud object, so it stays 0. If the content is null, every other field also
     * keeps its default.
     */
    public TaskNoteData(Tasks task) {
        mode = 0;
        Tasks.TaskContent taskContent = task.getTaskContent();
        if (taskContent != null) {
            initTaskContentData(taskContent);
        }
    }

    /**
     * Copies every field except localId and mode. deleteState is derived from the cloud deleted
     * flag instead of being read directly.
     */
    private void initTaskContentData(Tasks.TaskContent taskContent) {
        body = taskContent.getBody();
        bodySize = taskContent.getBodySize();
        bodyTruncated = taskContent.getBodyTruncated();
        categoriesId = taskContent.getCategoriesId();
        complete = taskContent.getComplete();
        setDateCompleted(taskContent.getDateCompleted());
        setDueDate(taskContent.getDueDate());
        importance = taskContent.getImportance();
        setOrdinaDate(taskContent.getOrdinaDate());
        recurrenceId = taskContent.getRecurrenceId();
        regenerate = taskContent.getRegenerate();
        reminderId = taskContent.getReminderId();
        sensitivity = taskContent.getSensitivity();
        setStartDate(taskContent.getStartDate());
        subject = taskContent.getSubject();
        subOrdinalDate = taskContent.getSubOrdinalDate();
        setUtcDueDate(taskContent.getUtcDueDate());
        setUtcStartDate(taskContent.getUtcStartDate());
        notesId = taskContent.getNotesId();
        parentId = taskContent.getParentId();
        audioUrl = taskContent.getAudioUrl();
        customOrder = taskContent.getCustomOrder();
        htmlContent = taskContent.getHtmlContent();
        description = taskContent.getDescription();
        reminderData = taskContent.getReminderData();
        reminderType = taskContent.getReminderType();
        setModifiedTime(taskContent.getModifiedTime());
        dirty = taskContent.getDirty();
        guid = taskContent.getGuid();
        unstructData = taskContent.getUnstructData();
        unstructUuid = taskContent.getUnstructUuid();
        setReminderTime(taskContent.getReminderTime());
        tagUuid = taskContent.getTagUuid();
        data1 = taskContent.getData1();
        data2 = taskContent.getData2();
        data3 = taskContent.getData3();
        data4 = taskContent.getData4();
        data5 = taskContent.getData5();
        // When the cloud task is deleted, deleteState becomes 1. setDeleteState then sets deleted
        // back to false, because only -1 sets it to true. So isDeleted returns true while
        // getDeleteFlag returns false.
        deleted = taskContent.isIsDeleted();
        setDeleteState(taskContent.isIsDeleted() ? 1 : 0);
        setDeletedTime(taskContent.getDeleteTime());
        virNoteUuid = taskContent.getVirNoteUuid();
        virNoteUnstructUuid = taskContent.getVirNoteUnstructUuid();
    }

    /**
     * Field order must match writeToParcel exactly. Neither mode nor deleteState is written, so
     * after unparceling deleteState is rebuilt from the deleted flag: -1 when it is set, else 0.
     */
    public TaskNoteData(@NonNull Parcel source) {
        mode = 0;
        localId = source.readLong();
        // writeToParcel writes an empty string for a null body, so a null body comes back here as
        // "" and never as null. Any text spans are also lost, because only the plain string is
        // sent.
        body = source.readString();
        bodySize = source.readInt();
        bodyTruncated = source.readInt();
        categoriesId = source.readInt();
        complete = source.readInt();
        dateCompleted = source.readLong();
        dueDate = source.readLong();
        importance = source.readInt();
        ordinaDate = source.readLong();
        recurrenceId = source.readInt();
        regenerate = source.readInt();
        reminderId = source.readString();
        sensitivity = source.readInt();
        startDate = source.readLong();
        subject = source.readString();
        subOrdinalDate = source.readString();
        utcDueDate = source.readLong();
        utcStartDate = source.readLong();
        notesId = source.readString();
        parentId = source.readInt();
        audioUrl = source.readString();
        customOrder = source.readInt();
        htmlContent = source.readString();
        description = source.readString();
        reminderType = source.readInt();
        reminderData = source.readString();
        dirty = source.readInt();
        guid = source.readString();
        modifiedTime = source.readLong();
        unstructUuid = source.readString();
        unstructData = source.readString();
        reminderTime = source.readLong();
        tagUuid = source.readString();
        data1 = source.readString();
        data2 = source.readString();
        data3 = source.readString();
        data4 = source.readString();
        data5 = source.readString();
        // Read as an int because writeToParcel stores the boolean as 1 or 0.
        deleted = source.readInt() != 0;
        deleteState = deleted ? -1 : 0;
        deletedTime = source.readLong();
        virNoteUuid = source.readString();
        virNoteUnstructUuid = source.readString();
    }

    @Override
    public int getReminderType() {
        return reminderType;
    }

    /**
     * Driven by deleteState, not by the deleted flag. The two can disagree, for example after
     * setDeleteFlag.
     */
    @Override
    public boolean isDeleted() {
        return deleteState != 0;
    }

    @Override
    public int getCustomOrder() {
        return customOrder;
    }

    /**
     * 转成待办Json
     *
     * @param context 应用程序上下文
     * @return Json
     */
    public String toTaskJson(Context context) {
        // The content version is always set to the fixed string "28". localId, mode, deleteState,
        // dirty and guid are not copied into the content, so they are not part of the exported
        // JSON.
        Tasks.TaskContent taskContent = new Tasks.TaskContent();
        taskContent.setVersion("28");
        // A null body is exported as an empty string.
        taskContent.setBody(body == null ? "" : body.toString());
        taskContent.setBodySize(bodySize);
        taskContent.setBodyTruncated(bodyTruncated);
        taskContent.setCategoriesId(categoriesId);
        taskContent.setComplete(complete);
        taskContent.setDateCompleted(dateCompleted);
        taskContent.setDueDate(dueDate);
        taskContent.setImportance(importance);
        taskContent.setOrdinaDate(ordinaDate);
        taskContent.setRecurrenceId(recurrenceId);
        taskContent.setRegenerate(regenerate);
        taskContent.setReminderId(reminderId);
        taskContent.setSensitivity(sensitivity);
        taskContent.setStartDate(startDate);
        taskContent.setSubject(subject);
        taskContent.setSubOrdinalDate(subOrdinalDate);
        taskContent.setUtcDueDate(utcDueDate);
        taskContent.setUtcStartDate(utcStartDate);
        taskContent.setNotesId(notesId);
        taskContent.setParentId(parentId);
        taskContent.setAudioUrl(audioUrl);
        taskContent.setCustomOrder(customOrder);
        taskContent.setHtmlContent(htmlContent);
        taskContent.setDescription(description);
        taskContent.setReminderData(reminderData);
        taskContent.setReminderType(reminderType);
        taskContent.setModifiedTime(modifiedTime);
        taskContent.setUnstructData(unstructData);
        taskContent.setUnstructUuid(unstructUuid);
        taskContent.setReminderTime(reminderTime);
        taskContent.setTagUuid(tagUuid);
        taskContent.setData1(data1);
        taskContent.setData2(data2);
        taskContent.setData3(data3);
        taskContent.setData4(data4);
        taskContent.setData5(data5);
        // The exported deletion state comes from the deleted flag, not from deleteState. A task
        // whose deleteState is 1 but whose flag is false is therefore exported as not deleted.
        taskContent.setIsDeleted(deleted);
        taskContent.setDeleteTime(deletedTime);
        taskContent.setVirNoteUuid(virNoteUuid);
        taskContent.setVirNoteUnstructUuid(virNoteUnstructUuid);
        Tasks tasks = new Tasks();
        // Attachments come from the stored unstructData JSON; they are not rebuilt from the file
        // paths. When that JSON is null or has no entries, the output has task content and no file
        // list.
        List<Tasks.Unstruct> fileList = getUnstructFromJson(unstructData);
        if (fileList != null && fileList.size() != 0) {
            int fileListSize = fileList.size();
            for (int i = 0; i < fileListSize; i++) {
                // Each attachment name is looked up in the record directory. It is copied to the
                // sync upload directory only when all of these hold: the name is a plain file
                // name, context is not null, and the file exists, is a regular file and is not
                // empty.
                File copyAudioFile = new File(NotePadUtils.getRecordDirectory(context), fileList.get(i).getName());
                String copyAudioName = fileList.get(i).getName();
                boolean result = false;
                if (isPlainFileName(copyAudioName)
                        && !(context == null || !copyAudioFile.exists() || !copyAudioFile.isFile() || copyAudioFile.length() <= 0)) {
                    result = NotesUtils.copyFile(copyAudioFile, new File(NotesUtils.getNotePadApplication(context).getSyncUploadDir(), copyAudioName));
                }
                HwNotePadLog.info(TASK_NOTE_DATA, "copy audio FileToUploadFold success, name = " + fileList.get(i).getName());
                if (!result) {
                    HwNotePadLog.info(TASK_NOTE_DATA, "copy audio FileToUploadFold failed, name = " + fileList.get(i).getHash());
                }
            }
            // The full list is attached even when some of the copies failed.
            tasks.setFileList(fileList);
            HwNotePadLog.info(TASK_NOTE_DATA, "tasks:" + tasks.toString());
        }
        tasks.setTaskContent(taskContent);
        // The Tasks wrapper, holding the content and an optional file list, is serialized to JSON
        // by GsonUtil.
        return GsonUtil.toJson(tasks);
    }

    /**
     * Accepts only a single file-name component. For example, "a.amr" passes. "dir/a" and "../x"
     * fail because File.getName returns only the last part, which is not equal to the whole
     * string. Empty strings, "." and ".." are rejected outright.
     */
    private static boolean isPlainFileName(String name) {
        return !TextUtils.isEmpty(name) && !".".equals(name) && !"..".equals(name)
                && name.equals(new File(name).getName());
    }

    /**
     * 录音url
     *
     * @return 录音url
     */
    @Override
    public String getAudioUrl() {
        return audioUrl;
    }

    /**
     * 是否重复
     *
     * @return 重复为1，否则为0
     */
    @Override
    public int getRegenerate() {
        return regenerate;
    }

    /**
     * 设置完成状态
     *
     * @param complete complete：完成状态
     */
    @Override
    public void setComplete(int complete) {
        this.complete = complete;
    }

    @Override
    public String getVirNoteUnstructUuid() {
        return virNoteUnstructUuid;
    }

    @Override
    public String getNotesId() {
        return notesId;
    }

    @Override
    public int getParentId() {
        return parentId;
    }

    /**
     * 获取待办大小
     *
     * @return 大小
     */
    @Override
    public int getBodySize() {
        return bodySize;
    }

    /**
     * The raw value is stored, but deleted becomes true only for -1. For example, -1 gives a
     * deleted flag of true, while 0, 1 or any other value gives false. isDeleted, in contrast,
     * treats any value other than 0 as deleted.
     */
    public void setDeleteState(int deleteState) {
        if (deleteState == -1) {
            deleted = true;
        } else {
            deleted = false;
        }
        this.deleteState = deleteState;
    }

    /**
     * 获取待办内容
     *
     * @return 待办内容
     */
    @Override
    public CharSequence getBody() {
        return body;
    }

    @Override
    public int getImportance() {
        return importance;
    }

    @Override
    public String getReminderData() {
        return reminderData;
    }

    @Override
    public String getTagUuid() {
        return tagUuid;
    }

    @Override
    public int getRecurrenceId() {
        return recurrenceId;
    }

    @Override
    public String getReminderId() {
        return reminderId;
    }

    @Override
    public int getCategoriesId() {
        return categoriesId;
    }

    @Override
    public void setTagUuid(String tagUuid) {
        this.tagUuid = tagUuid;
    }

    /**
     * 获取待办删除状态，默认为0，0代表未删除，非0代表已删除。
     *
     * @return 待办删除状态
     */
    @Override
    public int getDeleteState() {
        return deleteState;
    }

    /**
     * 获取待办内容是否是截断
     *
     * @return 待办内容是否是截断
     */
    @Override
    public int getBodyTruncated() {
        return bodyTruncated;
    }

    @Override
    public long getDeletedTime() {
        return deletedTime;
    }

    /**
     * 构建非结构化Json
     *
     * @return Json
     */
    @Override
    public String buildUnstructJson() {
        // Candidate paths are checked in a fixed order: audioUrl first, then data1 to data5. The i
        // in the log line follows that order, so 0 is the audio path and 1 to 5 are data1 to
        // data5. The result is only returned and never stored, so a caller that wants to keep it
        // must pass it to setUnstructData.
        String[] fileList = new String[]{audioUrl, data1, data2, data3, data4, data5};
        ArrayList<Tasks.Unstruct> unstructArrayList = new ArrayList<>(10);
        for (int i = 0; i < fileList.length; i++) {
            // A path is used only when it is not empty and File.exists finds it on disk.
            if (!TextUtils.isEmpty(fileList[i]) && new File(fileList[i]).exists()) {
                HwNotePadLog.info(TASK_NOTE_DATA, "data" + i + " is file and exists");
                String fileName;
                // The name is everything after the last '/'. For example, "/a/b.m4a" gives a
                // position of 3 and the name "b.m4a". A path with no slash gives -1 + 1 = 0 and
                // keeps the whole string. "/a/" gives 3, which equals its length, so there is no
                // name and a warning is logged.
                int lastPathIndex = fileList[i].lastIndexOf('/') + 1;
                if (lastPathIndex < fileList[i].length()) {
                    fileName = fileList[i].substring(lastPathIndex);
                    String md5 = FileUtils.getFileHash(new File(fileList[i]));
                    Tasks.Unstruct unstructObj = new Tasks.Unstruct();
                    unstructObj.setName(fileName);
                    unstructObj.setHash(md5);
                    unstructArrayList.add(unstructObj);
                    // The entry has already been added at this point, so a file whose hash could
                    // not be computed is still listed, with a null hash.
                    if (md5 == null) {
                        HwNotePadLog.warn(TASK_NOTE_DATA, "md5 is null");
                    }
                } else {
                    HwNotePadLog.warn(TASK_NOTE_DATA, "getUnstructObj/ mAudioUrl is error, cannot get file name.");
                }
            }
        }
        // When no path matched, null is returned instead of an empty JSON array.
        if (unstructArrayList.size() == 0) {
            HwNotePadLog.debug(TASK_NOTE_DATA, "initUnstrucData unstructArrayList null or empty size.");
            return null;
        }
        return GsonUtil.toJson(unstructArrayList);
    }

    /**
     * 获取完成状态
     *
     * @return 完成状态
     */
    @Override
    public int getComplete() {
        return complete;
    }

    /**
     * Two tasks are equal only when both share the same non-empty notesId. An empty or null
     * notesId makes the object unequal even to a copy of itself, though this == obj still returns
     * true. hashCode uses notesId alone, so equal objects hash the same.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TaskNoteData that = (TaskNoteData) obj;
        if (TextUtils.isEmpty(notesId) || !notesId.equals(that.notesId)) {
            return false;
        }
        return true;
    }

    @Override
    public long getUtcDueDate() {
        return utcDueDate;
    }

    @Override
    public long getModifiedTime() {
        return modifiedTime;
    }

    /**
     * 获取data1
     *
     * @return data1(String)
     */
    @Override
    public String getData1() {
        return data1;
    }

    /**
     * 获取data2
     *
     * @return data2(String)
     */
    @Override
    public String getData2() {
        return data2;
    }

    /**
     * 获取data3
     *
     * @return data3(String)
     */
    @Override
    public String getData3() {
        return data3;
    }

    /**
     * 获取data4
     *
     * @return data4(String)
     */
    @Override
    public String getData4() {
        return data4;
    }

    /**
     * 获取data5
     *
     * @return data5(String)
     */
    @Override
    public String getData5() {
        return data5;
    }

    /**
     * Returns the raw deleted flag, which can differ from isDeleted because isDeleted reads
     * deleteState.
     */
    public boolean getDeleteFlag() {
        return deleted;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public int getDirty() {
        return dirty;
    }

    @Override
    public List<UnstructData> getFileList() {
        // Parses the stored unstructData and maps each entry to the sync service's UnstructData
        // type. Each entry gets this task's notesId as its id and this task's unstructUuid. When
        // there is nothing to return, the result is null rather than an empty list.
        List<Tasks.Unstruct> fileList = getUnstructFromJson(unstructData);
        if (fileList == null || fileList.size() == 0) {
            HwNotePadLog.warn(TASK_NOTE_DATA, "getFileList return null.");
            return null;
        }
        ArrayList<UnstructData> unstructDataList = new ArrayList<>(10);
        int fileListSize = fileList.size();
        for (int i = 0; i < fileListSize; i++) {
            UnstructData unstructDataEntry = new UnstructData();
            unstructDataEntry.setHash(fileList.get(i).getHash());
            unstructDataEntry.setName(fileList.get(i).getName());
            unstructDataEntry.setId(notesId);
            unstructDataEntry.setUnstruct_uuid(unstructUuid);
            unstructDataList.add(unstructDataEntry);
        }
        HwNotePadLog.verbose(TASK_NOTE_DATA, "getFileList return " + unstructDataList.size() + " results.");
        return unstructDataList;
    }

    @Override
    public String getGuid() {
        return guid;
    }

    @Override
    public String getHtmlContent() {
        return htmlContent;
    }

    @Override
    public long getId() {
        return localId;
    }

    @Override
    public String getUnstructData() {
        return unstructData;
    }

    @Override
    public List<Tasks.Unstruct> getUnstructFromJson(String json) {
        // This method does not read the object's fields; it depends only on the json argument. A
        // null argument or a failed parse returns null. The text "[]" gives an empty list, so
        // callers must check both null and size.
        if (json == null) {
            return null;
        }
        // The TypeToken subclass keeps the generic element type, so Gson builds Tasks.Unstruct
        // objects instead of generic maps.
        Type listType = new UnstructListType().getType();
        List<Tasks.Unstruct> list = (List<Tasks.Unstruct>) GsonUtil.fromJson(json, listType);
        if (list == null) {
            HwNotePadLog.warn(TASK_NOTE_DATA, "getUnstructFromJson failed ");
            return null;
        }
        return list;
    }

    @Override
    public String getUnstructUuid() {
        return unstructUuid;
    }

    /**
     * 获取提醒时间
     *
     * @return 提醒时间
     */
    @Override
    public long getReminderTime() {
        return reminderTime;
    }

    @Override
    public long getUtcStartDate() {
        return utcStartDate;
    }

    @Override
    public int hashCode() {
        // Uses notesId alone, as equals does.
        return notesId != null ? notesId.hashCode() : 0;
    }

    @Override
    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    /**
     * 获取开始时间
     *
     * @return 开始时间
     */
    @Override
    public long getStartDate() {
        return startDate;
    }

    /**
     * 获取模式
     *
     * @return 模式
     */
    public int getMode() {
        // Returns the value last passed to setMode, or 0.
        return mode;
    }

    /**
     * 设置待办内容
     *
     * @param body 待办内容
     */
    public void setBody(CharSequence body) {
        this.body = body;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getSubOrdinalDate() {
        return subOrdinalDate;
    }

    public void setImportance(int importance) {
        this.importance = importance;
    }

    /**
     * 设置模式
     *
     * @param mode 模式
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void setCategoriesId(int categoriesId) {
        this.categoriesId = categoriesId;
    }

    public void setReminderData(String reminderData) {
        this.reminderData = reminderData;
    }

    public void setReminderId(String reminderId) {
        this.reminderId = reminderId;
    }

    @Override
    public String getSubject() {
        return subject;
    }

    public void setReminderType(int reminderType) {
        this.reminderType = reminderType;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    @Override
    public long getDateCompleted() {
        return dateCompleted;
    }

    /**
     * 复制待办信息
     *
     * @param data 待办实体类
     */
    public void copyFrom(TaskNoteable data) {
        // A null argument leaves this object unchanged. Otherwise every field except localId and
        // mode is replaced.
        if (data != null) {
            body = data.getBody();
            bodySize = data.getBodySize();
            bodyTruncated = data.getBodyTruncated();
            categoriesId = data.getCategoriesId();
            complete = data.getComplete();
            setDateCompleted(data.getDateCompleted());
            setDueDate(data.getDueDate());
            importance = data.getImportance();
            setOrdinaDate(data.getOrdinaDate());
            recurrenceId = data.getRecurrenceId();
            regenerate = data.getRegenerate();
            reminderId = data.getReminderId();
            sensitivity = data.getSensitivity();
            setStartDate(data.getStartDate());
            subject = data.getSubject();
            subOrdinalDate = data.getSubOrdinalDate();
            setUtcDueDate(data.getUtcDueDate());
            setUtcStartDate(data.getUtcStartDate());
            notesId = data.getNotesId();
            parentId = data.getParentId();
            audioUrl = data.getAudioUrl();
            customOrder = data.getCustomOrder();
            htmlContent = data.getHtmlContent();
            description = data.getDescription();
            reminderType = data.getReminderType();
            reminderData = data.getReminderData();
            setReminderTime(data.getReminderTime());
            dirty = data.getDirty();
            guid = data.getGuid();
            setModifiedTime(data.getModifiedTime());
            if (TextUtils.isEmpty(data.getUnstructData())) {
                data.buildUnstructJson();
            }
            // unstructData is copied as the source holds it, so it can still be null or empty at
            // this point.
            unstructUuid = data.getUnstructUuid();
            unstructData = data.getUnstructData();
            tagUuid = data.getTagUuid();
            data1 = data.getData1();
            data2 = data.getData2();
            data3 = data.getData3();
            data4 = data.getData4();
            data5 = data.getData5();
            // This assignment is overwritten by setDeleteState on the next line. The final flag is
            // true only when the source's deleteState is -1, whatever the source's isDeleted
            // returns.
            deleted = data.isDeleted();
            setDeleteState(data.getDeleteState());
            setDeletedTime(data.getDeletedTime());
            virNoteUuid = data.getVirNoteUuid();
            virNoteUnstructUuid = data.getVirNoteUnstructUuid();
        }
    }

    /**
     * 设置data1
     *
     * @param data1 data1的内容
     */
    public void setData1(String data1) {
        this.data1 = data1;
    }

    /**
     * 设置data2
     *
     * @param data2 data2的内容
     */
    public void setData2(String data2) {
        this.data2 = data2;
    }

    @Override
    public void setDateCompleted(long dateCompleted) {
        this.dateCompleted = dateCompleted;
    }

    /**
     * This changes only the deleted flag and leaves deleteState as it was, so isDeleted does not
     * change. The same holds for setIsDeleted.
     */
    public final void setDeleteFlag(boolean deleteFlag) {
        this.deleted = deleteFlag;
    }

    @Override
    public void setDeletedTime(long deletedTime) {
        this.deletedTime = deletedTime;
    }

    @Override
    public void setDirty(int dirty) {
        this.dirty = dirty;
    }

    @Override
    public void setDueDate(long dueDate) {
        this.dueDate = dueDate;
    }

    @Override
    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * Sets the localId that getId returns. The Cursor constructor uses this method for column 0.
     */
    @Override
    public void setId(long id) {
        localId = id;
    }

    /**
     * Same effect as setDeleteFlag: only the deleted flag changes.
     */
    public void setIsDeleted(boolean isDeleted) {
        this.deleted = isDeleted;
    }

    @Override
    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    @Override
    public void setOrdinaDate(long ordinaDate) {
        this.ordinaDate = ordinaDate;
    }

    @Override
    public void setReminderTime(long reminderTime) {
        this.reminderTime = reminderTime;
    }

    @Override
    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    /**
     * 设置非结构化的Json
     *
     * @param unstructData 非结构化的Json
     */
    @Override
    public void setUnstructData(String unstructData) {
        this.unstructData = unstructData;
    }

    @Override
    public void setUnstructUuid(String unstructUuid) {
        this.unstructUuid = unstructUuid;
    }

    @Override
    public void setUtcDueDate(long utcDueDate) {
        this.utcDueDate = utcDueDate;
    }

    @Override
    public void setUtcStartDate(long utcStartDate) {
        this.utcStartDate = utcStartDate;
    }

    @Override
    public void setNotesId(String notesId) {
        this.notesId = notesId;
    }

    @Override
    public String toString() {
        // Uses Object's default text, the class name plus the hex form of hashCode, which here
        // comes from notesId. No other field content appears.
        return super.toString();
    }

    @Override
    public String getVirNoteUuid() {
        return virNoteUuid;
    }

    @Override
    public long getDueDate() {
        return dueDate;
    }

    /**
     * 0 means the Parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes every field except mode and deleteState, in the same order the Parcel constructor
        // reads them. Adding a field means inserting it at the same position in both places.
        dest.writeLong(localId);
        // toString turns the CharSequence into plain text, so any spans are lost. A null body is
        // written as "".
        dest.writeString(body == null ? "" : body.toString());
        dest.writeInt(bodySize);
        dest.writeInt(bodyTruncated);
        dest.writeInt(categoriesId);
        dest.writeInt(complete);
        dest.writeLong(dateCompleted);
        dest.writeLong(dueDate);
        dest.writeInt(importance);
        dest.writeLong(ordinaDate);
        dest.writeInt(recurrenceId);
        dest.writeInt(regenerate);
        dest.writeString(reminderId);
        dest.writeInt(sensitivity);
        dest.writeLong(startDate);
        dest.writeString(subject);
        dest.writeString(subOrdinalDate);
        dest.writeLong(utcDueDate);
        dest.writeLong(utcStartDate);
        dest.writeString(notesId);
        dest.writeInt(parentId);
        dest.writeString(audioUrl);
        dest.writeInt(customOrder);
        dest.writeString(htmlContent);
        dest.writeString(description);
        dest.writeInt(reminderType);
        dest.writeString(reminderData);
        dest.writeInt(dirty);
        dest.writeString(guid);
        dest.writeLong(modifiedTime);
        dest.writeString(unstructUuid);
        dest.writeString(unstructData);
        dest.writeLong(reminderTime);
        dest.writeString(tagUuid);
        dest.writeString(data1);
        dest.writeString(data2);
        dest.writeString(data3);
        dest.writeString(data4);
        dest.writeString(data5);
        // The boolean is stored as 1 or 0 because it is written with writeInt.
        dest.writeInt(deleted ? 1 : 0);
        dest.writeLong(deletedTime);
        dest.writeString(virNoteUuid);
        dest.writeString(virNoteUnstructUuid);
    }

    @Override
    public int getSensitivity() {
        return sensitivity;
    }

    @Override
    public long getOrdinaDate() {
        return ordinaDate;
    }

    /**
     * Empty subclass whose only purpose is to capture the generic type List of Tasks.Unstruct, for
     * getUnstructFromJson to pass to Gson.
     */
    private static class UnstructListType extends TypeToken<List<Tasks.Unstruct>> {
    }
}
