/*
 * Wraps two speech recognition engines, a local one and a cloud one, and forwards each call to the
 * engine that init picked. The constructor builds both engines by reflection from fixed class
 * names, so either engine may be absent at runtime, and its field then stays null. init chooses
 * the active engine from the intent's engine_mode extra and stores it in mAsrEngine. Most other
 * calls only log and return when no engine is active, so init must come first. deleteUserData
 * always goes to the cloud engine, and isFeatureSupport picks its engine by the last recorded
 * mode.
 */
package com.huawei.hiai.asr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Optional;

public class AsrRecognizer {
    /**
     * Resolved by name at runtime; if this class is not on the classpath, createAsrEngine returns
     * empty and the matching engine field stays null.
     */
    private static final String CLOUD_ENGINE = "com.huawei.hiai.asr.cloud.AsrCloudEngine";
    private static final String LOCAL_ENGINE = "com.huawei.hiai.asr.local.AsrLocalEngine";
    private static final String TAG = "AsrRecognizer";

    /**
     * Null when the cloud engine could not be loaded or built; an init with engine_mode 1 then
     * reports error 11 to the listener.
     */
    private ISdkAsrEngine mAsrCloudEngine;
    /**
     * Set by each init that gets past the mode-clash check: 1 for cloud, 0 for local. It defaults
     * to 0, so isFeatureSupport queries the local engine before any init.
     */
    private int mCurrentEngineMode;
    /**
     * The engine every forwarding method uses; null before init, after destroy, or when the chosen
     * engine class failed to load.
     */
    private ISdkAsrEngine mAsrEngine = null;
    /**
     * Stored by init for reporting its own errors 8 and 11; the engine receives the listener
     * directly in its own init call.
     */
    private AsrListener mAsrListener;
    private ISdkAsrEngine mAsrLocalEngine;

    /**
     * Each engine is tried on its own, so one failing to load still leaves the other usable.
     */
    private AsrRecognizer(Context context) {
        createAsrEngine(context, LOCAL_ENGINE).ifPresent(asrLocalEngine -> mAsrLocalEngine = asrLocalEngine);

        createAsrEngine(context, CLOUD_ENGINE).ifPresent(asrCloudEngine -> mAsrCloudEngine = asrCloudEngine);
    }

    /**
     * Loads the class, calls its public one-argument Context constructor and returns the instance
     * only if it implements ISdkAsrEngine. Each caught reflection failure is logged and becomes an
     * empty result; an object of another type also yields empty, without a log.
     */
    private Optional<ISdkAsrEngine> createAsrEngine(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            AsrLog.e(TAG, "create context is null or name " + name + " is null or empty");
            return Optional.empty();
        }

        try {
            AsrLog.i(TAG, "create asrEngine name is: " + name);
            Class<?> clz = Class.forName(name);
            Constructor<?> constructor;
            constructor = clz.getConstructor(Context.class);
            Object engine = constructor.newInstance(context);
            if (engine instanceof ISdkAsrEngine) {
                return Optional.of((ISdkAsrEngine) engine);
            }
        } catch (ClassNotFoundException exception) {
            AsrLog.e(TAG, name + " ClassNotFoundException: " + exception.getMessage());
        } catch (NoSuchMethodException exception) {
            AsrLog.e(TAG, name + " NoSuchMethodException: " + exception.getMessage());
        } catch (SecurityException exception) {
            AsrLog.e(TAG, name + " SecurityException: " + exception.getMessage());
        } catch (IllegalAccessException exception) {
            AsrLog.e(TAG, name + " IllegalAccessException: " + exception.getMessage());
        } catch (IllegalArgumentException exception) {
            AsrLog.e(TAG, name + " IllegalArgumentException: " + exception.getMessage());
        } catch (InstantiationException exception) {
            AsrLog.e(TAG, name + " InstantiationException: " + exception.getMessage());
        } catch (InvocationTargetException exception) {
            AsrLog.e(TAG, name + " InvocationTargetException: " + exception.getMessage());
        }
        return Optional.empty();
    }

    /**
     * create AsrRecognizer.
     * @param context context
     * @return AsrRecognizer
     */
    public static AsrRecognizer createAsrRecognizer(Context context) {
        // Only this factory creates instances, so the constructor never sees a null context.
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null)");
        }
        return new AsrRecognizer(context);
    }

    /**
     * Call this method to authenticate the account.
     * @param intent intent
     */
    public void authenticate(Intent intent) {
        // Ignored before init or after destroy, since there is no active engine to receive it.
        if (mAsrEngine == null || intent == null) {
            AsrLog.e(TAG, "authenticate params is null");
            return;
        }

        mAsrEngine.authenticate(intent);
    }

    /**
     * invoke this api to cancel current recognition.
     */
    public void cancel() {
        if (mAsrEngine == null) {
            AsrLog.e(TAG, "cancel mAsrEngine is null");
            return;
        }

        mAsrEngine.cancel();
    }

    /**
     * delete the user data through the cloud engine.
     * @param intent intent
     * @param listener AsrListener
     */
    public void deleteUserData(Intent intent, AsrListener listener) {
        // Does not depend on init, because it bypasses mAsrEngine and goes straight to the cloud
        // engine.
        if (intent == null || listener == null) {
            AsrLog.e(TAG, "current intent or listener is null");
            return;
        }

        if (mAsrCloudEngine == null) {
            AsrLog.e(TAG, "mAsrCloudEngine is null");
            return;
        }

        mAsrCloudEngine.deleteUserData(intent, listener);
    }

    /**
     * invoke this api to destroy the resources.
     */
    public void destroy() {
        AsrLog.i(TAG, "destroy");
        if (mAsrEngine == null) {
            AsrLog.e(TAG, "destroy mAsrEngine is null");
            return;
        }

        // Clearing the field makes later calls no-ops and lets the next init choose either mode
        // without hitting error 8.
        mAsrEngine.destroy();
        mAsrEngine = null;
    }

    /**
     * get the region.
     * @return Bundle
     */
    public Bundle getRegion() {
        if (mAsrEngine == null) {
            AsrLog.e(TAG, "mAsrEngine is null");
            // An empty bundle stands for "no engine" so callers need no null check.
            return new Bundle();
        }
        return mAsrEngine.getRegion();
    }

    /**
     * invoke this api to initialize ASR.
     * @param intent intent
     * @param asrListener AsrListener
     */
    public void init(Intent intent, AsrListener asrListener) {
        AsrLog.i(TAG, "init start");
        if (intent == null || asrListener == null) {
            AsrLog.e(TAG, "intent or listener is null");
            return;
        }

        mAsrListener = asrListener;

        // Any value other than 1 selects the local engine, including a missing extra that defaults
        // to 0; for example 2 becomes 0.
        int engineMode = intent.getIntExtra("engine_mode", 0);
        engineMode = (engineMode == 1) ? 1 : 0;
        // A repeat init in the same mode runs init again on the same engine. Switching modes
        // requires destroy first; otherwise the listener gets error 8 and the active engine is
        // unchanged.
        if (mAsrEngine != null && engineMode != mAsrEngine.getEngineMode()) {
            AsrLog.e(TAG, "two engines cannot be initialized at the same time");
            mAsrListener.onError(8);
            return;
        }

        mAsrEngine = (engineMode == 1) ? mAsrCloudEngine : mAsrLocalEngine;
        // Recorded before the null check, so isFeatureSupport follows this mode even when the
        // engine failed to load.
        mCurrentEngineMode = engineMode;
        // Reached when the chosen engine class could not be built; mAsrEngine stays null and later
        // calls become no-ops.
        if (mAsrEngine == null) {
            AsrLog.e(TAG, "can not find class");
            mAsrListener.onError(11);
            return;
        }

        AsrLog.i(TAG, "init engine name: " + mAsrEngine.getClass().getName());
        mAsrEngine.init(intent, asrListener);
    }

    /**
     * query asr capabilities.
     * @param bundle bundle
     * @return Bundle
     */
    public Bundle isFeatureSupport(Bundle bundle) {
        if (bundle == null) {
            AsrLog.e(TAG, "isFeatureSupport bundle is null");
            return new Bundle();
        }
        // Chooses by recorded mode rather than by mAsrEngine, so it still works before init and
        // after destroy.
        ISdkAsrEngine asrEngine = mCurrentEngineMode == 1 ? mAsrCloudEngine : mAsrLocalEngine;
        if (asrEngine == null) {
            AsrLog.e(TAG, "asrEngine is null");
            return new Bundle();
        }
        Optional<Bundle> optionalBundle = asrEngine.isFeatureSupport(bundle);
        // An absent result becomes an empty bundle, matching the other early returns.
        if (!optionalBundle.isPresent()) {
            AsrLog.w(TAG, "optionalBundle is null");
            return new Bundle();
        }

        return optionalBundle.get();
    }

    /**
     * set the initial parameters.
     * @param intent intent
     */
    public void setParameter(Intent intent) {
        if (mAsrEngine == null || intent == null) {
            AsrLog.e(TAG, "setParameter params is null");
            return;
        }

        mAsrEngine.setParameter(intent);
    }

    /**
     * invoke this api to start recognition.
     * @param intent intent
     */
    public void startListening(Intent intent) {
        // Unlike setParameter, a null intent is passed through for the engine to handle.
        if (mAsrEngine == null) {
            AsrLog.e(TAG, "start listening mAsrEngine is null");
            return;
        }

        mAsrEngine.startListening(intent);
    }

    /**
     * invoke this api to stop the recognition.
     */
    public void stopListening() {
        if (mAsrEngine == null) {
            AsrLog.e(TAG, "stop listening mAsrEngine is null");
            return;
        }

        mAsrEngine.stopListening();
    }

    /**
     * update the lexicon.
     * @param intent intent
     */
    public void updateLexicon(Intent intent) {
        // A null intent is forwarded unchecked here as well.
        if (mAsrEngine == null) {
            AsrLog.e(TAG, "update lexicon mAsrEngine is null");
            return;
        }

        mAsrEngine.updateLexicon(intent);
    }

    /**
     * update the params.
     * @param params updating params
     */
    public void updateParams(Intent params) {
        AsrLog.i(TAG, "updateParams");
        if (mAsrEngine == null || params == null) {
            AsrLog.e(TAG, "updateParams params is null");
            return;
        }

        mAsrEngine.updateParams(params);
    }

    /**
     * invoke this api to write pcm.
     * @param bytes pcm format voice data
     * @param length length of the bytes
     */
    public void writePcm(byte[] bytes, int length) {
        // The array and length go to the engine unchecked; the engine decides what to do with a
        // null array or a length larger than the array.
        if (mAsrEngine == null) {
            AsrLog.e(TAG, "write pcm bytes mAsrEngine is null");
            return;
        }

        mAsrEngine.writePcm(bytes, length);
    }

    /**
     * stop the recognition with intent.
     * @param intent intent
     */
    public void stopListening(Intent intent) {
        // Overload of stopListening that passes an intent, which may be null, through to the
        // engine.
        if (mAsrEngine == null) {
            AsrLog.e(TAG, "stop listening with intent mAsrEngine is null");
            return;
        }

        mAsrEngine.stopListening(intent);
    }
}
