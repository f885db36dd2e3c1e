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

import io.reactivex.c_2;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.b.i;
import retrofit2.b.m;
import retrofit2.b.n;
import retrofit2.http.Body;
import retrofit2.http.Url;

/**
 * Retrofit interface for the batch recognition service; every call returns a c_2 that performs the
 * request when subscribed, so building the call alone sends nothing.
 */
public interface BatchApi {
    /**
     * Five of these calls post to the same path and differ only in body type; the server must tell
     * them apart from the body or the headers.
     */
    @m("/hivoice/v3/text")
    c_2<BatchBaseResponse<GetResultEnvelope>> getResultFree(@Body GetResultBody body, @i Map<String, String> headers);

    @m("/hivoice/v3/text")
    c_2<BatchBaseResponse<GetResultEnvelope>> getResultOem(@Body GetResultBody body, @i Map<String, String> headers);

    /**
     * Upload goes to an absolute URL passed per call, so it ignores the base URL the other calls
     * use.
     */
    @n
    c_2<ResponseBody> upload(@Url final String uploadUrl, @i Map<String, String> headers, @Body RequestBody file);

    @m("/hivoice/v3/text")
    c_2<BatchBaseResponse<TaskIdEnvelope>> getTaskId(@Body TaskIdBody body, @i Map<String, String> headers);

    @m("/hivoice/v3/text")
    c_2<BatchBaseResponse<UploadUrlEnvelope>> getUploadUrl(@Body UploadUrlBody body, @i Map<String, String> headers);

    @m("/hivoice/v3/text")
    c_2<BatchBaseResponse<EndUploadEnvelope>> endUpload(@Body EndUploadBody body, @i Map<String, String> headers);
}
