/*
 * Starts activities without crashing or launching the same target twice, and provides small view
 * and text styling helpers. shouldStartActivity keeps the last launch key and time in static
 * fields shared by all callers, and both fragment start methods go through it, so a repeated
 * launch of the same target within a second is dropped. Window-related helpers ask DeviceUtil
 * about fold state, orientation and window mode. startActivityInFreeForm reaches the
 * platform-extension activity manager by reflection. Launch exceptions are logged and swallowed
 * rather than rethrown.
 */
package com.huawei.haf.common.utils.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;



import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.haf.common.utils.DeviceUtils;
import com.huawei.haf.common.utils.device.DeviceUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;
import java.util.OptionalInt;

import app.log.HwNotePadLog;
public class ActivityUtils {
    /**
     * Launch key of the previous call: the component class name, or else the intent action. It
     * starts null, so the first keyed call always passes.
     */
    private static String lastActionName;
    /**
     * elapsedRealtime of the previous keyed call; it is updated even when that call was
     * suppressed.
     */
    private static long lastCallTime = 0L;

    /**
     * return should start activity or not by action
     *
     * @param intent activity intent
     * @return should start activity or not
     */
    public static boolean shouldStartActivity(Intent intent) {
        String actionName = "";
        if (intent == null) {
            HwNotePadLog.error("ActivityUtils", "intent is null");
            return false;
        }
        // The component class name takes precedence over the action as the key.
        if (intent.getComponent() != null) {
            actionName = intent.getComponent().getClassName();
        } else if (intent.getAction() != null) {
            actionName = intent.getAction();
        } else {
            // Intents with neither a component nor an action are never throttled and leave the
            // stored key and time unchanged.
            return true;
        }
        long currentTime = SystemClock.elapsedRealtime();
        // The call passes if the key differs or more than 1000 ms have passed since the previous
        // keyed call. The time is refreshed on every call, so taps on the same target at 0, 900
        // and 1800 ms start it only once: 1800 is compared with 900, not with 0.
        boolean shouldStartActivity =
                !TextUtils.equals(actionName, lastActionName) || lastCallTime < currentTime - 1000;
        lastActionName = actionName;
        lastCallTime = currentTime;
        return shouldStartActivity;
    }

    public static void startFragmentActivity(Fragment fragment, Intent intent) {
        // A null or unattached fragment cannot start activities, so the call is ignored without
        // logging.
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        try {
            if (intent == null) {
                HwNotePadLog.error("ActivityUtils",
                        "StartActivityForResult failed >> ActivityNotFoundException, intent is null");
                return;
            }
            // A throttled launch is dropped without a log entry, unlike in the for-result variant.
            if (ActivityUtils.shouldStartActivity(intent)) {
                fragment.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            HwNotePadLog.error("ActivityUtils",
                    "StartActivityForResult failed >> ActivityNotFoundException, intent: " + (
                            intent != null ? intent.getAction() : "is null"));
        } catch (SecurityException e) {
            HwNotePadLog.error("ActivityUtils",
                    "StartActivityForResult fail >> SecurityException, intent: " + (
                            intent != null ? intent.getAction() : "is null"));
        } catch (IllegalStateException e) {
            HwNotePadLog.error("ActivityUtils",
                    "StartActivityForResult fail >> IllegalStateException, intent: " + (
                            intent != null ? intent.getAction() : "is null"));
        }
    }

    public static void startFragmentActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        try {
            if (intent == null) {
                HwNotePadLog.error("ActivityUtils",
                        "StartActivityForResult failed >> ActivityNotFoundException, intent is null");
                return;
            }
            // Uses the same throttle and error handling as startFragmentActivity; the request code
            // is passed through unchanged.
            if (ActivityUtils.shouldStartActivity(intent)) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                HwNotePadLog.info("ActivityUtils", "fragmentStartActivityForResult: DoubleClick ");
            }
        } catch (ActivityNotFoundException e) {
            HwNotePadLog.error("ActivityUtils",
                    "StartActivityForResult failed >> ActivityNotFoundException, intent: " + (
                            intent != null ? intent.getAction() : "is null"));
        } catch (SecurityException e) {
            HwNotePadLog.error("ActivityUtils",
                    "StartActivityForResult fail >> SecurityException, intent: " + (
                            intent != null ? intent.getAction() : "is null"));
        } catch (IllegalStateException e) {
            HwNotePadLog.error("ActivityUtils",
                    "StartActivityForResult fail >> IllegalStateException, intent: " + (
                            intent != null ? intent.getAction() : "is null"));
        }
    }

    public static <T extends View> T findViewSafely(View container, int id) {
        if (container == null) {
            return null;
        } else {
            // findViewById takes T from the call site, so a view of another type throws
            // ClassCastException in the caller; an id that is not found gives null.
            return container.findViewById(id);
        }
    }

    public static boolean isActivityActive(Activity activity) {
        // A null or finishing activity counts as inactive and is logged as an error.
        if (activity == null || activity.isFinishing()) {
            HwNotePadLog.error("ActivityUtils", "isActivityActive activity is null or is finished.");
            return false;
        } else {
            return true;
        }
    }

    /**
     * apply or cancel fullscreen flag to activity window
     *
     * @param activity activity is apply
     */
    public static void applyFullScreenFlag(Activity activity) {
        // activity must be non-null. Fullscreen is set only for a landscape phone-sized device
        // outside multi-window and cleared otherwise, so calling this after each configuration
        // change keeps the flag in step.
        if (!activity.isInMultiWindowMode() && DeviceUtil.isLandscapePhone(activity)) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * set searched keywords bold in spannable string builder
     *
     * @param context:        context
     * @param keyWord:        search content
     * @param content:        whole content
     * @param spannableBuild: spannable string builder
     */
    public static void setKeyWordsBold(Context context, String keyWord, String content,
            SpannableStringBuilder spannableBuild) {
        if (TextUtils.isEmpty(keyWord) || TextUtils.isEmpty(content)) {
            HwNotePadLog.info("ViewUtils", "setKeyWordsBold : input content is null");
            return;
        }
        if (spannableBuild == null || context == null) {
            HwNotePadLog.info("ViewUtils", "setKeyWordsBold : input parameter is null");
            return;
        }
        // Only the first, case-sensitive occurrence is styled. Offsets come from content, so
        // spannableBuild must hold the same text at the same positions; for example, "book" in
        // "note book" is styled from 5 to 9.
        int index = content.indexOf(keyWord);
        if (index < 0) {
            HwNotePadLog.info("ViewUtils", "setKeyWordsBold : index is illegality");
            return;
        }
        // Two spans cover the same range: one sets color and fake bold, the other sets the medium
        // font family named by the theme attribute.
        spannableBuild.setSpan(new KeywordBoldSpan(context), index, index + keyWord.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBuild.setSpan(
                new TypefaceSpan("?androidhwext:attr/textFontFamilyMedium"), index, index + keyWord.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void setPopupTouchInterceptor(final PopupWindow popupWindow, final View anchor,
            final Activity parentActivity) {
        if (popupWindow == null || anchor == null || parentActivity == null) {
            return;
        }
        // In a portrait free-form window on a tablet, the anchor's root view is re-laid out with
        // its current parameters before the interceptor is attached.
        if (DeviceUtil.isInFreeFormMode(parentActivity) && DeviceUtil.isTablet(parentActivity) && DeviceUtil.isPortrait(
                parentActivity)) {
            parentActivity.getWindowManager().updateViewLayout(anchor.getRootView(), anchor.getRootView().
                    getLayoutParams());
        }
        // The interceptor returns true for an outside touch that lands within the anchor on
        // screen, so that touch is consumed before the popup handles it as an outside touch.
        popupWindow.setTouchInterceptor(new OutsideTouchListener(anchor));
    }

    public static void setTextSizeSp(TextView textView, int textSizeSp) {
        if (textView != null) {
            // The size is in scale-independent pixels, so it follows the user's font scale.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        }
    }

    /**
     * Update the alpha of a view
     * @param view the view to update
     * @param isEnabled whether the view is enabled
     */
    public static void setViewEnabledAlpha(final View view, boolean isEnabled) {
        if (view == null) {
            return;
        }
        // Only the alpha changes; the view's enabled state stays as it is.
        view.setAlpha(isEnabled ? 1.0f : 0.3f);
    }

    /**
     * Set the enable value to each child of the view group.
     */
    public static void setChildrenEnabled(final ViewGroup group, boolean isEnable) {
        if (group == null) {
            return;
        }
        // Only direct children are updated; deeper descendants and the group itself keep their
        // state.
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v != null) {
                v.setEnabled(isEnable);
            }
        }
    }

    public static boolean startActivitySafely(final Context context, final Intent intent) {
        if (context == null || intent == null) {
            HwNotePadLog.warn("ActivityUtils", "startActivity: context or intent is null.");
            return false;
        }
        // context not instance of activity,should set flag FLAG_ACTIVITY_NEW_TASK
        if (!(context instanceof Activity)) {
            // The flag is added to the caller's own intent object, so it stays set after this
            // call.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException ex) {
            // Only ActivityNotFoundException is caught; other failures, such as SecurityException,
            // reach the caller.
            HwNotePadLog.error("ActivityUtils", "startActivity: error");
        }
        return false;
    }

    public static boolean startActivityInFreeForm(Context context, Intent intent) {
        boolean startSuccess = false;
        // Without this system property nothing is attempted and false is returned.
        if (SystemPropertiesEx.getBoolean("ro.config.hw_multiwindow_optimization", false)) {
            Optional<Method> method;
            try {
                // Looks up the start method that takes a context, an intent and an int mode; a
                // missing class leaves the method empty.
                method = DeviceUtils.findMethodOptional(Class.forName("com.huawei.android.app.ActivityManagerEx"),
                        "startActivityOneStep", Context.class, Intent.class, int.class);
            } catch (ClassNotFoundException e) {
                HwNotePadLog.error("ActivityUtils",
                        "getMethodStartActivityOneStep called fail exception: ClassNotFoundException");
                method = Optional.empty();
            }
            OptionalInt freeFormMode = OptionalInt.empty();
            try {
                Class<?> activityManagerClass = Class.forName("com.huawei.android.app.ActivityManagerEx");
                // The free-form mode is read from a field of the same class and used only if it is
                // an Integer; any failure leaves it empty.
                Optional<Object> modeValue = DeviceUtils.getFieldValue(activityManagerClass, activityManagerClass,
                        "HW_MULTI_WINDOWING_MODE_FREEFORM");
                if (modeValue.isPresent() && modeValue.get() instanceof Integer) {
                    freeFormMode = OptionalInt.of((Integer) modeValue.get());
                }
            } catch (ClassNotFoundException e) {
                HwNotePadLog.error("ActivityUtils",
                        "ClassNotFoundException : getFreeFormMode called fail exception: " + e.getClass().getName());
            } catch (Exception e) {
                HwNotePadLog.error("ActivityUtils", "getFreeFormMode unkown exception: " + e.getClass().getName());
            }
            // The start is attempted only when both the method and the mode were found; otherwise
            // false is returned.
            if (method.isPresent() && freeFormMode.isPresent()) {
                Method startActivityOneStepMethod = method.get();
                int freeFormModeValue = freeFormMode.getAsInt();

                try {
                    Class<?> activityManagerClass = Class.forName("com.huawei.android.app.ActivityManagerEx");
                    // CLEAR_TASK is added to the caller's intent before the invoke and stays on it
                    // even if the invoke fails.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivityOneStepMethod.invoke(activityManagerClass, context, intent, freeFormModeValue);
                    // A true result means only that the reflective call returned without throwing.
                    startSuccess = true;
                } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException e) {
                    HwNotePadLog.error("ActivityUtils",
                            "startActivityOneStep: invoke exception " + e.getClass().getName());
                }
            }
        } else {
            HwNotePadLog.warn("ActivityUtils", "startActivityForMultiWindow: Huawei Multi-Window is not supported!");
        }
        return startSuccess;
    }
}
