package com.huawei.haf.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.android.os.BuildEx;
import com.huawei.android.os.SystemPropertiesEx;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Locale;
import java.util.Optional;

import app.log.HwNotePadLog;
import app.common.util2.CommonUtils;

/**
 * The device utils.
 *
 */
public final class DeviceUtils {

    /**
     * The message shows the parameter list only when paramTypes is non-null; findField passes
     * null, so field messages omit it.
     */
    private static String buildNotFoundMessage(String what, String name, Class<?> where, Class<?>... paramTypes) {
        StringBuilder sb = new StringBuilder(128);
        sb.append(what);
        if (!TextUtils.isEmpty(name)) {
            sb.append(' ').append(name);
        }
        if (null != paramTypes) {
            sb.append(" with parameters ").append(Arrays.asList(paramTypes));
        }
        return sb.append(" not found in ").append(where).toString();
    }

    /**
     * Find field.
     *
     * @param where Class of now cursor now point at
     * @param name  String
     * @return Field
     */
    public static Field findField(@NonNull Class<?> where, @NonNull String name) throws NoSuchFieldException {
        Field field;
        try {
            // getField finds public fields, inherited ones included, and is tried first.
            field = where.getField(name);
        } catch (NoSuchFieldException nsfe) {
            Class<?> curClass = where;
            do {
                // Reached after walking past Object, so every class in the hierarchy lacked a
                // declared field of this name.
                if (curClass == null) {
                    throw new NoSuchFieldException(buildNotFoundMessage("Field", name, where, (Class<?>[]) null));
                }

                try {
                    // Covers private and protected fields declared anywhere up the superclass
                    // chain; the first match from the subclass upward wins.
                    field = curClass.getDeclaredField(name);
                    break;
                } catch (NoSuchFieldException ignored) {
                    curClass = curClass.getSuperclass();
                }
            } while (true);

        }

        // Accessibility is forced, so the returned field can be read or written even when it is
        // private.
        if (!field.isAccessible()) {
            field.setAccessible(true);
        }

        return field;
    }

    /**
     * Find method.
     *
     * @param where      Class
     * @param name       String
     * @param paramTypes Parameter list without generics
     * @return Method
     */
    public static Method findMethod(@NonNull Class<?> where, @NonNull String name, Class<?>... paramTypes)
            throws NoSuchMethodException {

        Method method;
        try {
            // getMethod matches public methods including inherited ones; non-public ones fall
            // through to the declared-method walk.
            method = where.getMethod(name, paramTypes);
        } catch (NoSuchMethodException nsme) {
            Class<?> curClass = where;
            do {
                if (curClass == null) {
                    throw new NoSuchMethodException(buildNotFoundMessage("Method", name, where, paramTypes));
                }

                try {
                    // Parameter types must match exactly, so a subtype argument class will not
                    // find the method.
                    method = curClass.getDeclaredMethod(name, paramTypes);
                    break;
                } catch (NoSuchMethodException ignored) {
                    curClass = curClass.getSuperclass();
                }
            } while (true);

        }

        if (!method.isAccessible()) {
            method.setAccessible(true);
        }

        return method;
    }

    /**
     * Get value of boolean shared preferences
     *
     * @param context      Context
     * @param key          key
     * @param defaultValue the default value
     * @return When the context is available and the corresponding preference is obtained, return the preference
     *         value. Otherwise, return the default value.
     */
    public static boolean getBoolean2(Context context, String key, boolean defaultValue) {
        // A null context returns the default without touching preferences.
        if (null == context) {
            return defaultValue;
        }

        SharedPreferences sp = getPrefs(context, null);
        return sp.getBoolean(key, defaultValue);
    }

    /**
     * get country
     *
     * @return String
     */
    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * is Chinese region
     *
     * @return boolean
     */
    public static boolean isChineseRegion() {
        // Compares only the system region property, not the user locale; a missing property reads
        // as empty and gives false.
        return "CN".equalsIgnoreCase(SystemPropertiesEx.get("ro.product.locale.region", ""));
    }
    /**
     * Get field value.
     *
     * @param object The object to inspect
     * @param clazz  Class
     * @param name   Field name
     * @return Optional<Object>
     */
    public static Optional<Object> getFieldValue(Object object, Class<? extends Object> clazz, String name) {
        try {
            // Only fields declared directly on clazz are found, not inherited ones, unlike
            // findField.
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            // A field holding null and a lookup failure both give an empty Optional.
            return Optional.ofNullable(field.get(object));
        } catch (NoSuchFieldException e) {
            HwNotePadLog.error("HAF_ReflectionUtils", CommonUtils.concatTwo("NoSuchFieldException : getField-> name=", name));
        } catch (IllegalAccessException e) {
            HwNotePadLog.error("HAF_ReflectionUtils", CommonUtils.concatTwo("IllegalAccessException : getField-> name=", name));
        }
        return Optional.empty();
    }

    /**
     * Get method of given class.
     *
     * @param clazz          Class
     * @param methodName     String
     * @param parameterTypes Class array
     * @return Optional<Method>
     */
    public static Optional<Method> findMethodOptional(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        Method method = null;
        try {
            // Public methods only; non-public methods give an empty Optional.
            method = clazz.getMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            HwNotePadLog.warn("HAF_ReflectionUtils", CommonUtils.concatTwo("NoSuchMethodException:  getMethod->method name is ", methodName));
        }
        return Optional.ofNullable(method);
    }

    /**
     * Get shared preferences by given context and preference name.
     *
     * @param context  The context to retrieve shared preferences
     * @param prefName The name of preferences
     * @return SharedPreferences
     */
    @SuppressWarnings("deprecation")
    private static SharedPreferences getPrefs(@NonNull Context context, String prefName) {
        // A null or empty name selects the default shared preferences file.
        if (TextUtils.isEmpty(prefName)) {
            return PreferenceManager.getDefaultSharedPreferences(context);
        }

        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * Get string value frm shared preferences by given context and default value.
     *
     * @param context      The context to retrieve string preference
     * @param key          The key of shared preferences
     * @param defaultValue The default string value
     * @return The string value of specific key
     */
    public static String getString(Context context, String key, String defaultValue) {
        if (null == context) {
            return defaultValue;
        }

        SharedPreferences sp = getPrefs(context, null);
        return sp.getString(key, defaultValue);
    }

    /**
     * Is Android 12(S) or later
     *
     * @return boolean
     */
    public static boolean isAndroid12OrLater() {
        return 31 <= Build.VERSION.SDK_INT;
    }

    /**
     * Get the judgment results on lite version
     *
     * @return boolean Is Lite
     */
    public static boolean isEmuiLite() {
        return SystemPropertiesEx.getBoolean("ro.build.hw_emui_lite.enable", false);
    }

    /**
     * Is harmony os
     *
     * @return boolean
     */
    public static boolean isHarmonyOs() {
        // Returns false on EMUI SDK levels below 25 without calling the brand query.
        if (BuildEx.VERSION.EMUI_SDK_INT < 25) {
            return false;
        }
        try {
            // NoSuchMethodError is caught so that devices whose system library lacks getOsBrand
            // report false instead of crashing.
            return TextUtils.equals("harmony", com.huawei.system.BuildEx.getOsBrand());
        } catch (NoSuchMethodError error) {
            HwNotePadLog.error("HAF_CompatUtil", "isHarmonyOs get exception");
            return false;
        }
    }

    private static void logNumberFormatError() {
        HwNotePadLog.error("NumberFormatException");
    }

    /**
     * Put string value to shared prefers identified by key.
     *
     * @param context The context to write string value to shared preferences
     * @param key     The key of shared preferences
     * @param value   The value to write to shared preferences
     */
    public static void putString(Context context, String key, String value) {
        if (null == context) {
            return;
        }

        SharedPreferences sp = getPrefs(context, null);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // apply writes asynchronously, so a read straight after sees the in-memory value but the
        // disk write may not be done yet.
        editor.apply();
    }

    /**
     * Parse string to int.
     *
     * @param value        input string
     * @param defaultValue default value if input string cannot cast to int
     * @return return default if input is empty or input string cannot cast to int
     */
    public static int stringToInt(String value, int defaultValue) {
        // Empty or null input and input that does not parse both return defaultValue.
        int result = defaultValue;
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            result = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            HwNotePadLog.error("stringToInt parse exception ");
        }
        return result;
    }

    /**
     * Convert input object to float type.
     *
     * @param object Input object
     * @return The floated value
     */
    public static float toFloat(Object object) {
        float value = 0.0f;
        try {
            // A null object becomes the string "null", which fails to parse and gives 0.
            value = Float.parseFloat(String.valueOf(object));
        } catch (NumberFormatException e) {
            logNumberFormatError();
        }
        return value;
    }

    /**
     * Parse an object to int
     *
     * @param object input number
     * @return int 0 will be returned if invalid input
     */
    public static int toInt(Object object) {
        int result = 0;
        try {
            // Parsing as double first accepts decimals, then truncates toward zero: "3.9" gives 3
            // and "-3.9" gives -3. Values beyond the int range clamp to Integer.MAX_VALUE or
            // MIN_VALUE.
            result = (int) Double.parseDouble(String.valueOf(object));
        } catch (NumberFormatException e) {
            logNumberFormatError();
        }
        return result;
    }

    /**
     * Convert input object to long type.
     *
     * @param object       Input object
     * @param defaultValue The value to returned if conversion with error
     * @return The source value casted to long if no error happens. Otherwise, return the default value
     */
    public static long toLong(Object object, long defaultValue) {
        try {
            // No decimal tolerance here: "5.0" fails and returns defaultValue.
            return Long.parseLong(String.valueOf(object));
        } catch (NumberFormatException e) {
            logNumberFormatError();
            return defaultValue;
        }
    }
}
