package com.huawei.phoneservice.feedbackcommon.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the feedback SDK's SdkRequest: the body of a feedback submit, held as given. Its
 * setters keep the SDK's shortened one-letter names that the submit code calls.
 */
public class SdkRequest {
    private long associatedId;

    private String accessToken;

    private List<String> imagePaths = new ArrayList<>();

    private String appVersion;

    private List<FeedbackZipBean> zipBeans = new ArrayList<>();

    private String contact;

    private String country;

    private String language;

    private String emuiVersion;

    private String languageCode;

    private String zipFileName;

    private String model;

    private String problemId;

    private String problemType;

    private String problemDesc;

    private String channel;

    private String shaSn;

    private String softVersion;

    private String srCode;

    private String uniqueCode;

    /**
     * Id of the service request this feedback belongs to.
     */
    public void a(long value) {
        associatedId = value;
    }

    /**
     * Access token.
     */
    public void b(String value) {
        accessToken = value;
    }

    public void setAccessToken(String value) {
        accessToken = value;
    }

    /**
     * Local paths of the attached pictures.
     */
    public void c(List<String> value) {
        imagePaths = value == null ? new ArrayList<>() : new ArrayList<>(value);
    }

    /**
     * App version.
     */
    public void d(String value) {
        appVersion = value;
    }

    /**
     * Uploaded log archive parts.
     */
    public void e(List<FeedbackZipBean> value) {
        zipBeans = value == null ? new ArrayList<>() : new ArrayList<>(value);
    }

    /**
     * Contact.
     */
    public void f(String value) {
        contact = value;
    }

    /**
     * Country.
     */
    public void g(String value) {
        country = value;
    }

    /**
     * Language.
     */
    public void h(String value) {
        language = value;
    }

    /**
     * System version.
     */
    public void i(String value) {
        emuiVersion = value;
    }

    /**
     * Language code.
     */
    public void j(String value) {
        languageCode = value;
    }

    /**
     * Log archive file name.
     */
    public void k(String value) {
        zipFileName = value;
    }

    /**
     * Device model.
     */
    public void l(String value) {
        model = value;
    }

    /**
     * Problem id.
     */
    public void m(String value) {
        problemId = value;
    }

    /**
     * Problem type.
     */
    public void n(String value) {
        problemType = value;
    }

    /**
     * Problem description.
     */
    public void o(String value) {
        problemDesc = value;
    }

    /**
     * Channel.
     */
    public void p(String value) {
        channel = value;
    }

    /**
     * Anonymous device key.
     */
    public void q(String value) {
        shaSn = value;
    }

    /**
     * Software version.
     */
    public void r(String value) {
        softVersion = value;
    }

    /**
     * Service request code.
     */
    public void s(String value) {
        srCode = value;
    }

    /**
     * Unique code.
     */
    public void t(String value) {
        uniqueCode = value;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getProblemId() {
        return problemId;
    }

    @Override
    public String toString() {
        return "SdkRequest{problemId=" + problemId + ", type=" + problemType + ", channel=" + channel
                + ", country=" + country + ", language=" + language + "/" + languageCode + ", app=" + appVersion
                + ", os=" + emuiVersion + "/" + softVersion + ", model=" + model + ", images=" + imagePaths.size()
                + ", zip=" + zipFileName + "/" + zipBeans.size() + ", sr=" + srCode + ", associated=" + associatedId
                + ", unique=" + uniqueCode + ", descLength=" + (problemDesc == null ? 0 : problemDesc.length())
                + ", hasContact=" + (contact != null) + ", hasToken=" + (accessToken != null) + ", hasKey="
                + (shaSn != null) + "}";
    }
}
