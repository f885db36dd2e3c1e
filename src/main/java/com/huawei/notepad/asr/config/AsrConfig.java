/*
 * Holds five string settings for ASR code, built through AsrConfigBuilder, whose string setters
 * each reject null or empty input by logging an error and throwing IllegalArgumentException. The
 * builder accepts sixteen strings plus an environment number, but build copies only five of them,
 * three under different names: apiExtendSkMi fills remainingDetailUrl, apiExtendB fills
 * hianalyticsUrl and apiExtendAkMi fills baseCloudUrl, while apiExtendA and apiExtendTag keep
 * their names. The remaining builder fields and the environment never reach the built object.
 */
package com.huawei.notepad.asr.config;

import android.text.TextUtils;

import app.log.HwNotePadLog;

public final class AsrConfig {
    /**
     * Defaults to empty strings, so an AsrConfig created directly, as AsrUtils2.getAsrConfig does
     * before initialization, returns empty values rather than null.
     */
    private String apiExtendA = "";
    private String hianalyticsUrl = "";
    private String baseCloudUrl = "";
    private String remainingDetailUrl = "";
    private String apiExtendTag = "";

    public String getApiExtendA() {
        return apiExtendA;
    }

    /**
     * Returns the value given to setApiExtendAkMi, which build copies here; AsrKeyDecoder.getAk
     * reads it.
     */
    public String getBaseCloudUrl() {
        return baseCloudUrl;
    }

    /**
     * Returns the value given to setApiExtendB, not setHianalyticsUrl, because build copies
     * apiExtendB into this field; AsrKeyDecoder.buildKey reads it.
     */
    public String getHianalyticsUrl() {
        return hianalyticsUrl;
    }

    /**
     * Returns the value given to setApiExtendSkMi; AsrKeyDecoder.getSk reads it.
     */
    public String getRemainingDetailUrl() {
        return remainingDetailUrl;
    }

    public String getApiExtendTag() {
        return apiExtendTag;
    }

    public final static class AsrConfigBuilder {
        /**
         * Stored by setEnvironment but never read by build, so it has no effect on the resulting
         * AsrConfig.
         */
        private int environment = 0;
        private String hianalyticsUrl;
        private String baseCloudUrl;
        private String remainingDetailUrl;
        private String rechargeListUrl;

        private String productListUrl;

        private String cancelAutoRenewUrl;

        private String useRecordUrl;

        private String  createTaskUrl;

        private String queryAbilityIdUrl;

        private String productOrderCreateUrl;

        private String baseHmsOrderUrl;

        private String apiExtendA;

        private String apiExtendB;

        private String apiExtendAkMi;

        private String apiExtendSkMi;

        private String apiExtendTag;

        /**
         * Unlike the string setters it does no validation; any int is accepted.
         */
        public AsrConfigBuilder setEnvironment(int environment){
            this.environment = environment;
            return this;
        }

        /**
         * Shared by every string setter: TextUtils.isEmpty treats null and zero-length alike, so
         * either one logs and throws before the field is assigned, leaving the builder's earlier
         * value in place.
         */
        private void validate(String value) {
            if (TextUtils.isEmpty(value)) {
                HwNotePadLog.error("AsrConfig", "checkConfig -> ", "value is empty");
                throw new IllegalArgumentException("value is empty");
            }
        }

        public AsrConfigBuilder setHianalyticsUrl(String hianalyticsUrl) {
            validate(hianalyticsUrl);
            this.hianalyticsUrl = hianalyticsUrl;
            return this;
        }

        public AsrConfigBuilder setBaseCloudUrl(String baseCloudUrl) {
            validate(baseCloudUrl);
            this.baseCloudUrl = baseCloudUrl;
            return this;
        }

        public AsrConfigBuilder setRemainingDetailUrl(String remainingDetailUrl) {
            validate(remainingDetailUrl);
            this.remainingDetailUrl = remainingDetailUrl;
            return this;
        }

        public AsrConfigBuilder setRechargeListUrl(String rechargeListUrl){
            validate(rechargeListUrl);
            this.rechargeListUrl = rechargeListUrl;
            return this;
        }

        public AsrConfigBuilder setProductListUrl(String productListUrl) {
            validate(productListUrl);
            this.productListUrl = productListUrl;
            return this;
        }

        public AsrConfigBuilder setCancelAutoRenewUrl(String cancelAutoRenewUrl) {
            validate(cancelAutoRenewUrl);
            this.cancelAutoRenewUrl = cancelAutoRenewUrl;
            return this;
        }

        public AsrConfigBuilder setUseRecordUrl(String useRecordUrl) {
            validate(useRecordUrl);
            this.useRecordUrl = useRecordUrl;
            return this;
        }

        public AsrConfigBuilder setCreateTaskUrl(String createTaskUrl) {
            validate(createTaskUrl);
            this.createTaskUrl = createTaskUrl;
            return this;
        }

        public AsrConfigBuilder setQueryAbilityIdUrl(String queryAbilityIdUrl) {
            validate(queryAbilityIdUrl);
            this.queryAbilityIdUrl = queryAbilityIdUrl;
            return this;
        }

        public AsrConfigBuilder setProductOrderCreateUrl(String productOrderCreateUrl) {
            validate(productOrderCreateUrl);
            this.productOrderCreateUrl = productOrderCreateUrl;
            return this;
        }

        public AsrConfigBuilder setBaseHmsOrderUrl(String baseHmsOrderUrl) {
            validate(baseHmsOrderUrl);
            this.baseHmsOrderUrl = baseHmsOrderUrl;
            return this;
        }

        public AsrConfigBuilder setApiExtendA(String apiExtendA) {
            validate(apiExtendA);
            this.apiExtendA = apiExtendA;
            return this;
        }


        public AsrConfigBuilder setApiExtendB(String apiExtendB) {
            validate(apiExtendB);
            this.apiExtendB = apiExtendB;
            return this;
        }

        public AsrConfigBuilder setApiExtendAkMi(String apiExtendAkMi) {
            validate(apiExtendAkMi);
            this.apiExtendAkMi = apiExtendAkMi;
            return this;
        }

        public AsrConfigBuilder setApiExtendSkMi(String apiExtendSkMi) {
            validate(apiExtendSkMi);
            this.apiExtendSkMi = apiExtendSkMi;
            return this;
        }

        public AsrConfigBuilder setApiExtendTag(String apiExtendTag) {
            validate(apiExtendTag);
            this.apiExtendTag = apiExtendTag;
            return this;
        }

        /**
         * Fields whose setters were never called are still null here, and the matching config
         * field then becomes null, replacing its empty-string default.
         */
        public AsrConfig build() {
            AsrConfig asrConfig = new AsrConfig();
            asrConfig.remainingDetailUrl = apiExtendSkMi;
            asrConfig.hianalyticsUrl = apiExtendB;
            asrConfig.baseCloudUrl = apiExtendAkMi;
            asrConfig.apiExtendA = apiExtendA;
            asrConfig.apiExtendTag = apiExtendTag;

            return asrConfig;
        }
    }
}
