/*
 * Feature switches: four flags are read once from system properties when the class loads, each
 * defaulting to true. Smart-note and quick-note support are worked out on first call and cached in
 * static ints. The location-reminder check runs on every call. Both cached checks share the
 * quick-note property, which is also read once.
 */
package com.example.android.notepad.featureflags;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.example.android.notepad.reminder.RemindUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.haf.application.BaseApplication;
import com.huawei.haf.common.utils.DeviceUtils;

/**
 * 功能支持
 *
 */
public class FeatureSupport {
    /**
     * 通过拍照识别文档的支持
     */
    public static final boolean hasDocumentRecognition = SystemPropertiesEx.getBoolean(
            "ro.hwcamera.documentrecognition", true);

    /**
     * 轻备忘捷码开关支持
     */
    public static final boolean hasShortcutLite = SystemPropertiesEx.getBoolean(
            "ro.feature.notepad.shortcut_lite", true);

    /**
     * 地理位置提醒支持
     */
    public static final boolean hasLocationReminder = SystemPropertiesEx.getBoolean(
            "ro.feature.notepad.location_reminder", true);

    /**
     * 手写开关支持
     */
    public static final boolean hasHandwriting = SystemPropertiesEx.getBoolean(
            "ro.feature.notepad.handwriting", true);

    /**
     * -1 means not yet computed, 1 supported and 0 not; the same encoding is used by
     * quickNoteState.
     */
    private static int smartNoteState = -1;

    private static int quickNoteState = -1;

    /**
     * An empty value means the property has not been read yet.
     */
    private static String quickNoteConfig = "";

    private static boolean isQuickNoteConfigEnabled() {
        if (TextUtils.isEmpty(quickNoteConfig)) {
            quickNoteConfig = SystemPropertiesEx.get("ro.config.quicknote", "true");
        }
        // Only the exact string "true" enables the feature, and the property defaults to "true"
        // when unset.
        return "true".equals(quickNoteConfig);
    }

    /**
     * 智能识别支持，需hiai 支持， 且需要开关全部打开
     *
     * @param context context
     * @return true or false
     */
    public static boolean isSmartNoteSupported(Context context) {
        // The first call to this method fixes smartNoteState for the life of the process; -1
        // means not yet computed, 1 supported, 0 not.
        if (smartNoteState == -1) {
            boolean configEnabled = isQuickNoteConfigEnabled();
            boolean mainlandBuildVersion = RemindUtils.isMainlandBuildVersion();
            // 检查 hiai 应用是否已安装
            boolean hiaiEnabled = false;
            // A NameNotFoundException means the package is not installed and counts as
            // unsupported; with a null context the check is skipped and counts as unsupported.
            if (!TextUtils.isEmpty("com.huawei.hiai") && context != null) {
                try {
                    hiaiEnabled = context.getPackageManager()
                            .getApplicationInfo("com.huawei.hiai", 0) != null;
                } catch (PackageManager.NameNotFoundException e) {
                    hiaiEnabled = false;
                }
            }
            // All three conditions must hold, and the result is never recomputed while the process
            // lives.
            smartNoteState = (configEnabled && mainlandBuildVersion
                    && hiaiEnabled) ? 1 : 0;
        }
        return smartNoteState == 1;
    }

     /**
     * 是否屏蔽地理提醒选项
     *
     * @param context context
     * @return  boolean
     */
    public static boolean isLocationReminderBlocked(Context context) {
        // true 不显示位置提醒
        boolean hasCALocation = true;
        boolean hasMapLocation = true;
        // Only when both named packages are enabled is the map feature reported and hasMapLocation
        // cleared.
        if (BaseApplication.isAppEnabled(context, "com.huawei.ca")
                && BaseApplication.isAppEnabled(context, "com.huawei.featurelayer.sharedfeature.map")) {
            NotepadUtils.reportMapFeatureDetected();
            hasMapLocation = false;
        }
        // A low-battery geofence state clears hasCALocation, but only when the location-reminder
        // property is on.
        if (RemindUtils.isGeoFenceLowBattery(context) && hasLocationReminder) {
            hasCALocation = false;
        }
        // The option is blocked unless both flags were cleared and the region is Chinese. For
        // example, both packages enabled, a low-battery geofence and a Chinese region give false,
        // so the option stays available.
        return hasMapLocation || hasCALocation || !DeviceUtils.isChineseRegion();
    }

    /**
     * 速记支持
     *
     * @return true or false
     */
    public static boolean isQuickNoteSupported() {
        // Cached in quickNoteState, apart from smartNoteState, since this skips the hiai check.
        if (quickNoteState == -1) {
            boolean configEnabled = isQuickNoteConfigEnabled();
            boolean mainlandBuildVersion = RemindUtils.isMainlandBuildVersion();
            // Unlike the smart-note check, this needs only the config property and the build
            // check.
            quickNoteState = configEnabled && mainlandBuildVersion ? 1 : 0;
        }
        return quickNoteState == 1;
    }
}
