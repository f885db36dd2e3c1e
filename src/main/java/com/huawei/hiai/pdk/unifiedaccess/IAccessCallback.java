package com.huawei.hiai.pdk.unifiedaccess;

import java.io.InputStream;

import okhttp3.Response;

/**
 * IAccessCallback
 *
 */
public interface IAccessCallback {
    /**
     * onResponse
     * @param response Response
     */
    void onResponse(Response response);

    /**
     * onResultCode
     *
     * @param resultCode  resultCode
     * @param errmsg errmsg
     */
    void onResultCode(int resultCode, String errmsg);

    /**
     * onResult
     *
     * @param result correct json result
     */
    void onResult(String result);

    /**
     * onResult
     *
     * @param inputStream returned inputstream
     */
    void onResult(InputStream inputStream);
}
