package com.huawei.android.notepad.locked.modle;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "security_data")
public class SecurityData {
    @ColumnInfo(name = "security_huawei_account")
    private String huaweiAccount;
    /**
     * An id of 0 on insert lets Room generate security_ID.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "security_ID")
    private long id;
    @ColumnInfo(name = "encrypt_password")
    private String passWord;
    @ColumnInfo(name = "security_uuid")
    private String uuid;

    public String getHuaweiAccount() {
        return this.huaweiAccount;
    }

    public long getId() {
        return this.id;
    }

    public String getPassWord() {
        return this.passWord;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setHuaweiAccount(String huaweiAccount) {
        this.huaweiAccount = huaweiAccount;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
