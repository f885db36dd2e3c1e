/*
 * Describes one ability on a device, with string identity fields, a canRemote flag and an extra
 * JSON string. It moves in two forms: JSON text through serialize and unserialize for the
 * RSerializable contract, and a Parcel for Android IPC. Both forms carry the same eight fields, so
 * a new field must be added to serialize, unserialize, writeToParcel, the Parcel constructor and
 * compare together. toString returns the JSON text, so logging an instance prints every field.
 */
package com.huawei.hwddmp.spe;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.hwddmp.RSerializable;
import com.huawei.hwddmp.utils.CompareUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeAbilityInfo implements Parcelable, RSerializable {
    private static final String TAG = "SPE";

    private String deviceId;

    private String serviceId;

    private String abilityType;

    private String abilityClass;

    private String abilityId;

    private String name;

    /**
     * Sent as a JSON boolean, and in a Parcel as one byte, 1 or 0.
     */
    private boolean canRemote;

    private String extJsonValue;

    public SpeAbilityInfo() {

    }

    /**
     * Checks all eight fields and returns false at the first mismatch. Strings go through
     * CompareUtils.stringCompare, so that helper decides whether two null fields match. equals is
     * not overridden, so collections still compare instances by identity.
     */
    public boolean compare(SpeAbilityInfo other) {
        if (other == null) {
            return false;
        }
        if (!CompareUtils.stringCompare(this.abilityType, other.abilityType)) {
            return false;
        }
        if (!CompareUtils.stringCompare(this.abilityClass, other.abilityClass)) {
            return false;
        }
        if (!CompareUtils.stringCompare(this.deviceId, other.deviceId)) {
            return false;
        }
        if (!CompareUtils.stringCompare(this.serviceId, other.serviceId)) {
            return false;
        }
        if (!CompareUtils.stringCompare(this.abilityId, other.abilityId)) {
            return false;
        }
        if (this.canRemote != other.canRemote) {
            return false;
        }
        if (!CompareUtils.stringCompare(this.extJsonValue, other.extJsonValue)) {
            return false;
        }
        if (!CompareUtils.stringCompare(this.name, other.name)) {
            return false;
        }
        return true;
    }

    public String getAbilityClass() {
        return abilityClass;
    }

    public String getAbilityId() {
        return abilityId;
    }

    public String getAbilityType() {
        return abilityType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getExtJsonValue() {
        return extJsonValue;
    }

    public String getName() {
        return name;
    }

    public String getServiceId() {
        return serviceId;
    }

    public boolean isCanRemote() {
        return canRemote;
    }

    @Override
    public String serialize() {
        // putOpt skips a null value, so an unset string field is left out of the JSON; unserialize
        // then falls back to null for it, and the round trip keeps it null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("deviceId", deviceId);
            jsonObject.putOpt("serviceId", serviceId);
            jsonObject.putOpt("abilityType", abilityType);
            jsonObject.putOpt("abilityClass", abilityClass);
            jsonObject.putOpt("abilityId", abilityId);
            jsonObject.putOpt("name", name);
            // canRemote is a primitive, so this key is always present.
            jsonObject.putOpt("canRemote", canRemote);
            jsonObject.putOpt("extJsonValue", extJsonValue);
            return jsonObject.toString();
        } catch (JSONException e) {
            // On a JSON error the method logs and falls through to return an empty string instead
            // of throwing.
            Log.e(TAG, "serialize err");
        }
        return "";
    }

    public void setAbilityClass(String abilityClass) {
        this.abilityClass = abilityClass;
    }

    public void setAbilityId(String abilityId) {
        this.abilityId = abilityId;
    }

    public void setAbilityType(String abilityType) {
        this.abilityType = abilityType;
    }

    public void setCanRemote(boolean canRemote) {
        this.canRemote = canRemote;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setExtJsonValue(String extJsonValue) {
        this.extJsonValue = extJsonValue;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return serialize();
    }

    @Override
    public RSerializable unserialize(String data) {
        // Fills this instance in place and returns it, or returns null when parsing fails. The
        // parse runs before any field is assigned, so a failed JSONException path leaves the
        // object unchanged.
        RSerializable ret = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A missing key gives null, and a missing canRemote gives false, matching what
            // serialize omits.
            abilityType = jsonObject.optString("abilityType", null);
            abilityClass = jsonObject.optString("abilityClass", null);
            deviceId = jsonObject.optString("deviceId", null);
            serviceId = jsonObject.optString("serviceId", null);
            abilityId = jsonObject.optString("abilityId", null);
            name = jsonObject.optString("name", null);
            canRemote = jsonObject.optBoolean("canRemote", false);
            extJsonValue = jsonObject.optString("extJsonValue", null);
            ret = this;
        } catch (JSONException e) {
            Log.e(TAG, "unserialize err");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "unserialize illegal " + e.getMessage());
        }
        return ret;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(deviceId);
        dest.writeString(serviceId);
        dest.writeString(abilityType);
        dest.writeString(abilityClass);
        dest.writeString(abilityId);
        dest.writeString(name);
        dest.writeByte((byte) (canRemote ? 0x01 : 0x00));
        dest.writeString(extJsonValue);
    }

    protected SpeAbilityInfo(final Parcel in) {
        this.deviceId = in.readString();
        this.serviceId = in.readString();
        this.abilityType = in.readString();
        this.abilityClass = in.readString();
        this.abilityId = in.readString();
        this.name = in.readString();
        // Any non-zero byte reads as true, mirroring the 1 or 0 written above.
        this.canRemote = (in.readByte() != 0);
        extJsonValue = in.readString();
    }

    /**
     * Android finds this field by name when unmarshalling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<SpeAbilityInfo> CREATOR = new Creator<SpeAbilityInfo>() {
        @Override
        public SpeAbilityInfo createFromParcel(final Parcel source) {
            return new SpeAbilityInfo(source);
        }

        @Override
        public SpeAbilityInfo[] newArray(final int size) {
            return new SpeAbilityInfo[size];
        }
    };
}
