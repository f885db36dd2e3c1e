/*
 * Holds the fields of a version query: a client version string and a list of agreement entries,
 * each naming an agreement type, a branch id and a country. The setters store values as given and
 * the getters return them as is, with no checks.
 */
package com.huawei.notepad.base.privacy.bean;

import java.util.List;

public class VersionQueryBean {
    private String clientVersion;
    private List<AgreementInfo> agrInfo;

    public List<AgreementInfo> getAgrInfo() {
        return agrInfo;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    /**
     * Keeps the list reference itself, so later changes to that list show through getAgrInfo.
     */
    public void setAgreementInfo(List<AgreementInfo> cNInfo) {
        agrInfo = cNInfo;
    }

    public void setClientVersion(String clientVer) {
        clientVersion = clientVer;
    }

    public static class AgreementInfo {
        private int agrType;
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
}
