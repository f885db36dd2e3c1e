package com.huawei.hiai.pdk.unifiedaccess;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AI platform SDK's client identity of an access request: keys, device and app
 * fields that go into the request headers.
 */
public class AuthInfo {
    protected String mReceiver;

    private String ak;

    private String sk;

    private String deviceId;

    private int deviceType;

    private String sender;

    private String locate;

    private String language;

    private String appVersion;

    private String appName;

    private String deviceCategory;

    private String grsServiceKey;

    private Map<String, String> extensionHeadMap = new HashMap<>();

    public AuthInfo() {
    }

    public AuthInfo(String ak, String sk, String receiver, String deviceId, String appName, String deviceCategory) {
        this.ak = ak;
        this.sk = sk;
        this.mReceiver = receiver;
        this.deviceId = deviceId;
        this.appName = appName;
        this.deviceCategory = deviceCategory;
    }

    /**
     * Whether the keys needed to ask for a token are set.
     *
     * @return true when access and secret key are set
     */
    public boolean checkParaIsValid() {
        return !TextUtils.isEmpty(ak) && !TextUtils.isEmpty(sk);
    }

    /**
     * Writes the identity fields into the request headers.
     *
     * @param headMap headers
     * @return false when the headers or the device id are missing
     */
    public boolean setToAuthHead(Map<String, String> headMap) {
        if (headMap == null || TextUtils.isEmpty(deviceId)) {
            return false;
        }
        headMap.put("deviceId", deviceId);
        headMap.put("deviceType", String.valueOf(deviceType));
        putIfSet(headMap, "sender", sender);
        putIfSet(headMap, "locate", locate);
        putIfSet(headMap, "language", language);
        putIfSet(headMap, "appVersion", appVersion);
        putIfSet(headMap, "appName", appName);
        putIfSet(headMap, "deviceCategory", deviceCategory);
        if (extensionHeadMap != null) {
            headMap.putAll(extensionHeadMap);
        }
        return true;
    }

    private static void putIfSet(Map<String, String> headMap, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            headMap.put(key, value);
        }
    }

    public String getAk() {
        return ak;
    }

    public void setAk(String ak) {
        this.ak = ak;
    }

    public String getSk() {
        return sk;
    }

    public void setSk(String sk) {
        this.sk = sk;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getLocate() {
        return locate;
    }

    public void setLocate(String locate) {
        this.locate = locate;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDeviceCategory() {
        return deviceCategory;
    }

    public void setDeviceCategory(String deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    public String getGrsServiceKey() {
        return grsServiceKey;
    }

    public void setGrsServiceKey(String grsServiceKey) {
        this.grsServiceKey = grsServiceKey;
    }

    public Map<String, String> getExtensionHeadMap() {
        return extensionHeadMap;
    }

    public void setExtensionHeadMap(Map<String, String> extensionHeadMap) {
        this.extensionHeadMap = extensionHeadMap;
    }
}
