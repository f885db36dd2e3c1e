package com.huawei.hiai.asr.batchrecognize.works;

import com.huawei.hiai.asr.batchrecognize.batch.IBatchRecognizeListenerLocal;

/**
 * Stand-in for the speech SDK's batch work base: one step of a batch transcription job, with its
 * data, its listener and the hooks a step fills in.
 */
public abstract class BaseWork {
    public abstract TaskData getData();

    public abstract void setData(TaskData data);

    public abstract void setListener(IBatchRecognizeListenerLocal listener);

    /**
     * Whether the step already ran for this job.
     *
     * @return true when it need not run again
     */
    public abstract boolean hasExecuted();

    protected abstract void work();

    protected abstract void handleComplete();

    protected abstract void handleError(Throwable e);
}
