package com.huawei.uikit.hwresources.utils;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Stand-in for the vendor UI kit's HwWidgetInstantiator, which picks a widget class for the kind
 * of device: there is one kind here (a phone, type 0), whose class is the base class itself, and
 * the widget is made through its (Context) constructor; null when it cannot be made.
 */
public final class HwWidgetInstantiator {
    private static final String TAG = "HwWidgetInstantiator";
    /** The one device type here. */
    public static final int TYPE_PHONE = 0;

    private HwWidgetInstantiator() {
    }

    public static int getCurrentType(Context context, int resId, int style) {
        return TYPE_PHONE;
    }

    public static String getDeviceClassName(Context context, Class<?> baseType, int type) {
        return baseType != null ? baseType.getName() : null;
    }

    public static Object instantiate(Context context, String className, Class<?> targetType) {
        if (context == null || className == null || targetType == null) {
            return null;
        }
        try {
            Class<?> widgetClass = Class.forName(className);
            if (!targetType.isAssignableFrom(widgetClass)) {
                Log.w(TAG, "instantiate: class is not of the target type");
                return null;
            }
            Constructor<?> constructor = widgetClass.getConstructor(Context.class);
            return constructor.newInstance(context);
        } catch (ClassNotFoundException | NoSuchMethodException | InstantiationException
                | IllegalAccessException | InvocationTargetException e) {
            Log.w(TAG, "instantiate: cannot make the widget");
            return null;
        }
    }
}
