/*
 * Obtains an access token from an authentication server and sets the server's base URL.
 * getAccessToken checks that either AK/SK or a certificate is present, along with receiver, device
 * ID and context. It builds a RequestHeader from the app's identity and hands off to postAuthUrl.
 * postAuthUrl puts the credentials in a JSON body and submits a TokenRequestCallable to a
 * 10-thread pool, waiting up to 3 seconds. It then turns the reply into a Bundle with errorCode,
 * expireTime, errorMsg, and accessToken on success. The base URL is static, so setAccessUrl must
 * have been called, on any instance, before a request can go out.
 */
package com.huawei.hiai.asr.authentication.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;
import android.text.TextUtils;

import app.common.util2.CommonUtils;

import com.huawei.hiai.asr.authentication.bean.AuthBody;
import com.huawei.hiai.asr.authentication.bean.HttpResponseBodyParser;
import com.huawei.hiai.asr.authentication.bean.RequestHeader;
import com.huawei.hiai.asr.authentication.constant.HttpRequestConstants;
import com.huawei.hiai.asr.authentication.util.AppInfoUtil;
import com.huawei.hiai.asr.authentication.util.AuthenticationLog;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unified access authentication manager, used to obtain the access token and set the access URL
 */
public class UnifiedAccessManager {
    private static final String APP = "APP";

    private static final String MESSAGE_NAME = "generateToken";

    private static final String TAG = "UnifiedAccessManager";

    private static final String AUTH_URL = "/auth/v3/generateToken";

    private static final String AK = "ak";

    private static final String SK = "sk";

    private static final String CERT = "cert";

    /**
     * Core and maximum are both 10, with an unbounded LinkedBlockingQueue, so extra requests wait
     * in the queue instead of being rejected.
     */
    private static final int THREAD_NUM = 10;

    /**
     * Seconds the caller blocks on the Future. A timed-out request keeps running on its pool
     * thread.
     */
    private static final long TIME_OUT = 3L;

    /**
     * Static, so setAccessUrl on one instance changes the URL for every instance.
     */
    private static String sAccessUrl = "";

    /**
     * Started by the constructor and quit by releaseAll.
     */
    private HandlerThread mHandlerThread = null;

    private BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();

    private ThreadPoolExecutor mFixedThreadPool = new ThreadPoolExecutor(THREAD_NUM, THREAD_NUM, 0,
            TimeUnit.MILLISECONDS, taskQueue);

    public UnifiedAccessManager() {
        createHandlerThread();
    }

    /**
     * Both values must be non-empty; an AK alone or an SK alone is not enough.
     */
    public static boolean isAkSkValid(String ak, String sk) {
        return !TextUtils.isEmpty(ak) && !TextUtils.isEmpty(sk);
    }

    public static boolean isCertValueValid(String certValue) {
        return !TextUtils.isEmpty(certValue);
    }

    public String getAccessUrl() {
        return sAccessUrl;
    }

    public void setAccessUrl(String getAccessUrl) {
        sAccessUrl = getAccessUrl;
    }

    /**
     * Get the access token
     *
     * @param receiver    receiver ID
     * @param deviceId    The unique device ID (cannot be a fixed value), such as the device SN number
     * @param authBody    包含AK/SK Or包含证书
     * @param context     context
     * @param appVersion  app version
     * @return Access parameter Bundle
     * @throws JSONException
     * @throws IOException
     * @throws ExecutionException
     * @throws InterruptedException
     */

    public Bundle getAccessToken(String receiver, String deviceId, String appVersion, AuthBody authBody,
            Context context)
            throws JSONException, IOException, ExecutionException, InterruptedException {
        AuthenticationLog.d(TAG,"getAccessToken" );
        // authBody is dereferenced before any null check, so a null authBody throws here. Either
        // AK and SK or a certificate is required.
        if (!isAuthInputParaValid(receiver, deviceId, authBody.getAuthenticationAkValue(),
                authBody.getAuthenticationSkValue(),
                context) && !isCertAuthInputParaValid(receiver, deviceId, authBody, context)) {
            AuthenticationLog.e(TAG, "getAccessToken parameter invalid");
            return generateAuthResultBundle(HttpRequestConstants.EMPTY_STRING);
        }

        // Each call gets a fresh random UUID as session ID, so repeated requests carry distinct
        // sessions.
        RequestHeader requestHeader = new RequestHeader();
        requestHeader.setMessageName(MESSAGE_NAME);
        requestHeader.setReceiver(receiver);
        requestHeader.setDeviceId(deviceId);
        requestHeader.setSessionId(UUID.randomUUID().toString());
        if (context != null) {
            String packageName = context.getPackageName();
            // An empty package name falls back to the literal "APP" for sender and app name.
            if (!TextUtils.isEmpty(packageName)) {
                requestHeader.setSender(packageName);
                requestHeader.setAppName(packageName);
            } else {
                requestHeader.setSender(APP);
                requestHeader.setAppName(APP);
            }
        }
        // This overload takes appVersion from the caller and never sets the packageName header.
        requestHeader.setAppVersion(appVersion);
        return postAuthUrl(getAccessUrl(), requestHeader, authBody, context);
    }

    /**
     * Same as the other overload except that packageName is also set, and the app version is read
     * from the context via AppInfoUtil.
     */
    public Bundle getAccessToken(String receiver, String deviceId, AuthBody authBody, Context context)
            throws JSONException, IOException, ExecutionException, InterruptedException {
        AuthenticationLog.d(TAG, "getAccessToken");
        if (!isAuthInputParaValid(receiver, deviceId, authBody.getAuthenticationAkValue(),
                authBody.getAuthenticationSkValue(),
                context) && !isCertAuthInputParaValid(receiver, deviceId, authBody, context)) {
            AuthenticationLog.e(TAG, "getAccessToken parameter invalid");
            return generateAuthResultBundle(HttpRequestConstants.EMPTY_STRING);
        }

        RequestHeader requestHeader = new RequestHeader();
        requestHeader.setMessageName(MESSAGE_NAME);
        requestHeader.setReceiver(receiver);
        requestHeader.setDeviceId(deviceId);
        requestHeader.setSessionId(UUID.randomUUID().toString());
        if (context != null) {
            String packageName = context.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                requestHeader.setSender(packageName);
                requestHeader.setAppName(packageName);
                requestHeader.setPackageName(packageName);
            } else {
                requestHeader.setSender(APP);
                requestHeader.setAppName(APP);
            }
        }
        requestHeader.setAppVersion(AppInfoUtil.getAppVersionName(context));
        return postAuthUrl(getAccessUrl(), requestHeader, authBody, context);
    }

    /**
     * Releases the handler thread
     * @return Remove thread info
     */
    public String releaseAll() {
        // Quits the handler thread's looper if it is alive and drops the reference. The request
        // thread pool is left running.
        AuthenticationLog.d(TAG, "no join releaseAll start");
        if (mHandlerThread != null) {
            if (mHandlerThread.isAlive()) {
                mHandlerThread.quit();
            }
            mHandlerThread = null;
        }
        AuthenticationLog.d(TAG, "releaseAll end");
        return HttpRequestConstants.RELEASE_ALL_THREAD;
    }

    /**
     * An empty string yields {errorCode: -1, errorMsg: "invalid"}. Otherwise the JSON must carry
     * errorCode, expireTime and errorMsg, or getInt/getString throw JSONException out of the
     * public call. accessToken is read only when errorCode is 0: with errorCode 0 the bundle has
     * four entries, and with 20010 it has three and no token.
     */
    private Bundle generateAuthResultBundle(String strValue) throws JSONException {
        Bundle bundles = new Bundle();
        if (TextUtils.isEmpty(strValue)) {
            bundles.putInt(HttpRequestConstants.ERROR_CODE_NAME,
                    HttpRequestConstants.RESULT_CODE_FAIL);
            bundles.putString(HttpRequestConstants.ERROR_MESSAGE_NAME, HttpRequestConstants.ERROR_MESSAGE_INVALID);
            return bundles;
        }
        JSONObject msgObject = new JSONObject(strValue);
        bundles.putInt(HttpRequestConstants.ERROR_CODE_NAME,
                msgObject.getInt(HttpRequestConstants.ERROR_CODE_NAME));
        AuthenticationLog.d(TAG, HttpRequestConstants.ERROR_CODE_NAME
                + msgObject.getInt(HttpRequestConstants.ERROR_CODE_NAME));
        bundles.putInt(HttpRequestConstants.EXPIRE_TIME,
                msgObject.getInt(HttpRequestConstants.EXPIRE_TIME));
        AuthenticationLog.d(TAG, HttpRequestConstants.EXPIRE_TIME
                + msgObject.getInt(HttpRequestConstants.EXPIRE_TIME));
        bundles.putString(HttpRequestConstants.ERROR_MESSAGE_NAME,
                msgObject.getString(HttpRequestConstants.ERROR_MESSAGE_NAME));
        AuthenticationLog.d(TAG, HttpRequestConstants.ERROR_MESSAGE_NAME
                + msgObject.getString(HttpRequestConstants.ERROR_MESSAGE_NAME));
        if (msgObject.getInt(HttpRequestConstants.ERROR_CODE_NAME) == 0) {
            bundles.putString(HttpRequestConstants.ACCESS_TOKEN,
                    msgObject.getString(HttpRequestConstants.ACCESS_TOKEN));
        }
        return bundles;
    }

    /**
     * A new thread is started only when there is none or the old one has died.
     */
    private void createHandlerThread() {
        AuthenticationLog.i(TAG, "createHandlerThread");
        if (mHandlerThread == null || !mHandlerThread.isAlive()) {
            mHandlerThread = new HandlerThread(TAG);
            mHandlerThread.start();
        }
    }

    /**
     * Every field must be present: receiver, device ID, both AK and SK, and a non-null context.
     */
    private boolean isAuthInputParaValid(String receiver, String deviceId, String authenticationAkValue,
            String authenticationSkValue, Context context) {
        return !TextUtils.isEmpty(receiver) && !TextUtils.isEmpty(deviceId)
                && isAkSkValid(authenticationAkValue, authenticationSkValue)
                && context != null;
    }

    /**
     * The certificate counterpart of the AK/SK check, requiring the same receiver, device ID and
     * context. It calls authBody without a null check.
     */
    private boolean isCertAuthInputParaValid(String receiver, String deviceId, AuthBody authBody,
            Context context) {
        return !TextUtils.isEmpty(receiver) && !TextUtils.isEmpty(deviceId)
                && isCertValueValid(authBody.getAuthenticationCertValue())
                && context != null;
    }

    private Bundle postAuthUrl(String accessUrl, RequestHeader requestHeader, AuthBody authBody, Context context)
            throws JSONException,
            IOException, InterruptedException {
        // A missing base URL from setAccessUrl lands here and returns the failure bundle without
        // any network call.
        if (TextUtils.isEmpty(accessUrl) || requestHeader == null || authBody == null || context == null) {
            AuthenticationLog.e(TAG, "postAuthUrl param is null");
            return generateAuthResultBundle(HttpRequestConstants.EMPTY_STRING);
        }
        String akValue = authBody.getAuthenticationAkValue();
        String skValue = authBody.getAuthenticationSkValue();
        String certValue = authBody.getAuthenticationCertValue();
        JSONObject json = new JSONObject();
        // The body can carry AK/SK, a certificate, or both when both pass their checks.
        if (isAkSkValid(akValue, skValue)) {
            json.put(AK, akValue);
            json.put(SK, skValue);
        }
        if (isCertValueValid(certValue)) {
            json.put(CERT, certValue);
        }
        // Joins the base URL with the fixed generateToken path.
        accessUrl = CommonUtils.concatTwo(accessUrl, AUTH_URL);
        String jsonBody = json.toString();

        TokenRequestCallable tokenRequestCallable = new TokenRequestCallable(context, accessUrl, jsonBody,
                requestHeader);

        final Future<Response> result =
                mFixedThreadPool.submit(tokenRequestCallable);
        Response response = null;
        try {
            // A timeout or a failure inside the callable is only logged and leaves response null.
            // InterruptedException propagates to the caller.
            response = result.get(TIME_OUT, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            AuthenticationLog.e(TAG, "getAccessToken sync TimeoutException");
        } catch (ExecutionException e) {
            AuthenticationLog.e(TAG, "getAccessToken sync ExecutionException");
        }
        // The parsed body string decides the bundle: an empty result gives the failure bundle,
        // otherwise it is read as JSON.
        String responseData = HttpResponseBodyParser.getInstance().parseResponse(response);
        // Closed after the body has been parsed, to release the HTTP connection.
        if (response != null) {
            response.close();
        }
        return generateAuthResultBundle(responseData);
    }
}
