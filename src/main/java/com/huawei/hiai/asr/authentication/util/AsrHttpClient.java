/*
 * Provides one process-wide OkHttp client and sends synchronous POST requests through it. The
 * client uses the TLS socket factory, trust manager and strict hostname verifier from the secure
 * SSL library. getInstance builds the single instance on its first call, and the constructor
 * either builds the client or leaves it null. The String post wraps a JSON body in a multipart
 * form and hands it to the RequestBody post. That post turns the map into request headers and runs
 * the call on the caller's thread. Both posts report bad arguments and a missing client as
 * IOException.
 */
package com.huawei.hiai.asr.authentication.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;

/**
 * Implementation class of HTTP requests.
 *
 */
public class AsrHttpClient {
    private static final String TAG = "AsrHttpClient";

    private static final Object LOCK = new Object();

    /**
     * Keep-alive for idle pooled connections, in milliseconds: 5 * 1000 = 5 seconds, with at most
     * five idle connections kept.
     */
    private static final int KEEP_ALIVE = 5 * 1000;

    private static final int MAX_IDLE_CONNECTIONS = 5;

    private static final int READ_AND_WRITE_TIMEOUT_MINUTES = 10;

    private static final int PING_INTERVAL_SECONDS = 10;

    /**
     * Declared volatile so that a thread reading it outside the lock in double-checked locking
     * sees a fully constructed instance.
     */
    private static volatile AsrHttpClient sInstance;

    private OkHttpClient okHttpClient;

    /**
     * Private constructor
     */
    private AsrHttpClient(Context context) {
        // When context is null, or the SSL setup fails, okHttpClient stays null and every post
        // throws an IOException instead of making a call.
        if (context == null) {
            AuthenticationLog.e(TAG, "context is null");
            return;
        }
        SecureSSLSocketFactory secureSSLSocketFactory = null;
        SecureX509TrustManager secTrustManager = null;
        try {
            secureSSLSocketFactory = SecureSSLSocketFactory.getInstance(context);
            secTrustManager = new SecureX509TrustManager(context);
        } catch (CertificateException | NoSuchAlgorithmException
                | IllegalAccessException | KeyStoreException
                | KeyManagementException | IOException exception) {
            AuthenticationLog.e(TAG, "build ssl socket fail:exception");
        }
        // sslSocketFactory needs the factory and the trust manager together; if either is missing,
        // no client is built.
        if (secureSSLSocketFactory == null || secTrustManager == null) {
            AuthenticationLog.e(TAG, "secureSSLSocketFactory or secTrustManager is null!");
        } else {
            Dispatcher dispatcher = new Dispatcher();
            ConnectionPool pool = new ConnectionPool(MAX_IDLE_CONNECTIONS, KEEP_ALIVE, TimeUnit.MILLISECONDS);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.sslSocketFactory(secureSSLSocketFactory, secTrustManager);
            builder.hostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            // HTTP/2 is offered first, with HTTP/1.1 as the fallback when the server does not
            // accept it.
            builder.protocols(Util.immutableList(
                    Protocol.HTTP_2, Protocol.HTTP_1_1));
            builder.dispatcher(dispatcher);
            builder.connectionPool(pool);
            // Retries on connection failure are enabled, and connect, read and write timeouts are
            // 10 minutes each, so one call can hold its thread for a long time.
            builder.retryOnConnectionFailure(true);
            builder.writeTimeout(READ_AND_WRITE_TIMEOUT_MINUTES, TimeUnit.MINUTES);
            builder.readTimeout(READ_AND_WRITE_TIMEOUT_MINUTES, TimeUnit.MINUTES);
            builder.connectTimeout(READ_AND_WRITE_TIMEOUT_MINUTES, TimeUnit.MINUTES);
            // HTTP/2 connections are pinged every 10 seconds, so a dead connection is found before
            // the long timeouts run out.
            builder.pingInterval(PING_INTERVAL_SECONDS, TimeUnit.SECONDS);
            this.okHttpClient = builder.build();
        }
    }

    /**
     * Returns the singleton instance.
     *
     * @param context context
     * @return AsrHttpClient's object.
     */
    public static AsrHttpClient getInstance(Context context) {
        // The context is only used when the instance is first created; later calls ignore it. An
        // instance whose client failed to build is returned on every later call.
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new AsrHttpClient(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Return global okHttpClient object.
     *
     * @return OkHttClient object.
     */
    public OkHttpClient getOkHttpClient() {
        // Null when construction failed.
        return okHttpClient;
    }

    /**
     * Post request.
     *
     * @param url url
     * @param body body
     * @param urlParams urlParams
     * @return response
     * @throws IOException IOException
     */
    public Response post(String url, String body, Map<String, String> urlParams, String value)
            throws IOException {
        AuthenticationLog.i(TAG, "post body");
        // value must be non-empty, but it is only written to the debug log and does not change the
        // request.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(body) || urlParams == null
                || TextUtils.isEmpty(value)) {
            AuthenticationLog.w(TAG, "post param is null");
            // Invalid parameters are reported to the caller as an IOException.
            // Callers should not rely on this as a normal result.
            throw new IOException("post param is null");
        }
        RequestBody param =
                RequestBody.create(MediaType.get("application/json; charset=UTF-8"), body);
        AuthenticationLog.d(TAG, value);
        // Uses a fixed boundary string. The form has exactly one part, named "json", which carries
        // the body as UTF-8 JSON.
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder("hivoice-boundary");
        multipartBuilder.setType(MultipartBody.FORM);
        multipartBuilder.addPart(Headers.of("Content-Disposition", "form-data; name=\"json\""), param);
        return post(url, multipartBuilder.build(), urlParams);
    }

    /**
     * Post request.
     *
     * @param url url
     * @param body body
     * @param urlParams urlParams
     * @return response
     * @throws IOException IOException
     */
    public Response post(String url, RequestBody body, Map<String, String> urlParams)
            throws IOException {
        AuthenticationLog.i(TAG, "post body");
        // An empty url, a null body or a null map raises IOException before any request is built;
        // an empty map simply adds no headers.
        if (TextUtils.isEmpty(url) || body == null || urlParams == null) {
            AuthenticationLog.w(TAG, "post param is null");
            throw new IOException("post param is null");
        }
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        // Despite the name urlParams, each entry is added as a request header.
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        builder.method("POST", body);
        Request request = builder.build();
        AuthenticationLog.d(TAG, "POST complete, return value");
        if (okHttpClient != null) {
            // execute() blocks until a response arrives or a timeout fires. The caller owns the
            // returned Response and must close it.
            return okHttpClient.newCall(request).execute();
        }
        throw new IOException("okHttpClient is null");
    }

}
