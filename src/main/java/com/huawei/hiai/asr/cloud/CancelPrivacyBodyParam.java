/*
 * Builds the metadata object that CancelPrivacyBusiness serialises with Gson as the body of a
 * cancel-privacy-agreement request. The outer class holds the app id, device id and device
 * category. The inner metadata reads these fields while it fills in the session and two events.
 */
package com.huawei.hiai.asr.cloud;

import android.text.TextUtils;

import com.huawei.hiai.asr.authentication.bean.Metadata;

public class CancelPrivacyBodyParam {
    /**
     * A non-static inner class, so that its steps can read the enclosing instance's fields
     * directly.
     */
    class CancelPrivacyMetadata extends Metadata {
        CancelPrivacyMetadata(String appId, String deviceId) {
            initSession();
            addEvents();
            placeholder();
        }

        private void addEvents() {
            Header header = new Header("System", "CancelPrivacyAgreement");
            Payload payload = new Payload();
            Event event = new Event(header, payload);
            Header deviceHeader = new Header("System", "Device");
            // An empty or null category defaults to "phone", and the default is written back to
            // the outer field.
            if (TextUtils.isEmpty(CancelPrivacyBodyParam.this.deviceCategory)) {
                CancelPrivacyBodyParam.this.deviceCategory = "phone";
            }
            DevicePayload devicePayload =
                    new DevicePayload(CancelPrivacyBodyParam.this.deviceCategory, "");
            Event deviceEvent =
                    new Event(deviceHeader, devicePayload);
            // The agreement event comes before the device event in the list.
            events.add(event);
            events.add(deviceEvent);
        }

        private void initSession() {
            session.setAppId(CancelPrivacyBodyParam.this.appId);
            session.setDeviceId(CancelPrivacyBodyParam.this.deviceId);
            session.setMessageName("CancelPrivacyAgreement");
            session.setReceiver("APA");
            session.setSender("APP");
            session.setExperiencePlan(false);
        }

        private void placeholder() { }
    }

    private String appId;

    private String deviceId;

    private String deviceCategory;

    private CancelPrivacyMetadata metadata;

    public CancelPrivacyBodyParam(String appId, String deviceId, String deviceCategory) {
        this.appId = appId;
        this.deviceId = deviceId;
        // The metadata reads the device category, so it must be set first.
        this.deviceCategory = deviceCategory;
        // Built last because initSession reads the outer appId and deviceId fields, not these
        // arguments.
        this.metadata = new CancelPrivacyMetadata(appId, deviceId);
    }

    public CancelPrivacyMetadata getMetadata() {
        return metadata;
    }
}
