/*
 * Single shared gateway to the power kit service for holding and releasing resource use. The
 * instance registers itself as the client's listener, and the connected flag it keeps is set and
 * cleared only by the service callbacks. Requests go out only while that flag is true. Each
 * request carries a reason built from "user-" or "auto-notepad-" plus a subtype, and a release
 * must pass the same user flag and subtype to name the same reason. Requests use the long timeout
 * unless the short variant is called.
 */
package com.huawei.android.notepad.cloud;

import android.content.Context;
import android.os.RemoteException;

import app.base.power.kit.PowerKitClient;
import app.base.power.kit.PowerKitListener;
import app.log.HwNotePadLog;
import app.common.util2.CommonUtils;

public class PowerKitManager implements PowerKitListener {
    private static final String POWER_KIT_AUTO_REASON_ATTR = "auto-notepad-";

    private static final String POWER_KIT_USER_REASON_ATTR = "user-";

    /**
     * Timeout for applyForResourceUse without an explicit timeout; three times the short one
     * below, which applyForShortResourceUse uses.
     */
    private static final int POWER_KIT_LONG_TIME_OUT = 1800000;

    private static final int POWER_KIT_SHORT_TIME_OUT = 600000;

    private static final String TAG = "PowerKitManager";

    private static PowerKitManager sPowerKitManager = null;

    /**
     * True only between onServiceConnected and onServiceDisconnected; apply and unapply both do
     * nothing while it is false.
     */
    private boolean mIsPowerKitConnected = false;

    /**
     * Created lazily by initPowerKitConnection or by the first apply; once created it is not
     * replaced, even after a disconnect.
     */
    private PowerKitClient mHuaweiPowerKit = null;

    private PowerKitManager() {
    }

    /**
     * Get the singleton instance
     *
     * @return PowerKitManager
     */
    public static synchronized PowerKitManager getInstance() {
        // Lazy creation under the class lock, so concurrent first calls share one instance.
        if (sPowerKitManager == null) {
            sPowerKitManager = new PowerKitManager();
        }
        return sPowerKitManager;
    }

    /**
     * applyForResourceUse
     *
     * @param context
     *            context
     * @param isUser
     *            isUser
     * @param subType
     *            subType
     */
    public void applyForResourceUse(Context context, boolean isUser, String subType) {
        applyForResourceUse(context, isUser, subType, POWER_KIT_LONG_TIME_OUT);
    }

    /**
     * applyForShortResourceUse
     *
     * @param context
     *            context
     * @param isUser
     *            isUser
     * @param subType
     *            subType
     */
    public void applyForShortResourceUse(Context context, boolean isUser, String subType) {
        applyForResourceUse(context, isUser, subType, POWER_KIT_SHORT_TIME_OUT);
    }

    /**
     * initPowerKitConnection
     *
     * @param context
     *            context
     */
    public void initPowerKitConnection(Context context) {
        if (context == null) {
            return;
        }
        // Returns once connected. When a client already exists but the service has not connected
        // yet, nothing more is done and the callbacks decide the flag.
        if (mIsPowerKitConnected) {
            return;
        }

        if (mHuaweiPowerKit == null) {
            try {
                // sPowerKitManager is this instance, since the private constructor is reached only
                // through getInstance, so this object receives the connection callbacks. A
                // SecurityException leaves the client null for a later attempt.
                mHuaweiPowerKit = PowerKitClient.getInstance(context, sPowerKitManager);
            } catch (SecurityException e) {
                HwNotePadLog.error(TAG, "initPowerKitConnection SecurityException");
            }
        }
    }

    @Override
    public void onServiceConnected() {
        HwNotePadLog.info(TAG, "powerkit service connected");
        mIsPowerKitConnected = true;
    }

    @Override
    public void onServiceDisconnected() {
        HwNotePadLog.info(TAG, "powerkit service disconnected");
        mIsPowerKitConnected = false;
    }

    /**
     * unapplyForResourceUse
     *
     * @param context
     *            context
     * @param isUser
     *            isUser
     * @param subType
     *            subType
     */
    public void unapplyForResourceUse(Context context, boolean isUser, String subType) {
        // Example: isUser false and subType "sync" release the reason "auto-notepad-sync".
        unapplyForResourceUse(context, (isUser ? POWER_KIT_USER_REASON_ATTR : POWER_KIT_AUTO_REASON_ATTR) + subType);
    }

    /**
     * applyForResourceUse
     *
     * @param context
     *            context
     * @param isUser
     *            isUser
     * @param subType
     *            subType
     * @param timeout
     *            timeout
     */
    public void applyForResourceUse(Context context, boolean isUser, String subType, int timeout) {
        // Builds the same reason text that unapplyForResourceUse uses; for example, isUser true
        // and subType "edit" give "user-edit".
        applyForResourceUse(context, CommonUtils
                .appendTwoStrings(new StringBuilder(), (isUser ? POWER_KIT_USER_REASON_ATTR : POWER_KIT_AUTO_REASON_ATTR),
                        subType),
                timeout);
    }

    /**
     * applyForResourceUse
     *
     * @param context
     *            context
     * @param subType
     *            subType
     * @param timeout
     *            timeout
     */
    public void applyForResourceUse(Context context, String subType, int timeout) {
        // The client is created before the connection check, so the first request only starts the
        // connection and is dropped. getInstance here is guarded against SecurityException as
        // it is in initPowerKitConnection.
        if (mHuaweiPowerKit == null) {
            try {
                mHuaweiPowerKit = PowerKitClient.getInstance(context, sPowerKitManager);
                HwNotePadLog.info(TAG, "applyForResourceUse -> init mHuaweiPowerKit");
            } catch (SecurityException e) {
                HwNotePadLog.error(TAG, "applyForResourceUse -> init SecurityException");
                return;
            }
        }
        // Requests made while disconnected are dropped, not queued for later.
        if (context == null || !mIsPowerKitConnected) {
            HwNotePadLog.error(TAG, "applyForResourceUse -> get null input");
            return;
        }
        try {
            HwNotePadLog.info(TAG, "applyForResourceUse -> reason:" + subType + ", timeout:" + timeout);
            // A RemoteException or SecurityException from the client is logged and swallowed, so
            // callers never learn that a request failed.
            mHuaweiPowerKit.applyForResourceUse(context.getPackageName(), 0xFFFF, timeout, subType);
        } catch (RemoteException e) {
            HwNotePadLog.error(TAG, "applyForResourceUse -> calling powerkit api err");
        } catch (SecurityException e) {
            HwNotePadLog.error(TAG, "applyForResourceUse -> SecurityException");
        }
    }

    /**
     * unapplyForResourceUse
     *
     * @param context
     *            context
     * @param subType
     *            subType
     */
    public void unapplyForResourceUse(Context context, String subType) {
        // Unlike apply, release never creates the client, and without a connection the release is
        // dropped.
        if (!mIsPowerKitConnected) {
            HwNotePadLog.error(TAG, "unapplyForResourceUse -> PowerKit not connected");
            return;
        }

        if (mHuaweiPowerKit == null || context == null) {
            HwNotePadLog.error(TAG, "unapplyForResourceUse -> get null input");
            return;
        }
        try {
            HwNotePadLog.info(TAG, "unapplyForResourceUse -> reason:" + subType);
            mHuaweiPowerKit.unapplyForResourceUse(context.getPackageName(), 0xFFFF, subType);
        } catch (RemoteException e) {
            HwNotePadLog.error(TAG, "unapplyForResourceUse -> calling powerkit api err");
        } catch (SecurityException e) {
            HwNotePadLog.error(TAG, "unapplyForResourceUse -> SecurityException");
        }
    }
}
