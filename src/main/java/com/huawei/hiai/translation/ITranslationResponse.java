/*
 * Parcelable translation result pairing the originating request with translated texts, an error
 * code, language codes, a final-or-partial type and a duration. A normal instance starts with code
 * 200, while createError builds one carrying only the given code. writeToParcel and the parcel
 * constructor handle request, text list, code, source language, target language, type and duration
 * in the same order. mAudiotimesize and isHivoice are not written, so after a round trip they read
 * as 0 and false.
 */
package com.huawei.hiai.translation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ITranslationResponse implements Parcelable {
    public static final Creator<ITranslationResponse> CREATOR = new Creator<ITranslationResponse>() {
        @Override
        public ITranslationResponse createFromParcel(Parcel in) {
            return new ITranslationResponse(in);
        }

        @Override
        public ITranslationResponse[] newArray(int size) {
            return new ITranslationResponse[size];
        }
    };
    /**
     * Values meant for mFinalType through setFinalType; nothing in this class checks that the
     * field holds one of them.
     */
    public static final String TYPE_FINAL = "final";
    public static final String TYPE_PARTIAL = "partial";
    private ITranslationRequest mRequest;
    /**
     * Starts empty so the parcel constructor can fill it through readList.
     */
    private List<IDesTextBean> mDesTexts = new ArrayList();
    private int mErrorCode;
    private String mOriLanguage;
    private String mDesLanguage;
    private String mFinalType;
    private long mDuration;
    private long mAudiotimesize;
    private boolean isHivoice;

    /**
     * Delegates with 200 as the error code for a normal, non-error response.
     */
    public ITranslationResponse() {
        this(200);
    }

    private ITranslationResponse(int errorCode) {
        mErrorCode = errorCode;
    }

    protected ITranslationResponse(Parcel in) {
        mRequest = in.readParcelable(ITranslationRequest.class.getClassLoader());
        in.readList(mDesTexts, IDesTextBean.class.getClassLoader());
        mErrorCode = in.readInt();
        mOriLanguage = in.readString();
        mDesLanguage = in.readString();
        mFinalType = in.readString();
        mDuration = in.readLong();
    }

    /**
     * Static factory for failure responses. Every other field keeps its default: an empty text
     * list, a null request, null languages and type, and zero duration.
     */
    public static final ITranslationResponse createError(int errorCode) {
        return new ITranslationResponse(errorCode);
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mRequest, flags);
        dest.writeList(mDesTexts);
        dest.writeInt(mErrorCode);
        dest.writeString(mOriLanguage);
        dest.writeString(mDesLanguage);
        dest.writeString(mFinalType);
        dest.writeLong(mDuration);
    }

    public long getAudiotimesize() {
        return mAudiotimesize;
    }

    public String getDesLanguage() {
        return mDesLanguage;
    }

    public List<IDesTextBean> getDesTexts() {
        return mDesTexts;
    }

    public long getDuration() {
        return mDuration;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getFinalType() {
        return mFinalType;
    }

    public boolean getIsHivoice() {
        return isHivoice;
    }

    public String getOriLanguage() {
        return mOriLanguage;
    }

    public ITranslationRequest getRequest() {
        return mRequest;
    }

    /**
     * The Long argument is unboxed on assignment, so passing null throws NullPointerException.
     */
    public void setAudiotimesize(Long hiaiCloudAudiotimesize) {
        mAudiotimesize = hiaiCloudAudiotimesize;
    }

    public void setDesLanguage(String desLanguage) {
        mDesLanguage = desLanguage;
    }

    /**
     * Stores the given list reference rather than copying its entries, so later changes to the
     * caller's list show through getDesTexts.
     */
    public void setDesTexts(List<IDesTextBean> desTexts) {
        mDesTexts = desTexts;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setFinalType(String finalType) {
        mFinalType = finalType;
    }

    public void setIsHivioce(boolean isHivoice) {
        this.isHivoice = isHivoice;
    }

    public void setOriLanguage(String oriLanguage) {
        mOriLanguage = oriLanguage;
    }

    public void setRequest(ITranslationRequest request) {
        mRequest = request;
    }
}
