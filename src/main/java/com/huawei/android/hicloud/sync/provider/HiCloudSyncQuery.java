/*
 * Reads the cloud service's sync state for the notepad: the per-type sync switch, the login
 * status, whether synced data goes to a recycle bin, and feature flags taken from version metadata
 * of the cloud package. Switch and login reads try Settings.Secure first and fall back to a
 * content provider query when the value is missing, outside 0 or 1, or the read throws.
 * Ability-version metadata decides whether the settings value is used for the switch (1101),
 * whether recycle queries also pass a data type (1102), and two further capability flags (1104).
 * Each provider query acquires an unstable client per call, then closes the cursor and releases
 * the client before returning or rethrowing.
 */
package com.huawei.android.hicloud.sync.provider;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import app.log.HwNotePadLog;
import com.huawei.android.hicloud.sync.util.HiCloudValidator;

/**
 * Holds only static methods and constant URIs; nothing is cached, so every call reads settings,
 * package metadata or the provider again.
 */
public class HiCloudSyncQuery {
    /**
     * All three URIs share one provider authority; the last path segment picks the table that is
     * queried.
     */
    private static final Uri LOGIN_STATUS_URI = Uri.parse("content://com.huawei.android.sync.genSyncProvider/login_status");
    private static final Uri SWITCH_STATE_URI = Uri.parse("content://com.huawei.android.sync.genSyncProvider/switchState");
    private static final Uri SYNC_RECYCLE_URI = Uri.parse("content://com.huawei.android.sync.genSyncProvider/isSyncRecycle");

    /**
     * Returns -1 only for a null context; every other path ends in 0 or 1, either from settings or
     * from the provider's boolean.
     */
    public static int getSwitchState(Context context, String syncType) {
        if (context == null) {
            HwNotePadLog.error("QueryHuaweiCloud", "Gen getSwitchState error: context is null");
            return -1;
        }
        int switchStatus;
        try {
            // The key is "hicloud_sync_" plus the sync type; -1 is the default for a missing key,
            // which the check below sends to the provider.
            switchStatus = Settings.Secure.getInt(context.getContentResolver(), "hicloud_sync_" + syncType, -1);
            HwNotePadLog.info("QueryHuaweiCloud", "Gen getSwitchState syncType: " + syncType + ", switchStatus: " + switchStatus);
            // Anything other than 0 or 1 in the settings falls back to the provider
            if (switchStatus == -1 || switchStatus != 0 && switchStatus != 1) {
                return querySwitchState(syncType, context) ? 1 : 0;
            }
            return switchStatus;
        } catch (Exception e) {
            HwNotePadLog.error("QueryHuaweiCloud", "Gen query Settings.Secure error,call provider.");
            switchStatus = querySwitchState(syncType, context) ? 1 : 0;
            return switchStatus;
        }
    }

    /**
     * Returns {switch, isMatch}. The settings value is used only when the ability version is at
     * least 1101 and the sync version metadata is non-zero; every other case goes to the provider
     * query. Example: setting 1, installed sync version 7, required version 5 gives {1, 1}.
     */
    public static int[] getSettingSwitchAndVersionMatch(Context context, String syncType, int version) {
        int switchStatus;
        int[] result;
        if (isSupportSyncSwitchToSettings(context)) {
            // A result of 0 means the metadata could not be read, so no local version comparison
            // is possible and the provider is asked for both values.
            int hicloudVersion = getHiCloudSyncVersion(context);
            if (hicloudVersion == 0) {
                return getSwitchStateAndVersionMatch(context, syncType, version);
            }
            String switchType = "hicloud_sync_" + syncType;
            try {
                switchStatus = Settings.Secure.getInt(context.getContentResolver(), switchType, -1);
                HwNotePadLog.info("QueryHuaweiCloud", "Gen getSettingSwitch syncType: " + syncType + ", switchStatus: " + switchStatus);
                // A missing key cannot be mapped to on or off, so the provider decides.
                if (switchStatus == -1) {
                    return getSwitchStateAndVersionMatch(context, syncType, version);
                }
                if (switchStatus == 0 || switchStatus == 1) {
                    result = new int[2];
                    result[0] = switchStatus;
                    // The version check is inclusive: an installed version of 5 with a required
                    // version of 5 gives isMatch 1.
                    if (hicloudVersion >= version) {
                        result[1] = 1;
                    } else {
                        result[1] = 0;
                    }
                    HwNotePadLog.info("QueryHuaweiCloud", "Gen getSettingSwitch syncType: " + syncType + "switchStatus: " + result[0] + " isMatch: " + result[1]);
                    return result;
                } else {
                    // Values other than -1, 0 or 1 are also passed to the provider rather than
                    // returned.
                    return getSwitchStateAndVersionMatch(context, syncType, version);
                }
            } catch (Exception e) {
                HwNotePadLog.error("QueryHuaweiCloud", "Gen getSettingSwitchAndVersionMatch exception " + e.getMessage());
                result = getSwitchStateAndVersionMatch(context, syncType, version);
                return result;
            }
        }
        return getSwitchStateAndVersionMatch(context, syncType, version);
    }

    // result[0] is 1 when the switch is on, result[1] is 1 when the HiCloud version is at least the given one
    private static int[] getSwitchStateAndVersionMatch(Context context, String syncType, int version) {
        HwNotePadLog.info("QueryHuaweiCloud", "Gen getSwitchStateAndVersionMatch: syncType = " + syncType);
        // Both slots start at 0, so every early return and every caught exception reports the
        // switch as off and the version as not matching.
        int[] result = new int[2];
        if (HiCloudValidator.checkHiCloudValidate(context)) {
            Cursor cursor = null;
            ContentProviderClient cpClient = null;
            int hicloudVersion;
            try {
                ContentResolver contentResolver = context.getContentResolver();
                if (contentResolver == null) {
                    HwNotePadLog.error("QueryHuaweiCloud", "Gen Query switch status error: contentResolver is null");
                    return result;
                }
                // The client is acquired for this call only and released on every path below; if
                // the provider process dies, the failure is handled as an exception in the catch.
                cpClient = contentResolver.acquireUnstableContentProviderClient(SWITCH_STATE_URI);
                if (cpClient == null) {
                    HwNotePadLog.error("QueryHuaweiCloud", "Gen Query switch status error: cpClient is null");
                    if (cpClient != null) {
                        cpClient.release();
                    }
                    return result;
                }
                // The sync type is bound as the selection argument for the switchState column.
                cursor = cpClient.query(SWITCH_STATE_URI, null, "switchState = ?", new String[]{syncType}, null);
                // All rows are read. Each slot is only ever raised to 1 and never reset, so one
                // row whose value contains "true" turns the switch on, and one row with a high
                // enough version sets the match.
                while (cursor != null) {
                    if (!cursor.moveToNext()) {
                        break;
                    } else {
                        String switchStatus = cursor.getString(cursor.getColumnIndex("switchState"));
                        HwNotePadLog.info("QueryHuaweiCloud", "Gen getSwitchStateAndVersionMatch: switchStatus = " + switchStatus);
                        // A null column value throws here. The catch then returns result with
                        // whatever earlier rows had already set.
                        if (switchStatus.contains("true")) {
                            result[0] = 1;
                        }
                        hicloudVersion = cursor.getInt(cursor.getColumnIndex("getVersionCode"));
                        HwNotePadLog.info("QueryHuaweiCloud", "Gen getSwitchStateAndVersionMatch: hicloudVersion = " + hicloudVersion);
                        if (hicloudVersion >= version) {
                            result[1] = 1;
                        }
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                // The client is released only after the cursor is closed.
                cpClient.release();
                return result;
            } catch (Exception e) {
                String exceptionName = e.getClass().getName();
                HwNotePadLog.error("QueryHuaweiCloud", "Gen Query switch status error: " + exceptionName);
                if (cursor != null) {
                    cursor.close();
                }
                if (cpClient != null) {
                    cpClient.release();
                }
                return result;
            } catch (Throwable throwable) {
                if (cursor != null) {
                    cursor.close();
                }
                if (cpClient != null) {
                    cpClient.release();
                }
                throw throwable;
            }
        } else {
            HwNotePadLog.error("QueryHuaweiCloud", "Gen getSwitchStateAndVersionMatch error: checkHiCloudValidate is false");
            return result;
        }
    }

    /**
     * Returns 0 when the package is not installed, has no metadata bundle (the null access throws
     * and is caught) or lacks the key. Callers treat 0 as unknown.
     */
    public static int getHiCloudSyncVersion(Context context) {
        int version = 0;
        try {
            version = context.getPackageManager().getApplicationInfo("com.huawei.hidisk", 128).metaData.getInt("com.huawei.android.hicloud.sync.version", 0);
            HwNotePadLog.info("QueryHuaweiCloud", "Gen getHiCloudSyncVersion: " + version);
        } catch (Exception e) {
            HwNotePadLog.info("QueryHuaweiCloud", "Gen " + "getHiCloudSyncVersion: " + e.getMessage());
        }
        return version;
    }

    /**
     * True only for an ability version of 1101 or higher. A version read that fails reads as 0 and
     * therefore gives false.
     */
    public static boolean isSupportSyncSwitchToSettings(Context context) {
        boolean supported = true;
        try {
            int version = getCloudMateDataVersionCode(context);
            HwNotePadLog.info("QueryHuaweiCloud", "Gen isSupportSyncSwitchToSettings metata ability.version: " + version);
            if (version < 1101) {
                supported = false;
            }
            return supported;
        } catch (Exception e) {
            HwNotePadLog.info("QueryHuaweiCloud", "Gen isSupportSyncSwitchToSettings: " + e.getMessage());
            return false;
        }
    }

    /**
     * Returns 0 for a null context. A settings value of 0 or 1 is returned as is. Otherwise the
     * provider result is returned, which can be -1 when no client could be acquired.
     */
    public static int getLoginStatus(Context context, String syncType) {
        if (context == null) {
            HwNotePadLog.error("QueryHuaweiCloud", "Gen Query hiCloud Login status error: context is null");
            return 0;
        }
        int loginStatus = 0;
        try {
            loginStatus = Settings.Secure.getInt(context.getContentResolver(), "hicloud_login", -1);
            if (loginStatus != -1) {
                if (loginStatus == 0) {
                    return loginStatus;
                }
                if (loginStatus == 1) {
                    return loginStatus;
                }
            }
            // This covers a missing key (-1) and any value other than 0 or 1.
            return queryLoginStatus(syncType, context);
        } catch (Exception e) {
            // A failed settings read falls through to the same provider query, so its 1, 0 or -1
            // is returned.
            loginStatus = queryLoginStatus(syncType, context);
        }
        return loginStatus;
    }

    /**
     * At 1102 or above, queryRecycleStatus sends the data type as a second selection argument.
     */
    public static boolean isSupportQueryRecycleByDataType(Context context) {
        boolean supported = true;
        try {
            if (getCloudMateDataVersionCode(context) < 1102) {
                supported = false;
            }
            return supported;
        } catch (Exception e) {
            HwNotePadLog.info("QueryHuaweiCloud", "Gen isSupportQueryRecycleByDataType: " + e.getMessage());
            return false;
        }
    }

    /**
     * Needs an ability version of at least 1104; a failed or missing read gives false.
     */
    public static boolean isSupportExceedLimits(Context ctx) {
        boolean supported = true;
        try {
            if (getCloudMateDataVersionCode(ctx) < 1104) {
                supported = false;
            }
            return supported;
        } catch (Exception e) {
            HwNotePadLog.info("QueryHuaweiCloud", "isSupportGetExceedLimits: " + e.getMessage());
            return false;
        }
    }

    /**
     * Whether HiCloud can count the structured records of a data type. It needs the newest ability
     * version this SDK names (1104); a missing package reads as 0, so unsupported.
     */
    public static boolean isStructDataNumSupported(Context context) {
        int version = getCloudMateDataVersionCode(context);
        HwNotePadLog.info("QueryHuaweiCloud", "Gen isStructDataNumSupported ability.version: " + version);
        return version >= 1104;
    }

    /**
     * Every failure, whether a null context, a null package manager, a missing package or a
     * missing key, returns 0. That value is below every threshold the callers check, so it reads
     * as unsupported.
     */
    public static int getCloudMateDataVersionCode(Context context) {
        int version = 0;
        try {
            if (context == null) {
                HwNotePadLog.warn("QueryHuaweiCloud", "Gen getCloudMateDateVersionCode context is null");
                return 0;
            }
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                HwNotePadLog.warn("QueryHuaweiCloud", "Gen getCloudMateDateVersionCode packageManager is null");
                return 0;
            }
            // Flag 128 is PackageManager.GET_META_DATA, which is needed for metaData to be filled
            // in. If it is still null, the access throws and the catch returns 0.
            version = pm.getApplicationInfo("com.huawei.hidisk", 128).metaData.getInt("com.huawei.hicloud.ability.version", 0);
            HwNotePadLog.info("QueryHuaweiCloud", "Gen metata ability.version: " + version);
            return version;
        } catch (Exception e) {
            HwNotePadLog.info("QueryHuaweiCloud", "Gen getCloudMateDateVersionCode: " + e.getMessage());
            return 0;
        }
    }

    /**
     * Returns true as soon as any row's switchState value contains "true". Rows with empty values
     * are skipped, and a failed validator check, a missing resolver or client, or an exception all
     * give false.
     */
    public static boolean querySwitchState(String syncType, Context context) {
        HwNotePadLog.info("QueryHuaweiCloud", "Gen Query switch status, syncType = " + syncType);
        if (HiCloudValidator.checkHiCloudValidate(context)) {
            Cursor cursor = null;
            ContentProviderClient cpClient = null;
            try {
                ContentResolver contentResolver = context.getContentResolver();
                if (contentResolver == null) {
                    HwNotePadLog.error("QueryHuaweiCloud", "Gen Query switch status error: contentResolver is null");
                    return false;
                }
                cpClient = contentResolver.acquireUnstableContentProviderClient(SWITCH_STATE_URI);
                if (cpClient == null) {
                    HwNotePadLog.error("QueryHuaweiCloud", "Gen Query switch status error: cpClient is null");
                    if (cpClient != null) {
                        cpClient.release();
                    }
                    return false;
                }
                cursor = cpClient.query(SWITCH_STATE_URI, null, "switchState = ?", new String[]{syncType}, null);
                while (cursor != null && cursor.moveToNext()) {
                    String switchStatus = cursor.getString(cursor.getColumnIndex("switchState"));
                    // The empty check comes first, so a null value is skipped here instead of
                    // throwing.
                    if (!TextUtils.isEmpty(switchStatus) && switchStatus.contains("true")) {
                        // An early return must close and release here, because the cleanup after
                        // the loop is skipped.
                        cursor.close();
                        cpClient.release();
                        return true;
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                cpClient.release();
                return false;
            } catch (Exception e) {
                String exceptionName = e.getClass().getName();
                HwNotePadLog.error("QueryHuaweiCloud", "Gen Query switch status error: " + exceptionName);
                if (cursor != null) {
                    cursor.close();
                }
                if (cpClient != null) {
                    cpClient.release();
                }
                return false;
            } catch (Throwable throwable) {
                if (cursor != null) {
                    cursor.close();
                }
                if (cpClient != null) {
                    cpClient.release();
                }
                throw throwable;
            }
        } else {
            HwNotePadLog.error("QueryHuaweiCloud", "Gen Query switch status error: checkHiCloudValidate is false");
            return false;
        }
    }

    /**
     * Returns 1 if any row's login_status contains "1". It returns -1 only when no client could be
     * acquired, and 0 for a null context, a null resolver, no matching row or any exception.
     */
    public static int queryLoginStatus(String syncType, Context context) {
        HwNotePadLog.info("QueryHuaweiCloud", "Gen Query hiCloud Login status, syncType = " + syncType);
        if (context == null) {
            HwNotePadLog.error("QueryHuaweiCloud", "Gen Query hiCloud Login status error: context is null");
            return 0;
        }
        Cursor cursor = null;
        ContentProviderClient cpClient = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver == null) {
                HwNotePadLog.error("QueryHuaweiCloud", "Gen Query hiCloud Login status error: contentResolver is null");
                return 0;
            }
            cpClient = contentResolver.acquireUnstableContentProviderClient(LOGIN_STATUS_URI);
            if (cpClient == null) {
                HwNotePadLog.error("QueryHuaweiCloud", "Gen Query hiCloud Login status error: cpClient is null");
                if (cpClient != null) {
                    cpClient.release();
                }
                return -1;
            }
            // No selection string is given. The sync type goes only in the selection-argument
            // array, and the provider reads it from there.
            cursor = cpClient.query(LOGIN_STATUS_URI, null, null, new String[]{syncType}, null);
            while (cursor != null && cursor.moveToNext()) {
                // A value "1" returns 1 and "0" moves on to the next row. A null value throws, and
                // the catch returns 0.
                if (cursor.getString(cursor.getColumnIndex("login_status")).contains("1")) {
                    cursor.close();
                    cpClient.release();
                    return 1;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            cpClient.release();
            return 0;
        } catch (Exception e) {
            String exceptionName = e.getClass().getName();
            HwNotePadLog.error("QueryHuaweiCloud", "Gen Query hiCloud Login status error: " + exceptionName);
            if (cursor != null) {
                cursor.close();
            }
            if (cpClient != null) {
                cpClient.release();
            }
            return 0;
        } catch (Throwable throwable) {
            if (cursor != null) {
                cursor.close();
            }
            if (cpClient != null) {
                cpClient.release();
            }
            throw throwable;
        }
    }

    /**
     * Returns true if any row's isSyncRecycle value contains "true". A null context, null
     * resolver, missing client, no matching row or exception all give false.
     */
    public static boolean queryRecycleStatus(String syncType, String dataType, Context context) {
        HwNotePadLog.info("QueryHuaweiCloud", "Gen Query support recycle status, syncType = " + syncType);
        if (context == null) {
            HwNotePadLog.error("QueryHuaweiCloud", "Gen Query support recycle status error: context is null");
            return false;
        }
        Cursor cursor = null;
        ContentProviderClient cpClient = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver == null) {
                HwNotePadLog.error("QueryHuaweiCloud", "Gen Query switch status error: contentResolver is null");
                return false;
            }
            cpClient = contentResolver.acquireUnstableContentProviderClient(SYNC_RECYCLE_URI);
            if (cpClient == null) {
                HwNotePadLog.error("QueryHuaweiCloud", "Gen Query support recycle status error: cpClient is null");
                if (cpClient != null) {
                    cpClient.release();
                }
                return false;
            }
            // The argument layout depends on the ability version. At 1102 or higher the provider
            // gets {syncType, dataType}; below that it gets {syncType} only and the data type is
            // ignored.
            if (isSupportQueryRecycleByDataType(context)) {
                cursor = cpClient.query(SYNC_RECYCLE_URI, null, null, new String[]{syncType, dataType}, null);
            } else {
                cursor = cpClient.query(SYNC_RECYCLE_URI, null, null, new String[]{syncType}, null);
            }
            while (cursor != null && cursor.moveToNext()) {
                // A null column value throws here, and the catch turns that into false.
                if (cursor.getString(cursor.getColumnIndex("isSyncRecycle")).contains("true")) {
                    cursor.close();
                    cpClient.release();
                    return true;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            cpClient.release();
            return false;
        } catch (Exception e) {
            String exceptionName = e.getClass().getName();
            HwNotePadLog.error("QueryHuaweiCloud", "Gen Query support recycle status error: " + exceptionName);
            if (cursor != null) {
                cursor.close();
            }
            if (cpClient != null) {
                cpClient.release();
            }
            return false;
        } catch (Throwable throwable) {
            if (cursor != null) {
                cursor.close();
            }
            if (cpClient != null) {
                cpClient.release();
            }
            // Errors that are not Exceptions are rethrown only after the cursor and client are
            // released, the same as in the other two query methods.
            throw throwable;
        }
    }
}
