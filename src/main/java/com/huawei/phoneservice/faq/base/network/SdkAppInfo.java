/*
 * Lazily creates one process-wide instance, and creating it initializes the HMS HTTP client and
 * FAQ tracking with the given application. FaqLogger is initialized only after that first
 * creation. Later calls return the first instance and ignore their argument. The companion and
 * marker constructors carry no state and only forward to the private ones.
 */
package com.huawei.phoneservice.faq.base.network;

import android.app.Application;

import com.huawei.hms.framework.network.restclient.hwhttp.HttpClientGlobalInstance;
import com.huawei.phoneservice.faq.base.tracker.FaqTrack;
import com.huawei.phoneservice.faq.base.util.FaqLogger;

import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SdkAppInfo {

    /**
     * volatile makes the assigned instance visible to other threads reading it.
     */
    private static volatile SdkAppInfo INSTANCE;

    public static final SdkAppInfoCompanion Companion = new SdkAppInfoCompanion(null);

    private SdkAppInfo(Application application) {
        HttpClientGlobalInstance.getInstance().init(application);
        FaqTrack.init(application, false);
    }

    public /*synthetic*/ SdkAppInfo(Application application, DefaultConstructorMarker marker) {
        this(application);
    }

    public static final class SdkAppInfoCompanion {
        private SdkAppInfoCompanion() {
        }

        public /*synthetic*/ SdkAppInfoCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final SdkAppInfo initAppInfo(Application application) {
        Objects.requireNonNull(Companion);
        if (INSTANCE == null) {
            INSTANCE = new SdkAppInfo(application, null);
            FaqLogger.init(application);
        }
        // On a repeat call the application passed in is not used.
        return INSTANCE;
    }
}
