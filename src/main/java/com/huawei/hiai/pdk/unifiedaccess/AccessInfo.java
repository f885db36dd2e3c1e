/*
 * Holds the header fields for one unified-access request, on top of the fields kept by AuthInfo,
 * and writes them into a caller's header map. Values arrive either through the public setters or
 * through the nested Builder, whose build() passes itself to the private constructor that copies
 * every builder field across. setToAccessHead first lets AuthInfo fill the map, then checks its
 * own required values and adds four entries, so the message name, receiver and token must be set
 * before it is called. The JSON body is set only through setBody and is never written into the
 * header map here.
 */
package com.huawei.hiai.pdk.unifiedaccess;

import android.text.TextUtils;

import app.common.util2.CommonUtils;

import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.Map;

public class AccessInfo extends AuthInfo {

    private static final String TAG = "AccessInfo";

    private static final String TOKEN_PREFIX = "Bearer ";

    private String mJsonBody;

    private String mMessageName;

    /**
     * Sent as its decimal string under "person"; it stays 0 unless set, and 0 passes the checks in
     * setToAccessHead.
     */
    private int mPerson;

    /**
     * Holds the value produced by CommonUtils.concatTwo from TOKEN_PREFIX and the raw token, not
     * the argument passed to setToken.
     */
    private String mToken;

    /**
     * Returned by getUrl only; setToAccessHead does not write it into the header map.
     */
    private String mSuffixUrl;

    public String getJsonBody() {
        return mJsonBody;
    }

    public String getMessageName() {
        return mMessageName;
    }

    public int getPerson() {
        return mPerson;
    }

    /**
     * The receiver field is declared in AuthInfo; this class only adds an accessor and setter for
     * it.
     */
    public String getReceiver() {
        return mReceiver;
    }

    public String getToken() {
        return mToken;
    }

    public String getUrl() {
        return mSuffixUrl;
    }

    public void setBody(String mJsonBody) {
        this.mJsonBody = mJsonBody;
    }

    public void setMessageName(String messageName) {
        mMessageName = messageName;
    }

    public void setPerson(int person) {
        mPerson = person;
    }

    public void setReceiver(String receiver) {
        mReceiver = receiver;
    }

    /**
     * Package-private, so only classes in this package build headers this way. A null map is
     * rejected before anything is written. If the own check fails, the map may already hold
     * whatever setToAuthHead added, so on false the caller should discard the map.
     */
    boolean setToAccessHead(Map<String, String> headMap) {
        HiAILog.i(TAG, "setToAccessHead");
        if (headMap == null) {
            HiAILog.e(TAG, "headMap is null");
            return false;
        }
        if (!super.setToAuthHead(headMap)) {
            HiAILog.e(TAG, "super error");
            return false;
        }
        // A null or empty message name, receiver or token rejects the whole header; person is not
        // checked, so an unset value is written as "0".
        if (TextUtils.isEmpty(mMessageName) || TextUtils.isEmpty(mReceiver) || TextUtils.isEmpty(mToken)) {
            HiAILog.e(TAG, "params check error");
            return false;
        }
        headMap.put("messageName", mMessageName);
        headMap.put("receiver", mReceiver);
        headMap.put("person", String.valueOf(mPerson));
        headMap.put("token", mToken);
        return true;
    }

    public void setToken(String token) {
        // Stores the result of concatTwo on TOKEN_PREFIX and the argument, so getToken returns
        // that combined value rather than what was passed in.
        mToken = CommonUtils.concatTwo(TOKEN_PREFIX, token);
    }

    public void setUrl(String url) {
        mSuffixUrl = url;
    }

    /**
     * Runs the private constructor with a null builder, leaving every field at its default; the
     * setters must then be used before setToAccessHead can succeed.
     */
    public AccessInfo() {
        this(null);
    }

    /**
     * A null builder skips all copying, which is how the public no-argument constructor reuses
     * this path.
     */
    private AccessInfo(Builder builder) {
        if (builder != null) {
            setReceiver(builder.mReceiver);
            setDeviceId(builder.mDeviceId);
            setSender(builder.mSender);
            setLocate(builder.mLocate);
            setLanguage(builder.mLanguage);
            setAppVersion(builder.mAppVersion);
            setLanguage(builder.mLanguage);
            setAppName(builder.mAppName);
            setDeviceCategory(builder.mDeviceCategory);
            setGrsServiceKey(builder.mGrsServiceKey);
            setAk(builder.mAk);
            setSk(builder.mSk);
            setExtensionHeadMap(builder.mExtensionHeadMap);
            setMessageName(builder.mMessageName);
            setPerson(builder.mPerson);
            // the builder's token already carries the prefix
            mToken = builder.mToken;
            setUrl(builder.mSuffixUrl);
        }
    }

    /**
     * Builder
     */
    public static class Builder {
        private String mReceiver; //必选。
        private String mMessageName; //必选。
        private int mPerson;
        private String mToken; //必选。
        private String mSuffixUrl;
        private String mDeviceId;
        /**
         * Sender, locate and app version start from fixed defaults that build() copies over unless
         * the matching setter replaced them; every other string stays null.
         */
        private String mSender = "pdk";
        private String mLocate = "CN";
        private String mAppVersion = "11-1";
        private String mLanguage;
        private String mAppName;
        private String mDeviceCategory;
        private String mGrsServiceKey;
        private String mAk;
        private String mSk;
        private Map<String, String> mExtensionHeadMap; //扩展头

        /**
         * Each call makes a new AccessInfo from the builder's current fields; the extension map is
         * passed by reference, so those objects share it.
         */
        public AccessInfo build() {
            return new AccessInfo(this);
        }

        public Builder setAk(String ak) {
            mAk = ak;

            return this;
        }

        public Builder setAppName(String appName) {
            mAppName = appName;

            return this;
        }

        public Builder setAppVersion(String appVersion) {
            mAppVersion = appVersion;

            return this;
        }

        public Builder setDeviceCategory(String deviceCategory) {
            mDeviceCategory = deviceCategory;

            return this;
        }

        public Builder setDeviceId(String deviceId) {
            mDeviceId = deviceId;

            return this;
        }

        public Builder setExtensionHeadMap(Map<String, String> headMap) {
            // A null map or one with more than 100 entries is ignored and the previous value kept,
            // so a 101-entry map leaves mExtensionHeadMap unchanged; an accepted map is stored by
            // reference, so later changes by the caller show through.
            if (headMap != null && headMap.size() <= 100) {
                mExtensionHeadMap = headMap;
            }

            return this;
        }

        public Builder setGrsServiceKey(String grsServiceKey) {
            mGrsServiceKey = grsServiceKey;

            return this;
        }

        public Builder setLanguage(String language) {
            mLanguage = language;

            return this;
        }

        public Builder setLocate(String locate) {
            mLocate = locate;

            return this;
        }

        public Builder setMessageName(String messageName) {
            mMessageName = messageName;

            return this;
        }

        public Builder setPerson(int person) {
            mPerson = person;

            return this;
        }

        public Builder setReceiver(String receiver) {
            mReceiver = receiver;

            return this;
        }

        public Builder setSender(String sender) {
            mSender = sender;

            return this;
        }

        public Builder setSk(String sk) {
            mSk = sk;

            return this;
        }

        /**
         * set unify token
         *
         * @param {@link String} token
         * @return {@link AccessInfo.Builder}
         */
        public Builder setToken(String token) {
            // The prefix is combined here, when the builder stores the token, so build() copies
            // the stored value without going through concatTwo again.
            mToken = CommonUtils.concatTwo(TOKEN_PREFIX, token);

            return this;
        }

        public Builder setUrl(String url) {
            mSuffixUrl = url;

            return this;
        }
    }

    /**
     * setDeviceType
     *
     * @param type unused
     */
    @Deprecated
    public void setDeviceType(int type) {

    }
}
