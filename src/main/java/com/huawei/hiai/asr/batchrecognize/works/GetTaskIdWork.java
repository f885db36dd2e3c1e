/*
 * Requests a task id for the stored record and saves it with the GETTASKIDWORK state. On
 * completion it deletes the file at the record's path and emits event 3 to the listener. prepare
 * requires a listener and a stored record.
 */
package com.huawei.hiai.asr.batchrecognize.works;

import com.huawei.hiai.asr.batchrecognize.db.BatchRecSpecDao;
import com.huawei.hiai.asr.batchrecognize.db.State;
import com.huawei.hiai.asr.batchrecognize.event.BatchStateEvent;
import app.log.HwNotePadLog;
import com.huawei.hiai.asr.batchrecognize.net.apiresponses.TaskIdEnvelope;
import com.huawei.hiai.asr.batchrecognize.util.transformers.BatchResponseTransformer;

import java.io.File;
import java.util.Optional;

import org.apache.commons.io.FileUtils;

public class GetTaskIdWork extends BaseBatchWork {
    private static final String TAG = "GetTaskIdTask";

    @Override
    protected boolean prepare() {
        if (listener == null) {
            HwNotePadLog.error(TAG, "listener is null ");
            return false;
        }
        if (batchRecSpec == null) {
            listener.onError(12, uri);
            return false;
        }
        return true;
    }

    @Override
    protected void work() {
        // Optional::get throws NoSuchElementException when the transformer yields empty, for a
        // null response or missing data, and RxJava delivers that to handleError.
        apiClient.taskId(batchRecSpec, data).map(new BatchResponseTransformer<TaskIdEnvelope>())
            .map(Optional::get)
            .subscribe(this::handleOnNext, this::handleError, this::handleComplete);
    }

    private void handleOnNext(TaskIdEnvelope taskIdInfo) {
        // The task id saved here is the one EndUploadWork and ResultManager later send to the
        // server.
        batchRecSpec.setTaskId(taskIdInfo.getTaskId());
        batchRecSpec.setState(State.GETTASKIDWORK);
        BatchRecSpecDao.updateBatchRecSpec(batchRecSpec);
        HwNotePadLog.debug(TAG, "taskId:" + batchRecSpec.getTaskId());
    }

    @Override
    protected void handleComplete() {
        // Runs after handleOnNext, so the record already holds the task id when the file at its
        // path is deleted; deleteQuietly ignores a missing file.
        FileUtils.deleteQuietly(new File(batchRecSpec.getPath()));
        BatchStateEvent event = new BatchStateEvent(3, batchRecSpec.getState(), uri);
        listener.onEvent(3, environment.getGson().toJson(event));
        status = TaskData.TaskStatus.SUCCESS;
    }
}
