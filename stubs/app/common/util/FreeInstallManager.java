package app.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import app.log.HwNotePadLog;

/**
 * Stand-in for the HarmonyOS free-install adapter's ability starter: it starts an ability that is
 * already installed as a plain Android activity or service, and answers "not installable" (false)
 * for anything else, as no install-on-demand service exists here.
 */
public final class FreeInstallManager {
    private static final String TAG = "FreeInstallManager";

    /** The single instance the callers use. */
    public static final FreeInstallManager instance = new FreeInstallManager();

    private FreeInstallManager() {
    }

    /**
     * Starts the ability named by the intent when it is installed on this device.
     *
     * @param context     the caller's context
     * @param intent      the intent naming the ability
     * @param foreground  start a service ability as a foreground service
     * @param requestCode request code for an activity started from an activity; negative for none
     * @param type        the kind of ability (a service, or a page / unknown for an activity)
     * @return true when it was started, false when it is not installed (nothing is installed here)
     */
    public boolean startAbility(Context context, Intent intent, boolean foreground, int requestCode,
            AbilityInfo.AbilityType type) {
        if (context == null || intent == null) {
            HwNotePadLog.warn(TAG, "startAbility: no context or intent");
            return false;
        }
        PackageManager pm = context.getPackageManager();
        boolean isService = type == AbilityInfo.AbilityType.SERVICE;
        boolean isInstalled = isService
                ? !pm.queryIntentServices(intent, 0).isEmpty()
                : !pm.queryIntentActivities(intent, 0).isEmpty();
        if (!isInstalled) {
            HwNotePadLog.warn(TAG, "startAbility: ability not installed, free install is not available");
            return false;
        }
        if (isService) {
            if (foreground) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
            return true;
        }
        if (context instanceof Activity) {
            if (requestCode >= 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return true;
    }

    /** Logs an exception that escaped a background start thread. */
    public static final class UncaughtHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            HwNotePadLog.error(TAG, "start thread " + thread.getName() + " failed: ",
                    HwNotePadLog.stackTraceOf(throwable));
        }
    }
}
