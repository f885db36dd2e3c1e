package com.example.android.notepad.reminder;

import app.common.util.AppUtils;
import app.common.util2.CommonUtils;


import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Time;

import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.haf.application.BaseApplication;
import com.huawei.notepad.R;

import app.log.HwNotePadLog;
/**
 * Tools: Converter different State notification INFO and fetch INFO form
 * system.
 *
 */
@SuppressWarnings({"PMD.BooleanGetMethodName", "PMD.TooManyMethods"})
public class RemindUtils {
    /**
     * Constants used to distinguish different Reminders.
     */
    public static final int INTELLIGENT_OUT = 3;

    /**
     * Constants used to distinguish different Reminders.
     */
    public static final int NOTE_REMIND = 5;

    private static final String TAG = "RemindUtils";

    /**
     * One minute in milliseconds.
     */
    private static final long ONE_MINUT = 60 * 1000L;

    private static final int ONE_DAY = 24 * 60 * 60 * 1000;

    /**
     * Time delta three seconds.
     */
    private static final int DELAY_TIME = 3 * 1000;

    private static final String WRITING_INFO_EMPTY = "writing_info_empty";

    /** Reminder Request Type. */
    public static final String REMINDER_KEY_REQUEST_TYPE = "request_type";

    /** Navigation destination Latitude. */
    public static final String REMINDER_KEY_LAT = "lat";

    /** Navigation destination Longitude. */
    public static final String REMINDER_KEY_LON = "lon";

    /** Route type. */
    public static final String REMINDER_KEY_ROUTE_TYPE = "route_type";

    /** Navigation mode. */
    public static final String REMINDER_KEY_ROUTE_MODE = "route_mode";

    private static final int ONE_HOUR = 60 * 60 * 1000;

    private static final int HALT_HOUR = 30;

    /**
     * CA service package name.
     */
    private static final String CASERVICE_PACKAGE_NAME = "com.huawei.ca";

    /**
     * CA service system application path.
     */
    private static final String CASERVICE_DIR = "/system/priv-app/HwCAService/HwCAService.apk";

    private static long sFoldID;

    /** Used for mark delete alterdialog's ID to check visible. */
    public static final String SYNC_DELETE_DIALOG_ID = "delete_dialog_id";

    /** Used for repeat delete */
    public static final String ACTIN_NOTIFICATION_DELETE = "android.notePad.intent.action.DeteDialog";

    private static int sIsMainlandBuildVersion = -1;

    private RemindUtils() {
    }

    /**
     * Acquire a partial wakelock with a timeout.
     */
    public static void acquireWakeLock(Context context) {
        if (context != null) {
            PowerManager.WakeLock w = createPartialWakeLock(context
                    .getApplicationContext());
            // Without reference counting, repeated calls do not pile up; each acquire just
            // restarts one lock that frees itself 3 seconds later, so no release call is needed.
            w.setReferenceCounted(false);
            w.acquire(DELAY_TIME);
        }
    }

    /**
     * Started navigation from the Gaode application interface.
     *
     * @param context Context used to start the applications
     * @param lat Endpoint of the navigation latitude
     * @param lon Endpoint of the navigation longitude
     * @return Is it started successfully?
     */
    public static boolean beginNagivation(Context context, double lat, double lon) {
        if (context == null) {
            return false;
        }
        boolean isBeusedNav = true;
        Intent it = new Intent("com.autonavi.xmgd.action.NAVIGATOR");
        String packageName = "com.autonavi.xmgd.navigator";
        it.setPackage(packageName);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The data URI puts longitude before latitude, for example GEONAVI:116.4,39.9.
        String navData = "GEONAVI:" + lon + "," + lat;
        HwNotePadLog.info(TAG, "begin navigation with data");
        it.setData(Uri.parse(navData));
        try {
            context.startActivity(it);
        } catch (ActivityNotFoundException e) {
            // False only when no activity can handle the intent, for example when the navigator
            // app is not installed.
            isBeusedNav = false;
            HwNotePadLog.error(TAG, "beginNagivation, ActivityNotFoundException.");
        }
        return isBeusedNav;
    }

    /**
     * whether the serve is CA service.
     *
     * returns true if the caService's sourceDir equal  CASERVICE_DIR.
     * returns false if the sourceDir isn't equal to CASERVICE_DIR.
     */
    public static boolean checkCAServiceDir(Context context) {
        ApplicationInfo appInfo;
        if (context == null) {
            return false;
        }
        boolean isCaSystem = false;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(CASERVICE_PACKAGE_NAME, 0);
            // True only when the package is installed at the system priv-app path; a missing
            // package also gives false.
            isCaSystem = TextUtils.equals(appInfo.sourceDir, CASERVICE_DIR);
        } catch (PackageManager.NameNotFoundException e) {
            HwNotePadLog.error(TAG, " checkCAServiceDir PackageManager.NameNotFoundException ");
        }
        HwNotePadLog.info(TAG, CommonUtils.concatBoolean(" checkCAServiceDir isSystem + ", isCaSystem));
        return isCaSystem;
    }

    private static PowerManager.WakeLock createPartialWakeLock(Context context) {
        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        return pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
    }

    /**
     * Build the smart departure tip text from the travel cost time and the reminder.
     *
     * @param context Used to get the system resources
     * @param info Bundle holding the travel cost time
     * @param reminder Reminder object notification information
     * @return The tip text, empty if any argument is null
     */
    public static String formatSmartString(Context context, Bundle info,
            Reminder reminder) {
        if (context == null || info == null) {
            return "";
        }
        if (reminder == null) {
            return "";
        }
        // The parking allowance is always shown as 10 minutes.
        String parking = context.getResources()
                .getQuantityString(R.plurals.text_tips_smart_departure_min, 10, 10);
        long costtime = info.getLong("costtime", 0);
        // Hours wrap at one day. For example, 5,400,000 ms gives hour 1 and minute 30, and
        // 90,000,000 ms (25 h) also shows as 1 hour.
        long hour = costtime % ONE_DAY / ONE_HOUR;
        long minute = costtime % ONE_HOUR / ONE_MINUT;

        String hourStr = context.getResources()
                .getQuantityString(R.plurals.text_tips_smart_departure_hour,
                        (int) hour, (int) hour);
        String minuteStr = context.getResources()
                .getQuantityString(R.plurals.text_tips_smart_departure_min,
                        (int) minute, (int) minute);
        // Durations under one hour use the template without an hours part.
        if (hour >= 1) {
            return String.format(
                    context.getString(R.string.text_tips_smart_departure_2),
                    hourStr, minuteStr, parking, reminder.formatTimeInfo(context),
                    reminder.getFormattedAddress());
        } else {
            return String.format(
                    context.getString(R.string.text_tips_smart_departure_1),
                    minuteStr, parking, reminder.formatTimeInfo(context),
                    reminder.getFormattedAddress());
        }
    }

    /**
     * Converts a time in milliseconds into a minutes string.
     *
     * @param time Tips the time in milliseconds
     * @return Tips time string in minutes
     */
    public static String formatTime(Context context, long time) {
        if (context == null) {
            return "";
        }
        // Partial minutes are dropped, so 90,000 ms shows as 1 minute.
        long timeInMinute = time / ONE_MINUT;
        return context.getResources().getQuantityString(
                R.plurals.minute_view, (int) timeInMinute, (int) timeInMinute);
    }

    /**
     *Tips for the first default time.
     *
     * @return the default time the tips.
     */
    public static long giveDefaultTime() {
        Time time = new Time();
        time.set(System.currentTimeMillis());
        // Rounds up to the next half hour: 10:12 becomes 10:30, and 10:45 becomes 11:00.
        if (time.minute >= HALT_HOUR) {
            time.hour += 1;
            time.minute = 0;
        } else {
            time.minute = HALT_HOUR;
        }
        // Moves an hour that has run past 23 into the next day, so 23:40 becomes 00:00 on the
        // following day.
        time.normalize(true);
        return time.toMillis(false);
    }

    /**
     * Record in the sharedPreferences whether the writing info is empty.
     *
     * @param context Used to get the application resources
     * @param writingInfoEmpty true if the writing info is empty.
     */
    public static void isEmptyDuringWriting(Context context,
            boolean writingInfoEmpty) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = NotepadUtils.getAppContext(context)
                                               .getSharedPreferences(WRITING_INFO_EMPTY, Context.MODE_PRIVATE)
                                               .edit();
        // Clears the whole file first, so this flag is the only entry it holds afterwards.
        editor.clear().commit();
        editor.putBoolean(WRITING_INFO_EMPTY, writingInfoEmpty);
        editor.commit();
    }

    /**
     * Detects is there a Gaode installed.
     *
     * @return isGaodeExit true if the software is installed and enabled.
     */
    public static boolean isGaodeApkExits(Context context) {
        if (context == null) {
            return false;
        }
        boolean isGaodeExit;
        PackageManager pm = context.getPackageManager();

        try {
            ApplicationInfo packageInfo = pm.getApplicationInfo(
                    "com.autonavi.xmgd.navigator", PackageManager.GET_ACTIVITIES);
            // An installed but disabled app counts as absent.
            isGaodeExit = packageInfo != null && packageInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            isGaodeExit = false;
            HwNotePadLog.error(TAG, "isGaodeApkExits, NameNotFoundException.");
        }
        return isGaodeExit;
    }

    /**
     * Whether hardware geofencing is supported.
     *
     * @return True if support only
     */
    public static boolean isGeoFenceLowBattery(Context context) {
        return GeofenceInterfaceCompat.isHardWareGeofenceSupport(context);
    }

    /**
     * Is position fence tip feature enabled?
     *
     * @return true if it is enabled.
     */
    public static boolean isGeoReminderEnable(Context context) {
        if (context == null) {
            return false;
        }
        Resources res = context.getResources();
        // The CA service must be enabled and the build must be mainland, unless the resource flag
        // forces the feature on.
        boolean isCASystem = BaseApplication.isAppEnabled(context, CASERVICE_PACKAGE_NAME);
        boolean isGeoReminderSupprot = isCASystem && isMainlandBuildVersion();
        boolean forceEnable = res.getBoolean(R.bool.geo_reminder_force_enable);
        return isGeoReminderSupprot || forceEnable;
    }

    /**
     * Check whether the current build version is mainland.
     *
     * @return True if it is mainland version
     */
    public static boolean isMainlandBuildVersion() {
        // -1 means not checked yet; after that the result is cached as 1 (mainland) or 0 for the
        // life of the process.
        if (sIsMainlandBuildVersion == -1) {
            String countryName = "";
            String country = "";
            if (NotepadUtils.isClassExist("com.huawei.android.os.SystemPropertiesEx")) {
                countryName = SystemPropertiesEx.get("ro.product.locale.language", "");
            }

            if (NotepadUtils.isClassExist("com.huawei.android.os.SystemPropertiesEx")) {
                country = SystemPropertiesEx.get("ro.product.locale.region", "");
            }
            HwNotePadLog.info(TAG, CommonUtils.concatFourStrings("got current country and region : ", countryName, "_",
                country));
            // Only the language zh together with the region CN counts, ignoring case; missing
            // properties give 0.
            sIsMainlandBuildVersion = ("zh".equalsIgnoreCase(countryName) && "CN".equalsIgnoreCase(country)) ? 1 : 0;
        }
        return sIsMainlandBuildVersion == 1;
    }

    /**
     * Detection service whether a location is turned on..
     *
     * @param context The current context
     * @return true if location is on, false otherwise
     */
    public static boolean isOrientateServiceOn(Context context) {
        if (context == null) {
            return false;
        }
        boolean isLocationEnabled = false;
        // Any location mode other than off counts as enabled, whether it uses GPS, network or
        // both.
        boolean gpsNetWorkOn = Settings.Secure.getInt(context.getContentResolver(),
            Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF) != Settings.Secure.LOCATION_MODE_OFF;
        if (gpsNetWorkOn) {
            isLocationEnabled = true;
        }
        return isLocationEnabled;
    }

    /**
     * Save the time info into the bundle passed to the calendar.
     *
     * @param bundle calendar invoked when the transferred time INFO
     */
    public static void putTimeToCalendar(Bundle bundle, AdjustTimeUtils adjustTimeutil) {
        if (bundle == null || adjustTimeutil == null) {
            HwNotePadLog.info(TAG, "bundle is null or atu is null");
            return;
        }
        // The keys here must match what the calendar screen reads; the month is passed on exactly
        // as AdjustTimeUtils returns it.
        bundle.putInt("year",
            adjustTimeutil.getYear());
        bundle.putInt("month",
            adjustTimeutil.getMonth());
        bundle.putInt("day",
            adjustTimeutil.getMonthDay());
        bundle.putInt("hours",
            adjustTimeutil.getHour());
        bundle.putInt("minutes",
            adjustTimeutil.getMinute());
    }

    /**
     * Save the time chosen in the calendar into atu.
     *
     * @param data  calendar return values
     * @param atu information used to receive the calendar return.
     */
    public static void setBackTimeFromCalendar(Intent data,
            AdjustTimeUtils atu) {
        if (data == null || atu == null) {
            HwNotePadLog.info(TAG, "data is null or atu is null");
            return;
        }
        // A result without a date_data bundle leaves atu unchanged.
        Bundle bundle = AppUtils.getSafeBundleExtra(data, "date_data");
        if (bundle == null) {
            return;
        }
        atu.set(bundle);
    }
}
