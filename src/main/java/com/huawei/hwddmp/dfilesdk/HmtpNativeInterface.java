/*
 * Loads the two native libraries used by the transfer SDK and caches success in a static flag.
 * Once loading has succeeded, later calls return true without loading again.
 */
package com.huawei.hwddmp.dfilesdk;

import app.common.util2.CommonUtils;

public class HmtpNativeInterface {
    private static final String TAG = "HmtpNativeInterface";
    private static boolean sIsNativeSupport;

    private HmtpNativeInterface() {
    }

    /**
     * If either library fails with UnsatisfiedLinkError or SecurityException, the flag stays
     * false, so the next call tries again. dfile_jni is loaded before nstackx_dfile.
     */
    public static boolean loadJni() {
        if (!sIsNativeSupport) {
            try {
                HmtpSdkLog.d(TAG, "sIsNativeSupport is " + sIsNativeSupport);
                System.loadLibrary("dfile_jni");
                System.loadLibrary("nstackx_dfile");
                sIsNativeSupport = true;
            } catch (UnsatisfiedLinkError error) {
                HmtpSdkLog.e(TAG, CommonUtils.newBuilderFrom("HmtpNativeInterface-Could not load lib:").append(error.getMessage()).toString());
                sIsNativeSupport = false;
            } catch (SecurityException e) {
                sIsNativeSupport = false;
                HmtpSdkLog.e(TAG, CommonUtils.newBuilderFrom("HmtpNativeInterface-Could not load lib1:").append(e.getMessage()).toString());
            }
        }
        HmtpSdkLog.d(TAG, CommonUtils.newBuilderFrom("loadJni:").append(sIsNativeSupport).toString());
        return sIsNativeSupport;
    }
}
