package com.huawei.hiai.asr.batchrecognize.event;

import com.huawei.hiai.asr.batchrecognize.db.State;

/**
 * Stand-in for the speech SDK's batch init event, sent to the listener as JSON.
 */
public class BatchInitEvent {
    private final int eventType;

    private final State state;

    public BatchInitEvent(int eventType, State state) {
        this.eventType = eventType;
        this.state = state;
    }

    public int getEventType() {
        return eventType;
    }

    public State getState() {
        return state;
    }
}
