/*
 * Fetches the final recognition result for a uri whose stored record has reached ENDUPLOADWORK,
 * and reports it to the listener as event 7 with the COMPLETED state. A synchronized set of uris
 * with a request in flight rejects a second request for the same uri until the first one succeeds
 * or fails. On success the stored record is deleted; errors go to BatchErrorEngine. setListener
 * must be called before getResult, because every rejection path and both callbacks use the
 * listener.
 */
package com.huawei.hiai.asr.batchrecognize.works;

import app.common.util2.CommonUtils;

import com.huawei.hiai.asr.batchrecognize.batch.IBatchRecognizeListenerLocal;
import com.huawei.hiai.asr.batchrecognize.db.BatchRecSpec;
import com.huawei.hiai.asr.batchrecognize.db.BatchRecSpecDao;
import com.huawei.hiai.asr.batchrecognize.db.State;
import com.huawei.hiai.asr.batchrecognize.env.Environment;
import com.huawei.hiai.asr.batchrecognize.error.BatchErrorEngine;
import com.huawei.hiai.asr.batchrecognize.event.BatchResultEvent;
import app.log.HwNotePadLog;
import com.huawei.hiai.asr.batchrecognize.net.ApiClient;
import com.huawei.hiai.asr.batchrecognize.net.apiresponses.GetResultEnvelope;
import com.huawei.hiai.asr.batchrecognize.util.transformers.BatchResponseTransformer;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

public class ResultManager {
    private static final String TAG = "ResultManager";
    private IBatchRecognizeListenerLocal listener;
    /**
     * The synchronized wrapper makes each add from getResult and each remove from the subscribe
     * callbacks atomic, even across threads.
     */
    private Set<String> uriSet = Collections.synchronizedSet(new HashSet<>());

    private void handleError(Throwable e, String uri) {
        BatchErrorEngine.errorHandle(uri, e, listener);
    }

    private boolean isContinue(String uri) {
        if (uriSet.contains(uri)) {
            HwNotePadLog.error(TAG, "uri is repeated. ");
            // A duplicate request is reported with code 5 and leaves the request already in flight
            // untouched.
            listener.onError(5, uri);
            return false;
        }
        return true;
    }

    public void getResult(String uri, String format, TaskData.AsAuthInfo authInfo,
                          TaskData.DeviceInfo deviceInfo, boolean isFreeTrialFile) {
        // Logs the hash of the uri rather than the uri itself; Objects.hashCode gives 0 for null.
        HwNotePadLog.debug(TAG, CommonUtils.newBuilderFrom("uri = ").append(Objects.hashCode(uri)).toString());
        if (!isContinue(uri)) {
            HwNotePadLog.info(TAG, "getResult has not prepared!");
            return;
        }
        BatchRecSpec batchRecSpec = BatchRecSpecDao.getBatchRecSpec(uri);
        if (batchRecSpec == null) {
            HwNotePadLog.error(TAG, "uri has not existed in database. ");
            listener.onError(12, uri);
            return;
        }
        // Results can only be requested right after the end-upload step; any other state, earlier
        // or later, is reported with code 9.
        if (batchRecSpec.getState() != State.ENDUPLOADWORK) {
            HwNotePadLog.error(TAG, "uri has not working finished. ");
            listener.onError(9, uri);
            return;
        }

        Environment environment = Environment.getInstance();
        ApiClient apiClient = environment.getApiClient();
        // Returns without calling the listener and before the uri is added, so the caller gets no
        // callback on this path.
        if (apiClient == null) {
            HwNotePadLog.error(TAG, "apiClient is null!");
            return;
        }
        // The uri is added before subscribing, so a second call that arrives while this request
        // runs is rejected.
        uriSet.add(uri);
        apiClient.getResult(batchRecSpec.getTaskId(), format, authInfo, deviceInfo, isFreeTrialFile)
                .map(new BatchResponseTransformer<GetResultEnvelope>())
                .map(Optional::get)
                .subscribe((GetResultEnvelope getResultEnvelope) -> {
                            HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom("get result successful & uri = ")
                                    .append(Objects.hashCode(uri)).toString());
                            // Removing the uri in both callbacks lets it be requested again; after
                            // success the record is gone, so a repeat request reports code 12.
                            uriSet.remove(uri);
                            BatchRecSpecDao.delete(uri);
                            BatchResultEvent event = new BatchResultEvent(7,
                                    State.COMPLETED, uri, getResultEnvelope.getResult());
                            listener.onEvent(7, environment.getGson().toJson(event));
                        },
                        e -> {
                            HwNotePadLog.error(TAG, CommonUtils.newBuilderFrom("get result exception & uri = ")
                                    .append(Objects.hashCode(uri)).toString());
                            uriSet.remove(uri);
                            handleError(e, uri);
                        });
    }

    public void setListener(IBatchRecognizeListenerLocal listener) {
        this.listener = listener;
    }
}
