/*
 * Response to an agreement version query: an error code and message, plus a list of version
 * entries. Each entry holds an agreement type, branch id, country and three version numbers:
 * latest, newest and matched. The beans only store and return the values given to their setters;
 * nothing here compares or picks between the versions.
 */
package com.example.android.notepad.settings.services.utils;

import java.util.ArrayList;

/**
 * 查询响应
 */
public class VersionResponseBean {
    /**
     * Null until setVersionInfo is called, and getVersionInfo then returns null rather than an
     * empty list.
     */
    private ArrayList<VersionInfo> versionInfo;

    /**
     * An unset int defaults to 0, the same value as PrivacyConstants.SUCCESS_CODE, so a response
     * that never sets it reads as success.
     */
    private int errorCode;

    /**
     * Exposed through getErrorMsg and setErrorMsg, whose names differ from the field name.
     */
    private String errMsg;

    public static class VersionInfo {
        private int agrType;

        /**
         * The three version numbers are ints here, and an entry that never receives one reads as
         * 0.
         */
        private int latestVersion;

        private int newestVersion;

        private int matchedVersion;

        /**
         * An int here, whereas the request's AgreementInfo carries branchId as a String.
         */
        private int branchId;

        private String country;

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

        public void setLatestVersion(int version) {
            this.latestVersion = version;
        }

        public void setMatchedVersion(int version) {
            this.matchedVersion = version;
        }

        public void setNewestVersion(int version) {
            this.newestVersion = version;
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errMsg;
    }

    public ArrayList<VersionInfo> getVersionInfo() {
        return versionInfo;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setVersionInfo(ArrayList<VersionInfo> versionInfo) {
        this.versionInfo = versionInfo;
    }
}
