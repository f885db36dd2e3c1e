/*
 * Turns numbered session events into calls on an ISessionListener and reports each outcome as an
 * int, 0 for success and -1 for failure. onEvent handles codes 1 to 7, passing either a data
 * buffer or a length. onEventEx handles only the stream code, with head, payload and extra data in
 * separate buffers. Both refuse every event when the listener is null. For SessionNative sessions
 * they also attach the Context on open, clear state on close and route control messages to the
 * session itself.
 */
package com.huawei.hwddmp.sessionservice;

import android.content.Context;
import android.util.Log;

import app.common.util2.CommonUtils;

public final class EventListener {
    private static final String   TAG                   = "EventListener";

    //session event
    private static final int ON_SESSION_OPENED     = 1;
    private static final int ON_SESSION_CLOSED     = 2;
    private static final int ON_MESSAE_RECEIVED    = 3;
    private static final int ON_BYTES_RECEIVED     = 4;
    private static final int ON_DATA_AVAILABLE     = 5;
    private static final int ON_CTRL_MSG_RECEIVED  = 6;
    private static final int ON_STREAM_RECEIVED    = 7;

    private ISessionListener      mListener;
    private Context               mContext;

    protected EventListener(Context context, ISessionListener listener) {
        mContext  = context;
        mListener = listener;
    }

    private int notifyBytesReceived(Session session, byte[] data) {
        mListener.onBytesReceived(session, data);
        return 0;
    }

    /**
     * Control messages bypass the listener; only a SessionNative can process them, and its own
     * result is returned.
     */
    private int notifyCtrlMsgReceived(Session session, byte[] data) {
        if (session instanceof SessionNative) {
            return ((SessionNative) session).processCtrlMsg(data);
        }

        Log.e(TAG, "notifyCtrlMsgReceived: invalid session");
        return -1;
    }

    private int notifyDataAvailable(Session session, int dataLen) {
        // Maps the listener's boolean to the int convention: true gives 0, false gives -1.
        return mListener.onDataAvailable(session, dataLen) ? 0 : -1;
    }

    private int notifyMessageReceived(Session session, byte[] data) {
        mListener.onMessageReceived(session, data);
        return 0;
    }

    /**
     * The listener is told first and the SessionNative is cleared afterwards, so the callback
     * still sees the session before clear runs; always returns 0.
     */
    private int notifySessionClosed(Session session) {
        mListener.onSessionClosed(session);
        if (session instanceof SessionNative) {
            ((SessionNative) session).clear();
        }
        return 0;
    }

    /**
     * The Context is set before onSessionOpened so the listener already sees it; other session
     * types get -1 and the listener is not called.
     */
    private int notifySessionOpened(Session session) {
        if (session instanceof SessionNative) {
            ((SessionNative) session).setContext(mContext);
            return mListener.onSessionOpened(session);
        }

        Log.e(TAG, "notifySessionOpened: invalid session");
        return -1;
    }

    /**
     * Parses head and payload from one buffer; the listener is called whatever parseIStream
     * returns, and this method returns 0.
     */
    private int notifyStreamReceived(Session session, byte[] data) {
        IStream iStream = new IStream();
        iStream.parseIStream(data);
        mListener.onStreamReceived(session, iStream);
        return 0;
    }

    private int onEvent(Session session, int eventType, int dataLen, byte[] data) {
        if (mListener == null) {
            Log.e(TAG, "onEvent: mListener is null");
            return -1;
        }

        // Starts at -1 so an unknown event code, which is only logged, reports failure.
        int ret = -1;
        switch (eventType) {
            case ON_SESSION_OPENED:
                ret = notifySessionOpened(session);
                break;
            case ON_SESSION_CLOSED:
                ret = notifySessionClosed(session);
                break;
            case ON_MESSAE_RECEIVED:
                ret = notifyMessageReceived(session, data);
                break;
            case ON_BYTES_RECEIVED:
                ret = notifyBytesReceived(session, data);
                break;
            case ON_DATA_AVAILABLE:
                ret = notifyDataAvailable(session, dataLen);
                break;
            case ON_CTRL_MSG_RECEIVED:
                ret = notifyCtrlMsgReceived(session, data);
                break;
            case ON_STREAM_RECEIVED:
                ret = notifyStreamReceived(session, data);
                break;
            default:
                CommonUtils.logStringInt("onEvent: unhandled event=", eventType, TAG);
                break;
        }
        return ret;
    }

    private int onEventEx(Session session, int eventType,
                          byte[] streamHead, byte[] streamData, byte[] streamExtData) {
        if (mListener == null) {
            Log.e(TAG, "onEvent: mListener is null");
            return -1;
        }

        int ret = -1;
        switch (eventType) {
            case ON_STREAM_RECEIVED:
                ret = notifyStreamReceived(session, streamHead, streamData, streamExtData);
                break;
            default:
                CommonUtils.logStringInt("onEvent: unhandled event=", eventType, TAG);
                break;
        }
        return ret;
    }

    /**
     * The payload and extra buffers are used as given; only the head buffer is parsed for
     * metadata.
     */
    private int notifyStreamReceived(Session session, byte[] streamHead, byte[] streamData, byte[] streamExtData) {
        IStream iStream = new IStream(streamData,streamExtData);
        iStream.parseIStreamHead(streamHead);
        mListener.onStreamReceived(session, iStream);
        return 0;
    }
}
