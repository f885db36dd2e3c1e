/*
 * Carries one digest record of twenty string and seven int fields as a mutable Parcelable that can
 * move between Android components, and gives a readable dump of it through toString. Data enters
 * through the setters or a Parcel. writeToParcel emits the strings and ints in one fixed,
 * interleaved sequence, and the protected Parcel constructor, reached through CREATOR, consumes
 * that same sequence. After the no-argument constructor the ints are 0 and the strings are null,
 * and nothing validates or converts any value.
 */
package com.huawei.android.notepad.readlater.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.common.util2.CommonUtils;

public class DigestModel implements Parcelable {
    /**
     * createFromParcel passes all reading to the protected constructor, and newArray only
     * allocates an array of the requested size whose slots are null.
     */
    public static final Creator<DigestModel> CREATOR = new Creator<DigestModel>() {

        @Override // android.os.Parcelable.Creator
        public DigestModel createFromParcel(Parcel in) {
            return new DigestModel(in);
        }

        @Override // android.os.Parcelable.Creator
        public DigestModel[] newArray(int size) {
            return new DigestModel[size];
        }
    };
    /**
     * Seven fields are ints: columId, deleted, id, isDownload, isImgLoaded, isUpload and
     * syncCount. isLoaded and isMhtHastitle are Strings. The parcel methods must pair writeInt
     * with readInt and writeString with readString at the same position for each of these.
     */
    private int columId;
    private String comefrom;
    private String createdTime;
    private int deleted;
    private String excerpt;
    private String extra;
    private String htmlDigest;
    private String htmlPath;
    private int id;
    private int isDownload;
    private int isImgLoaded;
    private String isLoaded;
    private String isMhtHastitle;
    private int isUpload;
    private String localUrl;
    private String mhtUtl;
    private String pageUrl;
    private String params;
    private String pkgName;
    private String serverId;
    private String source;
    private String sourceTime;
    private int syncCount;
    private String thumbnail;
    private String thumbnailUrl;
    private String title;
    private String uniqueFlag;

    public DigestModel() {
    }

    public int getColumId() {
        return this.columId;
    }

    public String getComefrom() {
        return this.comefrom;
    }

    public String getCreatedTime() {
        return this.createdTime;
    }

    public int getDeleted() {
        return this.deleted;
    }

    public String getExcerpt() {
        return this.excerpt;
    }

    public String getExtra() {
        return this.extra;
    }

    public String getHtmlDigest() {
        return this.htmlDigest;
    }

    public String getHtmlPath() {
        return this.htmlPath;
    }

    public int getId() {
        return this.id;
    }

    public int getIsDownload() {
        return this.isDownload;
    }

    public int getIsImgLoaded() {
        return this.isImgLoaded;
    }

    public String getIsLoaded() {
        return this.isLoaded;
    }

    public String getIsMhtHastitle() {
        return this.isMhtHastitle;
    }

    public int getIsUpload() {
        return this.isUpload;
    }

    public String getLocalUrl() {
        return this.localUrl;
    }

    public String getMhtUtl() {
        return this.mhtUtl;
    }

    public String getPageUrl() {
        return this.pageUrl;
    }

    public String getParams() {
        return this.params;
    }

    public String getPkgName() {
        return this.pkgName;
    }

    public String getServerId() {
        return this.serverId;
    }

    public String getSource() {
        return this.source;
    }

    public String getSourceTime() {
        return this.sourceTime;
    }

    public int getSyncCount() {
        return this.syncCount;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUniqueFlag() {
        return this.uniqueFlag;
    }

    public void setColumId(int columId) {
        this.columId = columId;
    }

    public void setComefrom(String comefrom) {
        this.comefrom = comefrom;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setHtmlDigest(String htmlDigest) {
        this.htmlDigest = htmlDigest;
    }

    public void setHtmlPath(String htmlPath) {
        this.htmlPath = htmlPath;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsDownload(int isDownload) {
        this.isDownload = isDownload;
    }

    public void setIsImgLoaded(int isImgLoaded) {
        this.isImgLoaded = isImgLoaded;
    }

    public void setIsLoaded(String isLoaded) {
        this.isLoaded = isLoaded;
    }

    public void setIsMhtHastitle(String isMhtHastitle) {
        this.isMhtHastitle = isMhtHastitle;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public void setMhtUtl(String mhtUtl) {
        this.mhtUtl = mhtUtl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceTime(String sourceTime) {
        this.sourceTime = sourceTime;
    }

    public void setSyncCount(int syncCount) {
        this.syncCount = syncCount;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUniqueFlag(String uniqueFlag) {
        this.uniqueFlag = uniqueFlag;
    }

    /**
     * Builds the text by chaining CommonUtils helpers. Each appendStringCharString call receives a
     * field value, the closing quote character and the literal that opens the next entry, so the
     * labels and their order live in those literals. The int fields are appended directly with
     * sb.append and get no quotes, while every string field is quoted. The final appendStringChars
     * call closes htmlDigest with a quote and a brace, and its result is returned as the whole
     * text.
     */
    @Override
    public String toString() {
        StringBuilder sb = CommonUtils.newBuilderFrom("DigestModel{columId=");
        // The two ints are appended bare; with columId 3 and id 7, these three appends add 3, then
        // , id= and then 7.
        sb.append(this.columId);
        sb.append(", id=");
        sb.append(this.id);
        sb.append(", title='");
        CommonUtils.appendStringCharString(sb, this.title, '\'', ", pageUrl='");
        CommonUtils.appendStringCharString(sb, this.pageUrl, '\'', ", serverId='");
        CommonUtils.appendStringCharString(sb, this.serverId, '\'', ", mhtUtl='");
        CommonUtils.appendStringCharString(sb, this.mhtUtl, '\'', ", thumbnail='");
        CommonUtils.appendStringCharString(sb, this.thumbnail, '\'', ", htmlPath='");
        CommonUtils.appendStringCharString(sb, this.htmlPath, '\'', ", createdTime='");
        CommonUtils.appendStringCharString(sb, this.createdTime, '\'', ", comefrom='");
        CommonUtils.appendStringCharString(sb, this.comefrom, '\'', ", localUrl='");
        CommonUtils.appendStringCharString(sb, this.localUrl, '\'', ", excerpt='");
        CommonUtils.appendStringCharString(sb, this.excerpt, '\'', ", uniqueFlag='");
        CommonUtils.appendStringCharString(sb, this.uniqueFlag, '\'', ", isLoaded='");
        // The label literal passed after isLoaded ends with deleted= and no quote, so the next
        // sb.append writes a bare number. thumbnailUrl's opening quote then has to be appended on
        // its own.
        CommonUtils.appendStringCharString(sb, this.isLoaded, '\'', ", deleted=");
        sb.append(this.deleted);
        sb.append(", thumbnailUrl='");
        CommonUtils.appendStringCharString(sb, this.thumbnailUrl, '\'', ", isImgLoaded=");
        sb.append(this.isImgLoaded);
        sb.append(", isUpload=");
        sb.append(this.isUpload);
        sb.append(", isDownload=");
        sb.append(this.isDownload);
        sb.append(", syncCount=");
        sb.append(this.syncCount);
        // The int run ends with syncCount and no label literal follows it, so the opening quote
        // for extra is appended by hand.
        sb.append(", extra='");
        CommonUtils.appendStringCharString(sb, this.extra, '\'', ", pkgName='");
        CommonUtils.appendStringCharString(sb, this.pkgName, '\'', ", source='");
        CommonUtils.appendStringCharString(sb, this.source, '\'', ", sourceTime='");
        CommonUtils.appendStringCharString(sb, this.sourceTime, '\'', ", params='");
        CommonUtils.appendStringCharString(sb, this.params, '\'', ", isMhtHastitle='");
        CommonUtils.appendStringCharString(sb, this.isMhtHastitle, '\'', ", htmlDigest='");
        return CommonUtils.appendStringChars(sb, this.htmlDigest, '\'', '}');
    }

    /**
     * Returns 0 because no field is a file descriptor or other special object.
     */
    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    /**
     * Writes through the getters in this sequence: eight strings from pageUrl to isLoaded, five
     * ints from deleted to syncCount, six strings from extra to htmlDigest, the two ints columId
     * and id, then six strings from title to source. Parcel keeps no names or types, so writing an
     * int where the constructor reads a string, or adding a field in only one method, misreads
     * every value after that point. Null strings round-trip as null, and flags is not used.
     */
    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getPageUrl());
        dest.writeString(getServerId());
        dest.writeString(getMhtUtl());
        dest.writeString(getHtmlPath());
        dest.writeString(getLocalUrl());
        dest.writeString(getExcerpt());
        dest.writeString(getUniqueFlag());
        dest.writeString(getIsLoaded());
        dest.writeInt(getDeleted());
        dest.writeInt(getIsImgLoaded());
        dest.writeInt(getIsUpload());
        dest.writeInt(getIsDownload());
        dest.writeInt(getSyncCount());
        dest.writeString(getExtra());
        dest.writeString(getPkgName());
        dest.writeString(getSourceTime());
        dest.writeString(getParams());
        dest.writeString(getIsMhtHastitle());
        dest.writeString(getHtmlDigest());
        dest.writeInt(getColumId());
        dest.writeInt(getId());
        dest.writeString(getTitle());
        dest.writeString(getThumbnail());
        dest.writeString(getCreatedTime());
        dest.writeString(getComefrom());
        dest.writeString(getThumbnailUrl());
        dest.writeString(getSource());
    }

    /**
     * Restores all twenty-seven fields in the writeToParcel sequence, from pageUrl to source. The
     * sequence has nothing to do with the alphabetical field declarations, so any edit must be
     * checked line by line against writeToParcel, not against the field list.
     */
    protected DigestModel(Parcel in) {
        this.pageUrl = in.readString();
        this.serverId = in.readString();
        this.mhtUtl = in.readString();
        this.htmlPath = in.readString();
        this.localUrl = in.readString();
        this.excerpt = in.readString();
        this.uniqueFlag = in.readString();
        this.isLoaded = in.readString();
        // This first readInt must come right after isLoaded because writeToParcel switches to
        // writeInt at the same point. The five-int run ends at syncCount.
        this.deleted = in.readInt();
        this.isImgLoaded = in.readInt();
        this.isUpload = in.readInt();
        this.isDownload = in.readInt();
        this.syncCount = in.readInt();
        this.extra = in.readString();
        this.pkgName = in.readString();
        this.sourceTime = in.readString();
        this.params = in.readString();
        this.isMhtHastitle = in.readString();
        this.htmlDigest = in.readString();
        // This is the second and last int run, matching the writeInt calls for columId and id that
        // come between htmlDigest and title.
        this.columId = in.readInt();
        this.id = in.readInt();
        this.title = in.readString();
        this.thumbnail = in.readString();
        this.createdTime = in.readString();
        this.comefrom = in.readString();
        this.thumbnailUrl = in.readString();
        this.source = in.readString();
    }
}
