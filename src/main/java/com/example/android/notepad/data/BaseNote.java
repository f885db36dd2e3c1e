package com.example.android.notepad.data;

import app.log.HwNotePadLog;
import com.example.android.notepad.cloud.data.BaseContent;

/**
 * The fields of a note row and its cloud content (flags, times, uuids, content data and data6..10),
 * shared by the local note and the cloud note content.
 */
public abstract class BaseNote extends BaseContent {

    /**
     * 状态描述(0:否)
     */
    private static final int BOOL_NO = 0;

    /**
     * 状态描述(1:是)
     */
    private static final int BOOL_YES = 1;
    /**
     * 是否收藏 , 1:true 收藏，0:false 未收藏
     */
    private int favorite;

    /**
     * 是否有附件 , 1:true 有附件，0:false 无附件
     */
    private int has_attachment;

    /**
     * 标签ID
     */
    String tag_id;

    /**
     * 实时内容
     */
    String content;

    /**
     * 创建时间
     */
    long created;

    /**
     * 更新时间
     */
    long modified;

    /**
     * uuid
     */
    private String prefix_uuid;

    /**
     * fold_id
     */
    long fold_id;

    /**
     * 是否为农历 1:true 农历，0:false 国历
     */
    private int is_lunar;

    /**
     * 关联的提醒
     */
    String remind_id;

    /**
     * 是否需要提醒 , 1:true 需要提醒，0:false 不需要提醒
     */
    private int need_reminded;

    /**
     * 标题
     */
    String title;

    /**
     * 首个附件名
     */
    String first_attach_name;

    /**
     * 非结构化数据
     */
    String unstructure;

    /**
     * UnstructUuid
     */
    String unstruct_uuid;

    /**
     * 扩展字段
     */
    String extend_fields;

    /**
     * 是否含有代办
     */
    private int has_todo;

    /**
     * 扩展数据字段
     */
    String data6;

    /**
     * 扩展数据字段
     */
    String data7;

    /**
     * 扩展数据字段
     */
    String data8;

    /**
     * 扩展数据字段
     */
    String data9;

    /**
     * 扩展数据字段
     */
    String data10;

    /**
     * 文字内容
     */
    String mContentText;

    /**
     * 内容数据1
     */
    String mContentData1;

    /**
     * 内容数据2
     */
    String mContentData2;

    /**
     * 内容类型
     */
    int mContentType = 0;

    /**
     * 内容数据3
     */
    String mContentData3;

    /**
     * 内容数据4
     */
    String mContentData4;

    /**
     * 内容数据5
     */
    String mContentData5;

    /**
     * HTML 内容
     */
    String mHtmlContent;

    /**
     * 删除标识
     */
    int delete_flag = 0;

    /**
     * A new instance has every flag at 0, so all boolean getters return false; content type is 0,
     * times are 0 and every string is null until setters fill them.
     */
    public BaseNote() {
    }

    /**
     * Returns the stored String typed as CharSequence; setContent converts its input with
     * String.valueOf, so styling spans passed in are not kept.
     */
    public CharSequence getContent() {
        return content;
    }

    public String getContentData1() {
        return mContentData1;
    }

    public String getContentData2() {
        return mContentData2;
    }

    public String getContentData3() {
        return mContentData3;
    }

    public String getContentData4() {
        return mContentData4;
    }

    /**
     * 当前是否为农历
     *
     * @return 默认国历
     */
    public boolean isLunar() {
        // Strict match: only the stored value 1 reads as lunar, so 0 and any other int read as the
        // Gregorian calendar.
        return is_lunar == BOOL_YES;
    }

    public String getContentData5() {
        return mContentData5;
    }

    public String getContentText() {
        return mContentText;
    }

    public int getContentType() {
        return mContentType;
    }

    public long getCreatedTime() {
        return created;
    }

    public long getLastModifiedTime() {
        return modified;
    }

    /**
     * 获取扩展字段
     *
     * @return 扩展字段
     */
    public String getExtendFields() {
        return extend_fields;
    }

    public String getUnstructUuid() {
        return unstruct_uuid;
    }

    /**
     * 获取非结构化数据
     *
     * @return 非结构化数据
     */
    public String getUnstructData() {
        return unstructure;
    }

    /**
     * 获取 HTML 内容
     *
     * @return HTML 内容
     */
    public String getHtmlContent() {
        return mHtmlContent;
    }

    /**
     * Unlike the other flag getters this tests for non-zero, so a stored 2 reads as deleted, while
     * a 2 in favorite would read as not favorite; setDeleteFlag itself only writes 0 or 1.
     */
    public boolean getDeleteFlag() {
        return delete_flag != BOOL_NO;
    }

    public String getData6() {
        return data6;
    }

    public String getData7() {
        return data7;
    }

    public String getData8() {
        return data8;
    }

    public String getData9() {
        return data9;
    }

    public String getData10() {
        return data10;
    }

    /**
     * 获取首个附件名
     *
     * @return 首个附件名
     */
    public String getFirstAttachName() {
        return first_attach_name;
    }

    public long getFoldId() {
        return fold_id;
    }

    /**
     * 获取关联的提醒ID
     *
     * @return 提醒ID
     */
    public String getRelatedReminder() {
        return remind_id;
    }

    /**
     * isFavorite
     * 是否收藏
     *
     * @return booean
     */
    public boolean isFavorite() {
        // True only for the stored value 1, which is what setFavorite writes for true.
        return favorite == BOOL_YES;
    }

    public boolean isHasTodo() {
        return has_todo == BOOL_YES;
    }

    /**
     * Returns the String stored by setPrefixUuid, typed as CharSequence.
     */
    public CharSequence getPrefixUuid() {
        return prefix_uuid;
    }

    /**
     * 日记是否有附件 , true 有附件，false 无附件
     *
     * @return 是否有附件
     */
    public boolean isHasAttachment() {
        return has_attachment == BOOL_YES;
    }

    public String getTagId() {
        return tag_id;
    }

    public void setFirstAttachName(String firstAttachName) {
        this.first_attach_name = firstAttachName;
    }

    public boolean isNeedReminder() {
        return need_reminded == BOOL_YES;
    }

    public CharSequence getTitle() {
        return title;
    }

    /**
     * A null argument stays null instead of becoming the text "null", which String.valueOf on a
     * null object would produce.
     */
    public void setContent(CharSequence content) {
        this.content = content == null ? null : String.valueOf(content);
    }

    public void setContentData1(String contentData1) {
        mContentData1 = contentData1;
    }

    public void setContentData2(String contentData2) {
        mContentData2 = contentData2;
    }

    public void setContentData3(String contentData3) {
        mContentData3 = contentData3;
    }

    public void setContentData4(String contentData4) {
        mContentData4 = contentData4;
    }

    public void setContentData5(String contentData5) {
        mContentData5 = contentData5;
    }

    public void setContentText(String contentText) {
        mContentText = contentText;
    }

    /**
     * 设置内容类型
     *
     * @param type int
     */
    public void setContentType(int type) {
        // Any int is accepted without a range check; the type stays at 0 until this is called.
        mContentType = type;
    }

    public void setCreatedTime(long createdTime) {
        created = createdTime;
    }

    public void setData6(String data6) {
        this.data6 = data6;
    }

    public void setData7(String data7) {
        this.data7 = data7;
    }

    public void setData8(String data8) {
        this.data8 = data8;
    }

    public void setData9(String data9) {
        this.data9 = data9;
    }

    public void setData10(String data10) {
        this.data10 = data10;
    }

    /**
     * 设置需要删除
     *
     * @param deleteFlag boolean
     */
    public final void setDeleteFlag(boolean deleteFlag) {
        // Booleans are stored as BOOL_YES (1) or BOOL_NO (0) in the int field that getDeleteFlag
        // reads back.
        delete_flag = deleteFlag ? BOOL_YES : BOOL_NO;
    }

    /**
     * setExtendFields
     * 设置扩展字段
     *
     * @param extendFields 扩展字段
     */
    public void setExtendFields(String extendFields) {
        this.extend_fields = extendFields;
    }

    /**
     * 设置是否收藏，1:true 收藏，0:false 未收藏
     *
     * @param value 1:true 收藏，0:false 未收藏
     */
    public final void setFavorite(boolean value) {
        favorite = value ? BOOL_YES : BOOL_NO;
    }

    public void setFoldId(long foldId) {
        this.fold_id = foldId;
    }

    /**
     * 设置是否有附件，1:true 有附件，0:false 无附件
     *
     * @param value 1:true 有附件，0:false 无附件
     */
    public final void setHasAttachment(boolean value) {
        // Only the flag is written; first_attach_name is set separately, and nothing here keeps
        // the two consistent.
        has_attachment = value ? BOOL_YES : BOOL_NO;
    }

    /**
     * 设置是否含代办
     *
     * @param value      有无
     */
    public final void setHasTodo(boolean value) {
        has_todo = value ? BOOL_YES : BOOL_NO;
    }

    /**
     * 设置 HTML 内容
     *
     * @param htmlContent HTML 内容
     */
    public void setHtmlContent(String htmlContent) {
        mHtmlContent = htmlContent;
    }

    /**
     * Times are stored as given; neither the unit nor the order relative to the created time is
     * checked.
     */
    public void setLastModifiedTime(long modifiedTime) {
        modified = modifiedTime;
    }

    /**
     * 设置是否为农历，1:true 农历，0:false 国历
     *
     * @param value 0:false 国历    1:true 农历
     */
    public final void setLunar(boolean value) {
        is_lunar = value ? BOOL_YES : BOOL_NO;
    }

    /**
     * Writes need_reminded, which isNeedReminder reads back as true only for 1.
     */
    public final void setNeedRminder(boolean needRminder) {
        need_reminded = needRminder ? BOOL_YES : BOOL_NO;
    }

    public void setPrefixUuid(CharSequence prefixUuid) {
        // A null uuid is logged as an error but is still stored, so the call never rejects input;
        // getPrefixUuid then returns null.
        if (null == prefixUuid) {
            HwNotePadLog.error("NoteData "," setPrefixUuid prefixUuid is null  ");
        }
        this.prefix_uuid = prefixUuid == null ? null : String.valueOf(prefixUuid);
    }

    public void setRelatedReminder(String reminderIds) {
        this.remind_id = reminderIds;
    }

    public void setTagId(String tagId) {
        this.tag_id = tagId;
    }

    public void setTitle(CharSequence title) {
        // Uses the same null-preserving String conversion as setContent.
        this.title = title == null ? null : String.valueOf(title);
    }

    public void setUnstructData(String unstructData) {
        this.unstructure = unstructData;
    }

    public void setUnstructUuid(String unstructUuid) {
        this.unstruct_uuid = unstructUuid;
    }
}
