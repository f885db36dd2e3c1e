/*
 * Downloads a file from a URL with a token through the inherited REST client machinery. A static
 * instance and a static application context are kept, but here the Companion has no factory, so
 * callers must fill both through the static setters. download builds a client from the instance's
 * own context yet passes the static application context to downloadFile, so setApplicationContext
 * must run first or null is passed on.
 */
package com.huawei.phoneservice.feedbackcommon.network;

import android.content.Context;

import com.huawei.hms.framework.network.restclient.hwhttp.Callback;
import com.huawei.hms.framework.network.restclient.hwhttp.Submit;
import com.huawei.phoneservice.faq.base.network.FaqRestClient;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FaqDownloadManager extends FaqRestClient {
    private Context context;
    /**
     * Volatile so an instance stored by one thread is visible to readers on other threads.
     */
    private static volatile FaqDownloadManager instance;
    private static Context applicationContext;
    public static final Companion Companion = new Companion(null);

    public FaqDownloadManager(Context context) {
        super(context);
        this.context = context;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        private Companion() {
        }
    }

    /**
     * Each parameter is checked and a null one throws at once; a client is then obtained from
     * initRestClientAnno, and a null client also throws before any request is made.
     */
    public final Submit download(String url, String token, Callback callback) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(callback, "callback");
        FaqRestClient restClient = FaqRestClient.Companion.initRestClientAnno(this.context);
        Intrinsics.checkNotNull(restClient);
        return restClient.downloadFile(applicationContext, url, token, callback);
    }

    public static final void setApplicationContext(Context context) {
        applicationContext = context;
    }

    public static final void setInstance(FaqDownloadManager faqDownloadManager) {
        instance = faqDownloadManager;
    }

    public static final FaqDownloadManager getInstance() {
        return instance;
    }

    public static final Context getApplicationContext() {
        return applicationContext;
    }
}
