package com.huawei.hms.framework.network.restclient.hwhttp;

import java.io.IOException;

/**
 * Stand-in for the HMS rest client's Submit, one call of a Request. The rest client's servers are
 * not reached from here, so a call fails with an IOException, delivered to the callback when
 * enqueued; cancel() is honoured.
 */
public class Submit {
    private final Request request;
    private volatile boolean isCanceled;

    public Submit(Request request) {
        this.request = request;
    }

    public Request request() {
        return request;
    }

    /** Runs the call on the caller's thread; always fails, as no server is reached. */
    public Response execute() throws IOException {
        throw new IOException("rest client: host not reachable");
    }

    /** Runs the call and tells the callback; a cancelled call tells nothing. */
    public void enqueue(Callback callback) {
        if (isCanceled || callback == null) {
            return;
        }
        callback.onFailure(this, new IOException("rest client: host not reachable"));
    }

    public void cancel() {
        isCanceled = true;
    }

    public boolean isCanceled() {
        return isCanceled;
    }
}
