package com.example.android.notepad.quicknote.model.quickdata;

import android.os.Parcelable;

import com.example.android.notepad.cloud.data.Tasks;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;

import java.util.List;

/**
 * 异形笔记，Note异形：待办，Task异形：待办
 *
 */
public interface TaskNoteable extends Parcelable {
    /**
     * 获取提醒类型
     *
     * @return 提醒类型
     */
    int getReminderType();

    /**
     * 是否已删除
     *
     * @return 已删除返回true，否则返回false
     */
    boolean isDeleted();

    /**
     * 获取自定义排序
     *
     * @return 自定义排序
     */
    int getCustomOrder();

    /**
     * 获取录音url
     *
     * @return url
     */
    String getAudioUrl();

    /**
     * 获取重复状态
     *
     * @return 重复状态
     */
    int getRegenerate();

    void setComplete(int complete);

    /**
     * 获取虚拟的非结构化Uuid
     *
     * @return 虚拟的非结构化Uuid
     */
    String getVirNoteUnstructUuid();

    /**
     * 获取笔记id
     *
     * @return 笔记id
     */
    String getNotesId();

    /**
     * 获取父id
     *
     * @return 父id
     */
    int getParentId();

    int getBodySize();

    /**
     * 获取笔记内容
     *
     * @return 笔记内容
     */
    CharSequence getBody();

    /**
     * 获取优先级
     *
     * @return 优先级
     */
    int getImportance();

    /**
     * 获取提醒数据
     *
     * @return 提醒数据
     */
    String getReminderData();

    /**
     * 获取标签id
     *
     * @return 标签id
     */
    String getTagUuid();

    /**
     * 获取重复周期id
     *
     * @return 重复周期id
     */
    int getRecurrenceId();

    /**
     * 获取提醒id
     *
     * @return 提醒id
     */
    String getReminderId();

    /**
     * 获取类别id
     *
     * @return 类别id
     */
    int getCategoriesId();

    void setTagUuid(String tagUuid);

    /**
     * 0 means not deleted; any non-zero value is treated as deleted by isDeleted in TaskNoteData.
     */
    int getDeleteState();

    int getBodyTruncated();

    long getDeletedTime();

    /**
     * 生成非结构化数据Json
     *
     * @return Json
     */
    String buildUnstructJson();

    /**
     * 获取完成状态
     *
     * @return 完成返回1，否则为0
     */
    int getComplete();

    /**
     * 获取utc到期日期
     *
     * @return utc到期日期
     */
    long getUtcDueDate();

    long getModifiedTime();

    /**
     * 获取提醒时间
     *
     * @return 提醒时间
     */
    long getReminderTime();

    /**
     * 获取utc开始时间
     *
     * @return utc开始时间
     */
    long getUtcStartDate();

    /**
     * 设置录音url
     *
     * @param audioUrl 录音url
     */
    void setAudioUrl(String audioUrl);

    /**
     * 获取开始时间
     *
     * @return 时间戳
     */
    long getStartDate();

    String getSubOrdinalDate();

    void setCategoriesId(int categoriesId);

    /**
     * 获取提醒的主题
     *
     * @return 提醒的主题
     */
    String getSubject();

    long getDateCompleted();

    /**
     * 获取虚拟的Uuid
     *
     * @return 虚拟的Uuid
     */
    String getVirNoteUuid();

    long getDueDate();

    /**
     * 获取是否私密
     *
     * @return 私密1，否则为0
     */
    int getSensitivity();

    /**
     * 获取序列日期
     *
     * @return 序列日期
     */
    long getOrdinaDate();

    /**
     * 获取data1
     *
     * @return data1(String)
     */
    String getData1();

    /**
     * 获取data2
     *
     * @return data2(String)
     */
    String getData2();

    /**
     * 获取data3
     *
     * @return data3(String)
     */
    String getData3();

    /**
     * 获取data4
     *
     * @return data4(String)
     */
    String getData4();

    /**
     * 获取data5
     *
     * @return data5(String)
     */
    String getData5();

    String getDescription();

    int getDirty();

    /**
     * 获取文件列表
     *
     * @return 文件列表
     */
    List<UnstructData> getFileList();

    String getGuid();

    String getHtmlContent();

    long getId();

    String getUnstructData();

    /**
     * 转成非结构化
     *
     * @param json json
     * @return 非结构化List
     */
    List<Tasks.Unstruct> getUnstructFromJson(String json);

    String getUnstructUuid();

    /**
     * 设置完成时间
     *
     * @param dateCompleted 完成时间
     */
    void setDateCompleted(long dateCompleted);

    void setDeletedTime(long deleteTime);

    void setDirty(int dirty);

    /**
     * 设置截至时间
     *
     * @param dueDate 截至时间
     */
    void setDueDate(long dueDate);

    void setGuid(String guid);

    void setId(long id);

    void setModifiedTime(long modified);

    void setOrdinaDate(long ordinaDate);

    /**
     * 设置提醒时间
     *
     * @param reminderTime 时间戳
     */
    void setReminderTime(long reminderTime);

    /**
     * 设置开始时间
     *
     * @param startDate 开始时间
     */
    void setStartDate(long startDate);

    /**
     * 设置非结构化数据
     *
     * @param unstructData 非结构化数据
     */
    void setUnstructData(String unstructData);

    /**
     * 设置非结构化Uuid
     *
     * @param unstructUuid 非结构化Uuid
     */
    void setUnstructUuid(String unstructUuid);

    /**
     * 设置utc截至时间
     *
     * @param sensitivity 时间戳
     */
    void setUtcDueDate(long sensitivity);

    /**
     * 设置utc开始时间
     *
     * @param sensitivity 时间戳
     */
    void setUtcStartDate(long sensitivity);

    /**
     * 设置笔记id
     *
     * @param notesId 笔记id
     */
    void setNotesId(String notesId);
}
