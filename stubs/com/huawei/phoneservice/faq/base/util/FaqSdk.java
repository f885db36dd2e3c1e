package com.huawei.phoneservice.faq.base.util;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.huawei.phoneservice.faq.base.entity.Builder;

import app.log.HwNotePadLog;

/**
 * Stand-in for the FAQ SDK's entry point. {@link #getSdk()} is the SDK's value store (keys such
 * as "channel", "language" or "accessToken", set by the host and read by the feedback code) and
 * its start; {@link #getISdk()} is the hook for value refreshes and click events. The feedback
 * server is not reached here: a start answers the host's listener "not started, no network"
 * (result 1, status 5), no server address is known, and click events are only logged.
 */
public final class FaqSdk {
    /**
     * Status reported to the host when the SDK cannot reach its server.
     */
    public static final int STATUS_NO_NETWORK = 5;

    private static final String TAG = "FaqSdk";

    private static final Sdk SDK = new Sdk();

    private static final ISdk I_SDK = new ISdk();

    private FaqSdk() {
    }

    public static Sdk getSdk() {
        return SDK;
    }

    public static ISdk getISdk() {
        return I_SDK;
    }

    /**
     * The SDK's value store and start.
     */
    public static final class Sdk {
        private final Map<String, String> mValues = new ConcurrentHashMap<>();

        private final Handler mMainHandler = new Handler(Looper.getMainLooper());

        private volatile SdkListener mListener;

        private Sdk() {
        }

        /**
         * Keeps the host's values and listener, then tells the listener, on the main thread, that
         * the SDK did not start as its server is out of reach. Returns 0: the start was taken.
         */
        public int init(Application application, Builder builder, SdkListener listener) {
            if (builder != null) {
                mValues.putAll(builder.getValues());
            }
            mListener = listener;
            HwNotePadLog.info(TAG, "init: feedback server not reachable");
            if (listener != null) {
                mMainHandler.post(() -> listener.onSdkInit(1, STATUS_NO_NETWORK, "feedback server not reachable"));
            }
            return 0;
        }

        /**
         * Stores a value; a null value removes the key.
         */
        public Sdk saveSdk(String key, String value) {
            if (key != null) {
                if (value == null) {
                    mValues.remove(key);
                } else {
                    mValues.put(key, value);
                }
            }
            return this;
        }

        /**
         * The value under the key, or "" when there is none.
         */
        public String getSdk(String key) {
            String value = key == null ? null : mValues.get(key);
            return value == null ? "" : value;
        }

        public SdkListener getListener() {
            return mListener;
        }
    }

    /**
     * The hook for value refreshes and click events.
     */
    public static final class ISdk {
        private final CopyOnWriteArrayList<BaseSdkUpdateRequest<?>> mUpdateListeners = new CopyOnWriteArrayList<>();

        private volatile FaqBaseCallback mCallback;

        private ISdk() {
        }

        /**
         * Asks the host whether it can refresh the value under the key.
         */
        public boolean haveSdkErr(String key) {
            SdkListener listener = SDK.getListener();
            return listener != null && listener.haveSdkErr(key);
        }

        /**
         * Tells the host the value under the key did not work.
         */
        public void onSdkErr(String key, String value) {
            SdkListener listener = SDK.getListener();
            if (listener != null) {
                listener.onSdkErr(key, value);
            }
        }

        public void registerUpdateListener(BaseSdkUpdateRequest<?> request) {
            if (request != null && !mUpdateListeners.contains(request)) {
                mUpdateListeners.add(request);
            }
        }

        public void unregisterUpdateListener(BaseSdkUpdateRequest<?> request) {
            mUpdateListeners.remove(request);
        }

        /**
         * False: no server address was obtained.
         */
        public boolean hadAddress() {
            return false;
        }

        /**
         * The host's view factory for the SDK's screens, or null.
         */
        public FaqBaseCallback getCallback() {
            return mCallback;
        }

        public void setCallback(FaqBaseCallback callback) {
            mCallback = callback;
        }

        /**
         * A click on a feedback screen: logged only, as no analytics are sent.
         */
        public void onClick(String screen, String action, Object data) {
            HwNotePadLog.debug(TAG, "click ", screen, " ", action);
        }
    }
}
