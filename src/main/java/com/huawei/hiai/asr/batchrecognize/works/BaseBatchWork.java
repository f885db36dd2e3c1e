/*
 * Runs one step of the batch pipeline as a template method. call loads the stored record for the
 * task's uri and skips the step when the stored state shows it already ran. Otherwise it calls
 * prepare and then work, whose RxJava callbacks handleComplete and handleError set the status that
 * call returns. Subclasses override prepare to check preconditions and work to subscribe to their
 * request, reading the shared fields uri, batchRecSpec, listener and apiClient.
 */
package com.huawei.hiai.asr.batchrecognize.works;

import android.content.Context;

import app.common.util2.CommonUtils;

import com.huawei.hiai.asr.batchrecognize.batch.IBatchRecognizeListenerLocal;
import com.huawei.hiai.asr.batchrecognize.db.BatchRecSpec;
import com.huawei.hiai.asr.batchrecognize.db.BatchRecSpecDao;
import com.huawei.hiai.asr.batchrecognize.db.State;
import com.huawei.hiai.asr.batchrecognize.env.Environment;
import com.huawei.hiai.asr.batchrecognize.error.BatchErrorEngine;
import app.log.HwNotePadLog;
import com.huawei.hiai.asr.batchrecognize.net.ApiClient;

import java.util.Locale;

public class BaseBatchWork extends BaseWork {
    private static final String TAG = "BaseBatchWork";
    protected TaskData data;
    protected BatchRecSpec batchRecSpec;
    /**
     * call reads this right after work returns, so the callbacks must have run by then for the
     * returned value to reflect them.
     */
    protected TaskData.TaskStatus status;
    protected String uri;
    protected Environment environment = Environment.getInstance();
    /**
     * Taken from the Environment singleton when the object is created; it may be null, which call
     * treats as a failure without running work.
     */
    protected ApiClient apiClient = environment.getApiClient();
    protected Context context = environment.getContext();
    protected IBatchRecognizeListenerLocal listener;

    public TaskData.TaskStatus call() {
        HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom("run:")
                .append(this.getClass().getSimpleName()).toString());
        uri = data.getUri();
        batchRecSpec = BatchRecSpecDao.getBatchRecSpec(uri);

        // A step that already ran reports SUCCESS without calling prepare or work.
        if (hasExecuted()) {
            status = TaskData.TaskStatus.SUCCESS;
            return status;
        }
        // prepare runs first, so a subclass that rejects in prepare never reaches the api-client
        // check.
        if (prepare() && apiClient != null) {
            long startTime = System.currentTimeMillis();
            work();
            long endTime = System.currentTimeMillis();
            HwNotePadLog.info(this.getClass().getSimpleName(), CommonUtils.newBuilderFrom
                    ("work cost time is: ").append(endTime - startTime).append("ms").toString());
        } else {
            status = TaskData.TaskStatus.FAILURE;
        }

        return status;
    }

    protected boolean prepare() {
        return true;
    }

    @Override
    public TaskData getData() {
        return data;
    }

    @Override
    public boolean hasExecuted() {
        // No stored record means nothing has run yet.
        if (batchRecSpec == null) {
            return false;
        }
        // the work's own state is named after its class
        State taskState = State.valueOf(this.getClass().getSimpleName().toUpperCase(Locale.ROOT));
        State databaseState = batchRecSpec.getState();
        // Already executed means the stored state's code is at or past this work's own state code
        // and at most 6. State.valueOf above throws IllegalArgumentException when no constant
        // matches the upper-cased class name, so SplitWork, for example, needs SPLITWORK.
        return databaseState != null && (taskState.getCode() <= databaseState.getCode())
                && (databaseState.getCode() <= 6);
    }

    @Override
    protected void handleComplete() {
        status = TaskData.TaskStatus.SUCCESS;
    }

    @Override
    protected void handleError(Throwable e) {
        HwNotePadLog.error(TAG, CommonUtils.newBuilderFrom("simpleClass has error: ").append(this.getClass()
                .getSimpleName()).toString());
        status = TaskData.TaskStatus.FAILURE;
        // FAILURE is set before the error, uri and listener go to BatchErrorEngine, so the status
        // is final whatever that call does.
        BatchErrorEngine.errorHandle(uri, e, listener);
    }

    /**
     * Empty default: with prepare returning true, call leaves status unchanged and returns it.
     */
    @Override
    protected void work() {

    }

    @Override
    public void setData(TaskData data) {
        this.data = data;
    }

    @Override
    public void setListener(IBatchRecognizeListenerLocal listener) {
        this.listener = listener;
    }
}
