/*
 * Sends HTTP requests through one shared Volley queue and turns each outcome into a code for a
 * ResponseCallback. sendRequest checks the network, builds the queue on first use (with a secure
 * socket factory when one can be obtained), attaches success and error listeners to the caller's
 * builder, and then enqueues it. The codes are 0 with a parsed result, -1 for no network, no
 * queue, a null parse or a failure with no HTTP reply, a NetError's own code, or the HTTP status
 * of an error reply. stopRequest cancels queued requests by tag.
 */
package com.huawei.notepad.asr.mall.remote.connect;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.HwNotePadLog;
import com.huawei.haf.common.utils.network.NetworkUtil;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.huawei.notepad.common.callback.ResponseCallback;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

public class NetHelper {
    private static final String TAG = "NetHelper";

    /**
     * Stays null until init succeeds; sendRequest checks it again after each init attempt.
     */
    private RequestQueue mRequestQueue;

    private NetHelper() {}

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialisation does that once, even across threads.
     */
    private static class SingletonHolder {
        private static final NetHelper INSTANCE = new NetHelper();
    }

    public static NetHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * If any listed exception is thrown, mRequestQueue keeps its previous value, which is null on
     * the first call, so sendRequest reports -1.
     */
    private void init(Context context) {
        try {
            SecureSSLSocketFactory sslSocketFactoryProvider
                    = SecureSSLSocketFactory.getInstance(context);
            if (sslSocketFactoryProvider != null) {
                // The null first argument means no URL rewriting; every connection uses the secure
                // socket factory.
                mRequestQueue = Volley.newRequestQueue(context, new HurlStack(null, sslSocketFactoryProvider));
                HwNotePadLog.info(TAG, "SSL enabled !");
            } else {
                mRequestQueue = Volley.newRequestQueue(context);
                HwNotePadLog.error(TAG, "socketFactory is null");
            }
        } catch (IOException | NoSuchAlgorithmException | CertificateException
                | KeyStoreException | IllegalAccessException | KeyManagementException exception) {
            HwNotePadLog.error(TAG, "SSL error !");
        }
    }

    @NonNull
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    /**
     * Send a request.
     *
     * @param requestBuilder Request builder
     * @param context        Context
     * @param resultParser   See {@link ResultParser}
     * @param callback       Callback
     * @param <R>            Result type
     */
    public <R> void sendRequest(@NonNull NetStringRequest.Builder requestBuilder,
        Context context, @NonNull ResultParser<R> resultParser,
        @Nullable ResponseCallback<R> callback) {
        // With no network the request is dropped and the callback, if any, gets -1.
        if (!NetworkUtil.isConnected(context)) {
            if (callback != null) {
                callback.onResult(-1, null);
            }
            return;
        }
        // Only the first successful init builds the queue; later calls reuse it.
        if (mRequestQueue == null) {
            init(context);
        }
        if (mRequestQueue == null) {
            if (callback != null) {
                callback.onResult(-1, null);
            }
            return;
        }
        // These listeners replace any that the caller set on the builder.
        requestBuilder
                .success(response -> {
                    // With no callback the response is not parsed at all, and a null response only
                    // logs, so the callback is never called in that case.
                    if (callback == null || response == null) {
                        HwNotePadLog.error(TAG, "sendRequest: response is null");
                        return;
                    }
                    try {
                        // The parser maps the raw string: a non-null result gives code 0, null
                        // gives -1, and a NetError gives its own code.
                        R result = resultParser.getResult(response);
                        if (result == null) {
                            callback.onResult(-1, null);
                        } else {
                            callback.onResult(0, result);
                        }
                    } catch (NetError e) {
                        callback.onResult(e.getCode(), null);
                    }
                })
                .error(error -> {
                    if (callback == null || error == null) {
                        HwNotePadLog.error(TAG, "sendRequest: error is null");
                        return;
                    }
                    HwNotePadLog.error(TAG, "sendRequest: error = " + error.getCause());
                    // An HTTP error reply, such as 404, passes its status to the callback;
                    // timeouts and connection failures carry no networkResponse and give -1.
                    if (error.networkResponse != null) {
                        HwNotePadLog.error(TAG,
                                "sendRequest: error code = " + error.networkResponse.statusCode);
                        callback.onResult(error.networkResponse.statusCode, null);
                    } else {
                        callback.onResult(-1, null);
                    }
                })
                .send(mRequestQueue);
    }

    /**
     * Stop request.
     *
     * @param tag Tag
     */
    public void stopRequest(Object tag) {
        // Requests sent without an explicit tag are tagged with their URL, so passing that URL
        // cancels them. Does nothing before the queue exists.
        if (mRequestQueue != null && tag != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
