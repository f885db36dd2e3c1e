/*
 * Parcelable translation request holding source and target language codes, an id and a bounded
 * list of source texts. Texts enter through add, which asks canAdd whether the list would stay
 * within 100 entries and 5000 characters in total. The parcel constructor reads fields in the
 * order writeToParcel writes them: text list, source language, target language, id.
 */
package com.huawei.hiai.translation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ITranslationRequest implements Parcelable {
    public static final int MAX_LIST_SIZE = 100;
    public static final int MAX_TOTAL_CONTENT_LENGTH = 5000;
    public static final Creator<ITranslationRequest> CREATOR = new Creator<ITranslationRequest>() {
        @Override
        public ITranslationRequest createFromParcel(Parcel in) {
            return new ITranslationRequest(in);
        }

        @Override
        public ITranslationRequest[] newArray(int size) {
            return new ITranslationRequest[size];
        }
    };

    private String mOriLanguage;
    private String mDesLanguage;
    private List<IOriTextBean> mOriTexts = new ArrayList();
    private int mId;

    public ITranslationRequest(String desLanguage) {
        this("", desLanguage);
    }

    public ITranslationRequest(String oriLanguage, String desLanguage) {
        mOriLanguage = oriLanguage;
        mDesLanguage = desLanguage;
        mId = 0;
        // The check runs after assignment, but the exception still aborts construction. The
        // one-argument constructor passes an empty source language, which passes this check.
        if (oriLanguage == null || desLanguage == null) {
            throw new IllegalArgumentException("languages can't be null");
        }
    }

    protected ITranslationRequest(Parcel in) {
        in.readList(mOriTexts, IOriTextBean.class.getClassLoader());
        mOriLanguage = in.readString();
        mDesLanguage = in.readString();
        mId = in.readInt();
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(mOriTexts);
        dest.writeString(mOriLanguage);
        dest.writeString(mDesLanguage);
        dest.writeInt(mId);
    }

    /**
     * Recomputes the total by walking the whole list on every call. Example: texts of 3000 and
     * 1500 characters total 4500, so a 600-character candidate gives 5100 and is refused, while a
     * 500-character one gives exactly 5000 and is accepted.
     */
    private boolean canAdd(IOriTextBean item) {
        if (mOriTexts.size() >= MAX_LIST_SIZE) {
            return false;
        }
        int length = 0;

        for (IOriTextBean itemInList : mOriTexts) {
            length += itemInList.getOriText().length();
        }
        if (length + item.getOriText().length() > MAX_TOTAL_CONTENT_LENGTH) {
            return false;
        }
        return true;
    }

    /**
     * Returns false and leaves the list unchanged when canAdd refuses; a null item throws instead.
     */
    public boolean add(IOriTextBean item) {
        if (item == null) {
            throw new IllegalArgumentException("item can't be null");
        }
        boolean ret = canAdd(item);

        if (ret) {
            mOriTexts.add(item);
        }
        return ret;
    }

    public String getDesLanguage() {
        return mDesLanguage;
    }

    public int getId() {
        return mId;
    }

    public String getOriLanguage() {
        return mOriLanguage;
    }

    public List<IOriTextBean> getOriTexts() {
        return mOriTexts;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setOriLanguage(String oriLanguage) {
        mOriLanguage = oriLanguage;
    }
}
