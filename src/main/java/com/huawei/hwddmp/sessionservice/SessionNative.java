/*
 * Wraps one native channel, identified by the long id given to the constructor, as a Session:
 * every operation passes that id to a private native method in the library loaded by the static
 * block. Property getters all go through getPropInt or getPropString with a PROP_ selector. Each
 * native call is wrapped so that an UnsatisfiedLinkError is logged and replaced by a fallback
 * result instead of being thrown. recv, encrypt and decrypt let native code fill a scratch array
 * and copy only the reported byte count into the caller's array. clear() sets the id to -1, which
 * SessionServiceNative.closeSession treats as already closed, and setContext supplies the Context
 * that the Wi-Fi low-latency calls hand to WifiManagerEx.
 */
package com.huawei.hwddmp.sessionservice;

import android.content.Context;
import android.util.Log;

import app.common.util2.CommonUtils;

import com.huawei.android.net.wifi.WifiManagerEx;

import java.nio.ByteBuffer;
import java.util.List;

public final class SessionNative implements Session
{
    private static final String TAG = "SessionNative";

    /**
     * Selectors passed to the native property getters; each getter below pairs one selector with
     * getPropInt or getPropString. The trailing int notes mark only some of the int ones, since
     * PROP_FLAGS, PROP_BUS_VERSION and PROP_ROUTE_TYPE are read as ints too.
     */
    private static final int PROP_FLAGS = 0;
    private static final int PROP_MY_SESSION_NAME = 1;
    private static final int PROP_PEER_SESSION_NAME = 2;
    private static final int PROP_PEER_DEVICE_ID = 3;
    private static final int PROP_GROUP_ID = 4;
    private static final int PROP_BUS_VERSION = 5;
    private static final int PROP_ROUTE_TYPE = 6;
    private static final int PROP_PEER_UID = 7;            // int
    private static final int PROP_PEER_PID = 8;            // int
    private static final int PROP_PEER_CERT = 9;
    private static final int PROP_PEER_IP = 10;
    private static final int PROP_MY_IP = 11;
    private static final int PROP_SERVER_SIDE = 12;        // int
    private static final int PROP_IS_ALIVE = 13;           // int
    private static final int PROP_TO_STRING = 14;
    private static final int PROP_STATUS = 15;             // int

    /**
     * Command codes that setRemoteWifiLowLatencyMode sends as a 4-byte control message;
     * processCtrlMsg recognises the same two values.
     */
    private static final int ENABLE_LOW_LATENCY = 0xABCD;
    private static final int DISABLE_LOW_LATENCY = 0xDCBA;

    /**
     * Compared against the route type in setWifiLowLatencyMode: only route types equal to PRIO_LOW
     * (1) or PRIO_HIGH (2) may change the low-latency mode.
     */
    protected static final int PRIO_NORMAL = 0;
    protected static final int PRIO_LOW = 1;
    protected static final int PRIO_HIGH = 2;

    /**
     * Native channel handle passed as the first argument of every native call; clear() sets it to
     * -1 once the session is closed.
     */
    private long mChannelId;

    /**
     * Set only through setContext; it stays null until then and is handed as-is to WifiManagerEx.
     */
    private Context mContext;

    private IDataCache mDataCache = null;

    /**
     * Guards reads and writes of mDataCache so that getDataCache and setDataCache see a consistent
     * reference across threads.
     */
    private final Object mCacheLock = new Object();

    public SessionNative(long channelId)
    {
        mChannelId = channelId;
    }

    /**
     * Reads an integer property of this channel and returns -1 when the native method cannot be
     * linked. For example, isAlive reads that -1 as false.
     */
    private int getPropInt(int prop)
    {
        int ret = -1;

        try
        {
            ret = getPropIntNative(mChannelId, prop);
        }
        catch(UnsatisfiedLinkError e)
        {
            CommonUtils.logLinkError(e, CommonUtils.newBuilderFrom("getPropInt:"), TAG);
        }

        return ret;
    }

    /**
     * Reads a string property of this channel, falling back to an empty string when the native
     * method cannot be linked.
     */
    private String getPropString(int prop)
    {
        String ret = "";

        try
        {
            ret = getPropStringNative(mChannelId, prop);
        }
        catch(UnsatisfiedLinkError e)
        {
            CommonUtils.logLinkError(e, CommonUtils.newBuilderFrom("getPropString:"), TAG);
        }

        return ret;
    }

    /**
     * Sends ENABLE_LOW_LATENCY or DISABLE_LOW_LATENCY as a 4-byte control message with the urgent
     * flag set. Any nonzero result, including the -1 left by a link error, is logged and returned
     * unchanged; 0 comes back only when the native send returned 0.
     */
    private int setRemoteWifiLowLatencyMode(boolean enable)
    {
        int ret = -1;
        byte[] cmd = Util.int2Byte(enable ? ENABLE_LOW_LATENCY : DISABLE_LOW_LATENCY);

        try
        {
            ret = sendCtrlMsgNative(mChannelId, cmd, true);
        }
        catch(UnsatisfiedLinkError e)
        {
            CommonUtils.logLinkError(e, CommonUtils.newBuilderFrom("setRemoteWifiLowLatencyMode:"), TAG);
        }

        if (ret != 0)
        {
            Log.e(TAG, ("setRemoteWifiLowLatencyMode: enabled=" + enable) + " ret=" + ret);
            return ret;
        }

        return 0;
    }

    /**
     * Marks the session closed by setting the channel id to -1; after that, closeSession returns 0
     * without calling native code again.
     */
    protected void clear()
    {
        mChannelId = -1L;
    }

    /**
     * Decrypts count bytes from inBuffer at offset into outBuffer at outOffset. The native call
     * writes into a scratch array sized to the room left in outBuffer, and only the returned byte
     * count is copied over. Example: an outBuffer of length 100 with outOffset 10 gives 90 bytes
     * of room; a result of 64 copies 64 bytes, while 95 is rejected with -1.
     */
    @Override
    public int decrypt(byte[] inBuffer, int offset, int count, byte[] outBuffer, int outOffset) {
        // offset + count > 0 catches int overflow: with offset >= 0 and count > 0, the sum can
        // only be non-positive if it wrapped. For example, offset Integer.MAX_VALUE with count 1
        // wraps to a negative sum.
        if ((inBuffer != null)
                && (0 <= offset) && (0 < count)
                && (offset + count > 0)
                && (offset + count <= inBuffer.length))
        {
            // An outOffset equal to outBuffer.length is rejected, so the room computed below is at
            // least 1 byte.
            if ((outBuffer != null)
                    && (0 <= outOffset) && (outOffset < outBuffer.length))
            {
                int temp_n = outBuffer.length - outOffset;
                ByteBuffer buf = ByteBuffer.allocateDirect(temp_n);
                if (buf == null)
                {
                    CommonUtils.logStringInt("decrypt: allocateDirect failed, count=", temp_n, TAG);
                    return -1;
                }

                byte[] tmp_buf = buf.array();
                int ret = -1;

                try
                {
                    ret = decryptNative(mChannelId, inBuffer, offset, count, tmp_buf, 0);
                }
                catch(UnsatisfiedLinkError e)
                {
                    CommonUtils.logLinkError(e, CommonUtils.newBuilderFrom("decrypt:"), TAG);
                }

                // A native result of 0 or below, including the -1 kept after a link error, is
                // passed straight back without touching outBuffer.
                if (ret <= 0)
                {
                    return ret;
                }
                // Stops the copy when native code reports more bytes than the scratch array holds.
                if (ret > temp_n)
                {
                    Log.e(TAG, "decrypt: count=" + temp_n + " but ret=" + ret);
                    return -1;
                }
                System.arraycopy(tmp_buf, 0, outBuffer, outOffset, ret);
                return ret;
            }
            // out buf invalid
            Log.e(TAG, "decrypt: invalid out buf");
            return -1;
        }
        // in buf invalid
        Log.e(TAG, "decrypt: invalid in buf");
        return -1;
    }

    /**
     * Same flow as decrypt but calls encryptNative. The input range is checked with the same
     * overflow guard, output goes to a scratch array sized outBuffer.length - outOffset, and the
     * result is copied only when it is between 1 and that room.
     */
    @Override
    public int encrypt(byte[] inBuffer, int offset, int count, byte[] outBuffer, int outOffset)
    {
        if ((inBuffer != null)
                && (0 <= offset) && (0 < count)
                && (offset + count > 0)
                && (offset + count <= inBuffer.length))
        {
            if ((outBuffer != null)
                    && (0 <= outOffset) && (outOffset < outBuffer.length))
            {
                int temp_n = outBuffer.length - outOffset;
                ByteBuffer buf = ByteBuffer.allocateDirect(temp_n);
                if (buf == null)
                {
                    CommonUtils.logStringInt("encrypt: allocateDirect failed, count=", temp_n, TAG);
                    return -1;
                }

                byte[] tmp_buf = buf.array();
                int ret = -1;

                try
                {
                    ret = encryptNative(mChannelId, inBuffer, offset, count, tmp_buf, 0);
                }
                catch(UnsatisfiedLinkError e)
                {
                    CommonUtils.logLinkError(e, CommonUtils.newBuilderFrom("encrypt:"), TAG);
                }

                if (ret <= 0)
                {
                    return ret;
                }
                if (ret > temp_n)
                {
                    Log.e(TAG, "encrypt: count=" + temp_n + " but ret=" + ret);
                    return -1;
                }
                System.arraycopy(tmp_buf, 0, outBuffer, outOffset, ret);
                return ret;
            }
            // out buf invalid
            Log.e(TAG, "encrypt: invalid out buf");
            return -1;
        }
        // in buf invalid
        Log.e(TAG, "encrypt: invalid in buf");
        return -1;
    }

    @Override
    public int getBusVersion()
    {
        return getPropInt(PROP_BUS_VERSION);
    }

    @Override
    public long getChannelId()
    {
        return mChannelId;
    }

    @Override
    public IDataCache getDataCache()
    {
        synchronized (mCacheLock)
        {
            return mDataCache;
        }
    }

    /**
     * Returns the encryption overhead reported by native code; unlike the property getters, a link
     * error yields 0 rather than -1.
     */
    @Override
    public int getEncryptOverhead()
    {
        int ret = 0;

        try
        {
            ret = getEncryptOverheadNative(mChannelId);
        }
        catch(UnsatisfiedLinkError e)
        {
            CommonUtils.logLinkError(e, CommonUtils.newBuilderFrom("getEncryptOverhead:"), TAG);
        }

        return ret;
    }

    @Override
    public int getFlags()
    {
        return getPropInt(PROP_FLAGS);
    }

    @Override
    public String getGroupId()
    {
        return getPropString(PROP_GROUP_ID);
    }

    @Override
    public String getMyIp()
    {
        return getPropString(PROP_MY_IP);
    }

    @Override
    public String getMySessionName()
    {
        return getPropString(PROP_MY_SESSION_NAME);
    }

    @Override
    public String getPeerCert()
    {
        return getPropString(PROP_PEER_CERT);
    }

    @Override
    public String getPeerDeviceId()
    {
        return getPropString(PROP_PEER_DEVICE_ID);
    }

    @Override
    public String getPeerIp()
    {
        return getPropString(PROP_PEER_IP);
    }

    @Override
    public int getPeerPid()
    {
        return getPropInt(PROP_PEER_PID);
    }

    @Override
    public String getPeerSessionName()
    {
        return getPropString(PROP_PEER_SESSION_NAME);
    }

    @Override
    public int getPeerUid()
    {
        return getPropInt(PROP_PEER_UID);
    }

    @Override
    public int getRouteType()
    {
        return getPropInt(PROP_ROUTE_TYPE);
    }

    @Override
    public int getStatus()
    {
        return getPropInt(PROP_STATUS);
    }

    /**
     * Only a positive property value counts as alive, so the -1 fallback from getPropInt reads as
     * not alive.
     */
    @Override
    public boolean isAlive()
    {
        int ret = getPropInt(PROP_IS_ALIVE);

        return ret > 0;
    }

    /**
     * Any nonzero property value counts as server side.
     */
    @Override
    public boolean isServerSide()
    {
        int ret = getPropInt(PROP_SERVER_SIDE);

        return ret != 0;
    }

    /**
     * Handles a 4-byte control command. The bytes are turned back into an int with Util.byte2Int
     * and matched against the ENABLE_LOW_LATENCY and DISABLE_LOW_LATENCY values to switch the
     * local Wi-Fi low-latency mode through WifiManagerEx. Returns WifiManagerEx's result, or -1
     * for a wrong length or an unknown command.
     */
    protected int processCtrlMsg(byte[] message)
    {
        if ((message == null) || (message.length != 4))
        {
            Log.e(TAG, "processCtrlMsg: invalid param");
            return -1;
        }

        int cmd = Util.byte2Int(message);
        int ret;
        if (cmd == 0xABCD)
        {
            ret = WifiManagerEx.setWifiLowLatencyMode(mContext, true);
            Log.i(TAG, "processCtrlMsg: enable wifi low latency, ret=" + ret);
        }
        else if (cmd == 0xDCBA)
        {
            ret = WifiManagerEx.setWifiLowLatencyMode(mContext, false);
            Log.i(TAG, "processCtrlMsg: disable wifi low latency, ret = " + ret);
        }
        else
        {
            CommonUtils.logStringInt("processCtrlMsg: unknown cmd=", cmd, TAG);
            return -1;
        }

        return ret;
    }

    /**
     * Receives up to count bytes into buf at offset. Native code fills a scratch array of exactly
     * count bytes, and only the returned number of bytes is copied; a result of 0 or below is
     * returned unchanged, and one larger than count gets -1. Example: count 512 with a native
     * result of 200 copies 200 bytes to buf[offset] through buf[offset + 199].
     */
    @Override
    public int recv(byte[] buf, int offset, int count)
    {
        // Same range rule as decrypt: offset + count <= 0 can only happen through int overflow.
        if ((buf == null) || (0 > offset) || (0 >= count)
                || (offset + count <= 0) || (offset + count > buf.length))
        {
            Log.e(TAG, "recv: invalid param");
            return -1;
        }

        ByteBuffer dBuf = ByteBuffer.allocateDirect(count);
        if (dBuf == null)
        {
            CommonUtils.logStringInt("recv: allocateDirect failed, count=", count, TAG);
            return -1;
        }

        byte[] tmpBuf = dBuf.array();
        int ret = -1;

        try
        {
            ret = recvNative(mChannelId, tmpBuf, 0, count);
        }
        catch(UnsatisfiedLinkError e)
        {
            CommonUtils.logLinkError(e, CommonUtils.newBuilderFrom("recv:"), TAG);
        }

        if (ret <= 0)
        {
            return ret;
        }
        if (ret > count)
        {
            Log.e(TAG, "recv: count=" + count + " but ret=" + ret);
            return -1;
        }
        System.arraycopy(tmpBuf, 0, buf, offset, ret);
        return ret;
    }

    /**
     * Passes the caller's array and range straight to native code after the same range check as
     * recv; no scratch copy is made on this path.
     */
    @Override
    public int send(byte[] buf, int offset, int count)
    {
        int ret = -1;

        if ((buf == null) || (0 > offset) || (0 >= count) ||
                (offset + count <= 0) || (offset + count > buf.length))
        {
            Log.e(TAG, "send: invalid param");
            return -1;
        }

        try
        {
            ret = sendNative(mChannelId, buf, offset, count);
        }
        catch(UnsatisfiedLinkError e)
        {
            CommonUtils.logLinkError(e, CommonUtils.newBuilderFrom("send:"), TAG);
        }

        return ret;
    }

    @Override
    public int sendBytes(byte[] message)
    {
        int ret = -1;

        // Accepts 1 to 0x400000 (4,194,304) bytes; sendMessage below has a far lower cap.
        if ((message == null) || (message.length == 0) || (message.length > 0x400000))
        {
            Log.e(TAG, "sendBytes: invalid param");
            return -1;
        }

        try
        {
            ret = sendBytesNative(mChannelId, message);
        }
        catch(UnsatisfiedLinkError e)
        {
            CommonUtils.logLinkError(e, CommonUtils.newBuilderFrom("sendBytes:"), TAG);
        }

        return ret;
    }

    /**
     * Both lists go to native code without any check here, null included.
     */
    @Override
    public int sendFile(List<String> sFileList, List<String> dFileList)
    {
        int ret = -1;

        try
        {
            ret = sendFileNative(mChannelId, sFileList, dFileList);
        }
        catch(UnsatisfiedLinkError e)
        {
            CommonUtils.logLinkError(e, CommonUtils.newBuilderFrom("sendFile:"), TAG);
        }

        return ret;
    }

    /**
     * Defaults to the urgent flag being set.
     */
    @Override
    public int sendMessage(byte[] message)
    {
        return sendMessage(message, true);
    }

    @Override
    public int sendMessage(byte[] message, boolean isUrgent)
    {
        int ret = -1;

        // Messages must be 1 to 0x1000 (4,096) bytes; anything else returns -1 without a native
        // call.
        if ((message != null) && (message.length != 0) && (message.length <= 0x1000))
        {
            try
            {
                ret = sendMessageNative(mChannelId, message, isUrgent);
            }
            catch(UnsatisfiedLinkError e)
            {
                CommonUtils.logLinkError(e, CommonUtils.newBuilderFrom("sendMessage:"), TAG);
            }

            return ret;
        }
        // invalid message
        Log.e(TAG, "sendMessage: invalid param");
        return -1;
    }

    /**
     * Only streamData is checked; ext is passed to native code as given, null included.
     */
    @Override
    public int sendStream(byte[] streamData, byte[] ext)
    {
        int ret = -1;

        if ((streamData == null) || (streamData.length == 0))
        {
            Log.e(TAG, "sendStream: invalid param");
            return -1;
        }

        try
        {
            ret = sendStreamNative(mChannelId, streamData, ext);
        }
        catch(UnsatisfiedLinkError e)
        {
            CommonUtils.logLinkError(e, CommonUtils.newBuilderFrom("sendStream:"), TAG);
        }

        return ret;
    }

    protected void setContext(Context context)
    {
        mContext = context;
    }

    @Override
    public void setDataCache(IDataCache cache)
    {
        synchronized (mCacheLock)
        {
            mDataCache = cache;
        }
    }

    /**
     * Requires a listener, but recvPath is not checked and goes to native code as given. Returns
     * false when the listener is null or the native method cannot be linked.
     */
    @Override
    public boolean setFileReceiveListener(IFileReceiveListener listener, String recvPath)
    {
        boolean ret = false;

        if (listener == null)
        {
            Log.e(TAG, "setFileReceiveListener: invalid param");
            return false;
        }

        try
        {
            ret = setFileRecvListenerNative(mChannelId, listener, recvPath);
        }
        catch(UnsatisfiedLinkError e)
        {
            CommonUtils.logLinkError(e, CommonUtils.newBuilderFrom("setFileReceiveListener:"), TAG);
        }

        return ret;
    }

    @Override
    public boolean setFileSendListener(IFileSendListener listener)
    {
        boolean ret = false;

        if (listener == null)
        {
            Log.e(TAG, "setFileSendListener: invalid param");
            return false;
        }

        try
        {
            ret = setFileSendListenerNative(mChannelId, listener);
        }
        catch(UnsatisfiedLinkError e)
        {
            CommonUtils.logLinkError(e, CommonUtils.newBuilderFrom("setFileSendListener:"), TAG);
        }

        return ret;
    }

    /**
     * Changes Wi-Fi low-latency mode on both ends. Enabling asks the peer first and returns -1 if
     * that fails, then switches the local mode; if the local switch returns nonzero, the peer is
     * told to disable again. Disabling tells the peer without checking its result and returns only
     * the local result.
     */
    @Override
    public int setWifiLowLatencyMode(boolean enable)
    {
        int ret;
        int routeType = getRouteType();
        // Route types other than PRIO_HIGH and PRIO_LOW, including the -1 fallback of getPropInt,
        // return -1 before any control message is sent.
        if (routeType != PRIO_HIGH && routeType != PRIO_LOW)
        {
            CommonUtils.logStringInt("setWifiLowLatencyMode: route type is ", routeType, TAG);
            return -1;
        }

        if (enable)
        {
            if (setRemoteWifiLowLatencyMode(true) != 0)
            {
                return -1;
            }
            ret = WifiManagerEx.setWifiLowLatencyMode(mContext, true);
            if (ret != 0)
            {
                setRemoteWifiLowLatencyMode(false);
            }
            Log.i(TAG, "setWifiLowLatencyMode: enable wifi low latency, ret = " + ret);
        }
        else
        {
            setRemoteWifiLowLatencyMode(false);
            ret = WifiManagerEx.setWifiLowLatencyMode(mContext, false);
            Log.i(TAG, "setWifiLowLatencyMode: disable wifi low latency, ret=" + ret);
        }

        return ret;
    }

    /**
     * The text comes from native code through PROP_TO_STRING, and is empty when the native method
     * cannot be linked.
     */
    @Override
    public String toString()
    {
        return getPropString(PROP_TO_STRING);
    }

    /**
     * Native entry points; each takes the channel id as its first argument.
     */
    private native int decryptNative(long channelId, byte[] inBuffer, int offset, int count, byte[] outBuffer, int outOffset);

    private native int encryptNative(long channelId, byte[] inBuffer, int offset, int count, byte[] outBuffer, int outOffset);

    private native int getEncryptOverheadNative(long channelId);

    private native int getPropIntNative(long channelId, int prop);

    private native String getPropStringNative(long channelId, int prop);

    private native int recvNative(long channelId, byte[] buf, int offset, int count);

    private native int sendBytesNative(long channelId, byte[] message);

    private native int sendCtrlMsgNative(long channelId, byte[] message, boolean isUrgent);

    private native int sendFileNative(long channelId, List<String> sFileList, List<String> dFileList);

    private native int sendMessageNative(long channelId, byte[] message, boolean isUrgent);

    private native int sendNative(long channelId, byte[] buf, int offset, int count);

    private native int sendStreamNative(long channelId, byte[] streamData, byte[] ext);

    private native boolean setFileRecvListenerNative(long channelId, IFileReceiveListener listener, String recvPath);

    private native boolean setFileSendListenerNative(long channelId, IFileSendListener listener);

    private native int setPropIntNative(long channelId, int prop, int value);

    private native int setPropStringNative(long channelId, int prop, String value);

    /**
     * Loads the JNI library when the class is initialised. A failure is only logged, so each later
     * native call throws UnsatisfiedLinkError, which the wrappers above catch and turn into their
     * fallback result.
     */
    static
    {
        try
        {
            System.loadLibrary("softbus_jni.huawei");
        }
        catch (UnsatisfiedLinkError e)
        {
            CommonUtils.logLinkError(e, CommonUtils.newBuilderFrom("loadLibrary:"), TAG);
        }
    }
}
