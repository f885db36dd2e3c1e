/*
 * Collects recognizer start-up settings from an Intent's extras, normalizes language and device
 * category, and decides whether the values are enough to start. The constructor reads every extra
 * once; setters can override fields afterwards, but setLanguage stores its value as given, without
 * language resolution. isNeedAuth picks the mode. If any of ak, sk or cert is present,
 * isParamsValid demands a valid ak/sk pair plus deviceId, appId and language; otherwise it needs
 * only appId and language.
 */
package com.huawei.hiai.asr.bean;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hiai.asr.AsrLog;
import com.huawei.hiai.asr.authentication.manager.UnifiedAccessManager;
import com.huawei.hiai.asr.util.LanguageUtil;

/**
 * 初始化参数
 *
 */
public class InitParam {
    private static final String TAG = "InitParam";
    private String ak;
    private String sk;
    private String cert;
    private String appId;
    private String deviceId;
    private String language;
    private String speechAccent;
    private boolean isExperiencePlan;
    private String deviceCategory;
    private String businessType;
    private int engineType;

    /**
     * 构造函数，根据意图获取初始化参数
     *
     * @param intent 提供参数的意图
     */
    public InitParam(Intent intent) {
        // A null intent leaves every field at its default (null, false, 0), deviceCategory
        // included, so isParamsValid later returns false because appId is empty.
        if (intent == null) {
            return;
        }
        ak = intent.getStringExtra("auth_ak");
        sk = intent.getStringExtra("auth_sk");
        deviceId = intent.getStringExtra("device_id");
        appId = intent.getStringExtra("app_id");
        isExperiencePlan = intent.getBooleanExtra("isExperiencePlan", false);
        cert = intent.getStringExtra("auth_pki");
        speechAccent = intent.getStringExtra("speech_accent");
        engineType = intent.getIntExtra("scenario_type", 0);
        deviceCategory = intent.getStringExtra("device_category");
        businessType = intent.getStringExtra("sub_scenario");
        // Language depends on engineType and businessType, so both extras must be read before this
        // line. A blank value becomes "zh_CN" and an unsupported one becomes "". For example,
        // "en_GB" with engine 0 yields "" unless sub_scenario is "inputmethod_short_v1".
        language = LanguageUtil.resolveLanguage(intent.getStringExtra("language"), engineType, businessType);
        // A missing or empty device_category falls back to "phone"; this default is applied only
        // here.
        if (TextUtils.isEmpty(deviceCategory)) {
            deviceCategory = "phone";
        }
        AsrLog.d(TAG, "isExperiencePlan " + isExperiencePlan + ",deviceCategory:" + deviceCategory);
    }

    public String getAk() {
        return ak;
    }

    public String getAppId() {
        return appId;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getCert() {
        return cert;
    }

    public String getDeviceCategory() {
        return deviceCategory;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getEngineType() {
        return engineType;
    }

    public String getLanguage() {
        return language;
    }

    public String getSk() {
        return sk;
    }

    public String getSpeechAccent() {
        return speechAccent;
    }

    public boolean isExperiencePlan() {
        return isExperiencePlan;
    }

    /**
     * Auth is needed as soon as any one of ak, sk or cert is non-empty; only when all three are
     * null or empty does this return false.
     */
    public boolean isNeedAuth() {
        if (TextUtils.isEmpty(ak) && TextUtils.isEmpty(sk) && TextUtils.isEmpty(cert)) {
            AsrLog.w(TAG, "isNeedAuth illegal argument");
            return false;
        } else {
            return true;
        }
    }

    //校验初始化参数是否合法
    public boolean isParamsValid() {
        if (isNeedAuth()) {
            // isValidCert is only logged; the return value depends on the ak/sk check and the
            // three required fields.
            boolean isValidAkAndSk = UnifiedAccessManager.isAkSkValid(ak, sk);
            boolean isValidCert = UnifiedAccessManager.isCertValueValid(cert);
            AsrLog.i(TAG, "isValidAkAndSk:" + isValidAkAndSk + ",isValidCert:" + isValidCert);
            // Language can be "" here when resolveLanguage rejected it, which fails validation in
            // both branches.
            if (!isValidAkAndSk || TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(
                    language)) {
                AsrLog.e(TAG, "needAuth init illegal argument");
                return false;
            }
            return true;
        } else {
            // Without credentials, deviceId is not required.
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(language)) {
                AsrLog.e(TAG, "notNeedAuth init illegal argument");
                return false;
            }
            return true;
        }
    }

    public void setAk(String ak) {
        this.ak = ak;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public void setDeviceCategory(String deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEngineType(int engineType) {
        this.engineType = engineType;
    }

    public void setExperiencePlan(boolean experiencePlan) {
        this.isExperiencePlan = experiencePlan;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setSk(String sk) {
        this.sk = sk;
    }

    public void setSpeechAccent(String speechAccent) {
        this.speechAccent = speechAccent;
    }
}
