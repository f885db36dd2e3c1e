/*
 * Answers device and window-state questions for the UI: the screen diagonal in inches, fold state,
 * active display, orientation, night mode, window modes and a phone or tablet size class. The
 * foldable flag is read once when the class loads. The diagonal from calculateDeviceSize is kept
 * in a static field shared by every caller. isPhoneSized, isTablet and isSmallScreen build on that
 * diagonal, the fold state and build properties, and isLandscapePhone and isTabletLandscape add
 * orientation on top. On foldables, phone versus tablet follows the current fold state rather than
 * the diagonal.
 */
package com.huawei.haf.common.utils.device;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;



import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.app.WindowManagerEx;
import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.android.os.BuildEx;
import com.huawei.android.os.SystemPropertiesEx;

import java.math.BigDecimal;

import app.log.HwNotePadLog;
public class DeviceUtil {
    public static final int DEFAULT_MODE = 0;
    /**
     * Read once at class load, so every fold-related branch below sees the same value for the life
     * of the process.
     */
    private static final boolean foldable = HwFoldScreenManagerEx.isFoldable();
    /**
     * Diagonal in inches rounded to two decimals; zero means not yet computed, and it is reused
     * only on non-foldable devices.
     */
    private static double cachedDeviceSize;

    static {
        SystemPropertiesEx.getInt("hw_sc.eink.support.mode", DEFAULT_MODE);
    }

    /**
     * calculate device size
     *
     * @param context context
     * @return device size
     */
    public static double calculateDeviceSize(Context context) {
        // Foldables bypass the cache because the measured screen depends on the fold state at the
        // time of the call; a cached value is returned even for a null context.
        if (!foldable && cachedDeviceSize > 0) {
            return cachedDeviceSize;
        }
        if (context == null) {
            HwNotePadLog.error("DeviceUtil", "calculateDeviceSize, context is null");
            // Zero is returned without touching the cache, so a later call with a context still
            // computes the size.
            return 0;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Real metrics supply the per-axis dpi used by both branches and the full pixel size used
        // by the fallback.
        wm.getDefaultDisplay().getRealMetrics(metrics);

        Point point = new Point();
        try {
            if (foldable && !isFoldScreenExpanded()) {
                //outer
                WindowManagerEx.getDisplaySize(1, 0, point);
            } else {
                //mainScreen
                WindowManagerEx.getDisplaySize(0, 0, point);
            }

            // Pixels divided by dpi gives inches per axis, as float division because dpi is a
            // float. For example, 1080x2340 at 400 dpi on each axis gives 2.7 and 5.85, whose
            // squares are 7.29 and 34.2225; the root of 41.5125 is about 6.443, stored as 6.44.
            double x = Math.pow(point.x / metrics.xdpi, 2);
            double y = Math.pow(point.y / metrics.ydpi, 2);
            cachedDeviceSize = BigDecimal.valueOf(Math.sqrt(x + y)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            return cachedDeviceSize;
        } catch (RemoteException e) {
            HwNotePadLog.error("DeviceUtil", "RemoteException while calculate device size");
            // If the display size query fails, the real pixel size of the default display is used
            // with the same formula and rounding.
            double x = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
            double y = Math.pow(metrics.heightPixels / metrics.ydpi, 2);
            cachedDeviceSize = BigDecimal.valueOf(Math.sqrt(x + y)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            return cachedDeviceSize;
        }
    }

    /**
     * Is display on secondary screen.
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isOnSecondaryDisplay(Context context) {
        if (context == null) {
            return false;
        }
        Object windowService = context.getSystemService(Context.WINDOW_SERVICE);
        // Display id 0 is the default display, and any other id counts as secondary; a service
        // that is not a WindowManager yields false.
        return (windowService instanceof WindowManager)
                && ((WindowManager) windowService).getDefaultDisplay().getDisplayId() != 0;
    }

    /**
     * getScreenWidth
     *
     * @param context     Context
     * @param defaultSize default size
     * @return screen width
     */
    public static int getScreenWidth(Context context, int defaultSize) {
        if (context == null) {
            return defaultSize;
        }
        Object windowService = context.getSystemService(Context.WINDOW_SERVICE);
        // defaultSize is kept when the service is not a WindowManager.
        int width = defaultSize;
        if (windowService instanceof WindowManager) {
            width = ((WindowManager) windowService).getDefaultDisplay().getWidth();
        }
        return width;
    }

    /**
     * Is current product mxx or not
     *
     * @return true is mxx product
     */
    public static boolean isMxxProduct() {
        String productName = SystemPropertiesEx.get("ro.product.name", "");
        // The match is case-sensitive and may occur anywhere in the product name; an empty or
        // missing property gives false.
        return !TextUtils.isEmpty(productName) && productName.contains("MXX");
    }

    /**
     * isFoldScreenExpanded
     *
     * @return == 1 true
     */
    public static boolean isFoldScreenExpanded() {
        return HwFoldScreenManagerEx.getDisplayMode() == 1;
    }

    /**
     * @return true if is foldable
     */
    public static boolean isFoldableDevice() {
        return foldable;
    }

    public static boolean isEmulator() {
        return "hmos_emulator".equals(SystemPropertiesEx.get("ro.board.platform"));
    }

    public static boolean isInFreeFormMode(Activity activity) {
        if (activity == null) {
            HwNotePadLog.info("DeviceUtil", "isInFreeFormMode : activity is null, return false");
            return false;
        }
        return (ActivityManagerEx.getActivityWindowMode(activity) == 102);
    }

    public static boolean isInPadCastBigMode(Activity activity) {
        if (activity == null) {
            HwNotePadLog.info("DeviceUtil", "isInPadCastBigMode : activity is null, return false");
            return false;
        }
        // Below this SDK level the method returns false before any extension call is made.
        if (BuildEx.VERSION.EMUI_SDK_INT < 25) {
            return false;
        }
        try {
            // Both the activity's display and the named virtual display must have positive ids;
            // the catch turns a missing method or a bad cast at runtime into false.
            return ActivityManagerEx.getDisplayId(activity) > 0
                    && ActivityManagerEx.getVirtualDisplayId("padCast") > 0;
        } catch (NoSuchMethodError | ClassCastException e) {
            HwNotePadLog.error("DeviceUtil", "isInPadCastBigMode cause exception");
            return false;
        }
    }

    /**
     * check whether current activity is in split screen or not
     *
     * @param activity activity instance
     * @return ture if in split screen.
     */
    public static boolean isInSplitScreenMode(Activity activity) {
        if (activity == null) {
            HwNotePadLog.info("DeviceUtil", "activity is null, return false");
            return false;
        }
        // The window mode is queried only when the framework already reports multi-window mode.
        if (activity.isInMultiWindowMode()) {
            int activityWindowMode = ActivityManagerEx.getActivityWindowMode(activity);
            // 100 and 101 are the two split screen window modes
            if (activityWindowMode == 100 || activityWindowMode == 101) {
                HwNotePadLog.info("DeviceUtil", "in split screen mode, return true.");
                return true;
            }
        }
        return false;
    }

    public static boolean isLandscape(Context context) {
        if (context == null) {
            return false;
        }

        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isNightMode(Context context) {
        if (context == null) {
            HwNotePadLog.error("DeviceUtil", "isNightMode --> context is null");
            return false;
        }
        Object systemService = context.getSystemService(Context.UI_MODE_SERVICE);
        if (systemService instanceof UiModeManager) {
            // Only MODE_NIGHT_YES counts; MODE_NIGHT_AUTO and the other modes give false whatever
            // the current appearance.
            return ((UiModeManager) systemService).getNightMode() == UiModeManager.MODE_NIGHT_YES;
        }
        return false;
    }

    public static boolean isPhoneSized(Context context) {
        // On foldables the answer is the fold state alone: folded means phone-sized, and no size
        // is computed.
        if (foldable) {
            return !isFoldScreenExpanded();
        }
        String characteristics = SystemPropertiesEx.get("ro.build.characteristics", "default");
        final double deviceSize = 7.8;
        boolean characteristicsUnexpected = !"phone".equals(characteristics) && !"default".equals(characteristics);
        // A build marked phone or default, including a missing property, is phone-sized without
        // measuring. Any other characteristic, such as tablet, needs a diagonal of at most 7.8
        // inches. So a device can be phone-sized here and still be a tablet per isTablet.
        return !characteristicsUnexpected || calculateDeviceSize(context) <= deviceSize;
    }

    public static boolean isLandscapePhone(Context context) {
        if (context == null) {
            return false;
        }
        return isLandscape(context) && isPhoneSized(context);
    }

    public static boolean isPortrait(Context context) {
        if (context == null) {
            return false;
        }

        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 判断设备是否为折叠屏小屏，或者传统意义上的“手机”的方法。
     *
     * @param context 上下文
     * @return 如果是折叠屏小屏，或者传统意义上的“手机”则：true，否则：false
     */
    public static boolean isSmallScreen(Context context) {
        final double pattern = 5.5;
        final double error = 0.1;
        double deviceSize = calculateDeviceSize(context);
        // In effect this requires a diagonal below 5.4 inches: 5.45 fails the tolerance check and
        // 5.3 passes. A null context yields size 0 unless a value is cached, and 0 counts as
        // small.
        return deviceSize < pattern && Math.abs(deviceSize - pattern) > error;
    }

    public static boolean isTablet(Context context) {
        if (foldable) {
            // Foldables are tablets exactly when expanded. Otherwise the tablet characteristic or
            // a diagonal above 7.8 inches qualifies.
            return isFoldScreenExpanded();
        }
        String characteristics = SystemPropertiesEx.get("ro.build.characteristics");
        final double deviceSize = 7.8;
        return "tablet".equals(characteristics) || calculateDeviceSize(context) > deviceSize;
    }

    public static boolean isTabletLandscape(Context context) {
        if (context == null) {
            return false;
        }
        return isTablet(context) && isLandscape(context);
    }

}
