/*
 * Holds fourteen string values for one digest entry and lets Android pass it between components as
 * a Parcelable. Callers fill it through the setters or the no-argument constructor. writeToParcel
 * flattens every field in a fixed sequence, and CREATOR rebuilds an instance through the protected
 * Parcel constructor, which reads that same sequence back. No value is checked or converted, so
 * any field may be null or empty and is returned exactly as stored.
 */
package com.huawei.android.notepad.readlater.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DigestDetail implements Parcelable {
    /**
     * The framework uses this to unparcel. createFromParcel hands all reading to the protected
     * constructor, and newArray only allocates an array of the requested size whose slots are
     * null.
     */
    public static final Creator<DigestDetail> CREATOR = new Creator<DigestDetail>() {

        @Override // android.os.Parcelable.Creator
        public DigestDetail createFromParcel(Parcel in) {
            return new DigestDetail(in);
        }

        @Override // android.os.Parcelable.Creator
        public DigestDetail[] newArray(int size) {
            return new DigestDetail[size];
        }
    };
    /**
     * Every field is a String, including isMhtHasTitle, so code that sets and reads it must agree
     * on its text values. The declarations are alphabetical and do not follow the parcel sequence.
     */
    private String comefrom;
    private String createdTime;
    private String extra;
    private String htmlDigest;
    private String htmlUrl;
    private String isMhtHasTitle;
    private String mhtLocalUrl;
    private String source;
    private String sourceTime;
    private String thumbnail;
    private String thumbnailUrl;
    private String title;
    private String uniqueFlag;
    private String url;

    public DigestDetail() {
    }

    public String getComefrom() {
        return this.comefrom;
    }

    public String getCreatedTime() {
        return this.createdTime;
    }

    public String getExtra() {
        return this.extra;
    }

    public String getHtmlDigest() {
        return this.htmlDigest;
    }

    public String getHtmlUrl() {
        return this.htmlUrl;
    }

    public String getIsMhtHasTitle() {
        return this.isMhtHasTitle;
    }

    public String getMhtLocalUrl() {
        return this.mhtLocalUrl;
    }

    public String getSource() {
        return this.source;
    }

    public String getSourceTime() {
        return this.sourceTime;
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

    public String getUrl() {
        return this.url;
    }

    public void setComefrom(String comefrom) {
        this.comefrom = comefrom;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setHtmlDigest(String htmlDigest) {
        this.htmlDigest = htmlDigest;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public void setIsMhtHasTitle(String isMhtHasTitle) {
        this.isMhtHasTitle = isMhtHasTitle;
    }

    public void setMhtLocalUrl(String mhtLocalUrl) {
        this.mhtLocalUrl = mhtLocalUrl;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceTime(String sourceTime) {
        this.sourceTime = sourceTime;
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

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns 0 because no field is a file descriptor or other special object, so no content flags
     * apply.
     */
    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    /**
     * Writes title and url first and uniqueFlag last. Parcel stores no field names, so this
     * sequence is the only contract with the Parcel constructor. Adding, removing or reordering a
     * line here without the same change there shifts every later value into the wrong field. Null
     * strings are written as null and read back as null, and flags is not used.
     */
    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.mhtLocalUrl);
        dest.writeString(this.thumbnail);
        dest.writeString(this.htmlUrl);
        dest.writeString(this.createdTime);
        dest.writeString(this.comefrom);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.source);
        dest.writeString(this.sourceTime);
        dest.writeString(this.isMhtHasTitle);
        dest.writeString(this.extra);
        dest.writeString(this.htmlDigest);
        dest.writeString(this.uniqueFlag);
    }

    /**
     * Reads the fourteen strings in exactly the sequence writeToParcel wrote them. It is
     * protected, so code outside the package and its subclasses gets instances from CREATOR or the
     * public constructor.
     */
    protected DigestDetail(Parcel in) {
        this.title = in.readString();
        this.url = in.readString();
        this.mhtLocalUrl = in.readString();
        this.thumbnail = in.readString();
        this.htmlUrl = in.readString();
        this.createdTime = in.readString();
        this.comefrom = in.readString();
        this.thumbnailUrl = in.readString();
        this.source = in.readString();
        this.sourceTime = in.readString();
        this.isMhtHasTitle = in.readString();
        this.extra = in.readString();
        this.htmlDigest = in.readString();
        this.uniqueFlag = in.readString();
    }
}
