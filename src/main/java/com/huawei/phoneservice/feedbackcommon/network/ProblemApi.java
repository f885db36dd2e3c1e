/*
 * Sends feedback history queries and mark-as-read requests to the service as JSON, each to the
 * address from FaqUtil.getMdAddress() joined with a path constant. Companion.getInstance lazily
 * creates one shared instance from the application context and refreshes the stored static context
 * on every call. Both request methods serialize their request with the inherited Gson, build a
 * client from the instance's context and pass the static application context to asyncRequest, so
 * getInstance must have run for that context to be set.
 */
package com.huawei.phoneservice.feedbackcommon.network;

import android.content.Context;

import com.huawei.hms.framework.network.restclient.hwhttp.Callback;
import com.huawei.hms.framework.network.restclient.hwhttp.Submit;
import com.huawei.phoneservice.faq.base.network.FaqRestClient;
import com.huawei.phoneservice.faq.base.util.FaqUtil;
import com.huawei.phoneservice.feedbackcommon.entity.ProblemRequest;
import com.huawei.phoneservice.feedbackcommon.entity.SetReadRequest;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ProblemApi extends FaqRestClient {
    private Context context;
    private static volatile ProblemApi instance;
    private static Context applicationContext;
    public static final Companion Companion = new Companion(null);

    public ProblemApi(Context context) {
        super(context);
        this.context = context;
    }

    public static final class Companion {
        public final ProblemApi getInstance(Context context) {
            // Every call replaces the stored context, even after the instance exists; a null
            // argument stores null, while the existing instance keeps the context it was built
            // with. Passing an activity stores only its application context.
            setApplicationContext(context != null ? context.getApplicationContext() : null);
            // An instance is created only when none is stored, using the context just saved, so
            // later calls return the same object.
            if (ProblemApi.getInstance() == null) {
                setInstance(new ProblemApi(getApplicationContext()));
            }
            return ProblemApi.getInstance();
        }

        public Companion(DefaultConstructorMarker marker) {
        }

        private Companion() {
        }
    }

    /**
     * A null request or callback throws before any work; the request object is serialized whole,
     * so its fields map straight to the JSON body.
     */
    public final Submit requestHistory(ProblemRequest problemRequest, Callback callback) {
        Intrinsics.checkNotNullParameter(problemRequest, "request");
        Intrinsics.checkNotNullParameter(callback, "callback");
        FaqRestClient restClient = FaqRestClient.Companion.initRestClientAnno(this.context);
        Intrinsics.checkNotNull(restClient);
        Context context = applicationContext;
        // The full URL is the base address followed by the history path constant.
        String url = FaqUtil.getMdAddress() + FeedbackWebConstants.HISTORY_FEEDBACK_URL;
        String json = getGson().toJson(problemRequest);
        Intrinsics.checkNotNullExpressionValue(json, "gson.toJson(request)");
        return restClient.asyncRequest(context, url, json, callback);
    }

    /**
     * Follows the same steps as requestHistory, differing only in the request type and the path
     * constant used.
     */
    public final Submit setRead(SetReadRequest setReadRequest, Callback callback) {
        Intrinsics.checkNotNullParameter(setReadRequest, "request");
        Intrinsics.checkNotNullParameter(callback, "callback");
        FaqRestClient restClient = FaqRestClient.Companion.initRestClientAnno(this.context);
        Intrinsics.checkNotNull(restClient);
        Context context = applicationContext;
        String url = FaqUtil.getMdAddress() + FeedbackWebConstants.SET_READ_URL;
        String json = getGson().toJson(setReadRequest);
        Intrinsics.checkNotNullExpressionValue(json, "gson.toJson(request)");
        return restClient.asyncRequest(context, url, json, callback);
    }

    public static final void setApplicationContext(Context context) {
        applicationContext = context;
    }

    public static final void setInstance(ProblemApi problemApi) {
        instance = problemApi;
    }

    public static final ProblemApi getInstance() {
        return instance;
    }

    public static final Context getApplicationContext() {
        return applicationContext;
    }
}
