package com.huawei.hiai.asr.batchrecognize.event;

import com.huawei.hiai.asr.batchrecognize.db.State;

/**
 * Stand-in for the speech SDK's batch result event: the transcription of a job.
 *
 * @param <T> result type
 */
public class BatchResultEvent<T> extends BatchStateEvent {
    private final T result;

    public BatchResultEvent(int eventType, State state, String uri, T result) {
        super(eventType, state, uri);
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}
