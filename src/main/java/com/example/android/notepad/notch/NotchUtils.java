package com.example.android.notepad.notch;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.os.SystemPropertiesEx;

import java.util.ArrayList;
import java.util.List;

/**
 * Notch and navigation bar helpers. The notch size property is read once at class load and reused
 * by getNotchSizes and isDefaultNotch.
 */
public class NotchUtils {

    // ro.config.hw_notch_size from SystemProperties.
    private static final String notchSize = SystemPropertiesEx.get("ro.config.hw_notch_size", "");

    /**
     * Checks the "display_notch_status" setting.
     *
     * @param context current context
     * @return true if the setting is 0, otherwise false
     */
    public static boolean isNotchHidden(Context context) {
        boolean hidden = false;
        if (context == null) {
            return hidden;
        }
        Context stateContext = context;
        // A missing setting counts as 0 and so reports hidden, while a null context reports not
        // hidden.
        int state = Settings.Secure.getInt(stateContext.getContentResolver(),
                "display_notch_status", 0);
        hidden = state == 0;
        return hidden;
    }

    /**
     * Get the orientation of the device
     *
     * @param context Current context.
     * @return The rotation of the device.
     */
    public static int getRotation(Context context) {
        int rotation = 0;
        if (context == null) {
            return rotation;
        }
        Context windowContext = context;
        WindowManager manager = (WindowManager) windowContext.getSystemService(Context.WINDOW_SERVICE);
        // Returns 0 when the context or window manager is null, which is the same value as an
        // unrotated display.
        if (manager == null) {
            return rotation;
        }
        rotation = manager.getDefaultDisplay().getRotation();
        return rotation;
    }

    /**
     * Get the device has notch or not.
     *
     * @return true maybe (the device has notch), otherwise the device has no notch.
     */
    public static boolean hasNotch() {
        // Reads the property on every call instead of using the cached notchSize field.
        return !"".equals(SystemPropertiesEx.get("ro.config.hw_notch_size",""));
    }

    /**
     * Get the navigation bar visible or not.
     *
     * @param context Current context.
     * @return true if "navigationbar_is_min" is 0, otherwise false.
     */
    public static boolean isNavigationBarVisible(Context context) {
        boolean visibility = false;
        if (context == null) {
            return visibility;
        }
        Context stateContext = context;
        // A missing setting counts as 0 and reads as visible, while a null context reads as not
        // visible.
        int isMin = Settings.Global.getInt(stateContext.getContentResolver(),
                "navigationbar_is_min", 0);
        int isNotVisible = 0;
        visibility = isMin == isNotVisible;
        return visibility;
    }

    /**
     * Get all notch sizes.
     *
     * @return notch sizes list if has notch, otherwise empty list.
     */
    public static List<Integer> getNotchSizes() {
        List<Integer> notchSizes = new ArrayList<>();
        if (!TextUtils.isEmpty(notchSize)) {
            // Each comma-separated part is parsed in order, giving one list entry per part.
            String[] lists = notchSize.split(",");
            for (String sizes : lists) {
                notchSizes.add(NotepadUtils.parseInt(sizes));
            }
        }
        return notchSizes;
    }

    /**
     * Checks whether the notch size is "125,102,0,0".
     *
     * @return true if the notch size matches, otherwise false.
     */
    public static boolean isDefaultNotch() {
        return notchSize.equals("125,102,0,0");
    }

    /**
     * A null view or context leaves any existing insets listener in place. The view's padding at
     * this moment becomes the base padding.
     */
    public static void applyCutoutPadding(View view, Context context, boolean applyLeft, boolean applyRight) {
        if (view != null && context != null) {
            view.setOnApplyWindowInsetsListener(new CutoutPaddingListener(context, view, applyLeft, applyRight));
        }
    }
}
