package com.huawei.hms.framework.network.restclient.websocket;

import com.huawei.hms.framework.network.restclient.hwhttp.Request;
import com.huawei.hms.framework.network.restclient.hwhttp.trans.ByteString;

/**
 * Stand-in for the HMS rest client's WebSocket interface.
 */
public interface WebSocket {
    void cancel();

    boolean close(int code, String reason);

    long queueSize();

    Request request();

    boolean send(String text);

    boolean send(ByteString data);
}
