package com.huawei.featurelayer.sharedfeature.map.sdk;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int com_huawei_featurelayer_sharedfeature_map = 0x7f1100cd;
        public static final int download_featureFramework_cancel = 0x7f110127;
        public static final int download_featureFramework_install = 0x7f110128;
        public static final int download_featureFramework_update = 0x7f110129;
        public static final int install_featureFramework_message = 0x7f1101f6;
        public static final int update_featureFramework_message = 0x7f1104a6;

        private string() {
        }
    }
}
