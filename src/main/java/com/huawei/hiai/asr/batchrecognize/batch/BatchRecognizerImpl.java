/*
 * Turns request intents into recognition jobs and result queries for an audio URI. start() checks
 * the intent's credentials, device fields, options and the audio file, builds a TaskData from
 * them, and hands it to the shared WorkManager as a fixed chain of works. cancel() and destroy()
 * act on that same WorkManager. getResult() goes through ResultManager instead. Every rejection is
 * reported through the listener's onError with a numeric code and the URI, apart from a null
 * intent passed to start().
 */
package com.huawei.hiai.asr.batchrecognize.batch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hiai.asr.batchrecognize.constant.FileFormat;
import com.huawei.hiai.asr.batchrecognize.db.BatchRecSpec;
import com.huawei.hiai.asr.batchrecognize.db.BatchRecSpecDao;
import com.huawei.hiai.asr.batchrecognize.db.State;
import com.huawei.hiai.asr.batchrecognize.db.UriFileInfoDao;
import com.huawei.hiai.asr.batchrecognize.env.Environment;
import com.huawei.hiai.asr.batchrecognize.event.BatchStateEvent;
import app.log.HwNotePadLog;
import com.huawei.hiai.asr.batchrecognize.works.EndUploadWork;
import com.huawei.hiai.asr.batchrecognize.works.GetTaskIdWork;
import com.huawei.hiai.asr.batchrecognize.works.ResultManager;
import com.huawei.hiai.asr.batchrecognize.works.SplitWork;
import com.huawei.hiai.asr.batchrecognize.works.TaskData;
import com.huawei.hiai.asr.batchrecognize.works.TransferWork;
import com.huawei.hiai.asr.batchrecognize.works.UploadWork;
import com.huawei.hiai.asr.batchrecognize.works.WorkManager;

import java.util.Objects;
import java.util.Optional;

import org.apache.commons.io.FilenameUtils;

public class BatchRecognizerImpl {
    private static final String TAG = "BatchRecognizerImpl";

    private Environment environment;
    private IBatchRecognizeListenerLocal listener;
    private Context context;
    /**
     * Created once in the constructor and shared by start, cancel and destroy; destroy sets it to
     * null.
     */
    private WorkManager workManager;
    private ResultManager resultManager;

    public BatchRecognizerImpl(Environment environment, IBatchRecognizeListenerLocal listener, Context context) {
        this.environment = environment;
        this.listener = listener;
        this.context = context;
        this.workManager = new WorkManager();
        this.resultManager = new ResultManager();
    }

    /**
     * The URI is only checked for emptiness and echoed back in the event. The cancel flag is set
     * on the one shared WorkManager, so it covers whatever chain is running, whichever URI it
     * belongs to.
     */
    public void cancel(Intent params) {
        String uri = params.getStringExtra("audio_uri");
        if (TextUtils.isEmpty(uri)) {
            HwNotePadLog.error("BatchRecognizerImpl.cancel", "uri is empty");
            listener.onError(3, uri);
            return;
        }
        workManager.setCancel(true);
        BatchStateEvent batchTransferStateEvent =
                new BatchStateEvent(8, State.CANCEL, uri);
        // Event type 8 with State.CANCEL is serialized with the environment's Gson and sent as a
        // JSON string.
        listener.onEvent(8, environment.getGson().toJson(batchTransferStateEvent));
    }

    /**
     * The null checks let destroy run a second time without failing, because the first call clears
     * both fields.
     */
    public void destroy() {
        // 取消并停止工作线程，释放工作管理器和上下文
        if (workManager != null) {
            workManager.setCancel(true);
            workManager.stop();
            workManager = null;
        }

        if (context != null) {
            context = null;
        }
    }

    /**
     * Checks run in a fixed order: purge stored records, validate the intent, check whether the
     * work manager is busy, then check for a repeated URI. The work chain starts only if every
     * check passes. A null intent returns with no listener callback.
     */
    public void start(Intent params) {
        if (null == params) {
            return;
        }
        // Runs before any validation, so it happens even when the request is later rejected.
        BatchRecSpecDao.delExceedMaxDuration();
        Optional<TaskData> taskDataOptional = getTaskData(params);
        if (!taskDataOptional.isPresent()) {
            HwNotePadLog.error(TAG, "start params is not invalid. ");
            return;
        }
        TaskData taskData = taskDataOptional.get();
        // Runs after validation so that the busy error (7) can carry the URI from the built
        // TaskData.
        if (workManager.isBusy()) {
            HwNotePadLog.error(TAG, "start work is busy, please try later. ");
            listener.onError(7, taskData.getUri());
            return;
        }
        BatchRecSpec batchRecSpec = BatchRecSpecDao.getBatchRecSpec(taskData.getUri());
        // Only a stored record in the ENDUPLOADWORK state blocks the URI with error 5. No record,
        // or a record in any other state, lets the full chain run again.
        if (null != batchRecSpec && batchRecSpec.getState() == State.ENDUPLOADWORK) {
            HwNotePadLog.error(TAG, "start uri is repeated!");
            listener.onError(5, taskData.getUri());
            return;
        }
        addWork(taskData);
    }

    /**
     * The cancel flag is reset first because cancel() or an earlier destroy() can leave it true.
     * Task data and listener are set before the five works are added in the order transfer, split,
     * task id, upload, end upload, and then executed.
     */
    private void addWork(TaskData taskData) {
        workManager.setCancel(false);
        workManager.setTaskData(taskData);
        workManager.setListener(listener);
        workManager.add(new TransferWork())
                .add(new SplitWork())
                .add(new GetTaskIdWork())
                .add(new UploadWork())
                .add(new EndUploadWork());
        workManager.execute();
    }

    /**
     * Each check fails fast: it reports error 3 and returns empty. The one exception is the audio
     * file check inside generateTaskData, which reports its own code.
     */
    private Optional<TaskData> getTaskData(Intent params) {
        String uri = params.getStringExtra("audio_uri");
        String accessToken = params.getStringExtra("accessToken");
        String orderId = params.getStringExtra("orderId");
        // A missing domain extra yields Integer.MAX_VALUE, which passes the check below. Only an
        // explicit 0 is rejected.
        int domain = params.getIntExtra("domain", Integer.MAX_VALUE);
        // A missing duration defaults to 0, which the consumeDuration check below rejects.
        long consumeDuration = params.getLongExtra("audio_consume_duration", 0L);
        Optional<TaskData.AsAuthInfo> authInfoOptional = getAsAuthInfo(params);
        // Only the URI's hash is logged, not the URI itself.
        HwNotePadLog.debug(TAG, "uri: " + Objects.hashCode(uri) + ", orderId:" + orderId);
        boolean result = (TextUtils.isEmpty(uri)
                || TextUtils.isEmpty(accessToken)
                || TextUtils.isEmpty(orderId)
                || domain == 0);
        if (result) {
            listener.onError(3, uri);
            return Optional.empty();
        }

        String huaweiUid = params.getStringExtra("huawei_uid");
        if (TextUtils.isEmpty(huaweiUid)) {
            HwNotePadLog.warn(TAG, "huawei uid is empty");
            listener.onError(3, uri);
            return Optional.empty();
        }
        if (!authInfoOptional.isPresent()) {
            HwNotePadLog.warn(TAG, "authInfo is invalid");
            listener.onError(3, uri);
            return Optional.empty();
        }
        if (consumeDuration <= 0) {
            HwNotePadLog.warn(TAG, "consumeDuration is small than 0");
            listener.onError(3, uri);
            return Optional.empty();
        }
        Optional<TaskData.DeviceInfo> deviceInfoOptional = getDeviceInfo(params);
        if (!deviceInfoOptional.isPresent()) {
            listener.onError(3, uri);
            return Optional.empty();
        }
        // The second constructor argument is passed as null. Split size, auth, UID, duration,
        // languages, format and length are filled in afterwards.
        TaskData task = new TaskData(uri, null, orderId, domain, deviceInfoOptional.get());
        handleTaskData(params, task, authInfoOptional, huaweiUid, consumeDuration);
        return generateTaskData(params, task, uri);
    }

    /**
     * The split size extra is read as megabytes, but the default 33554432 is already in bytes (32
     * * 1024 * 1024), so only a value other than the default is scaled.
     */
    private void handleTaskData(Intent params, TaskData task, Optional<TaskData.AsAuthInfo> authInfoOptional, String huaweiUid, long consumeDuration) {
        int splitSize = params.getIntExtra("split_size", 33554432);
        // 传入的分片大小单位为MB
        if (splitSize != 33554432) {
            // Example: split_size 8 becomes 8 * 1048576 = 8388608 bytes. An absent extra stays
            // 33554432 bytes.
            splitSize *= 1024 * 1024;
        }
        task.setSplitSize(splitSize);
        // Always present when called from getTaskData, which has already returned on an empty auth
        // result.
        if (authInfoOptional.isPresent()) {
            task.setAuthInfo(authInfoOptional.get());
        }
        task.setHuaweiUid(huaweiUid);
        task.setConsumeDuration(consumeDuration);
    }

    /**
     * Languages are read only when the source_language extra exists. A dest_language sent alone is
     * ignored. Example: source "zh" with no dest sets only the source language. An empty source
     * with dest "en" sets nothing and logs a warning.
     */
    private Optional<TaskData> generateTaskData(Intent params, TaskData task, String uri) {
        String sourceLanguage = "";
        String dstLanguage = "";
        if (params.hasExtra("source_language")) {
            sourceLanguage = params.getStringExtra("source_language");
            if (params.hasExtra("dest_language")) {
                dstLanguage = params.getStringExtra("dest_language");
            }
            if (!TextUtils.isEmpty(sourceLanguage) && !TextUtils.isEmpty(dstLanguage)) {
                task.setSourceLanguage(sourceLanguage);
                task.setDstLanguage(dstLanguage);
            } else if (!TextUtils.isEmpty(sourceLanguage)) {
                task.setSourceLanguage(sourceLanguage);
            } else {
                HwNotePadLog.warn(TAG, "source language is empty ,dstLanguage:" + dstLanguage);
            }
        }
        // A non-zero code from the file check is reported as is, and the task is dropped even
        // though its format and length have already been set.
        int errorCode = getAudioFileLength(uri, task);
        if (errorCode != 0) {
            listener.onError(errorCode, uri);
            return Optional.empty();
        }
        return Optional.of(task);
    }

    /**
     * Needs the same URI, access token, auth keys and device fields as start(), but no order ID,
     * domain or file check. Every failure reports error 3.
     */
    public void getResult(Intent params) {
        if (params == null) {
            HwNotePadLog.error(TAG, "getResult intent is null.");
            return;
        }
        String uri = params.getStringExtra("audio_uri");
        String accessToken = params.getStringExtra("accessToken");
        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(accessToken)) {
            HwNotePadLog.warn(TAG, "params is null");
            listener.onError(3, uri);
            return;
        }
        Optional<TaskData.AsAuthInfo> asAuthInfoOptional = getAsAuthInfo(params);
        if (!asAuthInfoOptional.isPresent()) {
            HwNotePadLog.warn(TAG, "asAuthInfo is null.");
            listener.onError(3, uri);
            return;
        }

        Optional<TaskData.DeviceInfo> devInfoOptional = getDeviceInfo(params);
        if (!devInfoOptional.isPresent()) {
            HwNotePadLog.warn(TAG, "devInfo is null.");
            listener.onError(3, uri);
            return;
        }
        // 是否需要翻译结果:
        // 1、传入了对应的参数时，以参数为准
        // 2、没有传入时，源语言和目标语言均非空且不相同则需要
        boolean isNeedTranslationResult;
        // An explicit extra always decides. If it is present but not a boolean, getBooleanExtra
        // falls back to true.
        if (params.hasExtra("need_translation_result")) {
            HwNotePadLog.warn(TAG, "getResult has translation param.");
            isNeedTranslationResult = params.getBooleanExtra("need_translation_result", true);
        } else {
            String sourceLanguage = params.getStringExtra("source_language");
            String dstLanguage = params.getStringExtra("dest_language");
            // Example: source "en" and dest "en" gives false. Source "en" and dest "fr" gives
            // true. Either one missing gives false.
            isNeedTranslationResult = !(TextUtils.isEmpty(sourceLanguage)
                    || TextUtils.isEmpty(dstLanguage)
                    || TextUtils.equals(sourceLanguage, dstLanguage));
        }
        HwNotePadLog.info(TAG, "getResult isNeedTranslationResult:" + isNeedTranslationResult);
        resultManager.setListener(listener);
        generateResult(uri, accessToken, asAuthInfoOptional, devInfoOptional, isNeedTranslationResult);
    }

    /**
     * The result request passes an empty string as its second argument. If the auth info were
     * empty, nothing would be requested and no error would be reported.
     */
    private void generateResult(String uri, String accessToken, Optional<TaskData.AsAuthInfo> authInfoOptional, Optional<TaskData.DeviceInfo> deviceInfoOptional, boolean isNeedTranslationResult) {
        // authInfoOptional/deviceInfoOptional是不可能为空的
        if (!deviceInfoOptional.isPresent()) {
            HwNotePadLog.warn(TAG, "devInfo is null.");
            listener.onError(3, uri);
        } else {
            authInfoOptional.ifPresent(asAuthInfo ->
                    resultManager.getResult(uri, "", asAuthInfo, deviceInfoOptional.get(), isNeedTranslationResult));
        }
    }

    /**
     * The first failing check sets the code: an empty name gives 1, a bad length gives 11, an
     * illegal extension gives 8. The name and length come from the URI's stored file info, but the
     * format comes from the extension of the URI string itself.
     */
    private int getAudioFileLength(String uri, TaskData task) {
        int errorCode = 0;
        String name = UriFileInfoDao.getFileName(context, uri);
        long length = UriFileInfoDao.getFileLength(context, uri);
        String format = FilenameUtils.getExtension(uri);
        if (TextUtils.isEmpty(name)) {
            errorCode = 1;
        } else if (length > 524288000L || length == 0) {
            errorCode = 11;
        } else if (!FileFormat.isFormatLegal(format)) {
            errorCode = 8;
        }
        // Format and length are stored on the task even when an error code is returned.
        task.setFormat(format);
        task.setFileLength(length);
        return errorCode;
    }

    /**
     * All six device and package fields must be non-empty. Package version is set separately
     * because the constructor takes only five of them.
     */
    private Optional<TaskData.DeviceInfo> getDeviceInfo(Intent params) {
        if (params == null) {
            HwNotePadLog.error(TAG, "getDeviceInfo intent is null.");
            return Optional.empty();
        }
        String devId = params.getStringExtra("dev-id");
        String devType = params.getStringExtra("dev-type");
        String devModel = params.getStringExtra("dev-model");
        String romVersion = params.getStringExtra("rom-ver");
        String pkgName = params.getStringExtra("pkg-name");
        String pkgVer = params.getStringExtra("pkg-ver");
        boolean isDeviceInfoMissing = (TextUtils.isEmpty(devId) || TextUtils.isEmpty(devType) || TextUtils.isEmpty(devModel));
        if (isDeviceInfoMissing) {
            HwNotePadLog.error(TAG, "getDeviceInfo empty devInfo1.");
            return Optional.empty();
        }
        boolean isVersionInfoMissing = (TextUtils.isEmpty(romVersion) || TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(pkgVer));
        if (isVersionInfoMissing) {
            HwNotePadLog.error(TAG, "getDeviceInfo empty devInfo2.");
            return Optional.empty();
        }
        TaskData.DeviceInfo deviceInfo =
                new TaskData.DeviceInfo(devId, devType, devModel, romVersion, pkgName);
        deviceInfo.setPkgVer(pkgVer);
        return Optional.of(deviceInfo);
    }

    /**
     * Only ak and sk are required. pki is copied as is, even when it is null or empty.
     */
    private Optional<TaskData.AsAuthInfo> getAsAuthInfo(Intent params) {
        if (params == null) {
            HwNotePadLog.warn(TAG, "getDeviceInfo intent is null.");
            return Optional.empty();
        }
        String ak = params.getStringExtra("ak");
        String sk = params.getStringExtra("sk");
        String pki = params.getStringExtra("pki");
        if (TextUtils.isEmpty(ak) || TextUtils.isEmpty(sk)) {
            HwNotePadLog.warn(TAG, "getDeviceInfo ak or sk is empty.");
            return Optional.empty();
        }
        TaskData.AsAuthInfo asAuthInfo = new TaskData.AsAuthInfo();
        asAuthInfo.setAk(ak);
        asAuthInfo.setSk(sk);
        asAuthInfo.setPki(pki);
        return Optional.of(asAuthInfo);
    }
}
