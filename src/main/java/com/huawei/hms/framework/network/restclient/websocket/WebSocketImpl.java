/*
 * Holds a request and listener and forwards each WebSocket call to a delegate socket that is
 * supplied later through setProxy. Until the delegate is set, send and close return false,
 * queueSize returns 0, request returns null and cancel does nothing.
 */
package com.huawei.hms.framework.network.restclient.websocket;

import androidx.annotation.Nullable;

import com.huawei.hms.framework.network.restclient.hwhttp.Request;
import com.huawei.hms.framework.network.restclient.hwhttp.trans.ByteString;

public class WebSocketImpl implements WebSocket {
    private Request request;

    private WebSocketListener webSocketListener;

    /**
     * Delegate that does the real work; it stays null until setProxy runs, and every forwarding
     * method reads it afresh, so a later setProxy redirects them.
     */
    private WebSocket webSocket;

    public WebSocketImpl(Request request, WebSocketListener socketListener) {
        this.request = request;
        this.webSocketListener = socketListener;
    }

    @Override
    public void cancel() {
        if (webSocket != null) {
            webSocket.cancel();
        }
    }

    @Override
    public boolean close(int code, @Nullable String reason) {
        if (webSocket == null) {
            return false;
        }
        return webSocket.close(code, reason);
    }

    public Request getRequest() {
        return request;
    }

    public WebSocketListener getWebSocketListener() {
        return webSocketListener;
    }

    @Override
    public long queueSize() {
        if (webSocket == null) {
            return 0;
        }
        return webSocket.queueSize();
    }

    /**
     * Unlike getRequest, this asks the delegate, so it returns null before setProxy even though a
     * request was given to the constructor.
     */
    @Override
    public Request request() {
        if (webSocket == null) {
            return null;
        }
        return webSocket.request();
    }

    @Override
    public boolean send(String text) {
        if (webSocket == null) {
            return false;
        }
        return webSocket.send(text);
    }

    public void setProxy(WebSocket webSocket) {
        this.webSocket = webSocket;
    }

    @Override
    public boolean send(ByteString data) {
        if (webSocket == null) {
            return false;
        }
        return webSocket.send(data);
    }
}
