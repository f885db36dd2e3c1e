/*
 * Request body for an agreement version query: a list of agreement entries, each with a type,
 * branch id and country, plus the client version. Getters and setters only store and return the
 * values; setAgreementInfo keeps the given list itself rather than a copy.
 */
package com.example.android.notepad.settings.services.utils;

import java.util.List;

/**
 * 版本查询的请求内容
 */
public class VersionQueryBean {
    /**
     * Null until setAgreementInfo is called; the setter name differs from the getter name
     * getAgrInfo.
     */
    private List<AgreementInfo> agrInfo;

    private String clientVersion;

    /***
     * 用户协议查询 信息
     */
    public static class AgreementInfo {
        private int agrType;

        /**
         * Held as a String here, while the response bean holds branchId as an int.
         */
        private String branchId;

        private String country;

        public int getAgrType() {
            return agrType;
        }

        public String getBranchId() {
            return branchId;
        }

        public String getCountry() {
            return country;
        }

        public void setAgrType(int agrType) {
            this.agrType = agrType;
        }

        public void setBranchId(String branchId) {
            this.branchId = branchId;
        }

        public void setCountry(String country) {
            this.country = country;
        }
    }

    public List<AgreementInfo> getAgrInfo() {
        return agrInfo;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setAgreementInfo(List<AgreementInfo> agrInfo) {
        this.agrInfo = agrInfo;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }
}
