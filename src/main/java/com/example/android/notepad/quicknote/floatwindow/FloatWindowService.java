/*
 * Bound service that shows the quick note float window while a client is bound and tears it down
 * through closeFloatWindow on unbind, destroy, or a landscape turn on an unfolded landscape phone.
 * onCreate prepares the manager's layout params once device setup is complete, loads the removal
 * activity list and fetches the AppOpsManager. onBind with the start action shows the window,
 * watches the overlay op and may register a desktop mode receiver. Each overlay op change checks
 * the top activity against the list and posts a FloatWindowUpdateTask that closes or re-shows the
 * window.
 */
package com.example.android.notepad.quicknote.floatwindow;

import app.common.util.AppUtils;
import app.common.util2.CommonUtils;


import android.app.AppOpsManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;

import com.example.android.notepad.settings.SettingsFragment;
import com.example.android.notepad.util.EventReporter;
import com.huawei.android.notepad.utils.DockUtils;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;

import app.log.HwNotePadLog;
/**
 * Service that shows the quick note float window.
 */
public class FloatWindowService extends Service {
    private static final String TAG = FloatWindowService.class.getSimpleName();

    /**
     * Cleared only after layout params are initialised, so the setup check in onCreate keeps
     * running until setup reads as complete.
     */
    private boolean isFirstTime = true;

    /**
     * Package-visible so FloatWindowUpdateTask can read it; it stays null until onCreate, onBind
     * or onConfigurationChanged fetch the manager, hence the null checks before use.
     */
    FloatWindowManager floatWindowManager;

    private Handler handler = new Handler();

    /**
     * Class names of activities over which the window is closed on an op change; null if resources
     * were unavailable in onCreate.
     */
    private String[] removeActivities;

    private AppOpsManager appOpsManager;

    /**
     * Lets onBind register desktopModeReceiver at most once and closeFloatWindow unregister it
     * only when registered.
     */
    private boolean isReceiverRegistered = false;

    /**
     * Kills the whole process when the mode extra is false or missing (its default is false),
     * logged as leaving the PC screen; a null intent or a true extra is ignored.
     */
    private BroadcastReceiver desktopModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || AppUtils.getSafeBooleanExtra(intent, "mode", false)) {
                return;
            }
            HwNotePadLog.info(TAG, "exit pc screen, kill process.");
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    };

    /**
     * The close-or-show decision is made here and the work is posted to handler rather than done
     * directly. If the manager, the list or the top activity is unknown, isNeedRemove stays false
     * and the window is shown again.
     */
    private AppOpsManager.OnOpChangedListener opChangedListener = (op, packageName) -> {
        boolean isNeedRemove = false;
        if (floatWindowManager != null && removeActivities != null) {
            // Remove the float window when the top activity is one of the configured activities
            String topActivity = QuickNoteHelper.getTopActivityClassName();
            if (topActivity != null) {
                for (String activity : removeActivities) {
                    if (topActivity.equals(activity)) {
                        HwNotePadLog.info(TAG, "isNeedRemove");
                        isNeedRemove = true;
                        break;
                    }
                }
            }
        }
        handler.post(new FloatWindowUpdateTask(this, isNeedRemove));
    };

    /**
     * Only the start action shows the window and sets up watching; every action then gets the
     * switch handling below and a plain Binder with no custom interface.
     */
    @Override
    public IBinder onBind(Intent intent) {
        HwNotePadLog.info(TAG, "Service :onBind");
        if ("com.example.android.notepad.quicknote.start".equals(intent.getAction())) {
            Context applicationContext = getApplicationContext();
            // On demo devices of listed products, the quick note entrance is turned on
            HwNotePadLog.info("HAF_CompatUtil", "isDemoVersion");
            // A demo build is detected when either the vendor or the country property equals demo,
            // ignoring case; a missing property reads as empty and never matches.
            boolean isDemoVendor = "demo".equalsIgnoreCase(SystemPropertiesEx.get("ro.hw.vendor", ""));
            boolean isDemoCountry = "demo".equalsIgnoreCase(SystemPropertiesEx.get("ro.hw.country", ""));
            boolean isProductMatched = false;
            if (isDemoVendor || isDemoCountry) {
                String[] products = applicationContext.getResources()
                        .getStringArray(R.array.products_show_float_window_default);
                HwNotePadLog.info("Utils", "productsMatches");
                if (products != null) {
                    String productName = SystemPropertiesEx.get("ro.product.name", "");
                    for (String product : products) {
                        if (product.equalsIgnoreCase(productName)) {
                            isProductMatched = true;
                            break;
                        }
                    }
                }
            }
            // Only a matched demo product whose quick note switch is already on has the stored
            // quick note state forced to true before the window is shown.
            if (isProductMatched && SettingsFragment.isQuickNoteSwitchOn(applicationContext)) {
                HwNotePadLog.info(TAG, "isDemoVersion && productsMatches && QuickNoteSwitchState");
                QuickNoteHelper.setQuickNoteState(applicationContext, true);
            }
            floatWindowManager = FloatWindowManager.getInstance(getApplicationContext());
            floatWindowManager.showFloatWindow(getApplicationContext(), false);

            // A failure here is only logged; the window stays shown but will not react to later
            // overlay permission changes.
            try {
                appOpsManager.startWatchingMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                        getApplication().getPackageName(), opChangedListener);
            } catch (Exception ignore) {
                HwNotePadLog.error(TAG, "startWatchingMode");
            }

            boolean isOnSecondaryDisplay = DeviceUtil.isOnSecondaryDisplay(getApplicationContext());
            HwNotePadLog.info(TAG,
                    CommonUtils.concatBoolean("registerDesktopModeChangedReceiver: ", isOnSecondaryDisplay));
            // The permission argument limits which senders can deliver the broadcast; the flag
            // prevents a second registration on repeated binds.
            if (isOnSecondaryDisplay && !isReceiverRegistered) {
                registerReceiver(desktopModeReceiver, new IntentFilter("com.android.server.pc.action.desktop_mode"),
                        "com.huawei.permission.VASSIST_DESKTOP", null);
                isReceiverRegistered = true;
            }
        }
        if (SettingsFragment.isQuickNoteSwitchOn(getApplicationContext())) {
            // The current entrance state is saved as the old dock state before the stored quick
            // note state and the global switch are set off; a SecurityException on the global
            // write is only logged.
            if (DockUtils.isPackageSupported(getApplicationContext(), "com.huawei.hwdockbar")) {
                boolean isShowEntrance = QuickNoteHelper.isShowEntrance(this);
                DockUtils.setOldQuickNoteState(getApplicationContext(), isShowEntrance);
                QuickNoteHelper.setQuickNoteState(getApplicationContext(), false);
                try {
                    Settings.Global.putInt(getApplicationContext().getContentResolver(),
                            "qucik_note_switch_state", 0);
                } catch (SecurityException e) {
                    HwNotePadLog.error(TAG, "on bind SecurityException");
                }
            }
            if (DockUtils.getMultiWinInteractStatus(getApplicationContext()) == 1) {
                DockUtils.setQuickNoteNewStatus(getApplicationContext(), 2);
            }
        }
        return new Binder();

    }

    /**
     * Portrait refreshes the window and reports layout 2; landscape closes it, op watching
     * included, on a landscape phone with the fold not expanded, otherwise refreshes it, and
     * reports layout 1.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom("onConfigurationChanged :")
                .append(newConfig.orientation).toString());
        floatWindowManager = FloatWindowManager.getInstance(getApplicationContext());
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                floatWindowManager.refreshFloatWindow(true);
                EventReporter.reportLayoutChanged(this, 2);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (DeviceUtil.isLandscapePhone(getApplicationContext()) && !DeviceUtil.isFoldScreenExpanded()) {
                    closeFloatWindow(true);
                } else {
                    floatWindowManager.refreshFloatWindow(true);
                }
                EventReporter.reportLayoutChanged(this, 1);
                break;
            default:
                HwNotePadLog.debug(TAG, CommonUtils.newBuilderFrom("onConfigurationChanged newConfig.orientation=")
                        .append(newConfig.orientation).toString());
                break;
        }
    }

    /**
     * The setup check reads the secure setting with default 0, so a missing value leaves the
     * manager unset until a later create.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom("onCreate isFirstTime=").append(isFirstTime).toString());
        if (isFirstTime) {
            boolean isHwSetUpComplete = Settings.Secure.getInt(this.getContentResolver(),
                    "user_setup_complete", 0) == 1;
            HwNotePadLog.info(TAG, CommonUtils.concatBoolean("onCreate mIsSetupComplete=", isHwSetUpComplete));
            if (isHwSetUpComplete) {
                floatWindowManager = FloatWindowManager.getInstance(getApplicationContext());
                floatWindowManager.initLayoutParams();
                isFirstTime = false;
            }
        }
        // Loaded on every create whatever the setup state, since the op listener and
        // closeFloatWindow depend on them.
        Resources resources = getResources();
        if (resources != null) {
            removeActivities = resources.getStringArray(R.array.remove_float_window_activities);
        }
        appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
    }

    @Override
    public void onDestroy() {
        HwNotePadLog.info(TAG, "onDestroy");
        closeFloatWindow(true);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Asks the system to restart the service and redeliver the last start intent if its
        // process is killed.
        return START_REDELIVER_INTENT;
    }

    /**
     * onDestroy repeats this teardown; the receiver flag keeps the desktop receiver from being
     * unregistered twice.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        HwNotePadLog.info(TAG, "Service :onUnbind");
        closeFloatWindow(true);
        return super.onUnbind(intent);
    }

    /**
     * isStopWatching is false only from FloatWindowUpdateTask, so an op-triggered close keeps
     * watching and a later op change can show the window again.
     */
    final void closeFloatWindow(boolean isStopWatching) {
        if (floatWindowManager != null) {
            floatWindowManager.removeFloatWindow();
            floatWindowManager.unregisterQuickNoteReceiver();
            floatWindowManager.unregisterPCReceiver();
        }

        if (isStopWatching && appOpsManager != null) {
            try {
                appOpsManager.stopWatchingMode(opChangedListener);
            } catch (Exception ignore) {
                HwNotePadLog.error(TAG, "closeFloatWindow, isStopWatching");
            }
        }

        if (isReceiverRegistered) {
            unregisterReceiver(desktopModeReceiver);
            isReceiverRegistered = false;
        }
    }
}
