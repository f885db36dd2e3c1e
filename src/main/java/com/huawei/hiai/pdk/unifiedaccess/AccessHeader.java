package com.huawei.hiai.pdk.unifiedaccess;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiai.pdk.utils.AppUtil;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Header values for an access request; fields left unset keep the defaults below, and toMap turns
 * them into request headers.
 */
public class AccessHeader {
    private static final String TAG = "AccessHeader";

    /**
     * app( visionkit )能力名
     */
    private String mAppName = "com.huawei.hiai";

    /**
     * 内容类型
     */
    private String mContentType = "multipart/form-data; boundary=hivoice-boundary";

    /**
     * 设备类型
     */
    private String mDeviceCategory = "phone";

    /**
     * key  device identifier
     */
    private String mDeviceId = "demo";

    /**
     * 可选的设备类型
     */
    private Integer mDeviceType;

    /**
     * 应用的版本
     */
    private String mAppVersion = "";

    /**
     * 消息名称
     */
    private String mMessageName;

    /**
     * 上下文
     */
    private Context mContext = null;

    /**
     * Stays "1" for every request built from this object.
     */
    private String mInteractionId = "1";

    /**
     * alg语言: 可选的
     */
    private String mLanguage;

    /**
     * 位置值
     */
    private String mLocate = "CN";

    /**
     * 消息Id, key  UUID
     */
    private String mMessageId = UUID.randomUUID().toString();

    /**
     * Integer rather than int so toMap can leave out "person" until a value has been set.
     */
    private Integer mPerson;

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
     * token：可选的
     */
    private String mToken = "Bearer ";

    /**
     * 根据应用名称appName获取VersionCode，将Int变量转换为String
     *
     * @return App版本号
     */
    public String getAppVersion() {
        // Needs a context: when setContext has not been called, getContext logs an error and
        // returns null, and AppUtil receives that null.
        return Integer.toString(AppUtil.getVersionCode(getContext(), getAppName()));
    }

    /**
     * @return the mAppName
     */
    public String getAppName() {
        return mAppName;
    }

    /**
     * 获取Context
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
     * @return the mDeviceCategory
     */
    public String getDeviceCategory() {
        return mDeviceCategory;
    }

    /**
     * @return the mMessageName
     */
    public String getMessageName() {
        return mMessageName;
    }

    /**
     * @return the mToken
     */
    public String getToken() {
        return mToken;
    }

    /**
     * 根据客户端信息设置请求头中的参数
     *
     * @param accessInfo 客户端提供的信息
     * @param context 句柄
     */
    public void setAccessHeaderParameter(AccessInfo accessInfo, Context context) {
        // A null accessInfo changes nothing, including the context, so getAppVersion later runs
        // without one.
        if (null == accessInfo) {
            HiAILog.e(TAG, "AccessInfo invalid");
            return;
        }
        // These fields are copied even when empty or null, replacing any defaults.
        setReceiver(accessInfo.getReceiver());
        setMessageName(accessInfo.getMessageName());
        setDeviceId(accessInfo.getDeviceId());
        setDeviceType(accessInfo.getDeviceType());
        setLanguage(accessInfo.getLanguage());
        setPerson(accessInfo.getPerson());
        // setToken replaces the previous token, so calling this twice keeps only the latest one.
        setToken(accessInfo.getToken());
        setContext(context);

        // Sender, app name and device category keep their defaults when the client leaves them
        // empty.
        if (!TextUtils.isEmpty(accessInfo.getSender())) {
            setSender(accessInfo.getSender());
        }

        if (!TextUtils.isEmpty(accessInfo.getAppName())) {
            setAppName(accessInfo.getAppName());
        }

        if (!TextUtils.isEmpty(accessInfo.getDeviceCategory())) {
            setDeviceCategory(accessInfo.getDeviceCategory());
        }
    }

    /**
     * @param appName the mAppName to set
     */
    public void setAppName(String appName) {
        mAppName = appName;
    }

    /**
     * @param context the mContext to set
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * @param deviceCategory the mDeviceCategory to set
     */
    public void setDeviceCategory(String deviceCategory) {
        mDeviceCategory = deviceCategory;
    }

    /**
     * @param deviceId the mDeviceId to set
     */
    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    /**
     * @param deviceType the mDeviceType to set
     */
    public void setDeviceType(int deviceType) {
        mDeviceType = deviceType;
    }

    /**
     * @param language the mLanguage to set
     */
    public void setLanguage(String language) {
        mLanguage = language;
    }

    /**
     * @param messageName the mMessageName to set
     */
    public void setMessageName(String messageName) {
        mMessageName = messageName;
    }

    /**
     * @param person the mPerson to set
     */
    public void setPerson(int person) {
        mPerson = person;
    }

    /**
     * @param receiver the mReceiver to set
     */
    public void setReceiver(String receiver) {
        mReceiver = receiver;
    }

    /**
     * @param sender the mSender to set
     */
    public void setSender(String sender) {
        mSender = sender;
    }

    /**
     * @param token the mToken to set, prefixed with "Bearer " when it lacks that prefix
     */
    public void setToken(String token) {
        // Replaces the existing value; a token "abc" gives "Bearer abc", "Bearer abc" stays as is.
        mToken = (token != null && token.startsWith("Bearer ")) ? token : "Bearer " + token;
    }

    /**
     * 返回实体类字符转成HashMap
     *
     * @return 返回实体的字段类型
     */
    public Map<String, String> toMap() {
        // Key names are what the server reads; this map uses "app-version", while AuthHeader uses
        // "appVersion".
        Map<String, String> map = new HashMap<>();
        map.put("messageName", mMessageName);
        map.put("sender", mSender);
        map.put("receiver", mReceiver);
        map.put("deviceId", mDeviceId);
        map.put("token", mToken);
        map.put("sessionId", mSessionId);
        map.put("interactionId", mInteractionId);
        map.put("messageId", mMessageId);
        map.put("locate", mLocate);
        // Looks up the version code on every call, so toMap also depends on the context being set.
        map.put("app-version", getAppVersion());
        map.put("content-type", mContentType);
        map.put("appName", mAppName);
        // Optional fields appear only once set; deviceType and person stay null until
        // setAccessHeaderParameter or their setters run.
        if (mDeviceCategory != null) {
            map.put("deviceCategory", mDeviceCategory);
        }

        if (mDeviceType != null) {
            map.put("deviceType", mDeviceType.toString());
        }

        if (mLanguage != null) {
            map.put("language", mLanguage);
        }

        if (mPerson != null) {
            map.put("person", mPerson.toString());
        }

        return map;
    }

    @Override
    public String toString() {
        // Prints only the session id, so the token and device id stay out of logs.
        return "AccessHeader{"
                    + "mSessionId='" + mSessionId + '\'' + '}';
    }
}
