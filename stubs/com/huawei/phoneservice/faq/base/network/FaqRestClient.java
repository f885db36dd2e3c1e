package com.huawei.phoneservice.faq.base.network;

import android.content.Context;

import com.google.gson.Gson;
import com.huawei.hms.framework.network.restclient.hwhttp.Callback;
import com.huawei.hms.framework.network.restclient.hwhttp.Request;
import com.huawei.hms.framework.network.restclient.hwhttp.Submit;

/**
 * Stand-in for the FAQ SDK's REST client: builds the POST or download call and hands it to the
 * HMS rest client stand-in, whose calls fail as no server is reached; the failure reaches the
 * given callback.
 */
public class FaqRestClient {
    public static final Companion Companion = new Companion();

    private final Context mContext;

    private final Gson mGson = new Gson();

    public FaqRestClient(Context context) {
        mContext = context;
    }

    public Gson getGson() {
        return mGson;
    }

    protected Context getContext() {
        return mContext;
    }

    /**
     * Posts the JSON body to the URL; the answer goes to the callback.
     */
    public Submit asyncRequest(Context context, String url, String json, Callback callback) {
        Request request = new Request.Builder().url(url).method("POST")
                .addHeader("Content-Type", "application/json").requestBody(json).build();
        Submit submit = new Submit(request);
        submit.enqueue(callback);
        return submit;
    }

    /**
     * Downloads the URL with the token; the answer goes to the callback.
     */
    public Submit downloadFile(Context context, String url, String token, Callback callback) {
        Request request = new Request.Builder().url(url).method("GET")
                .addHeader("accessToken", token == null ? "" : token).build();
        Submit submit = new Submit(request);
        submit.enqueue(callback);
        return submit;
    }

    /**
     * Makes the client for a context.
     */
    public static final class Companion {
        private Companion() {
        }

        public FaqRestClient initRestClientAnno(Context context) {
            return new FaqRestClient(context);
        }
    }
}
