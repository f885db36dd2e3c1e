/*
 * Replaces the current process's activity-thread instrumentation with an FLInstrumentation that
 * wraps the original, and installs that same object as the callback of the activity thread's main
 * Handler. FeatureLoader.attachBaseContextAsync calls this before it starts copying features to
 * the cache. All access to the framework internals goes through reflection helpers that make
 * private fields and methods accessible. Exceptions inside the hook are logged and never rethrown
 * to the caller.
 */
package com.huawei.featurelayer.featureframework;

import android.app.Instrumentation;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

final class InstrumentationHooker {

    private static final String TAG = FeatureLoader.TAG;

    /**
     * Reads the static sCurrentActivityThread first, passing a null target because the field is
     * static; the sThreadLocal fallback only yields a value for the calling thread.
     */
    private static Object getActivityThread() throws Exception {
        Class<?> cls = Class.forName("android.app.ActivityThread");
        Object result = getField(cls, null, "sCurrentActivityThread");
        if (result == null) {
            Object sThreadLocal = getField(cls, null, "sThreadLocal");
            if (sThreadLocal instanceof ThreadLocal) {
                result = ((ThreadLocal)sThreadLocal).get();
            }
        }
        return result;
    }

    private static Object getField(Class<?> cls, Object target, String fieldString) throws Exception {
        Field field = cls.getDeclaredField(fieldString);
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * Replaces the activity thread's instrumentation and its handler callback with a
     * {@link FLInstrumentation}.
     */
    static void hookInstrumentationAndHandler(Context context) {
        try {
            Log.i(TAG, "hook version:1.0.5");
            Object activityThread = getActivityThread();
            if (activityThread == null) {
                Log.e(TAG, "hook activityThread is null");
                return;
            }
            Object result = invoke(activityThread.getClass(), activityThread, "getInstrumentation", null);
            Instrumentation baseInstr = (result instanceof Instrumentation) ? (Instrumentation) result : null;
            if (baseInstr == null) {
                Log.e(TAG, "hook baseInstrumentation is null");
                return;
            }
            // Comparing canonical names skips any subclass, such as a test runner, so only the
            // plain framework class gets wrapped.
            if (!baseInstr.getClass().getCanonicalName().equals(Instrumentation.class.getCanonicalName())) {
                Log.w(TAG, "hook baseInstrumentation maybe a test runner:" + baseInstr);
                return;
            }
            // The wrapper keeps baseInstr, and the same object then serves as both
            // mInstrumentation and the handler callback.
            FLInstrumentation instr = new FLInstrumentation(baseInstr);
            setField(activityThread.getClass(), activityThread, "mInstrumentation", instr);
            try {
                invoke(Instrumentation.class, instr, "setActivityThread", new Class[] {Object.class}, activityThread);
            } catch (Exception e) {
                // Maybe this version is less than the P Version, can reflect the instrumentation
                Log.i(TAG, "This version is less than the P Version, can reflect the instrumentation");
                setField(Instrumentation.class, instr, "mThread", activityThread);
            }
            Object handlerResult = invoke(activityThread.getClass(), activityThread, "getHandler", null);
            Handler handler = (handlerResult instanceof Handler) ? (Handler) handlerResult : null;
            // When getHandler returns no Handler, the target is null, so Field.set throws and the
            // outer catch logs it.
            setField(Handler.class, handler, "mCallback", instr);
        } catch (Exception e) {
            Log.e(TAG, "hook Exception" + e.getClass());
        }
    }

    /**
     * getDeclaredMethod finds only methods declared on cls itself, not inherited ones; a null
     * parameterTypes array matches a no-argument method.
     */
    static Object invoke(Class<?> cls, Object target, String methodStr, Class<?>[] parameterTypes, Object... args)
            throws Exception {
        Method method = cls.getDeclaredMethod(methodStr, parameterTypes);
        method.setAccessible(true);
        return method.invoke(target, args);
    }

    private static void setField(Class<?> cls, Object target, String fieldString, Object value)
            throws Exception {
        Field field = cls.getDeclaredField(fieldString);
        if (field == null) {
            return;
        }
        field.setAccessible(true);
        field.set(target, value);
    }
}
