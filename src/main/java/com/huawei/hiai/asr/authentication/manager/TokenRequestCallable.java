/*
 * Wraps a single token POST as a Callable, so UnifiedAccessManager can run it on its thread pool
 * and wait on the Future with a timeout.
 */
package com.huawei.hiai.asr.authentication.manager;

import android.content.Context;

import com.huawei.hiai.asr.authentication.bean.RequestHeader;
import com.huawei.hiai.asr.authentication.constant.HttpRequestConstants;
import com.huawei.hiai.asr.authentication.util.AsrHttpClient;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.Response;

/**
 * All four fields are set once in the constructor and read when call runs on a pool thread.
 */
public final class TokenRequestCallable implements Callable<Response> {
    public final Context context;

    public final String url;

    public final String body;

    public final RequestHeader header;

    public TokenRequestCallable(Context context, String url, String body, RequestHeader header) {
        this.context = context;
        this.url = url;
        this.body = body;
        this.header = header;
    }

    @Override
    public Response call() throws IOException {

        // The header bean is turned into its header map at call time. An IOException escapes and
        // reaches the waiting caller as an ExecutionException from Future.get.
        return AsrHttpClient.getInstance(context).post(this.url, this.body, this.header.getRequestHeaders(),
                HttpRequestConstants.AUTH_NAME);
    }
}
