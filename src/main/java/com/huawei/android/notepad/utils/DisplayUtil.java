package com.huawei.android.notepad.utils;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import app.log.HwNotePadLog;
import com.huawei.android.os.SystemPropertiesEx;

import java.util.Optional;

/**
 * Front desk display size and scale.
 */
public final class DisplayUtil {
    /**
     * Falls back to ro.sf.real_lcd_density and then to 0; with 0 the default-density checks
     * compare against 0 and are never met for real densities.
     */
    private static final int DEFAULT_DENSITY_DPI =
        SystemPropertiesEx.getInt("ro.sf.lcd_density",
            SystemPropertiesEx.getInt("ro.sf.real_lcd_density", 0));

    /**
     * -1 means nothing has been captured yet; applyDisplayConfig records the values once and
     * resetDisplayConfig clears them again.
     */
    private static float originalFontScale = -1;

    private static int originalDensityDpi = -1;

    /**
     * Check the screen density in multi-window mode and apply the display config when it is not valid.
     *
     * @param context      Context information
     * @param isDisableDpi Whether to use the default font scale and density
     * @return Is it a valid screen density
     */
    public static boolean isMultiWindowDensityValid(Context context, boolean isDisableDpi) {
        Context currentContext = context;
        if (currentContext instanceof Activity && ((Activity) currentContext).isInMultiWindowMode()) {
            int densityDpi = currentContext.getResources().getConfiguration().densityDpi;
            // In multi-window mode, the current density counts as valid only when the default is
            // wanted and the current density is not above it; otherwise the configuration is
            // rewritten and false is returned.
            if (isDisableDpi && densityDpi <= DEFAULT_DENSITY_DPI) {
                return true;
            }
            applyDisplayConfig(context.getResources(), isDisableDpi);
            return false;
        }
        return true;
    }

    /**
     * Apply the font scale and density to the resources.
     *
     * @param res          the resources to update
     * @param isDisableDpi Whether to use the default font scale and density
     * @return the updated resources
     */
    public static Optional<Resources> applyDisplayConfig(Resources res, boolean isDisableDpi) {
        Resources nullResource = null;
        if (res == null) {
            return Optional.ofNullable(nullResource);
        }
        Configuration configuration = res.getConfiguration();
        if (configuration == null) {
            HwNotePadLog.error("DisplayUtil", "get resources configuration is null");
            return Optional.ofNullable(res);
        }
        // Only the first call records the system values, so later calls after the config has
        // changed do not overwrite them with the changed values.
        if (originalFontScale == -1 && originalDensityDpi == -1) {
            originalFontScale = configuration.fontScale;
            originalDensityDpi = configuration.densityDpi;
            HwNotePadLog.info("DisplayUtil",
                new StringBuilder("get system setting fontScale = ").append(originalFontScale)
                    .append(" densityDpi = ").append(originalDensityDpi).toString());
        }
        if (isDisableDpi) {
            configuration.fontScale = 1.0f;
            // When the device density is unknown (0), the density is left as it is and only the
            // font scale becomes 1.0.
            if (DEFAULT_DENSITY_DPI > 0) {
                configuration.densityDpi = DEFAULT_DENSITY_DPI;
            }
        } else {
            if (originalFontScale > 0) {
                configuration.fontScale = originalFontScale;
            }
            if (originalDensityDpi > 0) {
                configuration.densityDpi = originalDensityDpi;
            }
        }
        HwNotePadLog.info("DisplayUtil",
            new StringBuilder("set config isDisable = ").append(isDisableDpi).append(" fontScale = ")
                .append(configuration.fontScale)
                .append(" densityDpi = ").append(configuration.densityDpi).toString());
        // This changes the given Resources in place; the Optional only wraps the same object.
        res.updateConfiguration(configuration, res.getDisplayMetrics());
        return Optional.ofNullable(res);
    }

    /**
     * Check whether it is a normal screen density of the current screen.
     *
     * @param context context information
     * @return Whether it is a normal screen density
     */
    public static boolean isDefaultDensity(Context context) {
        if (context == null) {
            return true;
        }
        return context.getResources().getConfiguration().densityDpi == DEFAULT_DENSITY_DPI;
    }

    /**
     * Judging whether it is the night mode.
     *
     * @param context Context information
     * @return Whether to night mode, if it returns true, it is night mode.
     */
    public static boolean isNightMode(Context context) {
        if (context == null) {
            HwNotePadLog.error("DisplayUtil", "isNightMode --> context is null");
            return false;
        }
        Object systemService = context.getSystemService(Context.UI_MODE_SERVICE);
        if (systemService instanceof UiModeManager) {
            int mode = ((UiModeManager) systemService).getNightMode();
            // 2 is UiModeManager.MODE_NIGHT_YES; automatic or custom night mode returns false.
            return mode == 2;
        }
        return false;
    }

    /**
     * Set the system font scaling ratio, display density.
     *
     * @param resources  resources in all situations
     * @param densityDpi display density
     * @param scale      font scaling ratio
     */
    public static void setDisplayConfig(Resources resources, int densityDpi, float scale) {
        // A density of 0 is rejected, but the scale is not checked.
        if (resources == null || resources.getConfiguration() == null || densityDpi == 0) {
            HwNotePadLog.info("DisplayUtil",
                "getResources() or getResources().getConfiguration() or mOriginalFontScale is invalid");
            return;
        }
        Configuration configuration = resources.getConfiguration();
        configuration.fontScale = scale;
        configuration.densityDpi = densityDpi;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Restore the saved font scale and density to the resources.
     *
     * @param res needs to override the reset resources
     * @return res file after the reset
     */
    public static Optional<Resources> resetDisplayConfig(Resources res) {
        Resources nullResource = null;
        if (res == null) {
            return Optional.ofNullable(nullResource);
        }
        Configuration configuration = res.getConfiguration();
        if (configuration == null) {
            HwNotePadLog.error("DisplayUtil", "get resources configuration is null");
            return Optional.ofNullable(res);
        }
        if (originalFontScale > 0) {
            configuration.fontScale = originalFontScale;
        }
        if (originalDensityDpi > 0) {
            configuration.densityDpi = originalDensityDpi;
        }
        HwNotePadLog.info("DisplayUtil",
            new StringBuilder("reset config fontScale = ").append(configuration.fontScale)
                .append(" densityDpi = ").append(configuration.densityDpi).toString());
        res.updateConfiguration(configuration, res.getDisplayMetrics());
        // Clearing the saved values lets the next applyDisplayConfig record the system settings
        // again.
        originalFontScale = -1;
        originalDensityDpi = -1;
        return Optional.ofNullable(res);
    }
}
