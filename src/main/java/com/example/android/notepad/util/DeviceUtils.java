package com.example.android.notepad.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.huawei.haf.application.BaseApplication;

/**
 * Device, window and screen checks of the handwriting tool box, the privacy and account screens:
 * rotation and split-screen state, tablet and foldable checks, set-up (OOBE) state, and the int
 * settings of the pens (kept in the same store as {@link NotepadUtils#getInt}).
 */
public final class DeviceUtils {
    /**
     * A window of exactly 600 dp is not narrow, matching the 600 dp threshold of NotepadUtils'
     * wide-layout checks.
     */
    private static final int NARROW_SCREEN_WIDTH_DP = 600;

    /**
     * The width the tool bar is laid out for; narrower windows scale it down in getToolBarScale.
     */
    private static final int TOOL_BAR_WIDTH_DP = 360;

    private static final int DEFAULT_STROKE_LEVEL = 2;

    private static final float FONT_SCALE_LIMIT = 1.75f;

    /**
     * The currency sign is drawn at 0.6 of the amount's text size.
     */
    private static final float CURRENCY_SIZE = 0.6f;

    private DeviceUtils() {
    }

    // ---------------------------------------------------------------- preferences

    /**
     * Reads an int pen setting.
     *
     * @param context any context
     * @param key the key
     * @param defaultValue the value when none is stored
     * @return the value
     */
    public static int getIntPreference(Context context, String key, int defaultValue) {
        return NotepadUtils.getInt(context, key, defaultValue);
    }

    /**
     * Stores an int pen setting.
     *
     * @param context any context
     * @param key the key
     * @param value the value
     */
    public static void putIntPreference(Context context, String key, int value) {
        NotepadUtils.putInt(context, key, value);
    }

    /**
     * Returns the stroke level a pen starts with: the middle of its five levels.
     *
     * @param context any context
     * @param strokeKey the pen's stroke key, e.g. "ballPointStroke"
     * @return the level index
     */
    public static int getDefaultStrokeLevel(Context context, String strokeKey) {
        return DEFAULT_STROKE_LEVEL;
    }

    /**
     * Returns an element of an array, or the fallback outside it.
     *
     * @param array the array
     * @param index the index
     * @param defaultValue the fallback
     * @return the element or the fallback
     */
    public static int getArrayValue(int[] array, int index, int defaultValue) {
        // A null array or an index outside 0 to length - 1 gives the fallback instead of throwing.
        if (array == null || index < 0 || index >= array.length) {
            return defaultValue;
        }
        return array[index];
    }

    // ---------------------------------------------------------------- screen and window

    /**
     * Returns the display's rotation (one of the Surface.ROTATION_ values).
     *
     * @param context any context
     * @return the rotation, 0 when unknown
     */
    public static int getScreenRotation(Context context) {
        if (context == null) {
            return Surface.ROTATION_0;
        }
        Display display = null;
        try {
            // Context.getDisplay throws for a context not tied to a display, such as the
            // application context; the window manager's default display is used then.
            display = context.getDisplay();
        } catch (UnsupportedOperationException e) {
            WindowManager manager = context.getSystemService(WindowManager.class);
            display = manager == null ? null : manager.getDefaultDisplay();
        }
        // No display at all counts as the natural rotation.
        return display == null ? Surface.ROTATION_0 : display.getRotation();
    }

    public static boolean isLandscapeRotation(int rotation) {
        return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
    }

    public static boolean isPortraitRotation(int rotation) {
        return rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;
    }

    /**
     * Tells whether the configuration is landscape.
     *
     * @param context any context
     * @return true in landscape
     */
    public static boolean isLandscape(Context context) {
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Tells whether the configuration is portrait.
     *
     * @param context any context
     * @return true in portrait
     */
    public static boolean isScreenOrientationPortrait(Context context) {
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Tells whether the window is narrower than a tablet's (below 600 dp).
     *
     * @param context any context
     * @return true for a narrow window
     */
    public static boolean isNarrowScreen(Context context) {
        // A null context counts as wide.
        return context != null && context.getResources().getConfiguration().screenWidthDp < NARROW_SCREEN_WIDTH_DP;
    }

    /**
     * Tells whether the context's activity is in a split or free-form window.
     *
     * @param context any context
     * @return true in multi-window mode
     */
    public static boolean isMultiWindowMode(Context context) {
        // Only an activity knows its window mode; any other context, null included, reads as not
        // in multi-window mode.
        return context instanceof Activity && ((Activity) context).isInMultiWindowMode();
    }

    public static boolean isSplitScreen(Context context) {
        // A split is multi-window mode that is not free-form.
        return isMultiWindowMode(context) && !isFreeformMode(context);
    }

    public static boolean isInMultiWindowMode(Activity activity) {
        return activity != null && activity.isInMultiWindowMode();
    }

    /**
     * Tells whether the activity floats in a free-form window: in multi-window mode and neither
     * as wide nor as tall as the display.
     *
     * @param context any context
     * @return true in a free-form window
     */
    public static boolean isFreeformMode(Context context) {
        if (!isMultiWindowMode(context)) {
            return false;
        }
        WindowManager manager = context.getSystemService(WindowManager.class);
        if (manager == null) {
            return false;
        }
        Rect current = manager.getCurrentWindowMetrics().getBounds();
        Rect max = manager.getMaximumWindowMetrics().getBounds();
        // Both sides must be smaller: a window as wide or as tall as the largest possible window
        // counts as split, not free-form.
        return current.width() < max.width() && current.height() < max.height();
    }

    /**
     * Tells whether the activity's window fills the display.
     *
     * @param activity the activity
     * @return true when it does
     */
    public static boolean isMaximized(Activity activity) {
        if (activity == null) {
            return false;
        }
        WindowManager manager = activity.getWindowManager();
        // The whole rectangles are compared, so position counts as well as size.
        return manager != null
                && manager.getCurrentWindowMetrics().getBounds().equals(manager.getMaximumWindowMetrics().getBounds());
    }

    /**
     * Returns how far the window's top lies below the screen's top, negated, to turn screen
     * coordinates of the anchor into window coordinates of a pop-up.
     *
     * @param context any context
     * @param anchor a view of the window
     * @return the offset in pixels
     */
    public static int getWindowOffsetY(Context context, View anchor) {
        if (anchor == null) {
            return 0;
        }
        int[] location = new int[2];
        // The root view is measured, so any view of the window gives the same result. E.g. a
        // window whose top is 80 px below the screen's top gives -80.
        anchor.getRootView().getLocationOnScreen(location);
        return -location[1];
    }

    /**
     * Returns the scale that fits the handwriting tool bar into a narrow window.
     *
     * @param context any context
     * @param layoutId the tool bar's layout
     * @return the scale, at most 1
     */
    public static float getToolBarScale(Context context, int layoutId) {
        if (context == null) {
            return 1.0f;
        }
        int widthDp = context.getResources().getConfiguration().screenWidthDp;
        // A width of 0 or less is undefined in the configuration; it and widths of 360 dp or more
        // keep the full size.
        if (widthDp <= 0 || widthDp >= TOOL_BAR_WIDTH_DP) {
            return 1.0f;
        }
        // E.g. a 300 dp window gives 300 / 360, about 0.83.
        return widthDp / (float) TOOL_BAR_WIDTH_DP;
    }

    /**
     * Gives the "clear" and "clear all" entries of the eraser pop-up the same width.
     *
     * @param clearView the "clear" entry
     * @param clearAllView the "clear all" entry
     * @param context any context
     */
    public static void adjustClearAllLayout(View clearView, View clearAllView, Context context) {
        if (clearView == null || clearAllView == null) {
            return;
        }
        // UNSPECIFIED lets each entry report its natural width, whatever its layout params say.
        clearView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        clearAllView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = Math.max(clearView.getMeasuredWidth(), clearAllView.getMeasuredWidth());
        // A minimum width only grows the narrower entry; the wider one keeps its size.
        clearView.setMinimumWidth(width);
        clearAllView.setMinimumWidth(width);
    }

    /**
     * Gives the activity's window the app's bar style again (after creation or a configuration
     * change).
     *
     * @param activity the activity
     */
    public static void updateWindowLayout(Activity activity) {
        NotepadUtils.setupWindow(activity);
    }

    /**
     * Tells whether the activity runs with gesture navigation, where landscape screens may hide
     * the bars.
     *
     * @param activity the activity
     * @return true with gesture navigation
     */
    public static boolean isImmersive(Activity activity) {
        return NotepadUtils.isGestureNavigation(activity);
    }

    public static void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static int getStatusBarHeight(Context context) {
        return NotepadUtils.getStatusBarHeight(context);
    }

    public static int getColor(Context context, int attrOrColorId) {
        return NotepadUtils.getThemeColor(context, attrOrColorId);
    }

    public static int getDimensionPixelSize(Context context, int attrOrDimenId) {
        return NotepadUtils.getDimensionPixelSize(context, attrOrDimenId);
    }

    public static boolean isDarkMode(Context context) {
        return NotepadUtils.isDarkMode(context);
    }

    public static boolean isRtl() {
        return NotepadUtils.isRtl();
    }

    public static void startActivitySafely(Context context, Intent intent) {
        NotepadUtils.startActivitySafely(context, intent);
    }

    /**
     * Tells whether the font scale is above what the account screen lays out (1.75).
     *
     * @param context any context
     * @return true above it
     */
    public static boolean isFontScaleOverLimit(Context context) {
        // Strictly above: a scale of exactly 1.75 is still within the limit, while
        // NotepadUtils.isLargeFont already counts it as large.
        return context != null && context.getResources().getConfiguration().fontScale > FONT_SCALE_LIMIT;
    }

    // ---------------------------------------------------------------- device

    public static boolean isTablet() {
        // With a null context NotepadUtils reads the system resources, not those of a window.
        return NotepadUtils.isTabletMode(null);
    }

    public static boolean isPhone() {
        return !isTablet();
    }

    /**
     * Tells whether the device folds (it has a hinge-angle sensor).
     *
     * @return true for a foldable
     */
    public static boolean isFoldable() {
        Context context = BaseApplication.getAppContext();
        if (context == null) {
            return false;
        }
        SensorManager manager = context.getSystemService(SensorManager.class);
        // A hinge-angle sensor is taken as proof of a foldable; no application context or no
        // sensor manager reads as not foldable.
        return manager != null && manager.getDefaultSensor(Sensor.TYPE_HINGE_ANGLE) != null;
    }

    /**
     * Tells whether the device is the pad whose product name carries "MXX" (the same check as
     * {@code DeviceUtil.isMxxProduct}).
     *
     * @return true for that pad
     */
    public static boolean isMarxPadDevice() {
        try {
            // SystemProperties is not part of the public API, so it is reached by reflection; an
            // empty default keeps a missing property from matching, and any failure reads as
            // false.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Object name = clazz.getMethod("get", String.class, String.class).invoke(null, "ro.product.name", "");
            return name instanceof String && ((String) name).contains("MXX");
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    /**
     * Tells whether a stylus is connected.
     *
     * @param context any context
     * @return true when one is
     */
    public static boolean isStylusEnabled(Context context) {
        return NotepadUtils.isPenConnected(context);
    }

    /**
     * Tells whether the device is still in its first-start set-up (not provisioned, or the user's
     * set-up not complete).
     *
     * @param context any context
     * @return true during set-up
     */
    public static boolean isInOobe(Context context) {
        if (context == null) {
            return false;
        }
        // Both settings default to 1 when absent, so a device without them counts as set up;
        // either one at 0 means set-up is still running.
        int provisioned = Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        int setupComplete = Settings.Secure.getInt(context.getContentResolver(), "user_setup_complete", 1);
        return provisioned == 0 || setupComplete == 0;
    }

    /**
     * Tells whether screens must not offer more than they show (during set-up).
     *
     * @param context any context
     * @return true during set-up
     */
    public static boolean isRestrictedUiMode(Context context) {
        return isInOobe(context);
    }

    // ---------------------------------------------------------------- text

    /**
     * Shows a price with its leading currency sign smaller than the amount.
     *
     * @param price the price, e.g. "¥6.00"
     * @return the styled price, empty for null
     */
    public static SpannableStringBuilder formatPrice(String price) {
        // The builder always holds the text unchanged; at most a span is added.
        SpannableStringBuilder builder = new SpannableStringBuilder(price == null ? "" : price);
        if (TextUtils.isEmpty(price)) {
            return builder;
        }
        int end = 0;
        // Everything before the first digit counts as the currency sign, so a sign of several
        // characters is shrunk as a whole.
        while (end < price.length() && !Character.isDigit(price.charAt(end))) {
            end++;
        }
        // No span when the price starts with a digit (end 0) or has no digit at all (end equals
        // the length). E.g. "¥6.00" gives end 1, so only the sign is drawn at 0.6 size.
        if (end > 0 && end < price.length()) {
            builder.setSpan(new RelativeSizeSpan(CURRENCY_SIZE), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
