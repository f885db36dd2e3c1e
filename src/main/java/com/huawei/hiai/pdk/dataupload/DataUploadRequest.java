/*
 * Sends upload and delete requests over HTTP and turns each response into a true or false result.
 * uploadData posts a multipart form that holds a JSON metadata part and the zipped bytes as a file
 * part, with the token in a header. deleteCloudData posts the delete bean as a JSON body with no
 * extra headers. Both calls go through HttpUtil, close the response in a finally block, and count
 * as successful only when the JSON reply carries a code field equal to "200".
 */
package com.huawei.hiai.pdk.dataupload;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.hiai.pdk.dataupload.bean.DataDeleteBean;
import com.huawei.hiai.pdk.dataupload.bean.DataUploadBean;
import com.huawei.hiai.pdk.unifiedaccess.HttpUtil;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.pdk.utils.HiAILog;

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

/**
 * 数据上传服务插件请求网络处理类
 *
 */
public class DataUploadRequest {
    private static final String KEY_RESULT_CODE = "code";
    private static final String VALUE_RESULT_CODE_SUCCESS = "200";
    private static final String META_NAME = "meta";
    private static final String IMAGE_NAME = "images";
    /**
     * Appended to the Content-Disposition value of the bytes part, so the part is sent as a file
     * named images.zip.
     */
    private static final String MULTIPART_FILE_NAME = "; filename=\"images.zip\"";
    private static final String TAG = "DataUploadRequest";
    private static final String TOKEN_PREFIX = "Bearer ";

    private DataUploadRequest() {
    }

    /**
     * 上传zip压缩包及其元数据信息
     *
     * @param context 请求网络的上下文
     * @param url 上传数据的服务器地址
     * @param token 认证信息
     * @param dataUploadBean 数据上传Bean对象
     * @return 是否上传成功
     */
    public static boolean uploadData(Context context, String url, String token, DataUploadBean dataUploadBean) {
        HiAILog.i(TAG, "uploadData");
        if (context == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(token)) {
            HiAILog.e(TAG, "input params is invalid");
            return false;
        }
        // An empty byte array means there is nothing to send, so no request is made.
        if (dataUploadBean == null || dataUploadBean.getDataValue().length == 0) {
            HiAILog.e(TAG, "dataUploadBean or dataValue is invalid");
            return false;
        }

        // A fixed boundary string that separates the two parts built below.
        MultipartBody.Builder builder = new MultipartBody.Builder("hivoice-boundary");
        builder.setType(MultipartBody.FORM);

        // 构建json数据
        String metaData;
        // If Gson is missing from the app at run time, serialization throws NoClassDefFoundError.
        // It is caught here and turned into a false result.
        try {
            Gson gson = GsonUtil.getExposeGson();
            metaData = gson.toJson(dataUploadBean);
        } catch (NoClassDefFoundError e) {
            HiAILog.e(TAG, "NoClassDefFoundError, you need implementation gson");
            return false;
        }
        RequestBody metaRequestBody = RequestBody.create(MediaType.get("application/json; charset=UTF-8"), metaData);
        builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + META_NAME + "\""), metaRequestBody);

        // 构建file数据
        byte[] upLoadCompressDataBytes = dataUploadBean.getDataValue();
        RequestBody imagesRequestBody = RequestBody.create(MediaType.get("application/x-zip-compressed"),
                upLoadCompressDataBytes);
        builder.addPart(Headers.of("Content-Disposition",
                "form-data; name=\"" + IMAGE_NAME + "\"" + MULTIPART_FILE_NAME), imagesRequestBody);

        // 构建header
        Map<String, String> headerMap = new HashMap<>();
        // The token goes in a header named token, with the Bearer prefix added.
        headerMap.put("token", TOKEN_PREFIX + token);

        Response response = null;
        try {
            // The finally block closes the response even on this return path, after
            // isUploadSuccess has read the body.
            response = HttpUtil.getInstance(context).post(url, builder.build(), headerMap);
            return isUploadSuccess(response);
        } catch (IOException e) {
            HiAILog.e(TAG, "uploadData occur IOException");
        } finally {
            if (response != null) {
                response.close();
            }
        }
        // Reached only after the post throws an IOException.
        return false;
    }

    /**
     * 删除数据上传的多模文件
     *
     * @param context 请求网络的上下文
     * @param url 删除行为上报的服务器地址
     * @param dataDeleteBean 数据删除Bean类对象
     * @return 是否上传成功
     */
    public static boolean deleteCloudData(Context context, String url, DataDeleteBean dataDeleteBean) {
        HiAILog.i(TAG, "deleteCloudData");
        if (context == null || TextUtils.isEmpty(url) || dataDeleteBean == null) {
            HiAILog.e(TAG, "input params is invalid");
            return false;
        }

        String requestJson;
        try {
            requestJson = GsonUtil.getGson().toJson(dataDeleteBean);
        } catch (NoClassDefFoundError e) {
            HiAILog.e(TAG, "NoClassDefFoundError, you need implementation gson");
            return false;
        }
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=UTF-8"), requestJson);
        Response response = null;
        try {
            // An empty header map is passed, so this request carries no token.
            response = HttpUtil.getInstance(context).post(url, requestBody, new HashMap<>());
            return isUploadSuccess(response);
        } catch (IOException e) {
            HiAILog.e(TAG, "deleteCloudData occur IOException");
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return false;
    }

    /**
     * Reads the body once as a string, since an OkHttp body can be consumed only once, then parses
     * it as JSON and compares its code field with "200" as a string. A read error, a body that is
     * not JSON, or a missing code field leaves resultCode null, which gives false.
     */
    private static boolean isUploadSuccess(Response response) {
        if (response == null || response.body() == null) {
            HiAILog.e(TAG, "response is invalid");
            return false;
        }
        String resultCode = null;
        try {
            String bodyString = response.body().string();
            HiAILog.i(TAG, "response body is:" + bodyString);
            JSONObject jsonObject = new JSONObject(bodyString);
            resultCode = jsonObject.getString(KEY_RESULT_CODE);
        } catch (IOException e) {
            HiAILog.e(TAG, "isUploadSuccess occur IOException");
        } catch (JSONException e) {
            HiAILog.e(TAG, "isUploadSuccess occur JSONException");
        }
        return VALUE_RESULT_CODE_SUCCESS.equals(resultCode);
    }
}
