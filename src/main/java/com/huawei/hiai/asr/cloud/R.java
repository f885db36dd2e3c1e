package com.huawei.hiai.asr.cloud;

public final class R {

    public static final class string {
        
        private string() {
            // Do nothing
        }
        
        public static final int app_name = 0x7f110078;
    }
    
    private R() {
        // Do nothing
    }
}
