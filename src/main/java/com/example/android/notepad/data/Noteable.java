package com.example.android.notepad.data;

import android.content.Context;
import android.os.Parcelable;

import com.example.android.notepad.cloud.data.Tasks.Unstruct;
import com.example.android.notepad.extend.AttachmentLookup;
import com.example.android.notepad.handwriting.GraffitiManager;
import com.example.android.notepad.note.NoteElement;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.android.notepad.locked.modle.LockedData;

import java.util.List;

/**
 * This interface handle the different style of note interface
 *
 */
public interface Noteable extends Parcelable {

    /**
     * 已强制加密，true 已加密；false 未加密
     */
    boolean isEncrypted();

    /**
     * 返回该笔记的锁定数据
     */
    LockedData getLockedData();

    /**
     * 设置该笔记的锁定数据
     */
    void setLockedData(LockedData lockedData);

    /**
     * 获取note的Id
     *
     * @return note的id
     */
    long getId();

    /**
     * 得到备注的标题
     *
     * @return note的标题
     */
    CharSequence getTitle();

    /**
     * 获取笔记正文
     *
     * @return note的正文
     */
    CharSequence getContent();

    /**
     * 从JSON中恢复笔记数据
     *
     * @return 返回解析后的附件列表
     */
    List<Unstruct> getUnstructFromJson(String unstructDataExtra);

    /**
     * 获取标签id
     *
     * @return note的标签
     */
    String getTagId();

    /**
     * 获取便签的显示文本
     *
     * @return 显示文本
     */
    String getDisplayText(Context context);

    /**
     * 储存指定标签
     */
    void addTag(TagData tagData, boolean isVoiceNote);

    /**
     * 文件夹id
     *
     * @return note的fold
     */
    long getFoldId();

    /**
     * 获得标签列表
     *
     * @return 标签列表
     */
    List<String> getTagList();

    /**
     * 便签原始ID
     *
     * @return uuid
     */
    CharSequence getPrefixUuid();

    /**
     * 便签生成时间
     *
     * @return createdtime
     */
    long getCreatedTime();

    /**
     * 获取上次修改时间
     *
     * @return LastModifiedTime
     */
    long getLastModifiedTime();

    /**
     * 有附件
     *
     * @return 有附件
     */
    boolean isHasAttachment();

    /**
     * 获取非结构化数据的uuid
     *
     * @return 非结构化数据的uuid
     */
    String getUnstructUuid();

    /**
     * 获取非结构化数据的json串
     *
     * @return 非结构化数据
     */
    String getUnstructData();

    /**
     * 返回分享的字符串
     *
     * @return 分享字符串
     */
    String getShareText(Context context);

    /**
     * 获取 note_text 字段
     *
     * @return noteText
     */
    String getContentText();

    /**
     * getHtml
     *
     * @return html
     */
    String getHtmlContent();

    /**
     * getFirstAttachName
     *
     * @return first attachment name
     */
    String getFirstAttachName();

    /**
     * 获取geo信息
     *
     * @return geo信息
     */
    String getContentData1();

    /**
     * 获取联系人信息
     *
     * @return 联系人信息
     */
    String getContentData2();

    /**
     * 获取联系人信息
     *
     * @return 联系人信息
     */
    String getContentData3();

    /**
     * These continue getContentData1 to getContentData3, and no further contract is stated here.
     */
    String getContentData4();

    String getContentData5();

    /**
     * 设置便签原始ID
     */
    void setPrefixUuid(CharSequence charSequence);

    void setCreatedTime(long createdTime);

    void setLastModifiedTime(long lastModifiedTime);

    void setFirstAttachName(String attachName);

    void setTagId(String tagId);

    void setHasAttachment(boolean hasAttachment);

    void setContent(CharSequence content);

    void setData1(String dataOne);

    void setData2(String dataTwo);

    void setData3(String dataThree);

    void setData4(String data);

    void setData5(String data5);

    void setData6(String data6);

    void setData7(String data);

    void setData8(String data);

    void setData9(String data);

    void setData10(String data);

    void setContentText(String contentText);

    void setHtmlContent(String htmlContent);

    void setFoldId(long folderId);

    /**
     * 获取便签的来源地址，如果为空则表示没有来源
     *
     * @return 来源url
     */
    String getSourceUrl();

    void setSortIndex(int sortIndex);

    void setId(long id);

    void setUnstructData(String unstructData);

    void setTitle(CharSequence title);

    long getDeletedTime();

    void setDeletedTime(long deletedTime);

    void setFavorite(boolean favorite);

    void setNeedRminder(boolean needReminder);

    void setGuid(String guid);

    void setRelatedReminder(String alarmTag);

    void setExtendFields(String extendFields);

    void setDirty(boolean dirty);

    void setDeleteFlag(boolean isDirty);

    List<UnstructData> getUnstructDataList(Context context, boolean isBackUp);

    String getGuid();

    String getRelatedReminder();

    void setUnstructUuid(String unstructUuid);

    void setHasTodo(boolean hasTodo);

    boolean isHasTodo();

    /**
     * During cloning these boolean getters are exported as the strings "1" and "0".
     */
    boolean isFavorite();

    boolean getDirty();

    boolean getDeleteFlag();

    /**
     * CloneCursorManger copies getData1 to getData10 one to one into the data1 to data10 columns,
     * so each value must be a String or null.
     */
    String getData1();

    String getData2();

    String getData3();

    String getData4();

    /**
     * During cloning, data5 is checked with NoteCompatUtil.matchData5, and the result decides
     * whether the note row is copied.
     */
    String getData5();

    String getData6();

    /**
     * In clone output, data7 of a locked note is overwritten with LockedData JSON.
     */
    String getData7();

    String getData8();

    String getData9();

    String getExtendFields();

    List<UnstructData> getAttachmentData(Context context);

    String getData10();

    int getContentType();

    boolean isNeedReminder();

    int getDeleteState();

    boolean isLunar();

    /**
     * get noteElement array
     *
     * @return noteElement Array
     */
    public NoteElement[] getNoteElements(Context context);

    /**
     * set noteElement array
     */
    void setNoteElements(NoteElement[] note);

    /**
     * fill element
     *
     * @param elements          note element
     * @param context           context
     * @param graffitiManager   graffiti manager
     * @param isShareNote       share
     * @return boolean
     */
    public boolean fillElements(List<NoteElement> elements, Context context,
                                GraffitiManager graffitiManager, boolean isShareNote);

    /**
     * merge element
     *
     * @param elementA element A
     * @param elementB element B
     * @return elements[]
     */
    public NoteElement[] mergeElements(NoteElement[] elementA, NoteElement[] elementB);

    /**
     * 获得附件关联
     *
     * @return attatchment holder
     */
    AttachmentLookup getAttachmentHolder();

}
