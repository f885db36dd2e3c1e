/*
 * Tells the server that all split files of a task were uploaded, passing the stored task id and
 * split count. It then records the ENDUPLOADWORK state, deletes the local split files in the
 * background and emits event 6 to the listener. Responses go through BatchResponseTransformer,
 * which lets the end-upload already-processing codes through as success. Two specific failure
 * codes also delete the stored record before the shared error handling runs.
 */
package com.huawei.hiai.asr.batchrecognize.works;

import android.util.Pair;

import com.huawei.hiai.asr.batchrecognize.db.BatchRecSpecDao;
import com.huawei.hiai.asr.batchrecognize.db.SplitFileDao;
import com.huawei.hiai.asr.batchrecognize.db.State;
import com.huawei.hiai.asr.batchrecognize.env.Environment;
import com.huawei.hiai.asr.batchrecognize.error.BatchRecognizeException;
import com.huawei.hiai.asr.batchrecognize.event.BatchStateEvent;
import app.log.HwNotePadLog;
import com.huawei.hiai.asr.batchrecognize.net.apiresponses.EndUploadEnvelope;
import com.huawei.hiai.asr.batchrecognize.util.transformers.BatchResponseTransformer;

import io.reactivex.Observable;

import java.io.File;
import java.util.Optional;

import org.apache.commons.io.FileUtils;

public class EndUploadWork extends BaseBatchWork {
    private static final String TAG = "EndUploadWork";

    @Override
    protected boolean prepare() {
        // Without a listener there is nowhere to report, so this returns false silently; a missing
        // record is reported with code 12.
        if (listener == null) {
            HwNotePadLog.error(TAG, "listener is null ");
            return false;
        }

        if (batchRecSpec == null) {
            HwNotePadLog.error(TAG, "batchRecSpec is null ");
            listener.onError(12, uri);
            return false;
        }

        HwNotePadLog.info(TAG, "prepare success!");
        return true;
    }


    @Override
    protected void work() {
        // RxJava calls handleOnNext for each emitted response and then handleComplete; any error,
        // including one thrown by the transformer, goes to handleError instead.
        apiClient.endUpload(batchRecSpec.getTaskId(), batchRecSpec.getSplitCount(), data, batchRecSpec)
                .map(new BatchResponseTransformer<EndUploadEnvelope>())
                .subscribe(this::handleOnNext, this::handleError, this::handleComplete);
    }

    private void handleOnNext(Optional<EndUploadEnvelope> uploadInfo) {
        // The payload is ignored, so an empty Optional from the already-processing codes still
        // advances the state.
        batchRecSpec.setState(State.ENDUPLOADWORK);
        BatchRecSpecDao.updateBatchRecSpec(batchRecSpec);
        deleteTempFiles();
    }

    private void deleteTempFiles() {
        // Deletion runs on the IO scheduler and is not awaited, so handleComplete may run before
        // the files are gone.
        Observable.fromIterable(SplitFileDao.getSplitFiles(uri))
                .map(splitFile -> new Pair<>(splitFile.getPath(), splitFile.getEncryptPath()))
                .subscribeOn(Environment.getInstance().getIoScheduler())
                .subscribe(pair -> {
                    // instanceof is false for null, so a missing plain or encrypted path is
                    // skipped; deleteQuietly also ignores files that do not exist.
                    if (pair.first instanceof String) {
                        FileUtils.deleteQuietly(new File(pair.first));
                    }
                    if (pair.second instanceof String) {
                        FileUtils.deleteQuietly(new File(pair.second));
                    }
                });
    }

    @Override
    protected void handleError(Throwable e) {
        if (e instanceof BatchRecognizeException) {
            BatchRecognizeException be = (BatchRecognizeException) e;
            // After the record is deleted for 20010 or 20014, a rerun finds no record and prepare
            // reports code 12 instead of retrying the end-upload.
            if (be.getCode() == 20010) {
                HwNotePadLog.info(TAG, "upload blocks differ from split count");
                BatchRecSpecDao.delete(uri);
            }
            if (be.getCode() == 20014) {
                HwNotePadLog.info(TAG, "hag charge failed");
                BatchRecSpecDao.delete(uri);
            }
        }
        super.handleError(e);
    }

    @Override
    protected void handleComplete() {
        // Reports the state stored on the record, which is ENDUPLOADWORK once handleOnNext has
        // run.
        BatchStateEvent event = new BatchStateEvent(6,
                batchRecSpec.getState(), uri);
        listener.onEvent(6, environment.getGson()
                .toJson(event));
        status = TaskData.TaskStatus.SUCCESS;
    }
}
