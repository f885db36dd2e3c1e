/*
 * Holds one row of the Room table locked_data: the lock state of one data item, plus copies of its
 * original title, content and html. The origin fields marked @Ignore live only in memory and are
 * never columns. Three static helpers move the object between forms: json2LockedData reads it from
 * JSON through GsonUtil, lockData2Json writes it back, and parseContentValueFromModel flattens it
 * into ContentValues keyed by column name. The ContentValues also carry the ten locked_dataN
 * values, which come from getters inherited from BaseLockData.
 */
package com.huawei.android.notepad.locked.modle;

import android.content.ContentValues;
import android.text.TextUtils;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.huawei.haf.common.utils.GsonUtil;

@Entity(tableName = "locked_data")
public class LockedData extends BaseLockData {
    /**
     * Equals the schema default "0" of locked_data_type and the value that getDataTypeNote
     * returns.
     */
    public static final int DATA_TYPE_NOTE = 0;
    private static final String TAG = "LockedData";
    /**
     * defaultValue only applies when a row is inserted without this column. A Java instance built
     * with new starts at 0 whatever the schema default is.
     */
    @ColumnInfo(defaultValue = "0", name = "locked_data_type")
    private int dataType;
    @ColumnInfo(name = "data_uuid")
    private String dataUuid;
    @ColumnInfo(name = "locked_encrypt_password")
    private String encryptedPassword;
    @ColumnInfo(name = "huawei_account")
    private String huaweiAccount;
    /**
     * With autoGenerate, inserting an object whose id is 0 lets the database assign locked_ID.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "locked_ID")
    private long id;
    /**
     * The schema default here is 1, but a Java-constructed instance holds 0 until
     * setLockedDataVersion runs. The empty object returned by json2LockedData therefore has
     * version 0, not 1.
     */
    @ColumnInfo(defaultValue = "1", name = "locked_date_version")
    private int lockedDataVersion;
    @ColumnInfo(defaultValue = "0", name = "locked_status")
    private int lockedStatus;
    @ColumnInfo(name = "origin_content")
    private String originContent;
    /**
     * Room skips these origin fields, so they are neither stored nor reloaded from locked_data.
     */
    @Ignore
    private String originData1;
    @Ignore
    private String originData2;
    @Ignore
    private String originData5;
    @Ignore
    private String originExtraInfo1;
    @Ignore
    private String originExtraInfo2;
    @Ignore
    private String originExtraInfo3;
    @Ignore
    private String originFirstAttachName;
    @ColumnInfo(name = "origin_html")
    private String originHtml;
    @ColumnInfo(name = "origin_title")
    private String originTitle;
    @ColumnInfo(name = "locked_salt")
    private String salt;
    @ColumnInfo(name = "locked_uuid")
    private String uuid;

    /**
     * Never returns null. Null or empty input returns a blank instance, and so does a parse that
     * yields null.
     */
    public static LockedData json2LockedData(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return new LockedData();
        }
        LockedData lockedData = GsonUtil.fromJson(jsonStr, LockedData.class);
        return lockedData == null ? new LockedData() : lockedData;
    }

    /**
     * A null model becomes "", which json2LockedData turns back into a blank instance rather than
     * null.
     */
    public static String lockData2Json(LockedData lockedData) {
        if (lockedData == null) {
            return "";
        }
        return GsonUtil.toJson(lockedData);
    }

    /**
     * A null model gives an empty ContentValues, never null. The id is not written, so an insert
     * lets the database pick locked_ID. Adding a column means adding both its annotated field and
     * a put here.
     */
    public static ContentValues parseContentValueFromModel(LockedData lockedData) {
        ContentValues contentValues = new ContentValues();
        if (lockedData == null) {
            return contentValues;
        }
        contentValues.put("locked_uuid", lockedData.getUuid());
        // The int getters are boxed with Integer.valueOf so that the Integer overload of put is
        // chosen.
        contentValues.put("locked_data_type", Integer.valueOf(lockedData.getDataType()));
        contentValues.put("locked_status", Integer.valueOf(lockedData.getLockedStatus()));
        contentValues.put("locked_salt", lockedData.getSalt());
        contentValues.put("locked_encrypt_password", lockedData.getEncryptedPassword());
        contentValues.put("origin_title", lockedData.getOriginTitle());
        contentValues.put("origin_content", lockedData.getOriginContent());
        contentValues.put("origin_html", lockedData.getOriginHtml());
        contentValues.put("data_uuid", lockedData.getDataUuid());
        contentValues.put("huawei_account", lockedData.getHuaweiAccount());
        contentValues.put("locked_date_version", Integer.valueOf(lockedData.getLockedDataVersion()));
        // The keys locked_data1 to locked_data10 are filled from the inherited getData1 to
        // getData10 getters; this class declares none of those fields.
        contentValues.put("locked_data1", lockedData.getData1());
        contentValues.put("locked_data2", lockedData.getData2());
        contentValues.put("locked_data3", lockedData.getData3());
        contentValues.put("locked_data4", lockedData.getData4());
        contentValues.put("locked_data5", lockedData.getData5());
        contentValues.put("locked_data6", lockedData.getData6());
        contentValues.put("locked_data7", lockedData.getData7());
        contentValues.put("locked_data8", lockedData.getData8());
        contentValues.put("locked_data9", lockedData.getData9());
        contentValues.put("locked_data10", lockedData.getData10());
        return contentValues;
    }

    public int getDataType() {
        return this.dataType;
    }

    public String getDataUuid() {
        return this.dataUuid;
    }

    public String getEncryptedPassword() {
        return this.encryptedPassword;
    }

    public String getHuaweiAccount() {
        return this.huaweiAccount;
    }

    public long getId() {
        return this.id;
    }

    public int getLockedDataVersion() {
        return this.lockedDataVersion;
    }

    public int getLockedStatus() {
        return this.lockedStatus;
    }

    public String getOriginContent() {
        return this.originContent;
    }

    public String getOriginData1() {
        return this.originData1;
    }

    public String getOriginData2() {
        return this.originData2;
    }

    public String getOriginData5() {
        return this.originData5;
    }

    public String getOriginExtraInfo1() {
        return this.originExtraInfo1;
    }

    public String getOriginExtraInfo2() {
        return this.originExtraInfo2;
    }

    public String getOriginExtraInfo3() {
        return this.originExtraInfo3;
    }

    public String getOriginFirstAttachName() {
        return this.originFirstAttachName;
    }

    public String getOriginHtml() {
        return this.originHtml;
    }

    public String getOriginTitle() {
        return this.originTitle;
    }

    public String getSalt() {
        return this.salt;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setDataUuid(String dataUuid) {
        this.dataUuid = dataUuid;
    }

    public void setEncryptedPassword(String encryptedPassword) {
        this.encryptedPassword = encryptedPassword;
    }

    public void setHuaweiAccount(String huaweiAccount) {
        this.huaweiAccount = huaweiAccount;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLockedDataVersion(int lockedDataVersion) {
        this.lockedDataVersion = lockedDataVersion;
    }

    public void setLockedStatus(int lockedStatus) {
        this.lockedStatus = lockedStatus;
    }

    public void setOriginContent(String originContent) {
        this.originContent = originContent;
    }

    public void setOriginData1(String originData1) {
        this.originData1 = originData1;
    }

    public void setOriginData2(String originData2) {
        this.originData2 = originData2;
    }

    public void setOriginData5(String originData5) {
        this.originData5 = originData5;
    }

    public void setOriginExtraInfo1(String originExtraInfo1) {
        this.originExtraInfo1 = originExtraInfo1;
    }

    public void setOriginExtraInfo2(String originExtraInfo2) {
        this.originExtraInfo2 = originExtraInfo2;
    }

    public void setOriginExtraInfo3(String originExtraInfo3) {
        this.originExtraInfo3 = originExtraInfo3;
    }

    public void setOriginFirstAttachName(String originFirstAttachName) {
        this.originFirstAttachName = originFirstAttachName;
    }

    public void setOriginHtml(String originHtml) {
        this.originHtml = originHtml;
    }

    public void setOriginTitle(String originTitle) {
        this.originTitle = originTitle;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Returns the literal 0, the same value as DATA_TYPE_NOTE.
     */
    public static int getDataTypeNote() {
        return 0;
    }
}
