package com.huawei.hianalytics.log.upload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

/**
 * Collects, packages, encrypts and uploads logs for one app, but only on a connection other than
 * 2G; the three working paths all derive from the same base path.
 */
public class LogUploadTask implements Task {
    private Context context;
    private String appId;
    private String zipFilePath;
    private String bigZipDir;
    private String tempDir;

    @Override
    public void run() {
        LogProcessor logProcessor = new LogProcessor();
        DirectoryHelper.ensureDirectory(this.zipFilePath);
        String str = this.zipFilePath;
        NotePadUtils.flushAnalyticsData();
        // Keeps at most five old log files in the zip directory before new data is added.
        NotePadUtils.deleteOldLogFiles(str, 5);
        File file = new File(this.bigZipDir);
        if (!DeviceIdReader.prepareDirectory(this.bigZipDir)) {
            HiLog.error("uploadTask", "create bigzip file fail");
            return;
        }
        Context context = this.context;
        String str2 = "";
        if (context == null || context.getPackageManager().checkPermission("android.permission.ACCESS_NETWORK_STATE", this.context.getPackageName()) != 0) {
            HiLog.warning("HiAnalytics/logServer", "not have network state phone permission!");
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    // Type 1 is Wi-Fi, 0 is mobile and 16 is a companion proxy; any other type
                    // leaves the network string empty.
                    if (activeNetworkInfo.getType() == 1) {
                        str2 = "WIFI";
                    } else if (activeNetworkInfo.getType() == 0) {
                        str2 = activeNetworkInfo.getSubtypeName();
                        HiLog.info("HiAnalytics/logServer", "Network getSubtypeName : " + str2);
                        // Map the mobile network subtype to its generation
                        switch (activeNetworkInfo.getSubtype()) {
                            case 1:
                            case 2:
                            case 4:
                            case 7:
                            case 11:
                                str2 = "2G";
                                break;
                            case 3:
                            case 5:
                            case 6:
                            case 8:
                            case 9:
                            case 10:
                            case 12:
                            case 14:
                            case 15:
                                str2 = "3G";
                                break;
                            case 13:
                                str2 = "4G";
                                break;
                            default:
                                // Subtypes not in the table fall back to the subtype name, and a
                                // few known 3G names are mapped to 3G.
                                if (!str2.equalsIgnoreCase("TD-SCDMA") && !str2.equalsIgnoreCase("WCDMA") && !str2.equalsIgnoreCase("CDMA2000")) {
                                    break;
                                }
                                str2 = "3G";
                                break;
                        }
                    } else if (activeNetworkInfo.getType() == 16) {
                        HiLog.warning("HiAnalytics/logServer", "type name = COMPANION_PROXY");
                        str2 = "COMPANION_PROXY";
                    }
                }
            }
        }
        boolean packageLogs = false;
        // An empty network type (no permission, no service or no active connection) and 2G both
        // skip packaging, so nothing is uploaded and the temp directory is left as it is.
        if (!TextUtils.isEmpty(str2) && !"2G".equals(str2)) {
            // The big-zip directory is emptied before packaging so the size check later sees only
            // files from this run.
            NotePadUtils.deleteRecursively(file);
            packageLogs = logProcessor.packageLogs(this.zipFilePath, this.appId, this.tempDir);
        } else {
            HiLog.info("HiAnalytics/logServer", "The network is bad.");
        }
        if (packageLogs) {
            // A fresh 16-byte key gives AES-128 and is made anew on every run; it is sent along
            // with the upload as hex, 32 characters.
            byte[] bArr = new byte[16];
            new SecureRandom().nextBytes(bArr);
            SecretKeySpec secretKeySpec = new SecretKeySpec(bArr, "AES");
            LogProcessor encryptor = new LogProcessor();
            encryptor.encryptFiles(this.tempDir + this.appId, this.bigZipDir + this.appId, secretKeySpec);
            String str3 = this.bigZipDir;
            File file2 = new File(str3);
            boolean z = true;
            File[] listFiles = file2.listFiles();
            // Only a single archive below the size limit may be reported
            if (listFiles == null || listFiles.length <= 0) {
                z = false;
            } else if (listFiles.length == 1 && listFiles[0].length() < 1.8874368E06) {
                HiLog.info("uploadTask", "File size validation through,can be reported");
            } else {
                HiLog.warning("uploadTask", "BigZip file size anomaly, delete files");
                NotePadUtils.deleteRecursively(file2);
                z = false;
            }
            if (z) {
                boolean uploadBigZip = logProcessor.uploadBigZip(this.bigZipDir, HexUtils.toHexString(secretKeySpec.getEncoded()), this.context);
                // The encrypted archive is removed whether the upload worked or not, since its key
                // exists only in this run.
                NotePadUtils.deleteRecursively(new File(this.bigZipDir));
                // On failure the packaged files are moved back to the zip path so a later run can
                // package and try them again; the temp copy is then kept too.
                if (!uploadBigZip) {
                    encryptor.restoreFiles(this.zipFilePath, this.tempDir + this.appId);
                    return;
                }
            }
            // Reached after a successful upload, and also when the size check failed, so oversized
            // or missing output is dropped rather than retried.
            DeviceIdReader.removePath(this.tempDir + this.appId);
        }
    }

    public LogUploadTask(Context context2, String str, String str2) {
        this.context = context2;
        this.appId = str;
        this.zipFilePath = CommonUtils.newBuilderFrom(str2).append(PathConstants.ZIP_SUFFIX).toString();
        this.bigZipDir = CommonUtils.newBuilderFrom(str2).append(PathConstants.BIG_ZIP_SUFFIX).toString();
        this.tempDir = CommonUtils.newBuilderFrom(str2).append(PathConstants.TEMP_SUFFIX).toString();
    }
}
