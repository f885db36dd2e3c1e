package com.huawei.hiai.asr.batchrecognize.event;

import com.huawei.hiai.asr.batchrecognize.db.State;

/**
 * Stand-in for the speech SDK's batch state event: a job (by uri) reached a state; sent to the listener as JSON.
 */
public class BatchStateEvent {
    private final int eventType;

    private final State state;

    private final String uri;

    public BatchStateEvent(int eventType, State state, String uri) {
        this.eventType = eventType;
        this.state = state;
        this.uri = uri;
    }

    public int getEventType() {
        return eventType;
    }

    public State getState() {
        return state;
    }

    public String getUri() {
        return uri;
    }
}
