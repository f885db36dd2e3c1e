/*
 * Holds a reply to a version query: an error code, an error message and a list of per-agreement
 * version entries. The outer class has getters but no setters, so none of its code assigns its
 * three fields; on an instance made with new they read as 0 and null. Each VersionInfo entry
 * carries the agreement type, branch id and country of a query entry together with three version
 * numbers.
 */
package com.huawei.notepad.base.privacy.bean;

import java.util.ArrayList;

public class VersionResponseBean {
    private String errMsg;
    private int errorCode;
    private ArrayList<VersionInfo> versionInfo;

    public static class VersionInfo {
        private int agrType;
        /**
         * An int here, while VersionQueryBean.AgreementInfo holds branchId as a String.
         */
        private int branchId;
        private String country;
        private int latestVersion;
        private int matchedVersion;
        private int newestVersion;

        public int getAgrType() {
            return agrType;
        }

        public int getBranchId() {
            return branchId;
        }

        public String getCountry() {
            return country;
        }

        public int getLatestVersion() {
            return latestVersion;
        }

        public int getMatchedVersion() {
            return matchedVersion;
        }

        public int getNewestVersion() {
            return newestVersion;
        }

        public void setAgrType(int agrType) {
            this.agrType = agrType;
        }

        public void setBranchId(int branchId) {
            this.branchId = branchId;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setLatestVersion(int latestVersion) {
            this.latestVersion = latestVersion;
        }

        public void setMatchedVersion(int matchedVersion) {
            this.matchedVersion = matchedVersion;
        }

        public void setNewestVersion(int newestVersion) {
            this.newestVersion = newestVersion;
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errMsg;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<VersionInfo> getVersionInfo() {
        return versionInfo;
    }
}
