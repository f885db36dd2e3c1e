/*
 * Builds and sends the requests of a batch transcription flow through BatchApi: submitting a task,
 * requesting an upload URL for an encrypted chunk, uploading the chunk, ending the upload and
 * querying results. Each public method checks its inputs and returns Observable.empty(), which
 * completes without emitting, when required ones are missing. Otherwise it obtains an auth token,
 * assembles a header map naming the message, and returns the BatchApi call subscribed on
 * Environment's I/O scheduler. Environment must be initialized beforehand, because both the token
 * lookup and the scheduler come from its singleton.
 */
package com.huawei.hiai.asr.batchrecognize.net;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiai.asr.batchrecognize.db.BatchRecSpec;
import com.huawei.hiai.asr.batchrecognize.db.SplitFile;
import com.huawei.hiai.asr.batchrecognize.env.Environment;
import app.log.HwNotePadLog;
import com.huawei.hiai.asr.batchrecognize.net.api.BatchApi;
import com.huawei.hiai.asr.batchrecognize.net.apirequests.EndUploadBody;
import com.huawei.hiai.asr.batchrecognize.net.apirequests.GetResultBody;
import com.huawei.hiai.asr.batchrecognize.net.apirequests.TaskIdBody;
import com.huawei.hiai.asr.batchrecognize.net.apirequests.UploadUrlBody;
import com.huawei.hiai.asr.batchrecognize.net.apiresponses.BatchBaseResponse;
import com.huawei.hiai.asr.batchrecognize.net.apiresponses.EndUploadEnvelope;
import com.huawei.hiai.asr.batchrecognize.net.apiresponses.GetResultEnvelope;
import com.huawei.hiai.asr.batchrecognize.net.apiresponses.TaskIdEnvelope;
import com.huawei.hiai.asr.batchrecognize.net.apiresponses.UploadUrlEnvelope;
import com.huawei.hiai.asr.batchrecognize.util.AuthManager;
import com.huawei.hiai.asr.batchrecognize.util.FileUtil;
import com.huawei.hiai.asr.batchrecognize.works.TaskData;

import io.reactivex.Observable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class ApiClient {
    private static final int MAP_DEFAULT_LENGTH = 10;
    private static final String TAG = "ApiClient";

    /**
     * 消息名称
     */
    private static final String HEADER_KEY_MESSAGE_NAME = "messageName";

    /**
     * 发送方
     */
    private static final String HEADER_KEY_SENDER = "sender";

    /**
     * 接收方
     */
    private static final String HEADER_KEY_RECEIVER = "receiver";

    /**
     * HIAI令牌
     */
    private static final String HEADER_KEY_TOKEN = "token";

    /**
     * 设备ID
     */
    private static final String HEADER_KEY_DEVICE_ID = "deviceId";

    /**
     * 会话id
     */
    private static final String HEADER_KEY_SESSION_ID = "sessionId";

    /**
     * 交互id
     */
    private static final String HEADER_KEY_INTERACTION_ID = "interactionId";

    /**
     * 位置
     */
    private static final String HEADER_KEY_LOCATE = "locate";

    /**
     * 应用版本
     */
    private static final String HEADER_KEY_APP_VERSION = "appVersion";

    /**
     * 设备类型
     */
    private static final String HEADER_KEY_DEVICE_CATEGORY = "deviceCategory";

    /**
     * 应用包名
     */
    private static final String HEADER_KEY_APP_NAME = "appName";

    /**
     * 消息名称： 获取上传地址
     */
    private static final String MSG_NAME_GET_UPLOAD_URL = "getMemoUploadFileUrl";

    /**
     * 消息名称：获取转写结果
     */
    private static final String MSG_NAME_GET_MEMO_TRANSLATION_RESULT = "getMemoTranslationResult";

    /**
     * 消息名称：提交任务
     */
    private static final String MSG_NAME_START_MEMO_TRANSLATION = "startMemoTranslation";

    /**
     * 消息名称：完成上传
     */
    private static final String MSG_NAME_END_MEMO_TRANSLATION = "endMemoTranslation";

    /**
     * 接收方
     */
    private static final String HEADER_VALUE_RECEIVER = "MEMO";

    private static final String HEADER_KEY_TRANSLATION = "translation";

    private BatchApi batchApi;

    /**
     * Every request method delegates to this batchApi; it is not null-checked.
     */
    public ApiClient(BatchApi batchApi) {
        this.batchApi = batchApi;
    }

    /**
     * Copies six device fields into the given map under dev-* keys; when either argument is null
     * nothing is added and the caller continues with the map as it was.
     */
    private void addDeviceInfoToHeader(Map<String, String> header, TaskData.DeviceInfo deviceInfo) {
        if (deviceInfo == null || header == null) {
            HwNotePadLog.error(TAG, "deviceInfo or header is null");
            return;
        }
        HwNotePadLog.info(TAG, "addDeviceInfoToHeader");
        header.put("dev-id", deviceInfo.getDevId());
        header.put("dev-type", deviceInfo.getDevType());
        header.put("dev-model", deviceInfo.getDevModel());
        header.put("rom-ver", deviceInfo.getRomVer());
        header.put("pkg-name", deviceInfo.getPkgName());
        header.put("pkg-ver", deviceInfo.getPkgVer());
    }

    /**
     * Returns an empty string when AuthParam cannot be built from the auth and device info or when
     * initAuth fails; otherwise returns what getAuthToken yields. Callers only log a warning on an
     * empty token and still send the request, so the header then carries "Bearer " followed by
     * nothing.
     */
    private String getAsAuthToken(TaskData.AsAuthInfo asAuthInfo, TaskData.DeviceInfo deviceInfo) {
        String asAuthToken = "";
        Optional<AuthManager.AuthParam> authParams = AuthManager.AuthParam.from(asAuthInfo, deviceInfo);
        if (!authParams.isPresent()) {
            return asAuthToken;
        }
        AuthManager.AuthParam authParam = authParams.get();
        // Needs Environment.initialize to have run; otherwise getInstance returns null and the
        // next line throws.
        Environment environment = Environment.getInstance();
        Context context = environment.getContext();
        AuthManager authManager = AuthManager.getInstance();
        if (!authManager.initAuth(context, authParam)) {
            return asAuthToken;
        }
        asAuthToken = authManager.getAuthToken(context);
        return asAuthToken;
    }

    /**
     * Header for task, upload-URL and end-upload requests. The session id comes from batchRecSpec
     * and is empty when it is null; when data is null only the message name, sender and receiver
     * are set.
     */
    private Map<String, String> getHeader(TaskData data, String msgName, String token, BatchRecSpec batchRecSpec) {
        Map<String, String> map =
                new HashMap<>(ApiClient.MAP_DEFAULT_LENGTH);
        String sessionId = "";
        map.put(HEADER_KEY_MESSAGE_NAME, msgName);
        map.put(HEADER_KEY_SENDER, "APP");
        map.put(HEADER_KEY_RECEIVER, HEADER_VALUE_RECEIVER);
        if (batchRecSpec != null) {
            sessionId = batchRecSpec.getSessionId();
        }
        if (data != null) {
            TaskData.DeviceInfo deviceInfo = data.getDeviceInfo();
            // Device fields fall back to empty strings when getDeviceInfo is null.
            map.put(HEADER_KEY_DEVICE_ID, deviceInfo != null ? deviceInfo.getDevId() : "");
            // The token is prefixed with "Bearer "; the interaction id and locate values are the
            // same for every request.
            map.put(HEADER_KEY_TOKEN, "Bearer " + token);
            map.put(HEADER_KEY_SESSION_ID, sessionId);
            map.put(HEADER_KEY_INTERACTION_ID, "1");
            map.put(HEADER_KEY_LOCATE, "CN");
            map.put(HEADER_KEY_APP_VERSION, deviceInfo != null ? deviceInfo.getPkgVer() : "");
            map.put(HEADER_KEY_DEVICE_CATEGORY, data.getDeviceInfo() != null ? data.getDeviceInfo().getDevType() : "");
            map.put(HEADER_KEY_APP_NAME, deviceInfo != null ? deviceInfo.getPkgName() : "");
        } else {
            HwNotePadLog.error(TAG, "getHeader data is empty.");
        }
        return map;
    }

    /**
     * 结束上传
     *
     * @param taskId taskId
     * @param chunkTotal 分片总数
     * @return 结束上传响应
     */
    public Observable<BatchBaseResponse<EndUploadEnvelope>> endUpload(String taskId,
                                                               int chunkTotal,
                                                               TaskData taskData,
                                                               BatchRecSpec batchRecSpec) {
        HwNotePadLog.info(TAG, "endUpload");
        // batchRecSpec may be null here, in which case getHeader sends an empty session id;
        // chunkTotal is passed to the body unchecked.
        if (TextUtils.isEmpty(taskId) || taskData == null) {
            HwNotePadLog.warn(TAG, "endUpload illegal argument.");
            return Observable.empty();
        }
        String token = getAsAuthToken(taskData.getAuthInfo(), taskData.getDeviceInfo());
        if (TextUtils.isEmpty(token)) {
            HwNotePadLog.warn(TAG, "endUpload asAt is null.");
        }
        Map<String, String> header = getHeader(taskData, MSG_NAME_END_MEMO_TRANSLATION, token, batchRecSpec);
        HwNotePadLog.info(TAG, "taskId:" + taskId);
        // 完成上传
        EndUploadBody body = new EndUploadBody(taskId, chunkTotal);
        // The token and header are computed now, on the caller's thread; only the BatchApi call is
        // moved to the I/O scheduler.
        return batchApi.endUpload(body, header)
                .subscribeOn(Environment.getInstance().getIoScheduler());
    }

    /**
     * 获取转写结果
     *
     * @param taskId taskId
     * @return 转写结果响应
     */
    public Observable<BatchBaseResponse<GetResultEnvelope>> getResult(String taskId,
                                                               String cipher,
                                                               TaskData.AsAuthInfo asAuthInfo,
                                                               TaskData.DeviceInfo deviceInfo,
                                                               boolean isNeedRts) {
        // A null or empty taskId returns an empty Observable, so subscribers see completion with
        // no response.
        if (TextUtils.isEmpty(taskId)) {
            HwNotePadLog.warn(TAG, "getResult taskId is null.");
            return Observable.empty();
        }
        // A null deviceInfo ends the call here, so the getHeader overload below always receives
        // device info on this path.
        if (deviceInfo == null) {
            HwNotePadLog.warn(TAG, "getResult taskId is null.");
            return Observable.empty();
        }
        String token = getAsAuthToken(asAuthInfo, deviceInfo);
        if (TextUtils.isEmpty(token)) {
            HwNotePadLog.warn(TAG, "getResult asAt is null.");
        }
        // Uses the overload that takes no BatchRecSpec and sets a fresh random session id instead.
        Map<String, String> header = getHeader(token, deviceInfo, MSG_NAME_GET_MEMO_TRANSLATION_RESULT);
        // 查询转写结果
        GetResultBody body = new GetResultBody(taskId, isNeedRts);
        return batchApi.getResultOem(body, header)
                .subscribeOn(Environment.getInstance().getIoScheduler());
    }

    /**
     * 获取上传地址
     *
     * @param splitFile SplitFile
     * @return UploadUrlEnvelope
     */
    public Observable<BatchBaseResponse<UploadUrlEnvelope>> getUploadUrl(SplitFile splitFile,
                                                                  TaskData data,
                                                                  BatchRecSpec batchRecSpec) {
        HwNotePadLog.info(TAG, "getUploadUrl");
        // All three arguments are required; if any is null the method returns an empty Observable
        // without touching the file.
        if (splitFile != null && data != null && batchRecSpec != null) {
            Observable<BatchBaseResponse<UploadUrlEnvelope>> observable;
            String token = getAsAuthToken(data.getAuthInfo(), data.getDeviceInfo());
            if (TextUtils.isEmpty(token)) {
                HwNotePadLog.warn(TAG, "getUploadUrl asAt is empty.");
            }
            // 获取上传地址
            String path = splitFile.getEncryptPath();
            // File length and both digests are computed synchronously on the calling thread,
            // before subscribeOn takes effect; File.length returns 0 for a missing file.
            File file = new File(path);
            long fileLen = file.length();
            // 计算文件内容摘要 sha256
            String contentSha256 = FileUtil.getFileSignature(file, FileUtil.TypeEnum.SHA256);
            // 计算文件内容摘要（md5)
            String contentMd5 = FileUtil.getFileSignature(file, FileUtil.TypeEnum.MD5);
            // The body ties the chunk to its task, with the chunk id sent as order and the chunk
            // key sent as decryptCode.
            UploadUrlBody body = new UploadUrlBody.Builder().contentLength(fileLen)
                    .contentSha256(contentSha256).contentMd5(contentMd5).taskId(splitFile.getTaskId())
                    .order(splitFile.getChunkId()).decryptCode(splitFile.getKey()).build();
            // Uses the same batchRecSpec session id as task submission and end upload, provided
            // callers pass the same spec.
            Map<String, String> header = getHeader(data, MSG_NAME_GET_UPLOAD_URL, token, batchRecSpec);
            observable = batchApi.getUploadUrl(body, header)
                    .subscribeOn(Environment.getInstance().getIoScheduler());
            return observable;
        }
        HwNotePadLog.warn(TAG, "getUploadUrl file or data or batchRecSpec is null.");
        return Observable.empty();
    }

    /**
     * 提交任务并获取taskId
     *
     * @return 提交任务响应
     */
    public Observable<BatchBaseResponse<TaskIdEnvelope>> taskId(BatchRecSpec batchRecSpec, TaskData data) {
        // Both batchRecSpec and data are required: batchRecSpec supplies the file length and
        // session id, and data supplies the rest of the body.
        if (batchRecSpec == null) {
            HwNotePadLog.warn(TAG, "taskId batchRecSpec is empty.");
            return Observable.empty();
        }
        if (data == null) {
            HwNotePadLog.warn(TAG, "taskId data is empty.");
            return Observable.empty();
        }
        String token = getAsAuthToken(data.getAuthInfo(), data.getDeviceInfo());
        if (TextUtils.isEmpty(token)) {
            HwNotePadLog.warn(TAG, "taskId asAt is empty.");
        }
        // 提交转写任务
        HwNotePadLog.info(TAG, new StringBuilder().append("will request sessionId:")
                .append(batchRecSpec.getSessionId())
                .toString());
        // The orderId from data is sent as the body's taskId field.
        TaskIdBody body = new TaskIdBody.Builder().fileLength(batchRecSpec.getFileLength())
                .cipher(data.getCipher())
                .digest(data.getDigest())
                .taskId(data.getOrderId())
                .type(data.getFormat())
                .domain(data.getDomain())
                .srcLang(data.getSourceLanguage())
                .dstLang(data.getDstLanguage())
                .consumed(data.getConsumeDuration())
                .uid(data.getHuaweiUid())
                .build();
        Map<String, String> header = getHeader(data, MSG_NAME_START_MEMO_TRANSLATION, token, batchRecSpec);
        return batchApi.getTaskId(body, header).subscribeOn(Environment.getInstance()
                .getIoScheduler());
    }

    /**
     * 上传
     *
     * @param splitFile SplitFile
     * @return ResponseBody
     */
    public Observable<ResponseBody> upload(SplitFile splitFile, TaskData data) {
        HwNotePadLog.info(TAG, "upload");
        // Requires a URL envelope on the split file, of the same type getUploadUrl returns; the
        // target URL and base headers come from it, not from the fixed endpoint paths.
        if (splitFile != null && splitFile.getUrlEnvelope() != null && data != null) {
            UploadUrlEnvelope urlEnvelope = splitFile.getUrlEnvelope();
            File file = new File(splitFile.getEncryptPath());
            // 上传音频
            Map<String, String> headers = urlEnvelope.getHeaders();
            // Device fields are added to the map returned by getHeaders; if that map is null they
            // are skipped and the request goes out with it as is.
            addDeviceInfoToHeader(headers, data.getDeviceInfo());
            // The encrypted chunk file is sent as the raw request body with type
            // application/octet-stream.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            return batchApi.upload(urlEnvelope.getUrl(), headers, requestBody)
                    .subscribeOn(Environment.getInstance().getIoScheduler());
        }
        // A missing split file, URL envelope or data yields an empty Observable with no warning
        // logged.
        return Observable.empty();
    }

    /**
     * Header for result queries. Unlike the other overload it needs only device info, and each
     * call generates a new random UUID session id, so successive queries for one task carry
     * different session ids.
     */
    private Map<String, String> getHeader(String token, TaskData.DeviceInfo deviceInfo, String msgName) {
        Map<String, String> map = new HashMap<>(
                ApiClient.MAP_DEFAULT_LENGTH);
        map.put(HEADER_KEY_MESSAGE_NAME, msgName);
        map.put(HEADER_KEY_SENDER, "APP");
        map.put(HEADER_KEY_RECEIVER, HEADER_VALUE_RECEIVER);
        if (deviceInfo != null) {
            map.put(HEADER_KEY_DEVICE_ID, deviceInfo.getDevId());
            map.put(HEADER_KEY_TOKEN, "Bearer " + token);
            map.put(HEADER_KEY_SESSION_ID, UUID.randomUUID().toString());
            map.put(HEADER_KEY_INTERACTION_ID, "1");
            map.put(HEADER_KEY_LOCATE, "CN");
            map.put(HEADER_KEY_APP_VERSION, deviceInfo.getPkgVer());
            map.put(HEADER_KEY_DEVICE_CATEGORY, deviceInfo.getDevType());
            map.put(HEADER_KEY_APP_NAME, deviceInfo.getPkgName());
        } else {
            HwNotePadLog.error(TAG, "getHeader data is empty.");
        }
        return map;
    }
}
