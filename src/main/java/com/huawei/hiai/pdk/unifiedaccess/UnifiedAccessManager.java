/*
 * Obtains access tokens and posts requests to backend services. Each backend's base URL comes from
 * a GRS lookup or from setAccessUrl, and is cached per service key in static maps that all
 * instances share. Every request carries the headers from getBasicAccessHead (session UUID,
 * rolling interaction id, content type) plus the fields written by AccessInfo or AuthInfo. Auth
 * requests add a message name and receiver, and post to the base URL plus AUTH_URL. The async
 * entry points validate input, report failures through callbackError and run the synchronous
 * variants on the ThreadPoolManager pool. The PKI path exchanges a device certificate for a token,
 * which is cached per service key under a global lock until it expires.
 */
package com.huawei.hiai.pdk.unifiedaccess;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.common.util2.CommonUtils;
import com.huawei.hiai.pdk.cloudstrategy.CloudStrategyManager;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.pdk.utils.ProductTypeUtil;
import com.huawei.hiai.pdk.utils.ThreadPoolManager;
import com.huawei.security.pkisdk.PKIAuthClient;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HiAI Service统一接入类，主要提供两种功能：<br>
 * 1.换取accessToken，为后续请求后台业务接口做准备<br>
 * 2.请求HTTP(S)后台业务接口，返回后台业务处理结果
 */
public class UnifiedAccessManager {
    private static final String TAG = "UnifiedAccessManager";

    private static final int THREAD_NUM = 5;

    private static final String TOKEN_PREFIX = "Bearer ";

    public static final int DEFAULT_CODE = 0;

    /**
     * 认证消息名
     */
    private static final String AUTH_MESSAGE_NAME = "generateToken";

    /**
     * 获取token的URL地址
     */
    private static final String AUTH_URL = "/auth/v3/generateToken";

    /**
     * 心跳请求URL地址
     */
    private static final String HEARTBEAT_URL = "/hivoice/v3/hi";

    /**
     * grs的服务名称
     */
    private static final String GRS_SERVICE_NAME = "unifiedAccessService";

    /**
     * auth请求接收者
     */
    private static final String AUTH_RECEIVER = "AS";

    /**
     * 本地证书别名
     */
    private static final String AUTH_CERT_ALIAS = "hiai_auth_certs";

    /**
     * 本次运行的会话唯一标识
     */
    private static final String REQUEST_UUID = UUID.randomUUID().toString();

    /**
     * Modulus for the interaction id: each increment is taken mod 32766, so the id cycles through
     * 0..32765 and always fits in a short.
     */
    private static final short INTERACTION_ID_TURN = 32766;

    /**
     * token锁
     */
    private static final Object AUTH_TOKEN_LOCK = new Object();

    /**
     * 请求报文的内容类型
     */
    private String mContentType = "multipart/form-data; boundary=hivoice-boundary";

    /**
     * Several methods check this and fail while it is null, and every post passes it to
     * HttpUtil.getInstance; getAccessResponse and getAccessToken(AuthInfo, ...) overwrite it.
     */
    private Context mContext;

    /**
     * Token缓存，key：GRS服务键   value:token信息
     */
    private static Map<String, AuthTokenInfo> sCachedAuthTokenMap = new ConcurrentHashMap<>(2);

    /**
     * 缓存从GRS获取到的业务请求后台。key: 服务键  value: URL
     */
    private static Map<String, String> sCachedGrsUrlMap = new ConcurrentHashMap<>(2);

    /**
     * 本次运行周期消息的Id，用于标记本次会话消息顺序
     */
    private static short sInteractionId = 1;

    public UnifiedAccessManager() {
        // A null context leaves mContext unset, so methods that check it fail until
        // getAccessResponse or getAccessToken(AuthInfo, ...) supplies one.
        this(null);
    }

    public UnifiedAccessManager(Context context) {
        this.mContext = context;
    }

    /**
     * 向前老版本兼容函数，不做任何释放操作
     *
     * @return 固定返回release finish
     */
    @Deprecated
    public String releaseAll() {
        return "release finish";
    }

    /**
     * Reports a generic failure as code -1 with message "invalid"; a null callback is silently
     * skipped.
     */
    private void callbackError(IAccessCallback callback) {
        if (callback != null) {
            HiAILog.i(TAG, "call back error");
            callback.onResultCode(-1, "invalid");
        }
    }

    /**
     * Closes a response or stream if present and only logs an IOException, so cleanup after
     * parsing or in a finally block never throws.
     */
    private void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                HiAILog.e(TAG, "close IOException");
            }
        }
    }

    /**
     * Turns an auth JSON reply into a Bundle with errorCode, expireTime and errorMsg, plus
     * accessToken only when errorCode is 0. Example:
     * {"errorCode":0,"expireTime":3600,"errorMsg":"ok","accessToken":"t"} yields all four keys,
     * while an empty string yields errorCode -1 and errorMsg "invalid".
     */
    private Bundle generateAuthResultBundle(String result) {
        HiAILog.i(TAG, "generateAuthResultBundle");
        Bundle authResultBundle = new Bundle();
        if (TextUtils.isEmpty(result)) {
            HiAILog.i(TAG, "error result");
            authResultBundle.putInt("errorCode", -1);
            authResultBundle.putString("errorMsg", "invalid");
            return authResultBundle;
        }
        // Keys are copied one at a time, so when a later key is missing the catch branch
        // overwrites errorCode and errorMsg, but keys already copied, such as expireTime, stay in
        // the bundle.
        try {
            JSONObject resultJson = new JSONObject(result);
            authResultBundle.putInt("errorCode",
                    resultJson.getInt("errorCode"));
            HiAILog.d(TAG, "errorCode" + resultJson.getInt("errorCode"));
            authResultBundle.putInt("expireTime",
                    resultJson.getInt("expireTime"));
            HiAILog.d(TAG, "expireTime" + resultJson.getInt("expireTime"));
            authResultBundle.putString("errorMsg",
                    resultJson.getString("errorMsg"));
            HiAILog.d(TAG, "errorMsg" + resultJson.getString("errorMsg"));
            if (resultJson.getInt("errorCode") == 0) {
                authResultBundle.putString("accessToken",
                        resultJson.getString("accessToken"));
            }
        } catch (JSONException exp) {
            HiAILog.e(TAG, "JSONException error");
            authResultBundle.putInt("errorCode", -1);
            authResultBundle.putString("errorMsg", "invalid");
        }
        return authResultBundle;
    }

    /**
     * Posts the plain ak/sk auth body to the resolved base URL plus AUTH_URL and returns the raw
     * response, which both callers close after parsing. It proceeds only when authInfo is non-null
     * and valid and mContext is set; a header, GRS or IO failure yields an empty Optional.
     */
    private Optional<Response> getAccessTokenSync(AuthInfo authInfo) {
        HiAILog.i(TAG, "getAccessToken return response");
        if (!(authInfo == null || !authInfo.checkParaIsValid() || mContext == null)) {
            Map<String, String> headers = getBasicAuthHead();
            if (!authInfo.setToAuthHead(headers)) {
                HiAILog.e(TAG, "authInfo input parameter invalid");
                return Optional.empty();
            }
            // This body carries only ak and sk; the PKI path in getPkiAuthBody may add a
            // certificate.
            AuthBody body = new AuthBody(authInfo.getAk(), authInfo.getSk());
            Optional<String> accessUrlOptional = grsAccessUrl(authInfo.getGrsServiceKey());
            if (!accessUrlOptional.isPresent()) {
                HiAILog.e(TAG, "grs url error");
                return Optional.empty();
            }
            String authUrl = CommonUtils.appendTwoStrings(new StringBuilder(),
                    accessUrlOptional.get(),
                    AUTH_URL);
            try {
                // ofNullable turns a null from post into empty; an IOException is logged and also
                // ends in the empty return below.
                return Optional.ofNullable(HttpUtil.getInstance(mContext)
                                .post(authUrl, GsonUtil.getGson().toJson(body), headers));
            } catch (IOException exp) {
                HiAILog.e(TAG, "IOException");
            }
        } else {
            HiAILog.e(TAG, "authInfo input parameter invalid");
        }
        return Optional.empty();
    }

    /**
     * Builds a fresh mutable header map for every request, and every call advances the shared
     * interaction id. Example: the first call after class load moves it from 1 to 2, and a call
     * when it is 32765 wraps it to 0.
     */
    private Map<String, String> getBasicAccessHead() {
        Map<String, String> headers = new HashMap<>();
        headers.put("sessionId", REQUEST_UUID);
        HiAILog.i(TAG, "auth head request uuid:" + REQUEST_UUID);
        // The addition runs in int and the mod keeps the result below 32766 before it is narrowed
        // back to short.
        sInteractionId = (short) ((sInteractionId + 1) % INTERACTION_ID_TURN);
        headers.put("interactionId", String.valueOf(sInteractionId));
        headers.put("content-type", mContentType);
        return headers;
    }

    /**
     * Auth headers are the access headers plus messageName and receiver, so building them also
     * consumes one interaction id.
     */
    private Map<String, String> getBasicAuthHead() {
        Map<String, String> authHeaders = getBasicAccessHead();
        authHeaders.put("messageName", AUTH_MESSAGE_NAME);
        authHeaders.put("receiver", AUTH_RECEIVER);
        return authHeaders;
    }

    /**
     * Maps the INITIATIVE_SET placeholder to a real GRS key: ROOTMASTERTV on home-vision products,
     * ROOT otherwise.
     */
    private String getDefaultServiceKey() {
        String serviceKey = "ROOTMASTERTV";
        if (!ProductTypeUtil.isHomeVision()) {
            serviceKey = "ROOT";
        }
        return serviceKey;
    }

    /**
     * Serializes the auth body as JSON, including the certificate when one is available and
     * leaving it out otherwise. An empty ak or sk yields an empty Optional. The certificate is
     * fetched before the ak/sk check, so the PKI client is queried even when the credentials are
     * rejected.
     */
    private Optional<String> getPkiAuthBody(AuthInfo pkiAuthClientInfo) {
        HiAILog.i(TAG, "getPkiAuthBody");
        Optional<String> pkiCertStr = getPkiCertStr();
        if (TextUtils.isEmpty(pkiAuthClientInfo.getAk()) || TextUtils.isEmpty(pkiAuthClientInfo.getSk())) {
            HiAILog.i(TAG, "pkiAuthClientInfo error");
            return Optional.empty();
        }
        if (!pkiCertStr.isPresent()) {
            return Optional.of(GsonUtil.getGson().toJson(new AuthBody(pkiAuthClientInfo.getAk(),
                    pkiAuthClientInfo.getSk())));
        }
        return Optional.of(GsonUtil.getGson().toJson(new AuthBody(pkiAuthClientInfo.getAk(),
                pkiAuthClientInfo.getSk(),
                pkiCertStr.get())));
    }

    /**
     * Asks the PKI client for the app authentication certificate; returns empty when no client is
     * built or the certificate is empty.
     */
    private Optional<String> getPkiCertStr() {
        HiAILog.i(TAG, "getPkiCertStr");
        PKIAuthClient pkiAuthClient = PKIAuthClient.getBuilder().build();
        if (pkiAuthClient == null) {
            HiAILog.e(TAG, "not support pki");
            return Optional.empty();
        }
        // Whenever a context is set, the package name replaces the fixed alias, so the certificate
        // looked up depends on that context's package.
        String alias = AUTH_CERT_ALIAS;
        if (mContext != null) {
            HiAILog.i(TAG, "Use package name as alias");
            alias = mContext.getPackageName();
        }
        String cert = pkiAuthClient.getAppAuthCert(alias);
        if (TextUtils.isEmpty(cert)) {
            HiAILog.e(TAG, "cert is empty");
            return Optional.empty();
        }
        return Optional.of(cert);
    }

    /**
     * Returns the cached token for the access info's GRS key, refreshing through
     * getPkiAccessTokenSync when none is cached or it has expired. The whole check-and-refresh
     * runs under AUTH_TOKEN_LOCK, so concurrent callers wait and then find the stored token. The
     * lock is held across the network call and shared by all keys, so a slow refresh for one key
     * also delays the others.
     */
    private Optional<String> getTokenString(AccessInfo accessInfo) {
        HiAILog.i(TAG, "getTokenString");
        synchronized (AUTH_TOKEN_LOCK) {
            AuthTokenInfo authResultInfo = sCachedAuthTokenMap.get(accessInfo.getGrsServiceKey());
            if (authResultInfo == null || authResultInfo.isTokenExpired()) {
                // AccessInfo is passed where an AuthInfo is expected, so the same credentials and
                // service key drive the token request.
                Optional<AuthTokenInfo> updateTokenOptional = getPkiAccessTokenSync(accessInfo);
                if (!updateTokenOptional.isPresent()) {
                    HiAILog.i(TAG, "get token error");
                    return Optional.empty();
                }
                // The entry is replaced only on success, so a failed refresh leaves the old
                // expired entry and the next call tries again.
                sCachedAuthTokenMap.put(accessInfo.getGrsServiceKey(), updateTokenOptional.get());
                return Optional.of(updateTokenOptional.get().getToken());
            }
            HiAILog.i(TAG, "no need update token");
            return Optional.ofNullable(authResultInfo.getToken());
        }
    }

    /**
     * pki能力检查
     *
     * @return true为硬件pki证书存在
     */
    public boolean checkPkiSupported() {
        // Support means a PKI client exists and returns a non-empty certificate for the current
        // alias; nothing is cached, so every call queries the client again.
        HiAILog.i(TAG, "checkPkiSupported");
        Optional<String> cert = getPkiCertStr();
        if (!cert.isPresent()) {
            return false;
        }
        HiAILog.i(TAG, "checkPkiSupported true");
        return true;
    }

    /**
     * 异步获取通用access响应报文，结果通过回调返回
     *
     * @param accessInfo 接入信息
     * @param context 上下文
     * @param accessCallback 后台响应结果回调
     */
    public void getAccessResponse(AccessInfo accessInfo, Context context,
            IAccessCallback accessCallback) {
        HiAILog.i(TAG, "getAccessResponse");
        if (accessCallback == null || accessInfo == null || context == null || accessInfo.getJsonBody() == null) {
            HiAILog.e(TAG, "getAccessResult miss input parameter");
            callbackError(accessCallback);
            return;
        }
        // The given context replaces mContext on this instance, so later calls on it use this
        // context too.
        mContext = context;
        // An empty request body is reported through the callback before any work is submitted.
        Optional<RequestBody> request = HttpUtil.buildMultiBodyWithJsonPart(accessInfo.getJsonBody());
        if (!request.isPresent()) {
            HiAILog.e(TAG, "build request body error");
            callbackError(accessCallback);
            return;
        }
        // Forces the default key on the caller's AccessInfo, so the base URL comes from a URL
        // stored by setAccessUrl(String), or otherwise from a GRS query for ROOT or ROOTMASTERTV.
        accessInfo.setGrsServiceKey("INITIATIVE_SET");
        // The request runs on a pool thread; IOException and an empty result both end in
        // callbackError, and a successful response is handed to onResponse without being closed
        // here.
        ThreadPoolManager.getInstance().fixedExecute(() -> {
            try {
                Optional<Response> responseOptional = getAccessResponseSync(accessInfo, request.get());
                if (responseOptional == null || !responseOptional.isPresent()) {
                    HiAILog.e(TAG, "get auth response error");
                    callbackError(accessCallback);
                    return;
                }
                accessCallback.onResponse(responseOptional.get());
            } catch (IOException exp) {
                HiAILog.e(TAG, "IOException");
                callbackError(accessCallback);
            }
        });
    }

    /**
     * 异步获取access响应报文
     *
     * <p>本函数在线程池中执行请求，请调用方不要提前释放传入的requestBody
     *
     * @param accessInfo 接入信息
     * @param requestBody 请求报文
     * @param callback 后台响应结果回调
     */
    public void getAccessResponseAsync(AccessInfo accessInfo, RequestBody requestBody,
            IAccessCallback callback) {
        // Unlike getAccessResponse, this keeps the caller's service key and relies on the existing
        // mContext, failing at once when no context was set.
        HiAILog.e(TAG, "getAccessResponseAsync");
        if (accessInfo == null || mContext == null || requestBody == null) {
            HiAILog.e(TAG, "accessinfo or context is null");
            callbackError(callback);
            return;
        }

        ThreadPoolManager.getInstance().fixedExecute(() -> {
            try {
                Optional<Response> responseOptional = getAccessResponseSync(accessInfo, requestBody);
                if (responseOptional == null || !responseOptional.isPresent()) {
                    HiAILog.e(TAG, "get auth response error");
                    callbackError(callback);
                    return;
                }
                callback.onResponse(responseOptional.get());
            } catch (IOException exp) {
                HiAILog.e(TAG, "IOException");
                callbackError(callback);
            }
        });
    }

    /**
     * 同步获取access的响应报文
     *
     * @param accessInfo 接入信息
     * @param requestBody 请求报文
     * @return 响应报文
     */
    public Optional<Response> getAccessResponseSync(AccessInfo accessInfo, RequestBody requestBody)
            throws IOException {
        // Posts to the GRS base URL plus accessInfo.getUrl(), using the basic headers and whatever
        // setToAccessHead adds. Example: base B and url /hivoice/v3/hi give B/hivoice/v3/hi. An
        // IOException propagates to the caller; a validation failure yields an empty Optional.
        HiAILog.e(TAG, "getAccessResponseSync");
        if (accessInfo == null || mContext == null || requestBody == null) {
            HiAILog.e(TAG, "accessinfo or context is null");
            return Optional.empty();
        }
        // Headers are built before validation, so even a request that setToAccessHead rejects
        // advances the interaction id.
        Map<String, String> headers = getBasicAccessHead();
        if (!accessInfo.setToAccessHead(headers)) {
            HiAILog.e(TAG, "accessinfo is error");
            return Optional.empty();
        }

        Optional<String> accessUrlOptional = grsAccessUrl(accessInfo.getGrsServiceKey());
        if (!accessUrlOptional.isPresent()) {
            HiAILog.e(TAG, "accessUrl is error");
            return Optional.empty();
        }
        // The suffix is checked only after the GRS lookup, so a missing suffix can still trigger a
        // GRS query and cache its result.
        if (TextUtils.isEmpty(accessInfo.getUrl())) {
            HiAILog.e(TAG, "url is error");
            return Optional.empty();
        }
        // Plain concatenation: the suffix needs a leading slash when the base URL has no trailing
        // one.
        String urlStr = accessUrlOptional.get() + accessInfo.getUrl();
        return Optional.ofNullable(HttpUtil.getInstance(mContext).post(urlStr, requestBody, headers));
    }

    /**
     * 异步获取access的解析报文
     *
     * <p>本函数在线程池中执行请求，请调用方不要提前释放传入的requestBody
     *
     * @param accessInfo 接入信息
     * @param requestBody 请求报文
     * @param callback 后台响应结果回调
     */
    public void getAccessResultAsync(AccessInfo accessInfo, RequestBody requestBody,
            IAccessCallback callback) {
        HiAILog.i(TAG, "getAccessResultAsync");
        if (accessInfo == null || mContext == null || requestBody == null) {
            HiAILog.e(TAG, "accessinfo or context is null");
            callbackError(callback);
            return;
        }
        // The suffix is also checked up front here, because it is passed to parseResponse as well
        // as used to build the URL.
        if (TextUtils.isEmpty(accessInfo.getUrl())) {
            HiAILog.e(TAG, "url is error");
            callbackError(callback);
            return;
        }
        // Unlike the other async methods, a successful response goes to ParseResponse together
        // with the callback instead of straight to onResponse.
        ThreadPoolManager.getInstance().fixedExecute(() -> {
            try {
                Optional<Response> responseOptional = getAccessResponseSync(accessInfo, requestBody);
                if (responseOptional == null || !responseOptional.isPresent()) {
                    HiAILog.e(TAG, "get auth response error");
                    callbackError(callback);
                    return;
                }
                ParseResponse.getInstance()
                        .parseResponse(responseOptional.get(), accessInfo.getUrl(), callback);
            } catch (IOException exp) {
                HiAILog.e(TAG, "IOException");
                callbackError(callback);
            }
        });
    }

    /**
     * 获取access token，结果通过回调返回，本接口内部使用线程池处理
     */
    public void getAccessToken(String ak, String sk, String serviceId, String deviceId, Context context,
            IAccessCallback authHandler) {
        // The last two constructor arguments are empty strings; the service key is forced to
        // INITIATIVE_SET here and again by the delegate.
        AuthInfo authInfo = new AuthInfo(ak, sk, serviceId, deviceId, "", "");
        authInfo.setGrsServiceKey("INITIATIVE_SET");
        getAccessToken(authInfo, context, authHandler);
    }

    /**
     * 异步获取token，不返回响应结果
     *
     * @param authInfo 接入信息
     * @param callback 后台响应结果回调
     */
    public void getAccessTokenAsync(AuthInfo authInfo, IAccessCallback callback) {
        HiAILog.i(TAG, "getAccessTokenAsync");
        // Unlike getAccessToken(AuthInfo, ...), this keeps the caller's GRS key and requires
        // mContext to be set already.
        if (authInfo == null || !authInfo.checkParaIsValid() || mContext == null || callback == null) {
            HiAILog.e(TAG, "authInfo input parameter invalid");
            callbackError(callback);
            return;
        }
        ThreadPoolManager.getInstance().fixedExecute(() -> {
            Optional<Response> responseOptional = getAccessTokenSync(authInfo);
            if (!responseOptional.isPresent()) {
                HiAILog.e(TAG, "get auth response error");
                callbackError(callback);
                return;
            }
            // The response is parsed against AUTH_URL with the callback and closed only after
            // parseResponse returns, since parsing needs the open response.
            ParseResponse.getInstance()
                    .parseResponse(responseOptional.get(), AUTH_URL, callback);
            close(responseOptional.get());
        });
    }

    /**
     * 获取access token，使用bundle做参数传输。
     *
     * @param authInfo 接入信息
     * @return 认证结果
     */
    public Bundle getAccessTokenBundle(AuthInfo authInfo) {
        HiAILog.i(TAG, "getAccessToken return bundle");
        // The call is synchronous and blocks on the network. Any failure, including invalid
        // authInfo, a missing context or a reply that is not JSON, comes back as a bundle with
        // errorCode -1.
        String responseStr = "";
        Optional<Response> responseOptional = getAccessTokenSync(authInfo);
        if (!responseOptional.isPresent()) {
            HiAILog.e(TAG, "get auth response error");
            return generateAuthResultBundle(responseStr);
        }
        // With a null callback, the text comes from parseResponse's return value and is then
        // decoded by generateAuthResultBundle.
        responseStr = ParseResponse.getInstance().parseResponse(responseOptional.get(), AUTH_URL, null);
        close(responseOptional.get());
        return generateAuthResultBundle(responseStr);
    }

    /**
     * PKI 同步获取access响应报文
     *
     * <p>重要：此处accessInfo的url为目标URL的后缀，token字段可为空.例如
     * 域:https://api.example/hivoice/v3/getImageCheckResult后，/hivoice/v3/getImageCheckResult即为suffixUrl
     *
     * @param accessInfo 接入信息
     * @param requestBody 请求报文
     * @return Optional<Response> 接入信息响应结果，如果接入出现异常会返回空
     */
    public Optional<Response> getPkiAccessResponseSync(AccessInfo accessInfo, RequestBody requestBody)
            throws IOException {
        // Unlike getAccessResponseSync, this does not check mContext, and it fills in a token from
        // the PKI token cache when accessInfo has none.
        HiAILog.i(TAG, "getPkiAccessResponseSync");
        if (accessInfo == null || requestBody == null) {
            HiAILog.e(TAG, "params is null");
            return Optional.empty();
        }
        String suffixUrl = accessInfo.getUrl();
        if (TextUtils.isEmpty(suffixUrl)) {
            HiAILog.i(TAG, "suffixUrl error");
            return Optional.empty();
        }
        // The base URL is resolved before the token, so a GRS failure returns empty without any
        // token request.
        Optional<String> accessUrlOptional = grsAccessUrl(accessInfo.getGrsServiceKey());
        if (!accessUrlOptional.isPresent()) {
            HiAILog.e(TAG, "get accessUrl error");
            return Optional.empty();
        }

        // A caller-supplied token is used as is, with no expiry check. An empty one is taken from
        // the cache or refreshed, then written back into the caller's AccessInfo, so later calls
        // with the same object reuse it.
        if (TextUtils.isEmpty(accessInfo.getToken())) {
            Optional<String> tokenOptional = getTokenString(accessInfo);
            if (!tokenOptional.isPresent()) {
                HiAILog.e(TAG, "get token error");
                return Optional.empty();
            }
            accessInfo.setToken(tokenOptional.get());
        }
        // Headers are built only after the token is stored, so setToAccessHead reads the updated
        // accessInfo.
        Map<String, String> headers = getBasicAccessHead();
        if (!accessInfo.setToAccessHead(headers)) {
            HiAILog.e(TAG, "pkiAccessClientInfo fields is error");
            return Optional.empty();
        }
        String authUrl = CommonUtils.appendTwoStrings(new StringBuilder(),
                accessUrlOptional.get(),
                suffixUrl);
        return Optional.ofNullable(HttpUtil.getInstance(mContext).post(authUrl, requestBody, headers));
    }

    /**
     * pki token 准备，实现token同步刷新
     *
     * @param pkiAuthClientInfo pki身份信息
     * @return 获取到的token信息
     */
    public Optional<AuthTokenInfo> getPkiAccessTokenSync(AuthInfo pkiAuthClientInfo) {
        // Always requests a fresh token through the PKI auth flow with no cache lookup;
        // getTokenString adds the caching on top.
        HiAILog.i(TAG, "getPkiAccessTokenSync");
        if (pkiAuthClientInfo == null) {
            HiAILog.e(TAG, "pkiAuthClientInfo is null");
            return Optional.empty();
        }
        // Header setup, body building and the GRS lookup all come before the post, so a failure at
        // any of these steps returns empty without sending anything.
        Map<String, String> headers = getBasicAuthHead();
        if (!pkiAuthClientInfo.setToAuthHead(headers)) {
            HiAILog.e(TAG, "pkiAuthClientInfo is error");
            return Optional.empty();
        }
        Optional<String> bodyOptional = getPkiAuthBody(pkiAuthClientInfo);
        if (!bodyOptional.isPresent()) {
            HiAILog.e(TAG, "auth body empty");
            return Optional.empty();
        }
        Optional<String> accessUrlOptional = grsAccessUrl(pkiAuthClientInfo.getGrsServiceKey());
        if (!accessUrlOptional.isPresent()) {
            HiAILog.e(TAG, "get accessUrl error");
            return Optional.empty();
        }
        String authUrl = CommonUtils.appendTwoStrings(new StringBuilder(),
                accessUrlOptional.get(),
                AUTH_URL);
        // The response is parsed inside try and closed in finally, so it is released on success,
        // on IOException and on unchecked exceptions. close does nothing when post threw before
        // the assignment.
        Response response = null;
        try {
            response = HttpUtil.getInstance(mContext).post(authUrl, bodyOptional.get(), headers);
            return ParseResponse.getInstance().parseAuthTokenFromResponse(response, AUTH_URL);
        } catch (IOException exp) {
            HiAILog.e(TAG, "IOException");
        } finally {
            close(response);
        }
        return Optional.empty();
    }

    /**
     * 从GRS获取URL，此接口会先去查询内存中是否有调用缓存，如果没有调用GRS获取
     *
     * @param serviceKey grs服务
     * @return 返回url
     */
    public Optional<String> grsAccessUrl(String serviceKey) {
        // Checks the static cache under the given key first. On a miss, INITIATIVE_SET is resolved
        // to the default key and GRS is queried synchronously. A fetched URL is cached under the
        // resolved key, so an INITIATIVE_SET lookup finds the cache only for a URL stored by
        // setAccessUrl(String), while direct ROOT or ROOTMASTERTV lookups do reuse it.
        HiAILog.i(TAG, "grsAccessUrl");
        if (TextUtils.isEmpty(serviceKey)) {
            HiAILog.i(TAG, "serviceKey empty");
            return Optional.empty();
        }
        String url = sCachedGrsUrlMap.get(serviceKey);
        if (url != null) {
            HiAILog.i(TAG, "url exist");
            return Optional.of(url);
        }
        String realServiceKey = serviceKey;
        if (serviceKey.equals("INITIATIVE_SET")) {
            realServiceKey = getDefaultServiceKey();
        }
        // An empty GRS result is not cached, so the next call queries GRS again.
        url = CloudStrategyManager.getInstance().grsSyncProcess(GRS_SERVICE_NAME, realServiceKey);
        if (!TextUtils.isEmpty(url)) {
            sCachedGrsUrlMap.put(realServiceKey, url);
            return Optional.of(url);
        }
        return Optional.empty();
    }

    /**
     * Resolves the default key directly, so it can reuse a URL cached by earlier lookups. The URL
     * lookup runs on the calling thread and only PreConnectTask runs on the pool; the context
     * argument goes to that task, not to mContext.
     */
    public void preConnect(Context context) {
        HiAILog.d(TAG, "AS pre connect");
        Optional<String> urlOptional = grsAccessUrl(getDefaultServiceKey());
        if (!urlOptional.isPresent()) {
            HiAILog.e(TAG, "preConnect get url failed.");
            return;
        }
        ThreadPoolManager.getInstance().fixedExecute(new PreConnectTask(context, urlOptional));
    }

    /**
     * 此处API，用于接入方当后台服务不在grs上时，可以从本地获取后台服务Url
     *
     * @param serviceKey 服务ID
     * @param accessUrl 后台服务Url
     */
    public void setAccessUrl(String serviceKey, String accessUrl) {
        // From now on an entry written here wins over GRS for this key, since grsAccessUrl returns
        // a cached value before querying; the map is static, so every instance sees it.
        HiAILog.i(TAG, "setAccessUrl");
        if (TextUtils.isEmpty(serviceKey) || TextUtils.isEmpty(accessUrl)) {
            HiAILog.i(TAG, "params empty");
            return;
        }
        sCachedGrsUrlMap.put(serviceKey, accessUrl);
    }

    /**
     * 重载函数
     *
     * <p>设置后台URL地址，最好在调用请求接口前调用此接口
     */
    public void setAccessUrl(String accessUrl) {
        HiAILog.i(TAG, "setAccessUrl");
        if (TextUtils.isEmpty(accessUrl)) {
            HiAILog.i(TAG, "params empty");
            return;
        }
        // This is the key that getAccessResponse and both getAccessToken overloads force, so their
        // requests use this URL instead of a GRS query.
        sCachedGrsUrlMap.put("INITIATIVE_SET", accessUrl);
    }

    /**
     * 获取access token，结果通过回调返回。
     *
     * @param authInfo 接入信息
     * @param context 调用方上下文
     * @param authHandler 结果回调
     */
    public void getAccessToken(AuthInfo authInfo, Context context, IAccessCallback authHandler) {
        HiAILog.i(TAG, "getAccessToken with handler");
        if (authInfo == null || authHandler == null || context == null) {
            HiAILog.e(TAG, "input parameter is null");
            callbackError(authHandler);
            return;
        }
        // Replacing mContext before the task is submitted lets getAccessTokenAsync pass its
        // context check.
        mContext = context;
        authInfo.setGrsServiceKey("INITIATIVE_SET");
        // The work takes two pool hops: this task calls getAccessTokenAsync, which validates
        // authInfo and then submits the actual request as another task.
        ThreadPoolManager.getInstance()
                .fixedExecute(() -> getAccessTokenAsync(authInfo, authHandler));
    }
}
