/*
 * Declares the Retrofit endpoints for batch recognition. There are five POST calls to one shared
 * path, told apart only by the request body type and the envelope type they expect back, plus one
 * PUT whose whole target is passed in at call time. The bodies for the upload-URL, end-upload and
 * result calls each carry a task id. Headers are supplied by the caller on every call.
 */
package com.huawei.hiai.asr.batchrecognize.net.api;

import com.huawei.hiai.asr.batchrecognize.net.apirequests.EndUploadBody;
import com.huawei.hiai.asr.batchrecognize.net.apirequests.GetResultBody;
import com.huawei.hiai.asr.batchrecognize.net.apirequests.TaskIdBody;
import com.huawei.hiai.asr.batchrecognize.net.apirequests.UploadUrlBody;
import com.huawei.hiai.asr.batchrecognize.net.apiresponses.BatchBaseResponse;
import com.huawei.hiai.asr.batchrecognize.net.apiresponses.EndUploadEnvelope;
import com.huawei.hiai.asr.batchrecognize.net.apiresponses.GetResultEnvelope;
import com.huawei.hiai.asr.batchrecognize.net.apiresponses.TaskIdEnvelope;
import com.huawei.hiai.asr.batchrecognize.net.apiresponses.UploadUrlEnvelope;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

/**
 * Retrofit interface for the batch recognition service; every call returns an Observable that performs the
 * request when subscribed, so building the call alone sends nothing.
 */
public interface BatchApi {
    /**
     * getResultFree and getResultOem share the same path, body type and envelope type, so at this
     * layer they differ only by name, and any difference has to come from the headers the caller
     * passes.
     */
    @POST("/hivoice/v3/text")
    Observable<BatchBaseResponse<GetResultEnvelope>> getResultFree(@Body GetResultBody body, @HeaderMap Map<String, String> headers);

    @POST("/hivoice/v3/text")
    Observable<BatchBaseResponse<GetResultEnvelope>> getResultOem(@Body GetResultBody body, @HeaderMap Map<String, String> headers);

    @PUT
    Observable<ResponseBody> upload(@Url final String uploadUrl, @HeaderMap Map<String, String> headers, @Body RequestBody file);

    @POST("/hivoice/v3/text")
    Observable<BatchBaseResponse<TaskIdEnvelope>> getTaskId(@Body TaskIdBody body, @HeaderMap Map<String, String> headers);

    @POST("/hivoice/v3/text")
    Observable<BatchBaseResponse<UploadUrlEnvelope>> getUploadUrl(@Body UploadUrlBody body, @HeaderMap Map<String, String> headers);

    @POST("/hivoice/v3/text")
    Observable<BatchBaseResponse<EndUploadEnvelope>> endUpload(@Body EndUploadBody body, @HeaderMap Map<String, String> headers);
}
