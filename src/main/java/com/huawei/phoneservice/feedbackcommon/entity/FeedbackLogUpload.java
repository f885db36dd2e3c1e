/*
 * Holds the metadata for one feedback log upload, written to JSON by Gson under the names given in
 * the @SerializedName annotations. Device details and the app ID are read from FaqSdk by key when
 * the object is built, while the hashed serial number and country code come from the constructor's
 * arguments. File details such as log type, encryption key, file hashes, name, size and patch
 * count and size are filled in afterwards through setters. The class has no getters, so its values
 * leave the object through Gson's field-based serialization.
 */
package com.huawei.phoneservice.feedbackcommon.entity;

import com.google.gson.annotations.SerializedName;
import com.huawei.phoneservice.faq.base.util.FaqSdk;

import java.io.Serializable;
import java.util.List;

public class FeedbackLogUpload implements Serializable {

    @SerializedName("logType")
    private int logType;

    @SerializedName("emuiVersion")
    private String emuiVersion;

    @SerializedName("shaSN")
    private String shaSn;

    @SerializedName("encryptKey")
    private String encryptKey;

    @SerializedName("fileHashList")
    private List<FileHash> fileHashList;

    /**
     * This initializer runs before the constructor body and reads the "logServerAppId" key, so
     * every instance carries the SDK's value at construction time.
     */
    @SerializedName("appID")
    private String appId = FaqSdk.getSdk().getSdk("logServerAppId");

    @SerializedName("osVersion")
    private String osVersion;

    @SerializedName("romVersion")
    private String romVersion;

    @SerializedName("patchVer")
    private String patchVer;

    @SerializedName("others")
    private String others;

    @SerializedName("countryCode")
    private String countryCode;

    @SerializedName("fileName")
    private String fileName;

    /**
     * fileSize, patchSize and patchNum are strings, so callers must convert numbers before setting
     * them; any field left unset stays null, and Gson omits null fields by default.
     */
    @SerializedName("fileSize")
    private String fileSize;

    @SerializedName("model")
    private String model;

    @SerializedName("patchSize")
    private String patchSize;

    @SerializedName("patchNum")
    private String patchNum;

    /**
     * Each construction repeats the SDK lookups, so an instance records the device values current
     * when it is built rather than sharing one cached copy.
     */
    public FeedbackLogUpload(String shaSnValue, String countryCodeValue) {
        shaSn = shaSnValue;
        model = FaqSdk.getSdk().getSdk("model");
        romVersion = FaqSdk.getSdk().getSdk("romVersion");
        emuiVersion = FaqSdk.getSdk().getSdk("emuiVersion");
        osVersion = FaqSdk.getSdk().getSdk("osVersion");
        countryCode = countryCodeValue;
        patchVer = "0";
        others = "test";
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public void setFileHashList(List<FileHash> fileHashList) {
        this.fileHashList = fileHashList;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setPatchNum(String patchNum) {
        this.patchNum = patchNum;
    }

    public void setPatchSize(String patchSize) {
        this.patchSize = patchSize;
    }
}
