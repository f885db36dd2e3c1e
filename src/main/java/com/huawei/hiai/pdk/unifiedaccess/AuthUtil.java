/*
 * Sends HTTPS requests for the access code through one shared OkHttpClient, built once per process
 * by the first getInstance call. The client uses a secure SSL socket factory and trust manager
 * with strict hostname checks, short connect, read and write timeouts, and a small idle pool. The
 * JSON post wraps the JSON text in one form-data part named json and hands it to the generic post.
 * That post turns every map entry into a header, and both get and post block the calling thread
 * until the response arrives.
 */
package com.huawei.hiai.pdk.unifiedaccess;

import android.content.Context;

import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import com.huawei.hiai.pdk.utils.HiAILog;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ConnectionPool;

/**
 * http请求工具类
 */
public class AuthUtil {
    private static final String TAG = "AuthUtil";

    /**
     * 请求接口超时时间
     */
    private static final long DEFAULT_TIME_OUT = 2000;

    /**
     * 写数据超时时间
     */
    private static final long DEFAULT_WRITE_TIME_OUT = 2000;

    /**
     * 连接超时时间
     */
    private static final long DEFAULT_CONNECTION_TIME_OUT = 500;

    /**
     * At most five idle connections are kept in the pool; this does not cap how many requests can
     * run at once.
     */
    private static final int MAX_CONNECTIONPOOL_NUM = 5;

    /**
     * 连接池中空闲连接的保活时间（秒）
     */
    private static final int ALIVE_TIME = 5;

    /**
     * 单例
     */
    private static volatile AuthUtil instance;

    /**
     * OkHttpClient
     */
    private static OkHttpClient sOkHttpClient;

    /**
     * When the SSL setup throws one of the caught exceptions, it is only logged and no client is
     * built.
     */
    private AuthUtil(Context context) {
        try {
            /**
             * 初始化 SSL套接字工厂和证书校验器
             */
            SecureSSLSocketFactory sslSocketFactory = SecureSSLSocketFactory.getInstance(context);
            SecureX509TrustManager trustManager = new SecureX509TrustManager(context);

            /**
             * 设置连接方式
             */
            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
            okHttpClientBuilder.sslSocketFactory(sslSocketFactory, trustManager);
            okHttpClientBuilder.hostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

            /**
             * 设置超时时间设置 读写连接超时时间
             */
            okHttpClientBuilder.connectTimeout(DEFAULT_CONNECTION_TIME_OUT, TimeUnit.MILLISECONDS);
            okHttpClientBuilder.readTimeout(DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS);
            okHttpClientBuilder.writeTimeout(DEFAULT_WRITE_TIME_OUT, TimeUnit.MILLISECONDS);
            // Lets OkHttp retry quietly when a connection attempt fails, so a slow first attempt
            // need not reach the caller as an error.
            okHttpClientBuilder.retryOnConnectionFailure(true);

            /**
             * 设置连接池
             */
            ConnectionPool pool = new ConnectionPool(MAX_CONNECTIONPOOL_NUM, ALIVE_TIME, TimeUnit.SECONDS);
            okHttpClientBuilder.connectionPool(pool);
            okHttpClientBuilder.eventListener(new NetworkMeterEventListener());
            sOkHttpClient = okHttpClientBuilder.build();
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
     * Double-checked locking on the volatile field: only the first caller builds the instance, and
     * the context passed on later calls is ignored.
     */
    public static AuthUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (AuthUtil.class) {
                if (instance == null) {
                    instance = new AuthUtil(context);
                }
            }
        }
        return instance;
    }

    /**
     * GET方式
     *
     * @param requestUrl 请求地址
     * @return 响应结果
     * @throws IOException IOException
     */
    public Response get(String requestUrl) throws IOException {
        /**
         * 建立正常连接
         */
        HiAILog.d(TAG, "pre connect before access");
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(requestUrl);
        requestBuilder.method("GET", null);
        Request request = requestBuilder.build();
        // execute runs synchronously, so this must not be called on the Android main thread. The
        // caller owns the Response and has to close it.
        return sOkHttpClient.newCall(request).execute();
    }

    /**
     * post方式：以multipart形式发送json请求
     *
     * @param requestUrl  请求地址
     * @param requestJson 将请求转化成json形式
     * @param requestMap  将请求转化成map的形式
     * @param debugInfo   调试日志信息
     * @return 响应结果
     * @throws IOException IOException
     */
    public Response post(String requestUrl, String requestJson, Map<String, String> requestMap, String debugInfo)
                throws IOException {
        // Marks the single part as UTF-8 JSON.
        final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");
        RequestBody requestBody = RequestBody.create(JSON, requestJson);
        HiAILog.d(TAG, debugInfo);
        // Uses a fixed boundary, the same string that AuthHeader names in its content-type value.
        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder("hivoice-boundary");
        requestBodyBuilder.setType(MultipartBody.FORM);
        // The part is named json, and requestJson goes in unchanged as its content.
        requestBodyBuilder.addPart(Headers.of("Content-Disposition", "form-data; name=\"json\""), requestBody);

        return post(requestUrl, requestBodyBuilder.build(), requestMap);
    }

    /**
     * post方式
     *
     * @param requestUrl  请求地址
     * @param requestBody 请求参数
     * @param requestMap  转化的map形式
     * @return 响应结果
     * @throws IOException 抛出IOException
     */
    public Response post(String requestUrl, RequestBody requestBody, Map<String, String> requestMap)
                throws IOException {
        HiAILog.i(TAG, "post body");
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(requestUrl);
        // Each map entry becomes a request header. An entry whose name or value OkHttp rejects
        // with IllegalArgumentException is logged and skipped, and the rest are still added.
        for (Map.Entry<String, String> entry : requestMap.entrySet()) {
            try {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            } catch (IllegalArgumentException e) {
                HiAILog.e(TAG, "post IllegalArgumentException occurs");
            }
        }
        // The body built by the caller is sent as is.
        requestBuilder.method("POST", requestBody);
        Request request = requestBuilder.build();

        final Response response = sOkHttpClient.newCall(request).execute();
        HiAILog.d(TAG, "POST complete, return value");
        return response;
    }
}
