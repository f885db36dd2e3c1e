package com.huawei.hiai.translation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the translation SDK's source text item: an id and the text to translate.
 */
public class IOriTextBean implements Parcelable {
    public static final Creator<IOriTextBean> CREATOR = new Creator<IOriTextBean>() {
        @Override
        public IOriTextBean createFromParcel(Parcel source) {
            return new IOriTextBean(source.readString(), source.readString());
        }

        @Override
        public IOriTextBean[] newArray(int size) {
            return new IOriTextBean[size];
        }
    };

    private final String id;

    private final String oriText;

    public IOriTextBean(String id, String oriText) {
        this.id = id;
        this.oriText = oriText == null ? "" : oriText;
    }

    public String getId() {
        return id;
    }

    public String getOriText() {
        return oriText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(oriText);
    }
}
