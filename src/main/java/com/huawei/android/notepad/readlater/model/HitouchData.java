/*
 * Holds sixteen string values as a plain mutable bean with no Parcelable support. The implicit
 * no-argument constructor leaves every field null, so values arrive only through the setters and
 * leave through the matching getters. Nothing checks, converts or derives any value. toString is
 * the only logic, and it renders the fields as quoted name and value pairs.
 */
package com.huawei.android.notepad.readlater.model;

import app.common.util2.CommonUtils;

public class HitouchData {
    /**
     * Every value is a String, including createdTime and the path and URI fields, so any format
     * rules belong to the code that sets them.
     */
    private String comeFrom;
    private String createdTime;
    private String description;
    private String htmlDigest;
    /**
     * The four html file fields and the two thumbnail fields are stored independently. No method
     * derives one from another, so a caller that changes one value must update any related value
     * itself.
     */
    private String htmlFileName;
    private String htmlFileParentPath;
    private String htmlFileUri;
    private String htmlSourceFileUri;
    private String imageUri;
    private String localUrl;
    private String originUrl;
    private String packageName;
    private String thumbnailPath;
    private String thumbnailUri;
    private String title;
    private String uniqueId;

    public String getComeFrom() {
        return this.comeFrom;
    }

    public String getCreatedTime() {
        return this.createdTime;
    }

    public String getDescription() {
        return this.description;
    }

    public String getHtmlDigest() {
        return this.htmlDigest;
    }

    public String getHtmlFileName() {
        return this.htmlFileName;
    }

    public String getHtmlFileParentPath() {
        return this.htmlFileParentPath;
    }

    public String getHtmlFileUri() {
        return this.htmlFileUri;
    }

    public String getHtmlSourceFileUri() {
        return this.htmlSourceFileUri;
    }

    public String getImageUri() {
        return this.imageUri;
    }

    public String getLocalUrl() {
        return this.localUrl;
    }

    public String getOriginUrl() {
        return this.originUrl;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getThumbnailPath() {
        return this.thumbnailPath;
    }

    public String getThumbnailUri() {
        return this.thumbnailUri;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUniqueId() {
        return this.uniqueId;
    }

    public void setComeFrom(String comeFrom) {
        this.comeFrom = comeFrom;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHtmlDigest(String htmlDigest) {
        this.htmlDigest = htmlDigest;
    }

    public void setHtmlFileName(String htmlFileName) {
        this.htmlFileName = htmlFileName;
    }

    public void setHtmlFileParentPath(String htmlFileParentPath) {
        this.htmlFileParentPath = htmlFileParentPath;
    }

    public void setHtmlFileUri(String htmlFileUri) {
        this.htmlFileUri = htmlFileUri;
    }

    public void setHtmlSourceFileUri(String htmlSourceFileUri) {
        this.htmlSourceFileUri = htmlSourceFileUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setThumbnailUri(String thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * Each appendStringCharString call gets a field value, the closing quote and the literal that
     * opens the next entry, so the output order and labels come entirely from those literals.
     * Every field here is a String, so every value is quoted. The final appendStringChars call
     * closes the last value with a quote and a brace and returns the finished text.
     */
    @Override
    public String toString() {
        // The seed literal already opens the title entry, which is why the first helper call
        // starts with the title value and not with a label.
        StringBuilder sb = CommonUtils.newBuilderFrom("HitouchData{title='");
        CommonUtils.appendStringCharString(sb, this.title, '\'', ", description='");
        CommonUtils.appendStringCharString(sb, this.description, '\'', ", thumbnailUri='");
        CommonUtils.appendStringCharString(sb, this.thumbnailUri, '\'', ", thumbnailPath='");
        CommonUtils.appendStringCharString(sb, this.thumbnailPath, '\'', ", imageUri='");
        CommonUtils.appendStringCharString(sb, this.imageUri, '\'', ", localUrl='");
        CommonUtils.appendStringCharString(sb, this.localUrl, '\'', ", originUrl='");
        CommonUtils.appendStringCharString(sb, this.originUrl, '\'', ", createdTime='");
        CommonUtils.appendStringCharString(sb, this.createdTime, '\'', ", comeFrom='");
        CommonUtils.appendStringCharString(sb, this.comeFrom, '\'', ", packageName='");
        CommonUtils.appendStringCharString(sb, this.packageName, '\'', ", uniqueId='");
        CommonUtils.appendStringCharString(sb, this.uniqueId, '\'', ", htmlDigest='");
        CommonUtils.appendStringCharString(sb, this.htmlDigest, '\'', ", htmlFileName='");
        CommonUtils.appendStringCharString(sb, this.htmlFileName, '\'', ", htmlFileParentPath='");
        CommonUtils.appendStringCharString(sb, this.htmlFileParentPath, '\'', ", htmlFileUri='");
        CommonUtils.appendStringCharString(sb, this.htmlFileUri, '\'', ", htmlSourceFileUri='");
        CommonUtils.appendStringCharString(sb, this.htmlSourceFileUri, '\'', ", thumbnailUri='");
        return CommonUtils.appendStringChars(sb, this.thumbnailUri, '\'', '}');
    }
}
