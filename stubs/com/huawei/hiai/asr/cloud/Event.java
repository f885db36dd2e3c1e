package com.huawei.hiai.asr.cloud;

/**
 * Stand-in for the speech SDK's event of a cancel-privacy request: a header and a payload.
 */
public class Event {
    private final Header header;

    private final Payload payload;

    public Event(Header header, Payload payload) {
        this.header = header;
        this.payload = payload;
    }

    public Header getHeader() {
        return header;
    }

    public Payload getPayload() {
        return payload;
    }
}
