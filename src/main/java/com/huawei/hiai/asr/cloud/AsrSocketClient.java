/*
 * Streams audio to a cloud speech-recognition service over an OkHttp WebSocket. init resolves the
 * socket URL through NetConfig, takes the shared OkHttpClient from AsrHttpClient and opens the
 * socket, and the server's replies go to the caller's listener. recognize then sends binary audio
 * chunks and sendEnd sends a text end marker, while cancel, close or destroy end the connection.
 * Each sender returns without action while no socket has been opened.
 */
package com.huawei.hiai.asr.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiai.asr.AsrLog;
import com.huawei.hiai.asr.authentication.util.AsrHttpClient;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class AsrSocketClient {
    private WebSocket webSocket;

    public boolean init(Context context, Headers headers, int engineType, String businessType,
                        WebSocketListener webSocketListener) {
        AsrLog.i("AsrSocketClient", "init");
        return initWebSocket(context, engineType, businessType, webSocketListener, headers);
    }

    /**
     * Closes with the normal-closure code 1000 and drops the reference, so later sends do nothing
     * until init runs again.
     */
    public void destroy() {
        AsrLog.i("AsrSocketClient", "destroy");
        if (webSocket != null) {
            webSocket.close(1000, "destroy");
            webSocket = null;
        }
    }

    public void sendEnd() {
        if (webSocket == null) {
            return;
        }
        // Tells the server that no more audio follows.
        webSocket.send("--end--");
    }

    /**
     * Unlike destroy, this keeps the reference, so a later close or destroy still reaches the same
     * socket.
     */
    public void cancel() {
        AsrLog.i("AsrSocketClient", "cancel");
        if (webSocket != null) {
            webSocket.close(1000, "cancel");
        }
    }

    public void recognize(byte[] msg) {
        if (webSocket == null) {
            return;
        }
        // Sends the array as one binary frame; a 3200-byte chunk is logged as 3200.
        ByteString audioData = ByteString.of(msg);
        AsrLog.d("AsrSocketClient", "recognize: " + audioData.size());
        webSocket.send(audioData);
    }

    public void close(int code, String reason) {
        if (webSocket == null) {
            return;
        }
        webSocket.close(code, reason);
    }


    private boolean initWebSocket(Context context, int engineType, String businessType,
                                  WebSocketListener webSocketListener, Headers headers) {
        if (context == null || webSocketListener == null || headers == null) {
            AsrLog.e("AsrSocketClient", "initWebSocket param is null");
            return false;
        }
        String url = NetConfig.getAsrSocketUrl(context, engineType, businessType);
        if (TextUtils.isEmpty(url)) {
            AsrLog.e("AsrSocketClient", "initWebSocket empty url.");
            return false;
        }
        OkHttpClient okHttpClient = AsrHttpClient.getInstance(context).getOkHttpClient();
        if (okHttpClient == null) {
            AsrLog.e("AsrSocketClient", "okHttpClient is null.");
            return false;
        }
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.headers(headers);
        // OkHttp connects asynchronously, so true only means the request was issued. Whether the
        // connection succeeds or fails arrives through the listener.
        webSocket = okHttpClient.newWebSocket(builder.build(), webSocketListener);
        return true;
    }
}
