/*
 * Describes one service on a device by its device, type, id, class and package names plus a static
 * flag. It moves in two forms: JSON text via serialize and unserialize, and an Android Parcel. The
 * JSON keys and the Parcel order are separate contracts, so each field must appear in serialize,
 * unserialize, writeToParcel, the Parcel constructor and compare. toString returns the JSON text.
 */
package com.huawei.hwddmp.spe;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.hwddmp.RSerializable;
import com.huawei.hwddmp.utils.CompareUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeServiceInfo implements RSerializable, Parcelable {
    private static final String TAG = "SPE";

    private String deviceId;

    private String serviceType;

    private String serviceId;

    private String className;

    private String packageName;

    /**
     * Because the field is named isStatic, its getter is isStatic() and its setter is setStatic;
     * the JSON key is also isStatic.
     */
    private boolean isStatic;

    public SpeServiceInfo() {

    }

    /**
     * Checks all six fields and returns false at the first mismatch. Strings go through
     * CompareUtils.stringCompare, whose null handling decides whether two unset fields match.
     * equals is not overridden.
     */
    public boolean compare(SpeServiceInfo other) {
        if (other == null) {
            return false;
        }
        if (!CompareUtils.stringCompare(this.deviceId, other.deviceId)) {
            return false;
        }
        if (!CompareUtils.stringCompare(this.serviceId, other.serviceId)) {
            return false;
        }
        if (!CompareUtils.stringCompare(this.serviceType, other.serviceType)) {
            return false;
        }
        if (!CompareUtils.stringCompare(this.className, other.className)) {
            return false;
        }
        if (!CompareUtils.stringCompare(this.packageName, other.packageName)) {
            return false;
        }
        if (this.isStatic != other.isStatic) {
            return false;
        }
        return true;
    }

    public String getClassName() {
        return className;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceType() {
        return serviceType;
    }

    public boolean isStatic() {
        return isStatic;
    }

    @Override
    public String serialize() {
        // putOpt skips null values, so an unset string field is left out of the JSON; isStatic is
        // a primitive and is always written.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("deviceId", deviceId);
            jsonObject.putOpt("serviceType", serviceType);
            jsonObject.putOpt("serviceId", serviceId);
            jsonObject.putOpt("className", className);
            jsonObject.putOpt("packageName", packageName);
            jsonObject.putOpt("isStatic", isStatic);
            return jsonObject.toString();
        } catch (JSONException e) {
            // On a JSON error the method logs and returns an empty string instead of throwing.
            Log.e(TAG, "serialize err");
            return "";
        }
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setStatic(boolean aStatic) {
        isStatic = aStatic;
    }

    @Override
    public String toString() {
        return serialize();
    }

    @Override
    public RSerializable unserialize(String data) {
        // Fills this instance in place and returns it, or returns null if the text is not valid
        // JSON. Parsing happens before any field is assigned, so a failed call changes nothing.
        RSerializable ret = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A missing key gives null, and a missing isStatic gives false, matching what
            // serialize omits.
            deviceId = jsonObject.optString("deviceId", null);
            serviceType = jsonObject.optString("serviceType", null);
            serviceId = jsonObject.optString("serviceId", null);
            className = jsonObject.optString("className", null);
            packageName = jsonObject.optString("packageName", null);
            isStatic = jsonObject.optBoolean("isStatic", false);
            ret = this;
        } catch (JSONException e) {
            Log.e(TAG, "unserialize err");
        }
        return ret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these in the same order, so a new field must be added at
        // the same position in both.
        dest.writeString(deviceId);
        dest.writeString(serviceType);
        dest.writeString(serviceId);
        dest.writeString(className);
        dest.writeString(packageName);
        // The flag travels as a full int, 1 or 0, where the ability description uses a byte; the
        // constructor must use readInt to stay aligned.
        dest.writeInt(isStatic ? 1 : 0);
    }

    protected SpeServiceInfo(Parcel in) {
        deviceId = in.readString();
        serviceType = in.readString();
        serviceId = in.readString();
        className = in.readString();
        packageName = in.readString();
        // Any non-zero int reads as true.
        isStatic = in.readInt() != 0;
    }

    /**
     * Android finds this field by name when unmarshalling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<SpeServiceInfo> CREATOR = new Creator<SpeServiceInfo>() {
        @Override
        public SpeServiceInfo createFromParcel(final Parcel source) {
            return new SpeServiceInfo(source);
        }

        @Override
        public SpeServiceInfo[] newArray(final int size) {
            return new SpeServiceInfo[size];
        }
    };
}
