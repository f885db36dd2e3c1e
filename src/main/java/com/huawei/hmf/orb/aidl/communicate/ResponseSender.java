/*
 * Turns a status and an optional payload into a DataBuffer and delivers it through the caller's
 * BufferCallback.
 */
package com.huawei.hmf.orb.aidl.communicate;

import android.os.Bundle;

import com.huawei.hmf.orb.aidl.BufferCallback;

import base.core.services.api.Payload;
import service.bundle.BundleSerializer;

public class ResponseSender {
    private BufferCallback callback = null;
    /**
     * The dispatcher replaces both defaults with the request's uri and code before a handler runs.
     */
    protected String returnType = "void";
    protected int code = 1;

    public ResponseSender(BufferCallback bufferCallback) {
        this.callback = bufferCallback;
    }

    /**
     * With a payload, the reply uri becomes the payload's class name and its fields go into the
     * body; the status always goes into the header. Exceptions during delivery are swallowed.
     */
    protected void send(int status, Payload payload) {
        DataBuffer dataBuffer = new DataBuffer(this.returnType, this.code);
        BundleSerializer bundleSerializer = new BundleSerializer();
        if (payload != null) {
            dataBuffer.uri = payload.getClass().getName();
            Bundle bundle = new Bundle();
            bundleSerializer.toBundle(payload, bundle);
            dataBuffer.setBody(bundle);
        }
        StatusCode statusCode = new StatusCode(status);
        Bundle header = new Bundle();
        bundleSerializer.toBundle(statusCode, header);
        dataBuffer.header = header;
        try {
            this.callback.onBuffer(dataBuffer);
        } catch (Exception ignored) {
        }
    }

    public final void reply(Payload payload) {
        send(0, payload);
    }
}
