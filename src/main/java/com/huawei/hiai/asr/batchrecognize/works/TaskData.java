/*
 * Carries the parameters of one batch recognition task through the works. BaseBatchWork reads the
 * uri to load the stored record, and SplitWork divides the split size by 8192 to get chunks per
 * file. Identity fields come in through the constructor and have no setters, while format,
 * languages, length, duration and split size are filled in later through setters. The nested
 * AsAuthInfo and DeviceInfo types are also what ResultManager.getResult takes, and TaskStatus is
 * the value a work's call returns.
 */
package com.huawei.hiai.asr.batchrecognize.works;

public class TaskData {
    private String format;
    private String uri;
    private long fileLength;
    /**
     * Starts at zero and changes only through setConsumeDuration.
     */
    private long consumeDuration = 0;
    private String accessToken;
    private String sourceLanguage;
    private String dstLanguage;
    private String orderId;
    private String huaweiUid;
    private int domain;
    private String digest;
    /**
     * Bytes per split file. SplitWork divides it by 8192 and drops any remainder, so 20000 gives 2
     * chunks, or 16384 bytes, per file. A value under 8192 gives zero chunks and the split ends in
     * handleError.
     */
    private int splitSize;
    private int cipher;
    /**
     * Null until setAuthInfo is called, which is the only way this field is set.
     */
    private AsAuthInfo authInfo;
    private DeviceInfo deviceInfo;

    public String getAccessToken() {
        return accessToken;
    }

    public AsAuthInfo getAuthInfo() {
        return authInfo;
    }

    public int getCipher() {
        return cipher;
    }

    public long getConsumeDuration() {
        return consumeDuration;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public String getDigest() {
        return digest;
    }

    public int getDomain() {
        return domain;
    }

    public String getDstLanguage() {
        return dstLanguage;
    }

    public long getFileLength() {
        return fileLength;
    }

    public String getFormat() {
        return format;
    }

    public String getHuaweiUid() {
        return huaweiUid;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public int getSplitSize() {
        return splitSize;
    }

    public String getUri() {
        return uri;
    }

    public void setAuthInfo(AsAuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void setConsumeDuration(long consumeDuration) {
        this.consumeDuration = consumeDuration;
    }

    public void setDstLanguage(String dstLanguage) {
        this.dstLanguage = dstLanguage;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setHuaweiUid(String huaweiUid) {
        this.huaweiUid = huaweiUid;
    }

    public void setSourceLanguage(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    public void setSplitSize(int splitSize) {
        this.splitSize = splitSize;
    }

    /**
     * uri, accessToken, orderId, domain and deviceInfo can be set only here, since they have no
     * setters. cipher is fixed at 0 and digest at a constant string, and neither has a setter.
     */
    public TaskData(String uri, String accessToken, String orderId, int domain,
                    DeviceInfo deviceInfo) {
        this.uri = uri;
        this.accessToken = accessToken;
        this.orderId = orderId;
        this.domain = domain;
        this.deviceInfo = deviceInfo;
        cipher = 0;
        digest = "digest";
    }

    /**
     * Device description sent with the task; pkgVer is not a constructor argument and stays null
     * until setPkgVer is called.
     */
    public static class DeviceInfo {
        private String devId;
        private String devType;
        private String devModel;
        private String romVer;
        private String pkgName;
        private String pkgVer;

        public String getDevId() {
            return devId;
        }

        public String getDevModel() {
            return devModel;
        }

        public String getDevType() {
            return devType;
        }

        public String getPkgName() {
            return pkgName;
        }

        public String getPkgVer() {
            return pkgVer;
        }

        public String getRomVer() {
            return romVer;
        }

        public void setPkgVer(String pkgVer) {
            this.pkgVer = pkgVer;
        }

        public DeviceInfo(String devId, String devType, String devModel, String romVer,
                          String pkgName) {
            this.devId = devId;
            this.devType = devType;
            this.devModel = devModel;
            this.romVer = romVer;
            this.pkgName = pkgName;
        }
    }

    /**
     * Has only the default constructor, so ak, sk and pki are null until their setters run;
     * ResultManager.getResult passes an instance straight to the api client.
     */
    public static class AsAuthInfo {
        private String ak;
        private String sk;
        private String pki;

        public String getAk() {
            return ak;
        }

        public String getPki() {
            return pki;
        }

        public String getSk() {
            return sk;
        }

        public void setAk(String ak) {
            this.ak = ak;
        }

        public void setPki(String pki) {
            this.pki = pki;
        }

        public void setSk(String sk) {
            this.sk = sk;
        }
    }

    /**
     * Returned by BaseBatchWork.call: SUCCESS when the step already ran or its completion callback
     * fired, and FAILURE when preparation failed, the api client was missing or an error reached
     * handleError.
     */
    public enum TaskStatus {
        /**
         * task handle success
         */
        SUCCESS,

        /**
         * task handle fail
         */
        FAILURE,

        /**
         * task be canceled
         */
        ISCONCEL
    }


}
