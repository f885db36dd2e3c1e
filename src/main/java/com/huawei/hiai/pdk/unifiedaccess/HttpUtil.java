/*
 * Sends HTTP GET and POST requests through one OkHttpClient held in a static field. getInstance
 * builds that client in the private constructor with the SSL socket factory, trust manager and
 * hostname verifier from com.huawei.secure.android.common.ssl, fixed timeouts, a connection pool
 * and a NetworkMeterEventListener that logs per-call timings. The get and post methods read the
 * static client and run each call synchronously on the calling thread, returning the OkHttp
 * Response to the caller. The JSON post overload and buildMultiBodyWithJsonPart both wrap JSON
 * text as a single multipart form part named "json".
 */
package com.huawei.hiai.pdk.unifiedaccess;

import android.content.Context;

import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtil {
    private static final String TAG = "HttpUtil";
    private static final int MAX_CONNECTIONPOOL_NUM = 5;
    private static final long DEFAULT_CONNECTION_TIME_OUT = 500;
    private static final long DEFAULT_TIME_OUT = 2000;
    private static final long DEFAULT_WRITE_TIME_OUT = 2000;
    private static final int ALIVE_TIME = 5;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile HttpUtil instance;
    /**
     * Shared by every HttpUtil object; it stays null if the constructor caught an exception, and
     * getInstance then does not cache the object.
     */
    private static OkHttpClient sOkHttpClient;

    /**
     * Each listed checked exception from the SSL setup is logged and swallowed, leaving
     * sOkHttpClient as it was, so the constructor itself never throws them.
     */
    private HttpUtil(Context context) {
        try {
            com.huawei.secure.android.common.ssl.b_2 sslSocketFactory =
                    com.huawei.secure.android.common.ssl.b_2.b(context);
            SecureX509TrustManager trustAllCert = com.huawei.secure.android.common.ssl.d_2.a(context);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.sslSocketFactory(sslSocketFactory, trustAllCert);
            builder.hostnameVerifier(com.huawei.secure.android.common.ssl.b_2.f);
            // Connecting may take 500 ms, and reading and writing 2000 ms each;
            // retryOnConnectionFailure lets OkHttp retry silently after certain connection
            // failures.
            builder.connectTimeout(DEFAULT_CONNECTION_TIME_OUT, TimeUnit.MILLISECONDS);
            builder.readTimeout(DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS);
            builder.writeTimeout(DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS);
            builder.retryOnConnectionFailure(true);

            // connectPool
            ConnectionPool connectionPool = new ConnectionPool(MAX_CONNECTIONPOOL_NUM, ALIVE_TIME, TimeUnit.SECONDS);
            builder.connectionPool(connectionPool);

            // One listener object is set on the client, so it receives the events of every call
            // made through it and must keep its timings per Call.
            builder.eventListener(new NetworkMeterEventListener());
            sOkHttpClient = builder.build();
        } catch (IOException e) {
            HiAILog.e(TAG, "IOException!");
        } catch (CertificateException e) {
            HiAILog.e(TAG, "CertificateException!");
        } catch (NoSuchAlgorithmException e) {
            HiAILog.e(TAG, "NoSuchAlgorithmException!");
        } catch (KeyStoreException e) {
            HiAILog.e(TAG, "KeyStoreException!");
        } catch (KeyManagementException e) {
            HiAILog.e(TAG, "KeyManagementException!");
        } catch (IllegalAccessException e) {
            HiAILog.e(TAG, "IllegalAccessException!");
        }
    }

    /**
     * Returns empty only for a null JSON string; otherwise a multipart/form-data body with the
     * fixed boundary "hivoice-boundary" and one part named "json" whose content type is
     * application/json in UTF-8.
     */
    static public Optional<RequestBody> buildMultiBodyWithJsonPart(String jsonBody) {
        HiAILog.i(TAG, "buildMultiBodyWithJsonPart");
        if (jsonBody == null) {
            HiAILog.e(TAG, "json null");
            return Optional.empty();
        }
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=UTF-8"), jsonBody);
        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder("hivoice-boundary");
        requestBodyBuilder.setType(MultipartBody.FORM);
        requestBodyBuilder.addPart(Headers.of("Content-Disposition", "form-data; name=\"json\""), body);
        return Optional.ofNullable(requestBodyBuilder.build());
    }

    /**
     * getInstance
     *
     * @param context Context
     * @return HttpUtil
     */
    public static HttpUtil getInstance(Context context) {
        // The context is used only when the client is built. If construction leaves sOkHttpClient
        // null, the new object is returned without being stored, so the next call tries again to
        // build the client.
        if (instance == null) {
            synchronized (HttpUtil.class) {
                if (instance == null) {
                    HttpUtil util = new HttpUtil(context);
                    if (sOkHttpClient == null) {
                        return util;
                    }
                    instance = util;
                }
            }
        }
        return instance;
    }

    /**
     * 外部调用get接口
     *
     * @param url url
     * @return Response
     * @throws IOException IOException
     */
    public Response get(String url) throws IOException {
        HiAILog.d(TAG, "pre connect before access");
        Request.Builder getBuilder = new Request.Builder();
        getBuilder.url(url);
        getBuilder.method("GET", null);
        Request request = getBuilder.build();
        // execute blocks until the response headers arrive; the caller owns the returned Response
        // and must close it to release the pooled connection.
        return sOkHttpClient.newCall(request).execute();
    }

    /**
     * post with json format
     *
     * @param json json
     * @return Response
     * @throws IOException IOException
     */
    public Response post(String url, String json, Map<String, String> headMap) throws IOException {
        // Builds the same "json" form part as buildMultiBodyWithJsonPart but without its null
        // check, then hands the body to the RequestBody overload.
        RequestBody postBody = RequestBody.create(MediaType.get("application/json; charset=UTF-8"), json);
        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder("hivoice-boundary");
        requestBodyBuilder.setType(MultipartBody.FORM);
        requestBodyBuilder.addPart(Headers.of("Content-Disposition", "form-data; name=\"json\""), postBody);
        return post(url, requestBodyBuilder.build(), headMap);
    }

    /**
     * @param url          url
     * @param requestBody  requestBody
     * @param headerParams headerParams
     * @return Response
     * @throws IOException IOException
     */
    public Response post(String url, RequestBody requestBody, Map<String, String> headerParams) throws IOException {
        HiAILog.i(TAG, "post body");
        Request.Builder postBuilder = new Request.Builder();
        postBuilder.url(url);
        // headerParams must not be null, since isEmpty is called on it directly. A header that
        // OkHttp rejects with IllegalArgumentException is logged and skipped, while the remaining
        // entries are still added.
        if (!headerParams.isEmpty()) {
            Set<Entry<String, String>> sets = headerParams.entrySet();
            for (Entry<String, String> set : sets) {
                try {
                    postBuilder.addHeader(set.getKey(), set.getValue());
                } catch (IllegalArgumentException ignore) {
                    HiAILog.e(TAG, "post IllegalArgumentException occurs");
                }
            }
        }

        postBuilder.method("POST", requestBody);
        Request request = postBuilder.build();
        // Runs synchronously; the listener logs this call's phase timings once the call ends.
        Response response = sOkHttpClient.newCall(request).execute();
        HiAILog.d(TAG, "POST complete, return value");
        return response;
    }
}
