package com.huawei.hiai.translation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the translation SDK's translated text item: the source item's id and the translation.
 */
public class IDesTextBean implements Parcelable {
    public static final Creator<IDesTextBean> CREATOR = new Creator<IDesTextBean>() {
        @Override
        public IDesTextBean createFromParcel(Parcel source) {
            return new IDesTextBean(source.readString(), source.readString());
        }

        @Override
        public IDesTextBean[] newArray(int size) {
            return new IDesTextBean[size];
        }
    };

    private final String id;

    private final String desText;

    public IDesTextBean(String id, String desText) {
        this.id = id;
        this.desText = desText;
    }

    public String getId() {
        return id;
    }

    public String getDesText() {
        return desText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(desText);
    }
}
