/*
 * Holds the header values for a token-generation request and flattens them into a string map that
 * becomes HTTP headers. Most values are fixed defaults. Callers set the receiver, device id,
 * context and app name, and the context must be set before toMap so the app version can be looked
 * up. Each instance gets a random session id at creation, which setSessionId replaces with a fresh
 * one.
 */
package com.huawei.hiai.pdk.unifiedaccess;

import android.content.Context;

import com.huawei.hiai.pdk.utils.AppUtil;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 请求头类
 */
public class AuthHeader {
    /**
     * TAG
     */
    private static final String TAG = "AuthHeader";

    /**
     * appName
     */
    private String mAppName = "com.huawei.hiai";

    /**
     * 应用的版本
     */
    private String mAppVersion = "";

    /**
     * 请求类型
     */
    private String mContentType = "multipart/form-data; boundary=hivoice-boundary";

    /**
     * key  设备类型
     */
    private String mDeviceCategory = "phone";

    /**
     * key  设备标识
     */
    private String mDeviceId;

    /**
     * 消息名称
     */
    private String mMessageName = "generateToken";

    /**
     * 上下文信息
     */
    private Context mContext = null;

    /**
     * key  交互id：固定：1
     */
    private String mInteractionId = "1";

    /**
     * 地址
     */
    private String mLocate = "CN";

    /**
     * alg接收端类型： 必选的
     */
    private String mReceiver;

    /**
     * 调用方类型：必选的
     */
    private String mSender = "APP";

    /**
     * 会话id： key
     */
    private String mSessionId = UUID.randomUUID().toString();

    /**
     * 获取应用的版本号
     *
     * @return appVersion
     */
    public String getAppVersion() {
        // Computed on every call from the installed version code of the package named by mAppName.
        // If no context was set, getContext logs an error and a null context is passed on.
        return Integer.toString(AppUtil.getVersionCode(getContext(), getAppName()));
    }

    /**
     * 获取应用名称
     *
     * @return appName
     */
    public String getAppName() {
        return mAppName;
    }

    /**
     * 设置应用名称
     *
     * @param mAppName 应用名称
     */
    public void setAppName(String mAppName) {
        this.mAppName = mAppName;
    }

    /**
     * 获取上下文
     *
     * @return Context
     */
    public Context getContext() {
        if (mContext == null) {
            HiAILog.e(TAG, "context is null");
        }
        return mContext;
    }

    /**
     * 设置上下文信息
     *
     * @param mContext Context
     */
    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 获取DeviceCategory类型
     *
     * @return DeviceCategory
     */
    public String getDeviceCategory() {
        return mDeviceCategory;
    }

    /**
     * 设置DeviceCategory类型
     *
     * @param mDeviceCategory 设备类型
     */
    public void setDeviceCategory(String mDeviceCategory) {
        this.mDeviceCategory = mDeviceCategory;
    }

    /**
     * 获取接收或设备标识
     *
     * @return DeviceId
     */
    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * 设置接收或设备标识
     *
     * @param mDeviceId 接收或设备标识
     */
    public void setDeviceId(String mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    /**
     * 获取接收者
     *
     * @return 接收者
     */
    public String getReceiver() {
        return mReceiver;
    }

    /**
     * 设置接收者
     *
     * @param mReceiver 接收者
     */
    public void setReceiver(String mReceiver) {
        this.mReceiver = mReceiver;
    }

    /**
     * 设置SessionId
     */
    public void setSessionId() {
        // Replaces the session id with a new random UUID, so requests made after this call no
        // longer share the earlier id.
        this.mSessionId = UUID.randomUUID().toString();
    }

    /**
     * 将请求头转成Map
     *
     * @return map
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        // Every value is put even when null, which HashMap allows. Only deviceCategory is left out
        // when null, and that happens only after setDeviceCategory(null), since it defaults to
        // phone.
        map.put("messageName", mMessageName);
        map.put("sender", mSender);
        map.put("receiver", mReceiver);
        map.put("deviceId", mDeviceId);
        map.put("sessionId", mSessionId);
        map.put("interactionId", mInteractionId);
        map.put("locate", mLocate);
        // The only key not copied from a field: it is looked up through getAppVersion each time
        // the map is built.
        map.put("appVersion", getAppVersion());
        map.put("content-type", mContentType);
        map.put("appName", mAppName);
        if (mDeviceCategory != null) {
            map.put("deviceCategory", mDeviceCategory);
        }

        return map;
    }

    @Override
    public String toString() {
        // Shows only the session id, leaving the device id and other values out of the text.
        return "AuthHeader{"
                    + "mSessionId='" + mSessionId + '\'' + '}';
    }
}
