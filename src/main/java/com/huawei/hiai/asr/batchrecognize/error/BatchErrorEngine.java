/*
 * Turns any failure from a batch recognition request into a BatchRecognizeException error code and
 * reports that code with the order id to the listener's onError. Branches are tested in a fixed
 * order: HTTP errors keep the server status code, existing BatchRecognizeException values pass
 * through unchanged, then JSON parse, network and SSL handshake failures get fixed codes, and
 * anything else gets a generic code. Only the code reaches the listener; the exception message is
 * dropped.
 */
package com.huawei.hiai.asr.batchrecognize.error;

import android.net.ParseException;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.huawei.hiai.asr.batchrecognize.batch.IBatchRecognizeListenerLocal;
import app.log.HwNotePadLog;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Objects;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * Batch library client error handle.
 */
public class BatchErrorEngine {

    private static final String TAG = "BatchErrorEngine";

    private BatchErrorEngine() {
        // private
    }

    /**
     * errorHandle throw
     *
     * @param orderId Order Id
     * @param throwable exception
     * @param listener local listener
     */
    public static void errorHandle(String orderId, Throwable throwable, IBatchRecognizeListenerLocal listener) {
        // Only the hash of the order id is logged, not the id itself.
        HwNotePadLog.warn(TAG, "uri = " + Objects.hashCode(orderId));
        BatchRecognizeException batchRecognizeException;

        // An HttpException yields the HTTP status code and reason phrase from retrofit rather than
        // a fixed code.
        if (throwable instanceof HttpException) {
            HttpException exception = (HttpException) throwable;
            batchRecognizeException =
                    new BatchRecognizeException(exception.code(), exception.message());
            HwNotePadLog.error(TAG, "errorHandle HttpException");
        } else if (throwable instanceof BatchRecognizeException) {
            /*
             * Called from inner functions, need method like this to filter.
             * no need to modify the server error code.
             */
            batchRecognizeException = (BatchRecognizeException) throwable;
            HwNotePadLog.error(TAG, "errorHandle BatchRecognizeException");
        } else if (throwable instanceof JsonParseException ||
                throwable instanceof JSONException ||
                throwable instanceof ParseException) {
            /*
             * Json parse error handle.
             */
            batchRecognizeException = new BatchRecognizeException(14,
                    "json str parse failed!");
            HwNotePadLog.error(TAG, "errorHandle JsonParseException json str parse failed!");
        } else if (throwable instanceof ConnectException ||
                throwable instanceof SocketTimeoutException ||
                throwable instanceof UnknownHostException ||
                isConnectException(throwable.getMessage())) {
            /*
             * Httpclient network error handle.
             */
            batchRecognizeException = new BatchRecognizeException(13,
                    "network connect failed!");
            HwNotePadLog.error(TAG, "errorHandle ConnectException network connect failed!");
        } else if (throwable instanceof SSLHandshakeException) {
            batchRecognizeException = new BatchRecognizeException(15,
                    "ssl certificate failed!");
            HwNotePadLog.error(TAG, "errorHandle SSLHandshakeException ssl certificate failed!");
        } else {
            /*
             * unknown error
             */
            batchRecognizeException =
                    new BatchRecognizeException(4, "unknow error!");
            HwNotePadLog.error(TAG, "errorHandle unknow error!");
        }
        // The listener receives the code of whichever exception the branches produced, together
        // with the unchanged order id.
        listener.onError(batchRecognizeException.getCode(), orderId);
    }

    /**
     * Matches exception class names inside the message text, which also catches failures wrapped
     * in other types; for example the message "java.net.ConnectException: refused" returns true,
     * while a null or empty message returns false.
     */
    private static boolean isConnectException(String exception) {
        if (TextUtils.isEmpty(exception)) {
            return false;
        }
        return exception.contains("UnknownHostException")
                || exception.contains("ConnectException")
                || exception.contains("SocketTimeoutException")
                || exception.contains("SSLException");
    }
}
