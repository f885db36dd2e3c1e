package analytics.sdk.core.store;

/**
 * Stand-in for the analytics SDK's DeviceStore: the device values the app reads once and caches
 * for the process (operator codes, ids, serial, salt, package name), held in memory as given.
 */
public class DeviceStore {
    private volatile String mMcc = "";

    private volatile String mMnc = "";

    private volatile String mCachedDeviceId = "";

    private volatile String mAndroidId = "";

    private volatile String mPackageName = "";

    private volatile String mSerial = "";

    private volatile String mDeviceId = "";

    private volatile String mSaltValue = "";

    private volatile String mUdid = "";

    public String getMcc() {
        return mMcc;
    }

    public void setMcc(String mcc) {
        mMcc = mcc;
    }

    public String getMnc() {
        return mMnc;
    }

    public void setMnc(String mnc) {
        mMnc = mnc;
    }

    public String getCachedDeviceId() {
        return mCachedDeviceId;
    }

    public void setCachedDeviceId(String cachedDeviceId) {
        mCachedDeviceId = cachedDeviceId;
    }

    public String getAndroidId() {
        return mAndroidId;
    }

    public void setAndroidId(String androidId) {
        mAndroidId = androidId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getSerial() {
        return mSerial;
    }

    public void setSerial(String serial) {
        mSerial = serial;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public String getSaltValue() {
        return mSaltValue;
    }

    public void setSaltValue(String saltValue) {
        mSaltValue = saltValue;
    }

    public String getUdid() {
        return mUdid;
    }

    public void setUdid(String udid) {
        mUdid = udid;
    }
}
