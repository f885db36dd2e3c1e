/*
 * Packages, encrypts and uploads the log archives of one app id, but only when the current network
 * is good enough. run first works out a network label from the active connection. Packaging starts
 * only when that label is non-empty and not "2G": the big-zip folder is cleared and LogProcessor
 * packages from the zip path into the temp folder. A successful package is encrypted with a fresh
 * AES key into the big-zip folder, checked to be one small file, and uploaded with the key in hex.
 */
package com.huawei.hianalytics.log.upload;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.security.SecureRandom;

import javax.crypto.spec.SecretKeySpec;

import analytics.core.framework.storage.constants.PathConstants;
import analytics.core.framework.storage.files.DeviceIdReader;
import analytics.core.framework.storage.files.DirectoryHelper;
import app.common.util2.CommonUtils;
import app.config.NotePadUtils;
import base.core.framework.log.HiLog;
import base.core.framework.task.Task;
import com.huawei.hianalytics.log.processing.LogProcessor;
import com.huawei.hianalytics.util.HexUtils;

public class LogUploadTask implements Task {
    private Context context;
    private String appId;
    private String zipFilePath;
    private String bigZipDir;
    /**
     * The three paths share the constructor's base path; the temp and big-zip paths get appId
     * appended where they name per-app folders.
     */
    private String tempDir;

    @Override
    public void run() {
        LogProcessor logProcessor = new LogProcessor();
        DirectoryHelper.ensureDirectory(this.zipFilePath);
        String zipPath = this.zipFilePath;
        NotePadUtils.flushAnalyticsData();
        NotePadUtils.deleteOldLogFiles(zipPath, 5);
        File file = new File(this.bigZipDir);
        // If the big-zip folder can't be prepared, the task stops before the network check, so
        // nothing is packaged.
        if (!DeviceIdReader.prepareDirectory(this.bigZipDir)) {
            HiLog.error("uploadTask", "create bigzip file fail");
            return;
        }
        Context context = this.context;
        // The label stays empty when the context is null, the permission is denied, or no network
        // is connected, and an empty label blocks packaging below.
        String networkType = "";
        if (context == null || context.getPackageManager().checkPermission("android.permission.ACCESS_NETWORK_STATE", this.context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            HiLog.warning("HiAnalytics/logServer", "not have network state phone permission!");
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        networkType = "WIFI";
                    } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        // The raw subtype name is the fallback label; the switch replaces it only
                        // for the listed subtypes or the three names in the default branch.
                        networkType = activeNetworkInfo.getSubtypeName();
                        HiLog.info("HiAnalytics/logServer", "Network getSubtypeName : " + networkType);
                        // Map the mobile network subtype to its generation
                        switch (activeNetworkInfo.getSubtype()) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                networkType = "2G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                networkType = "3G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                networkType = "4G";
                                break;
                            default:
                                // Unlisted subtypes keep their raw name unless it equals TD-SCDMA,
                                // WCDMA or CDMA2000 ignoring case, which count as 3G; for example
                                // a subtype named "wcdma" becomes "3G".
                                if (!networkType.equalsIgnoreCase("TD-SCDMA") && !networkType.equalsIgnoreCase("WCDMA") && !networkType.equalsIgnoreCase("CDMA2000")) {
                                    break;
                                }
                                networkType = "3G";
                                break;
                        }
                    } else if (activeNetworkInfo.getType() == 16) {
                        HiLog.warning("HiAnalytics/logServer", "type name = COMPANION_PROXY");
                        // This label is neither empty nor "2G", so it lets packaging go ahead.
                        networkType = "COMPANION_PROXY";
                    }
                }
            }
        }
        boolean packageLogs = false;
        // Only an empty label and "2G" are refused. The big-zip folder is cleared first, so files
        // left from an earlier run don't fail the one-file size check below.
        if (!TextUtils.isEmpty(networkType) && !"2G".equals(networkType)) {
            NotePadUtils.deleteRecursively(file);
            packageLogs = logProcessor.packageLogs(this.zipFilePath, this.appId, this.tempDir);
        } else {
            HiLog.info("HiAnalytics/logServer", "The network is bad.");
        }
        if (packageLogs) {
            // The 16 random bytes make a new key on each run. The same spec encrypts the files and
            // is sent, hex-encoded, with the upload, so both steps must use this instance.
            byte[] keyBytes = new byte[16];
            new SecureRandom().nextBytes(keyBytes);
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
            LogProcessor encryptor = new LogProcessor();
            encryptor.encryptFiles(this.tempDir + this.appId, this.bigZipDir + this.appId, secretKeySpec);
            String bigZipPath = this.bigZipDir;
            File bigZipFolder = new File(bigZipPath);
            boolean isSizeValid = true;
            File[] files = bigZipFolder.listFiles();
            // Only a single archive below the size limit may be reported
            if (files == null || files.length <= 0) {
                isSizeValid = false;
            } else if (files.length == 1 && files[0].length() < 1.8874368E06) {
                HiLog.info("uploadTask", "File size validation through,can be reported");
            } else {
                HiLog.warning("uploadTask", "BigZip file size anomaly, delete files");
                NotePadUtils.deleteRecursively(bigZipFolder);
                isSizeValid = false;
            }
            // When the size check fails, control falls through to removing the per-app temp
            // folder, so the packaged logs are dropped rather than restored.
            if (isSizeValid) {
                boolean isUploaded = logProcessor.uploadBigZip(this.bigZipDir, HexUtils.toHexString(secretKeySpec.getEncoded()), this.context);
                // The big-zip folder is deleted whether or not the upload succeeded.
                NotePadUtils.deleteRecursively(new File(this.bigZipDir));
                if (!isUploaded) {
                    // After a failed upload, restoreFiles gets the zip path and the per-app temp
                    // folder. The return skips the temp removal below.
                    encryptor.restoreFiles(this.zipFilePath, this.tempDir + this.appId);
                    return;
                }
            }
            // Reached after a successful upload or after a failed size check.
            DeviceIdReader.removePath(this.tempDir + this.appId);
        }
    }

    public LogUploadTask(Context context, String appId, String basePath) {
        this.context = context;
        this.appId = appId;
        // Each path is the base path plus a fixed PathConstants suffix; appId is added only where
        // the paths are used.
        this.zipFilePath = CommonUtils.newBuilderFrom(basePath).append(PathConstants.ZIP_SUFFIX).toString();
        this.bigZipDir = CommonUtils.newBuilderFrom(basePath).append(PathConstants.BIG_ZIP_SUFFIX).toString();
        this.tempDir = CommonUtils.newBuilderFrom(basePath).append(PathConstants.TEMP_SUFFIX).toString();
    }
}
