package com.huawei.hiai.vision.visionkit.internal;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the vision engine's reply parcel: a JSON result string and, for image engines, a result bitmap.
 */
public class AnnotateResult implements Parcelable {
    public static final Creator<AnnotateResult> CREATOR = new Creator<AnnotateResult>() {
        @Override
        public AnnotateResult createFromParcel(Parcel source) {
            AnnotateResult result = new AnnotateResult();
            result.mResult = source.readString();
            if (source.readInt() != 0) {
                result.mBitmap = Bitmap.CREATOR.createFromParcel(source);
            }
            return result;
        }

        @Override
        public AnnotateResult[] newArray(int size) {
            return new AnnotateResult[size];
        }
    };

    private String mResult;

    private Bitmap mBitmap;

    public AnnotateResult() {
    }

    public AnnotateResult(String result, Bitmap bitmap) {
        mResult = result;
        mBitmap = bitmap;
    }

    public String getResult() {
        return mResult;
    }

    public void setResult(String result) {
        mResult = result;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mResult);
        if (mBitmap != null) {
            dest.writeInt(1);
            mBitmap.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
    }
}
