/*
 * Asks the cloud service to delete a user's speech data by cancelling the privacy agreement.
 * startDelete validates the parameters, gets a token from AuthManager and the events URL from
 * NetConfig, and builds the metadata body. It sends that body as one multipart form part, with
 * headers from buildHeaders, and passes the reply to handleResponse. The result is 0 only when the
 * server answers HTTP 200 with errorCode 0 in its JSON body; any other outcome, including a thrown
 * IO error, gives -1.
 */
package com.huawei.hiai.asr.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.hiai.asr.AsrLog;
import com.huawei.hiai.asr.authentication.bean.HttpResponseBodyParser;
import com.huawei.hiai.asr.authentication.bean.Metadata;
import com.huawei.hiai.asr.authentication.bean.RequestHeader;
import com.huawei.hiai.asr.authentication.util.AppInfoUtil;
import com.huawei.hiai.asr.authentication.util.AsrHttpClient;
import com.huawei.hiai.asr.authentication.util.AsrUtils;
import com.huawei.hiai.asr.bean.DeleteUserDataParam;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelPrivacyBusiness {

    /**
     * Returns 0 on a confirmed deletion, and -1 for a missing input, token or URL, or a failed
     * call.
     */
    public int startDelete(Context context, DeleteUserDataParam deleteParam) {
        AsrLog.i("CancelPrivacyBusiness", "startDelete.");
        if (deleteParam == null) {
            AsrLog.e("CancelPrivacyBusiness", "startDelete asrRecognizeParam is null");
            return -1;
        }
        String deviceId = deleteParam.getDeviceId();
        String appId = deleteParam.getAppId();
        int engineType = deleteParam.getEngineType();
        String businessType = deleteParam.getBusinessType();
        if (context == null || TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(appId)) {
            AsrLog.e("CancelPrivacyBusiness", "startDelete param is null");
            return -1;
        }

        // AuthManager must have been set up with initAuth beforehand; otherwise no token can be
        // fetched and this returns -1.
        String authToken = AuthManager.getInstance().getAuthToken(context);
        if (TextUtils.isEmpty(authToken)) {
            AsrLog.e("CancelPrivacyBusiness", "authToken is empty");
            return -1;
        }
        String url = NetConfig.getEventUrl(context, engineType, businessType);
        if (TextUtils.isEmpty(url)) {
            AsrLog.e("CancelPrivacyBusiness", "empty url.");
            return -1;
        }
        CancelPrivacyBodyParam metadataParam = generateCancelPrivacyBodyParam(context, appId, deviceId,
                deleteParam.getDeviceCategory());
        String metadataString = new Gson().toJson(metadataParam.getMetadata());
        // Uses a fixed boundary string. The body carries a single form part named metadata that
        // holds the JSON.
        MultipartBody.Builder builder = new MultipartBody.Builder("hivoice-boundary");
        builder.setType(MultipartBody.FORM);
        Map<String, String> headers = new HashMap<>(1);
        headers.put("Content-Disposition", "form-data; name=\"metadata\"");
        builder.addPart(Headers.of(headers),
                RequestBody.create(MediaType.get("application/json"),
                        metadataString));
        RequestBody requestBody = builder.build();
        // The request headers and the body carry the same session id, the one generated for the
        // metadata.
        Map<String, String> requestHeader = buildHeaders(
                context, deleteParam, authToken, metadataParam.getMetadata()
                        .getSession().getSessionId()
        );
        Response response = null;
        try {
            response = AsrHttpClient.getInstance(context)
                    .post(url, requestBody, requestHeader);
            return handleResponse(response);
        } catch (IOException e) {
            AsrLog.e("CancelPrivacyBusiness", "delete error");
            return -1;
        } finally {
            // Runs whether post returns or throws, including when response was never assigned.
            AsrUtils.close(response);
        }
    }

    /**
     * Adjusts the session that CancelPrivacyBodyParam built. The sender becomes the app's package
     * name when one is available and otherwise stays "APP", and the message id is set equal to the
     * session id.
     */
    private CancelPrivacyBodyParam generateCancelPrivacyBodyParam(Context context,
                                                                  String appId, String deviceId, String deviceCategory) {
        AsrLog.i("CancelPrivacyBusiness", "generateCancelPrivacyBodyParam.");
        CancelPrivacyBodyParam bodyParam = new CancelPrivacyBodyParam(appId, deviceId, deviceCategory);
        Metadata.Session session = bodyParam.getMetadata().getSession();
        if (context != null) {
            String packageName = context.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                session.setSender(packageName);
            }
        }
        session.setMessageId(session.getSessionId());
        session.setReceiver("APA");
        return bodyParam;
    }

    private Map<String,String> buildHeaders(Context context,
                                            DeleteUserDataParam deleteParam,
                                            String token,
                                            String sessionId) {
        RequestHeader requestHeader = new RequestHeader();
        // With no param, only the default headers of a fresh RequestHeader are returned.
        if(deleteParam == null){
            return requestHeader.getRequestHeaders();
        }
        String deviceId = deleteParam.getDeviceId();
        String deviceCategory = deleteParam.getDeviceCategory();
        requestHeader.setMessageName("CancelPrivacy");
        requestHeader.setDeviceId(deviceId);
        requestHeader.setDeviceCategory(deviceCategory);
        String appName = deleteParam.getAppName();
        String packageName = deleteParam.getPackageName();
        requestHeader.setAppName(appName);
        // The header sender is the caller-supplied package name, or "APP" when that is empty. This
        // is separate from the body's sender, which comes from the context.
        if(!TextUtils.isEmpty(packageName)) {
            requestHeader.setPackageName(packageName);
            requestHeader.setSender(packageName);
        } else{
            requestHeader.setSender("APP");
        }
        requestHeader.setReceiver("APA");
        requestHeader.setToken(token);
        requestHeader.setSessionId(sessionId);
        requestHeader.setAppVersion(AppInfoUtil.getAppVersionName(context));
        return requestHeader.getRequestHeaders();
    }

    private int handleResponse(Response response){
        if(response == null){
            return -1;
        }
        try {
            AsrLog.i("CancelPrivacyBusiness", "response code:"+ response.code() + response.message());
            // Any status other than 200, such as 401, ends with -1 without reading the body.
            if (response.code() != 200) {
                return -1;
            }
            String body = HttpResponseBodyParser.getInstance().parseResponse(response);
            if (TextUtils.isEmpty(body)) {
                AsrLog.e("CancelPrivacyBusiness", "response body is null");
                return -1;
            }
            JSONObject jsonObject = new JSONObject(body);
            // A body without errorCode, for example {"result":"ok"}, falls through to -1. errorMsg
            // is only logged.
            if (jsonObject.has("errorCode")) {
                int errorCode = jsonObject.getInt("errorCode");
                if (jsonObject.has("errorMsg")) {
                    String errorMessage = jsonObject.getString("errorMsg");
                    AsrLog.i("CancelPrivacyBusiness", "delete errorMessage:" + errorMessage);
                }
                if (errorCode == 0) {
                    AsrLog.i("CancelPrivacyBusiness", "delete userData success");
                    return 0;
                }else{
                    AsrLog.e("CancelPrivacyBusiness", "delete failed with error code:"+ errorCode);
                    return -1;
                }
            }
        } catch (IOException e) {
            AsrLog.e("CancelPrivacyBusiness", "execute delete error");
        } catch (JSONException e) {
            AsrLog.e("CancelPrivacyBusiness", "JSONException");
        }
        return -1;
    }
}
