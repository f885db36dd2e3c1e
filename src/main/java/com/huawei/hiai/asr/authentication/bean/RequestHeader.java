package com.huawei.hiai.asr.authentication.bean;

import com.huawei.hiai.asr.authentication.util.AuthenticationLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求头信息包装类
 *
 */
public class RequestHeader {
    /**
     * Header values sent with each request; the constructor gives defaults so that, apart from
     * messageName, no field starts as null.
     */
    private String sender;//消息发送端
    private String receiver;//消息接收端
    private String deviceId;//设备唯一ID
    private String messageName;//消息名称
    private String token;//AT
    private String sessionId;//SessionId
    private String interactionId; //交互ID
    private String locale; //设备区域
    private String appVersion;//app版本
    private String appName;//app名称
    private String packageName;//包名
    private String deviceCategory; //设备类别

    public RequestHeader() {
        //初始化
        this.sender = "APP";
        this.receiver = "APA";
        this.deviceId = "";
        this.token = "";
        this.sessionId = "";

        // Interaction id defaults to "1" until the caller sets one.
        this.interactionId = "1";
        this.locale = "CN";
        this.appVersion = "";
        this.appName = "";
        this.packageName = "";
        this.deviceCategory = "phone";
    }

    /**
     * 获取appName
     *
     * @return String
     */
    public String getAppName() {
        return appName;
    }

    /**
     * 获取appVersion
     *
     * @return String
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * 获取设备类别
     *
     * @return String
     */
    public String getDeviceCategory() {
        return deviceCategory;
    }

    /**
     * 获取设备唯一标识
     *
     * @return String
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * 获取interactionId
     *
     * @return String
     */
    public String getInteractionId() {
        return interactionId;
    }

    /**
     * 获取当前设备地区信息
     *
     * @return String
     */
    public String getLocale() {
        return locale;
    }

    /**
     * 获取请求的消息名称
     *
     * @return String
     */
    public String getMessageName() {
        return messageName;
    }

    /**
     * 获取包名
     *
     * @return String
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * 获取消息接收端
     *
     * @return String
     */
    public String getReceiver() {
        return receiver;
    }

    /**
     * 获取请求头信息
     *
     * @return Map
     */
    public Map<String, String> getRequestHeaders() {
        // The token and device id are left out of this log line.
        AuthenticationLog.d("RequestHeader", "sessionId:"
                        + sessionId
                        + ",appVersion:"
                        + appVersion
                        + ",appName:"
                        + appName
                        + ",deviceCategory:"
                        + deviceCategory);
        // Capacity 12 matches the twelve entries put below.
        Map<String, String> headers = new HashMap<>(12);
        headers.put("messageName", messageName);
        headers.put("sender", sender);
        headers.put("receiver", receiver);
        headers.put("deviceId", deviceId);
        // The Bearer prefix is added here, so setToken must receive the raw token; an unset token
        // still yields "Bearer ".
        headers.put("token", "Bearer " + token);
        headers.put("sessionId", sessionId);
        headers.put("interactionId", interactionId);
        // The header key is spelled "locate", not "locale"; the receiving side reads this key.
        headers.put("locate", locale);
        headers.put("appVersion", appVersion);
        headers.put("appName", appName);
        headers.put("packageName", packageName);
        headers.put("deviceCategory", deviceCategory);
        return headers;
    }

    /**
     * 获取发送端
     *
     * @return String
     */
    public String getSender() {
        return sender;
    }

    /**
     * 获取sessionId
     *
     * @return String
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * 获取token
     *
     * @return String
     */
    public String getToken() {
        return token;
    }

    /**
     * 设置appName
     *
     * @param appName appName
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * 设置appVersion
     *
     * @param appVersion appVersion
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * 设置设备类别
     *
     * @param deviceCategory deviceCategory
     */
    public void setDeviceCategory(String deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    /**
     * 设置设备id
     *
     * @param deviceId deviceId
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * 设置交互id
     *
     * @param interactionId interactionId
     */
    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    /**
     * 设置设备区域
     *
     * @param locale locale
     */
    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * 设置消息名称
     *
     * @param messageName 消息名称
     */
    public void setMessageName(String messageName) {
        this.messageName = messageName;
    }

    /**
     * 设置包名
     *
     * @param packageName packageName
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * 设置接收端
     *
     * @param receiver receiver
     */
    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    /**
     * 设置发送端
     *
     * @param sender sender
     */
    public void setSender(String sender) {
        this.sender = sender;
    }

    /**
     * 设置session id
     *
     * @param sessionId sessionId
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * 设置AT
     *
     * @param token token
     */
    public void setToken(String token) {
        this.token = token;
    }
}
