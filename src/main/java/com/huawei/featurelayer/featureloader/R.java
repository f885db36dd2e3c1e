package com.huawei.featurelayer.featureloader;

public final class R {
    private R() {}

    public static final class string {
        public static final int download_featureFramework_cancel;
        public static final int download_featureFramework_install;
        public static final int download_featureFramework_update;
        public static final int install_featureFramework_message;
        public static final int update_featureFramework_message;

        private string() {}

        static {
            download_featureFramework_cancel = 2131820839;
            download_featureFramework_install = 2131820840;
            download_featureFramework_update = 2131820841;
            install_featureFramework_message = 2131821046;
            update_featureFramework_message = 2131821734;
        }
    }
}
