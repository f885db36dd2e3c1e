/*
 * Holds one device's description and converts it between fields and a JSON object with fixed
 * upper-case keys. fromJson fills the fields from a JSON string and returns the same instance, so
 * one object can be reused for several devices in turn. toJson writes the current fields back
 * under the same keys. The NETWORK_TYPE text becomes a BitSet in which only bits 1 to 3 can be
 * set.
 */
package com.huawei.android.notepad.distribute;



import java.util.BitSet;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.HwNotePadLog;
public class DeviceInfoInternal {
    private static final String TAG = "DeviceInfoInternal";

    private String mGroupInfo;

    /**
     * Only indexes 1, 2 and 3 are ever set, one for each digit of that value found in the
     * NETWORK_TYPE text.
     */
    private BitSet mNetworkType;

    private String mDeviceName;

    private String mDeviceType;

    private String mVersionType;

    private boolean mIsBtEnabled;

    private boolean mIsBtSupport;

    private boolean mIsAccountTrust;

    private boolean mIsWifiEnabled;

    private boolean mIsWifiSupport;

    /**
     * The string fields start empty and the network set starts empty, with every flag false, so a
     * new instance serializes without nulls.
     */
    public DeviceInfoInternal() {
        mDeviceName = "";
        mDeviceType = "";
        mVersionType = "";
        mNetworkType = new BitSet();
        mGroupInfo = "";
    }

    // Each digit 1..3 in the string sets the matching bit; other characters are ignored.
    private BitSet parseNetworkType(String netType) {
        final int btNetType = 1;
        final int wifiNetType = 2;
        final int cellularNetType = 3;
        BitSet ret = new BitSet();
        // Null or empty text gives an empty set, so every get() on it is false.
        if (netType == null || netType.isEmpty()) {
            return ret;
        }

        for (int index = 0; index < netType.length(); index++) {
            int type = netType.charAt(index);
            if (type < '0' || type > '9') {
                continue;
            }
            // Example: '3' (51) minus '0' (48) gives 3. Digits 0 and 4 to 9 pass the range check
            // but match no branch, so "13" sets bits 1 and 3 and "49" sets nothing.
            int typeFlag = type - '0';
            if (typeFlag == btNetType) {
                ret.set(typeFlag, true);
            } else if (typeFlag == wifiNetType) {
                ret.set(typeFlag, true);
            } else if (typeFlag == cellularNetType) {
                ret.set(typeFlag, true);
            }
        }
        return ret;
    }

    /**
     * Null or blank input leaves every field as it was, including values from an earlier call on
     * the same instance. optString yields "" and optBoolean yields false for missing keys.
     */
    public DeviceInfoInternal fromJson(String json) {
        if (json == null || json.trim().isEmpty()) {
            return this;
        }
        try {
            JSONObject data = new JSONObject(json);
            mDeviceName = data.optString("DEVICE_NAME");
            mDeviceType = data.optString("DEVICE_TYPE");
            mVersionType = data.optString("VERSION_TYPE");
            mNetworkType = parseNetworkType(data.optString("NETWORK_TYPE"));
            mIsWifiSupport = data.optBoolean("IS_SUPPORT_P2P");
            mIsWifiEnabled = data.optBoolean("IS_P2P_ENABLED");
            mIsBtSupport = data.optBoolean("IS_SUPPORT_BLE");
            mIsBtEnabled = data.optBoolean("IS_BLE_ENABLED");
            mIsAccountTrust = data.optBoolean("IS_ACCOUNT_TRUST");
            mGroupInfo = data.optString("GROUP_INFO");
        } catch (JSONException exp) {
            HwNotePadLog.error(TAG, "fromJson throw JSONException");
        } catch (Exception exp) {
            HwNotePadLog.error(TAG, "fromJson throw Exception");
        }
        return this;
    }

    public BitSet getNetworkType() {
        return mNetworkType;
    }

    /**
     * Returns "" instead of throwing when building or printing the object fails.
     */
    public String toJson() {
        try {
            JSONObject data = new JSONObject();
            data.put("DEVICE_NAME", mDeviceName);
            data.put("DEVICE_TYPE", mDeviceType);
            data.put("VERSION_TYPE", mVersionType);
            data.put("NETWORK_TYPE", mNetworkType);
            data.put("IS_SUPPORT_P2P", mIsWifiSupport);
            data.put("IS_P2P_ENABLED", mIsWifiEnabled);
            data.put("IS_SUPPORT_BLE", mIsBtSupport);
            data.put("IS_BLE_ENABLED", mIsBtEnabled);
            data.put("IS_ACCOUNT_TRUST", mIsAccountTrust);
            data.put("GROUP_INFO", mGroupInfo);
            return data.toString();
        } catch (JSONException exp) {
            HwNotePadLog.error(TAG, "toJson throw JSONException");
        } catch (Exception exp) {
            HwNotePadLog.error(TAG, "toJson throw Exception");
        }
        return "";
    }
}
