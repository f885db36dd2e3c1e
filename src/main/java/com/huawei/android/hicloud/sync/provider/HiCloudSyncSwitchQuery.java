/*
 * Reads the state of an external cloud sync app: per-type sync switch, recycle support, login
 * state and its version numbers. Settings-first methods use Settings.Secure only when the
 * installed app's meta-data version (via isSupportSyncSwitchToSettings) allows it. They fall back
 * to content-provider queries when the setting is absent, outside 0/1, or throws. Every provider
 * query acquires an unstable ContentProviderClient, scans the cursor, then closes the cursor and
 * releases the client in finally. All methods are static and share only the three constant URIs.
 * Failures are logged and mapped to default returns (false, 0, -1 or zero-filled arrays) instead
 * of being thrown.
 */
package com.huawei.android.hicloud.sync.provider;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import app.common.util2.CommonUtils;
import com.huawei.android.hicloud.sync.util.HiCloudValidator;
import app.log.HwNotePadLog;

public class HiCloudSyncSwitchQuery {
    /**
     * Endpoint for all five switch-state queries; each one passes the sync type as the single
     * argument of the "switchState = ?" selection.
     */
    private static final Uri SWITCH_STATE_URI = Uri.parse("content://com.huawei.android.sync.syncProvider/switchState");
    /**
     * Read only by querySyncRecycleStatus, which passes selection arguments with a null selection
     * string.
     */
    private static final Uri SYNC_RECYCLE_URI = Uri.parse("content://com.huawei.android.sync.syncProvider/isSyncRecycle");
    /**
     * Read only by queryLoginStatus, which queries it with no selection, so every row the provider
     * returns is scanned.
     */
    private static final Uri LOGIN_STATUS_URI = Uri.parse("content://com.huawei.android.hicloud.loginProvider/login_status");

    /**
     * Reads [switchOn, versionMatch] from the provider only, never from settings. Both flags are
     * ORed across all rows, so a later row can never clear one. Example: rows ("true", 1050) and
     * ("false", 1200) with version 1100 give {true, true}. A failed validation, a null resolver or
     * client, or an empty cursor all yield {false, false}.
     */
    public static boolean[] isSyncSwitchOnAndVersionMatch(String syncType, int version, Context context) {
        CommonUtils.logConcatSync("isSyncSwitchOnAndVersionMatch: syncType = ", syncType, "QueryHuaweiCloud");
        boolean[] res = new boolean[2];
        boolean hicloudValidate = HiCloudValidator.checkHiCloudValidate(context);
        if (!hicloudValidate) {
            HwNotePadLog.error("QueryHuaweiCloud", "isSyncSwitchOnAndVersionMatch error: checkHiCloudValidate is false");
            return res;
        }
        ContentProviderClient cpClient = null;
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver == null) {
                HwNotePadLog.error("QueryHuaweiCloud", "Query switch status error: contentResolver is null");
                return res;
            }
            Uri uri = SWITCH_STATE_URI;
            // An unstable client turns a crash of the provider process into an exception here,
            // which the catch below absorbs, instead of ending this process.
            cpClient = contentResolver.acquireUnstableContentProviderClient(uri);
            if (cpClient == null) {
                HwNotePadLog.error("QueryHuaweiCloud", "Query switch status error: cpClient is null");
                return res;
            }
            cursor = cpClient.query(uri, null, "switchState = ?", new String[]{syncType}, null);
            // A null cursor skips the loop and leaves both flags false.
            while (cursor != null && cursor.moveToNext()) {
                String switchState = cursor.getString(cursor.getColumnIndex("switchState"));
                HwNotePadLog.info("QueryHuaweiCloud", "isSyncSwitchOnAndVersionMatch: switchStatus = " + switchState);
                // Uses contains, so any value holding "true" counts as on. A null value throws
                // into the catch, and the flags set by earlier rows are still returned.
                if (switchState.contains("true")) {
                    res[0] = true;
                }
                int hicloudVersion = cursor.getInt(cursor.getColumnIndex("getVersionCode"));
                HwNotePadLog.info("QueryHuaweiCloud", "isSyncSwitchOnAndVersionMatch: hicloudVersion = " + hicloudVersion);
                if (hicloudVersion >= version) {
                    res[1] = true;
                }
            }
        } catch (Exception e) {
            // Flags already set before the exception survive, because res is returned after
            // finally. The cursor is closed before the client that produced it is released.
            HwNotePadLog.error("QueryHuaweiCloud", "Query switch status error: " + e.getClass().getName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (cpClient != null) {
                cpClient.release();
            }
        }
        return res;
    }

    /**
     * Tri-state provider result: 1 if the first row's value is exactly "true", 0 for any other
     * non-empty value (for example "TRUE" or "on"), and -1 otherwise. The -1 covers a failed
     * validation, a null resolver or client, an empty or null cursor, an empty value and any
     * exception.
     */
    public static int getSyncSwitchStatus(Context context, String syncType) {
        HwNotePadLog.info("QueryHuaweiCloud", "getSyncSwitchStatus, syncType = " + syncType);
        boolean hicloudValidate = HiCloudValidator.checkHiCloudValidate(context);
        // Stays -1 when the cursor has no row, which is how "no data" becomes -1 at the return
        // below.
        int switchStatus = -1;
        if (!hicloudValidate) {
            HwNotePadLog.error("QueryHuaweiCloud", "getSyncSwitchStatus error: checkHiCloudValidate is false");
            return -1;
        }
        ContentProviderClient cpClient = null;
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver == null) {
                HwNotePadLog.error("QueryHuaweiCloud", "getSyncSwitchStatus error: contentResolver is null");
                return -1;
            }
            Uri uri = SWITCH_STATE_URI;
            cpClient = contentResolver.acquireUnstableContentProviderClient(uri);
            if (cpClient == null) {
                HwNotePadLog.error("QueryHuaweiCloud", "getSyncSwitchStatus error: cpClient is null");
                if (cpClient != null) {
                    cpClient.release();
                }
                return -1;
            }
            cursor = cpClient.query(uri, null, "switchState = ?", new String[]{syncType}, null);
            // Only the first row is evaluated
            if (cursor != null && cursor.moveToNext()) {
                String switchStatusString = cursor.getString(cursor.getColumnIndex("switchState"));
                if (!TextUtils.isEmpty(switchStatusString)) {
                    // Exact equality, unlike the contains checks elsewhere, so "true " with a
                    // trailing space maps to 0 here.
                    switchStatus = "true".equals(switchStatusString) ? 1 : 0;
                } else {
                    return -1;
                }
            }
            return switchStatus;
        } catch (Exception e) {
            HwNotePadLog.error("QueryHuaweiCloud", "getSyncSwitchStatus error: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (cpClient != null) {
                cpClient.release();
            }
        }
        // Reached only after an exception, since every path inside try returns.
        return -1;
    }

    /**
     * Returns true as soon as any row's value contains "true". Null or empty values are skipped
     * rather than throwing. Returning from inside try still runs finally, so the cursor and client
     * are freed on every path. Failures collapse into false, indistinguishable from "off".
     */
    public static boolean isSyncSwitchOn(String syncType, Context context) {
        HwNotePadLog.info("QueryHuaweiCloud", "Query switch status, syncType = " + syncType);
        boolean hicloudValidate = HiCloudValidator.checkHiCloudValidate(context);
        if (!hicloudValidate) {
            HwNotePadLog.error("QueryHuaweiCloud", "Query switch status error: checkHiCloudValidate is false");
            return false;
        }
        ContentProviderClient cpClient = null;
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver == null) {
                HwNotePadLog.error("QueryHuaweiCloud", "Query switch status error: contentResolver is null");
                return false;
            }
            Uri uri = SWITCH_STATE_URI;
            cpClient = contentResolver.acquireUnstableContentProviderClient(uri);
            if (cpClient == null) {
                HwNotePadLog.error("QueryHuaweiCloud", "Query switch status error: cpClient is null");
                if (cpClient != null) {
                    cpClient.release();
                }
                return false;
            }
            cursor = cpClient.query(uri, null, "switchState = ?", new String[]{syncType}, null);
            while (cursor != null && cursor.moveToNext()) {
                String string = cursor.getString(cursor.getColumnIndex("switchState"));
                String switchState = string;
                if (!TextUtils.isEmpty(string) && switchState.contains("true")) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            HwNotePadLog.error("QueryHuaweiCloud", "Query switch status error: " + e.getClass().getName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (cpClient != null) {
                cpClient.release();
            }
        }
        return false;
    }

    /**
     * Gives the ability version read from the external package's meta-data, or 0 when that version
     * cannot be read. A null context or PackageManager, an uninstalled package, a missing
     * meta-data bundle (its NPE is caught) and an absent key all give 0. Since 0 is below every
     * threshold, each isSupport* gate then reports unsupported.
     */
    public static int getCloudMateDateVersionCode(Context context) {
        int versionCode = 0;
        try {
            if (context == null) {
                HwNotePadLog.warn("QueryHuaweiCloud", "getCloudMateDateVersionCode context is null");
                return 0;
            }
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                HwNotePadLog.warn("QueryHuaweiCloud", "getCloudMateDateVersionCode packageManager is null");
                return 0;
            }
            // The package lookup throws when the package is not installed, and the catch below
            // turns that into 0.
            ApplicationInfo ai = pm.getApplicationInfo("com.huawei.hidisk", 128);
            Bundle bundle = ai.metaData;
            versionCode = bundle.getInt("com.huawei.hicloud.ability.version", 0);
            HwNotePadLog.info("QueryHuaweiCloud", "metata ability.version: " + versionCode);
        } catch (Exception e) {
            CommonUtils.logExceptionSync(e, CommonUtils.newBuilderFrom("getCloudMateDateVersionCode: "), "QueryHuaweiCloud");
            return 0;
        }
        return versionCode;
    }

    /**
     * True only when the ability version is at least 1102. getCloudMateDateVersionCode already
     * catches its own errors, so a missing package simply yields false.
     */
    public static boolean isSupportQueryRecycleByDataType(Context context) {
        try {
            int cloudMateVer = getCloudMateDateVersionCode(context);
            if (cloudMateVer >= 1102) {
                return true;
            }
        } catch (Exception e) {
            CommonUtils.logExceptionSync(e, CommonUtils.newBuilderFrom("isSupportQueryRecycleByDataType: "), "QueryHuaweiCloud");
        }
        return false;
    }

    /**
     * Returns true if any row's isSyncRecycle value contains "true". When the 1102 gate passes,
     * both dataType and dataTypeAlbum go to the provider as selection arguments, otherwise only
     * dataType. Unlike the switch queries, it checks only for a null context and does not call
     * checkHiCloudValidate. Every failure yields false.
     */
    public static boolean querySyncRecycleStatus(String dataType, String dataTypeAlbum, Context context) {
        CommonUtils.logConcatSync("Query support recycle status, syncType = ", dataType, "QueryHuaweiCloud");
        if (context == null) {
            HwNotePadLog.error("QueryHuaweiCloud", "Query support recycle status error: context is null");
            return false;
        }
        ContentProviderClient cpClient = null;
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver == null) {
                HwNotePadLog.error("QueryHuaweiCloud", "Query switch status error: contentResolver is null");
                return false;
            }
            Uri uri = SYNC_RECYCLE_URI;
            cpClient = contentResolver.acquireUnstableContentProviderClient(uri);
            if (cpClient == null) {
                HwNotePadLog.error("QueryHuaweiCloud", "Query support recycle status error: cpClient is null");
                if (cpClient != null) {
                    cpClient.release();
                }
                return false;
            }
            // The 1102 gate decides whether the provider receives the album type as a second
            // selection argument.
            if (isSupportQueryRecycleByDataType(context)) {
                cursor = cpClient.query(uri, null, null, new String[]{dataType, dataTypeAlbum}, null);
            } else {
                cursor = cpClient.query(uri, null, null, new String[]{dataType}, null);
            }
            // Equivalent to the while-moveToNext loops elsewhere: it stops at the first
            // non-advancing move, or returns on the first match.
            while (cursor != null) {
                if (!cursor.moveToNext()) {
                    break;
                }
                if (cursor.getString(cursor.getColumnIndex("isSyncRecycle")).contains("true")) {
                    return true;
                }
            }
        } catch (Exception e) {
            HwNotePadLog.error("QueryHuaweiCloud", "Query support recycle status error: " + e.getClass().getName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (cpClient != null) {
                cpClient.release();
            }
        }
        return false;
    }

    /**
     * Int form of isSyncSwitchOnAndVersionMatch, used as getSettingSwitch's provider fallback.
     * Each flag is 0 or 1 and, once set to 1 by any row, stays 1. Every failure leaves {0, 0}, so
     * a caller cannot tell a failed query from a switch that is off.
     */
    private static int[] getSwitchStateAndVersionMatch(Context context, String syncType, int version) {
        CommonUtils.logConcatSync("getSwitchStateAndVersionMatch: syncType = ", syncType, "QueryHuaweiCloud");
        // Zero-filled by Java, so every early return reports {0, 0}.
        int[] res = new int[2];
        boolean hicloudValidate = HiCloudValidator.checkHiCloudValidate(context);
        if (!hicloudValidate) {
            HwNotePadLog.error("QueryHuaweiCloud", "getSwitchStateAndVersionMatch error: checkHiCloudValidate is false");
            return res;
        }
        ContentProviderClient cpClient = null;
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver == null) {
                HwNotePadLog.error("QueryHuaweiCloud", "Query switch status error: contentResolver is null");
                return res;
            }
            Uri uri = SWITCH_STATE_URI;
            cpClient = contentResolver.acquireUnstableContentProviderClient(uri);
            if (cpClient == null) {
                HwNotePadLog.error("QueryHuaweiCloud", "Query switch status error: cpClient is null");
                if (cpClient != null) {
                    cpClient.release();
                }
                return res;
            }
            cursor = cpClient.query(uri, null, "switchState = ?", new String[]{syncType}, null);
            while (cursor != null && cursor.moveToNext()) {
                String string = cursor.getString(cursor.getColumnIndex("switchState"));
                String switchState = string;
                HwNotePadLog.info("QueryHuaweiCloud", "getSwitchStateAndVersionMatch: switchStatus = " + switchState);
                if (switchState.contains("true")) {
                    res[0] = 1;
                }
                int hicloudVersion = cursor.getInt(cursor.getColumnIndex("getVersionCode"));
                HwNotePadLog.info("QueryHuaweiCloud", "getSwitchStateAndVersionMatch: hicloudVersion = " + hicloudVersion);
                if (hicloudVersion >= version) {
                    res[1] = 1;
                }
            }
            return res;
        } catch (Exception e) {
            HwNotePadLog.error("QueryHuaweiCloud", "Query switch status error: " + e.getClass().getName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (cpClient != null) {
                cpClient.release();
            }
        }
        return res;
    }

    /**
     * Fallback for getSyncSettingSwitchAndVersionMatch. res[0] is tri-state (1 for "true", 0 for
     * another value, -1 for an empty value or failure) and is overwritten by each row, so the last
     * row decides it. res[1] is sticky once set. Example: rows ("true", 900) and ("", 1200) with
     * version 1000 give {-1, 1}. No rows gives {0, 0}.
     */
    private static int[] getSyncSwitchStateAndVersionMatch(Context context, String syncType, int version) {
        CommonUtils.logConcatSync("getSyncSwitchStateAndVersionMatch: syncType = ", syncType, "QueryHuaweiCloud");
        int[] res = new int[2];
        boolean hicloudValidate = HiCloudValidator.checkHiCloudValidate(context);
        if (!hicloudValidate) {
            HwNotePadLog.error("QueryHuaweiCloud", "getSyncSwitchStateAndVersionMatch error: checkHiCloudValidate is false");
            // Each early exit marks the state unknown with -1 while res[1] stays 0.
            res[0] = -1;
            return res;
        }
        ContentProviderClient cpClient = null;
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver == null) {
                HwNotePadLog.error("QueryHuaweiCloud", "Query switch status error: contentResolver is null");
                res[0] = -1;
                return res;
            }
            Uri uri = SWITCH_STATE_URI;
            cpClient = contentResolver.acquireUnstableContentProviderClient(uri);
            if (cpClient == null) {
                HwNotePadLog.error("QueryHuaweiCloud", "Query switch status error: cpClient is null");
                res[0] = -1;
                if (cpClient != null) {
                    cpClient.release();
                }
                return res;
            }
            cursor = cpClient.query(uri, null, "switchState = ?", new String[]{syncType}, null);
            while (cursor != null && cursor.moveToNext()) {
                String string = cursor.getString(cursor.getColumnIndex("switchState"));
                String switchState = string;
                HwNotePadLog.info("QueryHuaweiCloud", "getSwitchStateAndVersionMatch: switchStatus = " + switchState);
                if (TextUtils.isEmpty(switchState)) {
                    res[0] = -1;
                } else {
                    // Exact match only: "True" maps to 0, not 1.
                    res[0] = switchState.equals("true") ? 1 : 0;
                }
                int hicloudVersion = cursor.getInt(cursor.getColumnIndex("getVersionCode"));
                HwNotePadLog.info("QueryHuaweiCloud", "getSyncSwitchStateAndVersionMatch: hicloudVersion = " + hicloudVersion);
                if (hicloudVersion >= version) {
                    res[1] = 1;
                }
            }
            return res;
        } catch (Exception e) {
            HwNotePadLog.error("QueryHuaweiCloud", "Query switch status error: " + e.getClass().getName());
            // Only the state is marked unknown; a version match found in an earlier row is still
            // returned in res[1].
            res[0] = -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (cpClient != null) {
                cpClient.release();
            }
        }
        return res;
    }

    /**
     * Gives 1 or 0, or -1 only for a null context. When the 1101 gate fails, or the setting is
     * missing, invalid or throws, it defers to isSyncSwitchOn, which folds provider failures into
     * 0.
     */
    public static int getSwitchState(Context context, String syncType) {
        if (context == null) {
            HwNotePadLog.error("QueryHuaweiCloud", "getSwitchState error: context is null");
            return -1;
        }
        int switchState = -1;
        boolean isSupportSyncSwitchToSettings = isSupportSyncSwitchToSettings(context);
        if (!isSupportSyncSwitchToSettings) {
            return isSyncSwitchOn(syncType, context) ? 1 : 0;
        }
        // Example: syncType "notepad" reads setting "hicloud_sync_notepad"; "atlas" is remapped to
        // "hicloud_cloudPhoto" below.
        String switchKey = new StringBuilder().append("hicloud_sync_").append(syncType).toString();
        if ("atlas".equals(syncType)) {
            switchKey = "hicloud_cloudPhoto";
        }
        try {
            // Returns -1 when the key is absent, which the check below routes to the provider.
            switchState = Settings.Secure.getInt(context.getContentResolver(), switchKey, -1);
            HwNotePadLog.info("QueryHuaweiCloud", "getSwitchState syncType: " + syncType + ", switchStatus: " + switchState);
            // Fall back to the provider when the setting is missing or invalid
            if (switchState == -1 || !(switchState == 0 || switchState == 1)) {
                return isSyncSwitchOn(syncType, context) ? 1 : 0;
            }
        } catch (Exception e) {
            HwNotePadLog.error("QueryHuaweiCloud", "query Settings.Secure error,call provider.");
            return isSyncSwitchOn(syncType, context) ? 1 : 0;
        }
        return switchState;
    }

    /**
     * Same settings-first flow as getSwitchState, but it falls back to the tri-state
     * getSyncSwitchStatus. A -1 result can therefore mean a null context or a provider failure,
     * while 0 always means off.
     */
    public static int getSyncSettingSwitchStatus(Context context, String syncType) {
        if (context == null) {
            HwNotePadLog.error("QueryHuaweiCloud", "getSyncSettingSwitchStatus error: context is null");
            return -1;
        }
        int switchStatus = -1;
        boolean isSupportSyncSwitchToSettings = isSupportSyncSwitchToSettings(context);
        if (!isSupportSyncSwitchToSettings) {
            return getSyncSwitchStatus(context, syncType);
        }
        String switchKey = new StringBuilder().append("hicloud_sync_").append(syncType).toString();
        if ("atlas".equals(syncType)) {
            switchKey = "hicloud_cloudPhoto";
        }
        try {
            switchStatus = Settings.Secure.getInt(context.getContentResolver(), switchKey, -1);
            HwNotePadLog.info("QueryHuaweiCloud", "getSyncSettingSwitchStatus syncType: " + syncType + ", switchStatus: " + switchStatus);
            // Example: a stored value of 2 is neither 0 nor 1, so the provider is queried instead.
            if (switchStatus == -1 || !(switchStatus == 0 || switchStatus == 1)) {
                return getSyncSwitchStatus(context, syncType);
            }
        } catch (Exception e) {
            HwNotePadLog.error("QueryHuaweiCloud", "getSyncSettingSwitchStatus exception = " + e);
            return getSyncSwitchStatus(context, syncType);
        }
        return switchStatus;
    }

    /**
     * Returns {state, versionMatch}. The steps run in order: the 1101 meta-data gate, then a
     * non-zero sync version from meta-data, then the secure setting. Only a setting of 0 or 1 is
     * used directly, paired with versionCode >= syncRequireVersion. Example: setting 1,
     * versionCode 1200 and required 1100 give {1, 1}; setting 0 with versionCode 900 gives {0, 0}.
     * Every other case goes to getSyncSwitchStateAndVersionMatch, so failures can show as res[0] =
     * -1.
     */
    public static int[] getSyncSettingSwitchAndVersionMatch(Context context, String syncType, int syncRequireVersion) {
        int[] res;
        int[] providerResult;
        boolean isSupportSyncSwitchToSettings = isSupportSyncSwitchToSettings(context);
        if (!isSupportSyncSwitchToSettings) {
            providerResult = getSyncSwitchStateAndVersionMatch(context, syncType, syncRequireVersion);
            return providerResult;
        }
        // On this path the version comes from package meta-data rather than the provider's
        // getVersionCode column. 0 means it could not be read, so the provider answers both
        // values.
        int versionCode = getHiCloudSyncVersion(context);
        if (versionCode == 0) {
            providerResult = getSyncSwitchStateAndVersionMatch(context, syncType, syncRequireVersion);
            return providerResult;
        }
        // Same key rule as getSwitchState: "hicloud_sync_" plus the type, except "atlas".
        String switchKey = CommonUtils.concatTwo("hicloud_sync_", syncType);
        if ("atlas".equals(syncType)) {
            switchKey = "hicloud_cloudPhoto";
        }
        int switchStatus = -1;
        try {
            switchStatus = Settings.Secure.getInt(context.getContentResolver(), switchKey, -1);
            HwNotePadLog.info("QueryHuaweiCloud", "getSyncSettingSwitchAndVersionMatch syncType: " + syncType + ", switchStatus: " + switchStatus);
            // A -1 (absent) or an out-of-range value skips this block and reaches the provider
            // fallback at the end.
            if (switchStatus != -1) {
                if (switchStatus == 0 || switchStatus == 1) {
                    res = new int[2];
                    res[0] = switchStatus;
                    if (versionCode >= syncRequireVersion) {
                        res[1] = 1;
                    } else {
                        res[1] = 0;
                    }
                    HwNotePadLog.info("QueryHuaweiCloud", CommonUtils.newBuilderConcat("getSyncSettingSwitchAndVersionMatch syncType: ", syncType, "switchStatus: ").append(res[0]).append(" isMatch: ").append(res[1]).toString());
                    return res;
                }
            }
        } catch (Exception e) {
            HwNotePadLog.error("QueryHuaweiCloud", CommonUtils.newBuilderFrom("getSyncSettingSwitchAndVersionMatch exception ").append(e.getMessage()).toString());
            providerResult = getSyncSwitchStateAndVersionMatch(context, syncType, syncRequireVersion);
            return providerResult;
        }
        // Reached when the setting is absent or not 0/1.
        providerResult = getSyncSwitchStateAndVersionMatch(context, syncType, syncRequireVersion);
        return providerResult;
    }

    /**
     * True only for ability version 1101 or higher. Version 1101 itself enables settings reads,
     * but not the 1102 gates for recycle-by-type and exceed-limits.
     */
    public static boolean isSupportSyncSwitchToSettings(Context context) {
        try {
            int metaDataVer = getCloudMateDateVersionCode(context);
            HwNotePadLog.info("QueryHuaweiCloud", "isSupportSyncSwitchToSettings " + "metata ability.version: " + metaDataVer);
            if (metaDataVer >= 1101) {
                return true;
            }
        } catch (Exception e) {
            CommonUtils.logExceptionSync(e, CommonUtils.newBuilderFrom("isSupportSyncSwitchToSettings: "), "QueryHuaweiCloud");
        }
        return false;
    }

    /**
     * Same meta-data version as the other gates, with the 1102 threshold; failures give false.
     */
    public static boolean isSupportGetExceedLimits(Context context) {
        try {
            int metaDataVer = getCloudMateDateVersionCode(context);
            if (metaDataVer >= 1102) {
                return true;
            }
        } catch (Exception e) {
            CommonUtils.logExceptionSync(e, CommonUtils.newBuilderFrom("isSupportGetExceedLimits: "), "QueryHuaweiCloud");
        }
        return false;
    }

    /**
     * Reads a different meta-data key from getCloudMateDateVersionCode. There is no null check; a
     * null context, missing package or missing bundle all land in the catch and give 0.
     */
    public static int getHiCloudSyncVersion(Context context) {
        int versionCode = 0;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo("com.huawei.hidisk", 128);
            Bundle bundle = ai.metaData;
            versionCode = bundle.getInt("com.huawei.android.hicloud.sync.version", 0);
            HwNotePadLog.info("QueryHuaweiCloud", "getHiCloudSyncVersion: " + versionCode);
        } catch (Exception e) {
            CommonUtils.logExceptionSync(e, CommonUtils.newBuilderFrom("getHiCloudSyncVersion: "), "QueryHuaweiCloud");
        }
        return versionCode;
    }

    /**
     * Same flow and result layout as getSyncSettingSwitchAndVersionMatch, but it falls back to
     * getSwitchStateAndVersionMatch. Provider failures therefore show as {0, 0}, never as -1.
     */
    public static int[] getSettingSwitch(Context context, String syncType, int syncRequireVersion) {
        int[] res;
        int[] providerResult;
        boolean isSupportSyncSwitchToSettings = isSupportSyncSwitchToSettings(context);
        if (!isSupportSyncSwitchToSettings) {
            providerResult = getSwitchStateAndVersionMatch(context, syncType, syncRequireVersion);
            return providerResult;
        }
        int versionCode = getHiCloudSyncVersion(context);
        // 0 means the sync version could not be read from meta-data, so settings are not trusted.
        if (versionCode == 0) {
            providerResult = getSwitchStateAndVersionMatch(context, syncType, syncRequireVersion);
            return providerResult;
        }
        String switchKey = CommonUtils.concatTwo("hicloud_sync_", syncType);
        if ("atlas".equals(syncType)) {
            switchKey = "hicloud_cloudPhoto";
        }
        int switchStatus = -1;
        try {
            switchStatus = Settings.Secure.getInt(context.getContentResolver(), switchKey, -1);
            HwNotePadLog.info("QueryHuaweiCloud", "getSettingSwitch syncType: " + syncType + ", switchStatus: " + switchStatus);
            if (switchStatus != -1) {
                if (switchStatus == 0 || switchStatus == 1) {
                    res = new int[2];
                    res[0] = switchStatus;
                    if (versionCode >= syncRequireVersion) {
                        res[1] = 1;
                    } else {
                        res[1] = 0;
                    }
                    HwNotePadLog.info("QueryHuaweiCloud", CommonUtils.newBuilderConcat("getSettingSwitch syncType: ", syncType, "switchStatus: ").append(res[0]).append(" isMatch: ").append(res[1]).toString());
                    return res;
                }
            }
        } catch (Exception e) {
            HwNotePadLog.error("QueryHuaweiCloud", CommonUtils.newBuilderFrom("getSettingSwitchAndVersionMatch exception ").append(e.getMessage()).toString());
            providerResult = getSwitchStateAndVersionMatch(context, syncType, syncRequireVersion);
            return providerResult;
        }
        providerResult = getSwitchStateAndVersionMatch(context, syncType, syncRequireVersion);
        return providerResult;
    }

    /**
     * Returns 1 if any row's login_status contains "1" (so "1" and "10" both match). It returns 0
     * for a null context or resolver, no matching row, or an exception. -1 is returned only when
     * no provider client can be acquired. syncType is used only for logging.
     */
    public static int queryLoginStatus(String syncType, Context context) {
        CommonUtils.logConcatSync("Query hiCloud Login status, syncType = ", syncType, "QueryHuaweiCloud");
        if (context == null) {
            HwNotePadLog.error("QueryHuaweiCloud", "Query hiCloud Login status error: context is null");
            return 0;
        }
        ContentProviderClient cpClient = null;
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver == null) {
                HwNotePadLog.error("QueryHuaweiCloud", "Query hiCloud Login status error: contentResolver is null");
                return 0;
            }
            Uri uri = LOGIN_STATUS_URI;
            cpClient = contentResolver.acquireUnstableContentProviderClient(uri);
            if (cpClient == null) {
                HwNotePadLog.error("QueryHuaweiCloud", "Query hiCloud Login status error: cpClient is null");
                if (cpClient != null) {
                    cpClient.release();
                }
                // The only path that yields -1, which lets a caller tell a missing provider apart
                // from "logged out".
                return -1;
            }
            // No selection or arguments, so the login state is taken from every row the provider
            // returns.
            cursor = cpClient.query(uri, null, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                // A null column value throws into the catch, which turns it into 0.
                if (cursor.getString(cursor.getColumnIndex("login_status")).contains("1")) {
                    return 1;
                }
            }
            return 0;
        } catch (Exception e) {
            HwNotePadLog.error("QueryHuaweiCloud", "Query hiCloud Login status error: " + e.getClass().getName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (cpClient != null) {
                cpClient.release();
            }
        }
        return 0;
    }

    /**
     * Reads the "hicloud_login" secure setting and returns it when it is 0 or 1. An absent,
     * out-of-range or throwing setting defers to queryLoginStatus, which can return -1. Unlike the
     * switch readers, there is no version gate, so settings are always tried first. A null context
     * returns 0.
     */
    public static int getLoginStatus(Context context, String syncType) {
        if (context == null) {
            HwNotePadLog.error("QueryHuaweiCloud", "Query hiCloud Login status error: context is null");
            return 0;
        }
        int loginStatus = -1;
        try {
            loginStatus = Settings.Secure.getInt(context.getContentResolver(), "hicloud_login", -1);
            // Example: a stored value of 3 is ignored and the provider is queried instead.
            if (loginStatus == -1 || !(loginStatus == 0 || loginStatus == 1)) {
                loginStatus = queryLoginStatus(syncType, context);
            }
            return loginStatus;
        } catch (Exception e) {
            return queryLoginStatus(syncType, context);
        }
    }
}
