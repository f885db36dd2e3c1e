package com.huawei.hiai.vision.visionkit.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vision SDK's request description: the engine types to run and their JSON parameters.
 */
public class Feature implements Parcelable {
    public static final Creator<Feature> CREATOR = new Creator<Feature>() {
        @Override
        public Feature createFromParcel(Parcel source) {
            Feature feature = new Feature();
            int count = source.readInt();
            for (int i = 0; i < count; i++) {
                feature.mDetectTypes.add(source.readInt());
            }
            feature.mParameters = source.readString();
            return feature;
        }

        @Override
        public Feature[] newArray(int size) {
            return new Feature[size];
        }
    };

    private final List<Integer> mDetectTypes = new ArrayList<>();

    private String mParameters;

    public void addDetectType(int detectType) {
        mDetectTypes.add(detectType);
    }

    public List<Integer> getDetectTypes() {
        return mDetectTypes;
    }

    public String getParameters() {
        return mParameters;
    }

    public void setParameters(String parameters) {
        mParameters = parameters;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mDetectTypes.size());
        for (Integer type : mDetectTypes) {
            dest.writeInt(type);
        }
        dest.writeString(mParameters);
    }
}
