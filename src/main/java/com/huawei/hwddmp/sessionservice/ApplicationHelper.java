/*
 * Switches the app's traffic class between foreground and background by watching activity start
 * and stop events. registerForeBackSwitchCallback finds the process's Application through
 * reflection on the framework's ActivityThread. It attaches one shared lifecycle callback and
 * records the package name, so later calls for that package do nothing. On each start or stop, the
 * callback counts activities whose private mStopped flag is false. It calls
 * SessionServiceNative.setTrafficClass with the package name only when that count is exactly 1.
 */
package com.huawei.hwddmp.sessionservice;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import app.common.util2.CommonUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ApplicationHelper {
    private static final String TAG = "ApplicationHelper";

    /**
     * Package names whose Application already carries the callback; touched only inside the
     * synchronized registration method, so one package never gets the callback twice.
     */
    private static Set<String> registerSet = new HashSet<>();

    /**
     * A single instance shared by every registration; only the start and stop hooks do anything.
     */
    private static Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Acts only when exactly one activity reads as not stopped; a count of 0, which any
            // reflection failure also yields, or of 2 or more leaves the traffic class unchanged.
            if (getActiveActivityNum() == 1) {
                String pkgName = activity.getPackageName();

                // switch to foreground
                int ret = SessionServiceNative.setTrafficClass(pkgName, 0);
                Log.i(TAG, "onActivityStarted: switch to foreground " + pkgName + " ret=" + ret);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The background switch uses the same exactly-one test as onActivityStarted, evaluated
            // when this hook runs.
            if (getActiveActivityNum() == 1) {
                String pkgName = activity.getPackageName();

                // switch to background
                int ret = SessionServiceNative.setTrafficClass(pkgName, 1);
                Log.i(TAG, "onActivityStopped: switch to background " + pkgName + " ret=" + ret);
            }
        }
    };

    /**
     * Reads the framework's private activity-record map from the current ActivityThread and hands
     * it to the counting overload; returns 0 if the field is not a Map or a caught reflective
     * exception occurs.
     */
    private static int getActiveActivityNum() {
        int num = 0;

        try {
            final Class<?> clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getMethod("currentActivityThread");
            Object activityThread = currentActivityThread.invoke(null);

            Field field = clazz.getDeclaredField("mActivities");
            field.setAccessible(true);
            Object object = field.get(activityThread);

            if (!(object instanceof Map)) {
                Log.e(TAG, "get current thread error: not Map");
                return 0;
            }

            Map<?, ?> activities = (Map<?, ?>) object;

            num = getActiveActivityNum(activities);
        } catch (ClassNotFoundException | NoSuchMethodException | SecurityException
                | IllegalAccessException | IllegalArgumentException
                | InvocationTargetException | NoSuchFieldException e) {
            Log.e(TAG, CommonUtils.newBuilderFrom("get current application error: ").append(e.getMessage()).toString());
        }

        return num;
    }

    /**
     * Counts records whose activity has mStopped false. If a record's activity field is not an
     * Activity (null included) or its flag is not a Boolean, the whole result becomes 0 rather
     * than that record being skipped. A caught exception partway through returns the count reached
     * so far, e.g. 2 if the third record's field lookup fails.
     */
    private static int getActiveActivityNum(Map<?, ?> activities) {
        int num = 0;

        try {
            for (Map.Entry<?, ?> activityRecordEntry : activities.entrySet()) {
                Object activityRecord = activityRecordEntry.getValue();
                Field activityField = activityRecord.getClass().getDeclaredField("activity");
                activityField.setAccessible(true);
                Object object = activityField.get(activityRecord);

                if (!(object instanceof Activity)) {
                    Log.e(TAG, "get activity error: not Activity");
                    return 0;
                }

                Activity activity = (Activity) object;
                Field field = Activity.class.getDeclaredField("mStopped");
                field.setAccessible(true);
                Object stopped = field.get(activity);

                if (!(stopped instanceof Boolean)) {
                    Log.e(TAG, "get boolean error: not Boolean");
                    return 0;
                }

                if (!(boolean) stopped) {
                    num++;
                }
            }
        } catch (SecurityException | NoSuchFieldException | IllegalArgumentException
                | IllegalAccessException e) {
            Log.e(TAG, CommonUtils.newBuilderFrom("get current application error: ").append(e.getMessage()).toString());
        }

        return num;
    }

    /**
     * Returns null when reflection fails or the object is not an Application, so callers must
     * check for null.
     */
    public static Application getCurrentApplication() {
        Application app = null;
        try {
            final Class<?> clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getMethod("currentActivityThread");

            Object activityThread = currentActivityThread.invoke(null);
            Method getApplication = clazz.getMethod("getApplication");
            Object object = getApplication.invoke(activityThread);
            if (object instanceof Application) {
                app = (Application) object;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | SecurityException
                | IllegalAccessException | IllegalArgumentException
                | InvocationTargetException e) {
            Log.e(TAG, CommonUtils.newBuilderFrom("get current application error: ").append(e.getMessage()).toString());
        }
        return app;
    }

    /**
     * Synchronized so the check and add on registerSet happen together; if no Application is found
     * nothing is recorded, so a later call can try again.
     */
    public static synchronized void registerForeBackSwitchCallback() {
        Application app = getCurrentApplication();
        if (app == null) {
            Log.e(TAG, "registerActivityLifecycleCallback: getCurrentApplication failed");
            return;
        }

        String pkgName = app.getPackageName();
        if (registerSet.contains(pkgName)) {
            return;
        }

        app.registerActivityLifecycleCallbacks(callbacks);

        registerSet.add(pkgName);
    }
}
