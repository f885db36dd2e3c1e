/*
 * Static bridge from the public SessionService calls to the JNI library. Each method checks its
 * arguments in Java, calls a private static native method, and turns an UnsatisfiedLinkError into
 * a logged fallback result (-1, null or 0). Sessions opened here come back as SessionNative
 * objects, and closeSession relies on SessionNative.clear() setting the channel id to -1 so that a
 * second close does nothing. createSessionServer passes the current application's context and
 * package name, and calls ApplicationHelper.registerForeBackSwitchCallback once the native call
 * succeeds.
 */
package com.huawei.hwddmp.sessionservice;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.common.util2.CommonUtils;

import com.huawei.hwddmp.servicebus.SessionAttribute;

public final class SessionServiceNative
{
    private static final String TAG = "SessionServiceNative";

    /**
     * Loads the same library as SessionNative. A failure is only logged, and each native call
     * below then throws UnsatisfiedLinkError, which its wrapper catches.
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

    private static native int closeSessionNative(SessionNative session, long channelId);

    private static native int createSessionServerNative(String mySessionName, String mysessionGroup, EventListener listener, String packageName);

    private static native int getErrorCodeNative();

    private static native SessionNative openSessionExNative(String mySessionName, String peerSessionName, String peerDeviceId, String groupId, int[] sessionAttr);

    private static native SessionNative openSessionNative(String mySessionName, String peerSessionName, String peerDeviceId, String groupId, int flags);

    private static native long recvDataNative(int channelId, byte[] data, long offset, long length, int timeout);

    private static native int removeSessionServerNative(String mysessionName, String mysessionGroup);

    private static native long sendDataNative(int channelId, byte[] data, long offset, long length, int timeout);

    private static native int setTrafficClassNative(String mySessionName, int tos);

    /**
     * Anything other than a SessionNative, null included, returns -1. A negative channel id means
     * clear() already ran, so 0 is returned at once. Otherwise the native close runs and clear()
     * follows it whatever value the close returned, but not when linking fails.
     */
    protected static int closeSession(Session session)
    {
        if (!(session instanceof SessionNative))
        {
            Log.e(TAG, "closeSession: invalid param");
            return -1;
        }

        SessionNative ns = (SessionNative)session;
        long cid = ns.getChannelId();
        if (cid < 0L)
        {
            Log.i(TAG, "closeSession: already closed");
            return 0;
        }

        int ret = -1;
        try 
        {
            ret = closeSessionNative(ns, cid);
            ns.clear();
        } 
        catch (UnsatisfiedLinkError e) 
        {
            CommonUtils.logLinkError(e, CommonUtils.newBuilderFrom("closeSession:"), TAG);
        }

        return ret;
    }

    protected static int createSessionServer(String mySessionName, String mysessionGroup, ISessionListener sessionListener)
    {
        if (TextUtils.isEmpty(mySessionName) || TextUtils.isEmpty(mysessionGroup) || (sessionListener == null))
        {
            Log.e(TAG, "createSessionServer: invalid param");
            return -1;
        }

        // Without a current Application, the listener gets a null context and the package name
        // stays empty; a null package name from the app also keeps the empty default.
        Application app = ApplicationHelper.getCurrentApplication();
        Context ctx = null;
        String packageName = "";
        if (app != null)
        {
            ctx = app.getApplicationContext();
            String appPackageName = app.getPackageName();
            if (appPackageName != null)
            {
                packageName = appPackageName;
            }
        }

        // EventListener wraps the caller's listener together with the context, and is the object
        // handed to native code.
        EventListener eventListener = new EventListener(ctx, sessionListener); 
        int ret = -1;

        try 
        {
            ret = createSessionServerNative(mySessionName, mysessionGroup, eventListener, packageName);
        } 
        catch (UnsatisfiedLinkError e) 
        {
            CommonUtils.logLinkError(e, CommonUtils.newBuilderFrom("createSessionServer:"), TAG);
        }
        // ApplicationHelper.registerForeBackSwitchCallback runs only when native creation returned
        // 0; any other result, including the -1 after a link error, skips it.
        if (ret == 0)
        {
            ApplicationHelper.registerForeBackSwitchCallback();
        }

        return ret;
    }

    /**
     * Returns the native error code, or 0 if the native method cannot be linked.
     */
    protected static int getErrorCode() 
    {
        int ret = 0;

        try
        {
            ret = getErrorCodeNative();
        }
        catch (UnsatisfiedLinkError e)
        {
            CommonUtils.logLinkError(e, CommonUtils.newBuilderFrom("getErrorCode:"), TAG);
        }

        return ret;
    }

    protected static Session openSession(String mySessionName, String peerSessionName, String peerDeviceId, String groupId, int flags)
    {
        // groupId is only null-checked, so an empty group id is accepted, while the two names and
        // the device id must be non-empty.
        if (TextUtils.isEmpty(mySessionName) || TextUtils.isEmpty(peerSessionName) || TextUtils.isEmpty(peerDeviceId) || (groupId == null))
        {
            Log.e(TAG, "openSession: invalid param");
            return null;
        }

        SessionNative ret = null;
        try
        {
            // Returns whatever object native code builds; null is returned after invalid input or
            // a link error.
            ret = openSessionNative(mySessionName, peerSessionName, peerDeviceId, groupId, flags);
        }
        catch (UnsatisfiedLinkError e)
        {
            CommonUtils.logLinkError(e, CommonUtils.newBuilderFrom("openSession:"), TAG);
        }

        return ret;
    }

    /**
     * Public, unlike the other wrappers. Only channelId >= 0 and a non-null buf are checked here;
     * offset, count and timeout go to native code as given. Returns the native long result, or -1
     * on invalid input or a link error.
     */
    public static long recvData(int channelId, byte[] buf, long offset, long count, int timeout) 
    {
        if ((channelId >= 0) && (buf != null))
        {
            long ret = -1L;

            try 
            {
                ret = recvDataNative(channelId, buf, offset, count, timeout);
            }
            catch (UnsatisfiedLinkError e) 
            {
                CommonUtils.logLinkError(e, CommonUtils.newBuilderFrom("recvData:"), TAG);
            }

            return ret;
        }

        Log.e(TAG, "recvData: invalid param");
        return -1L;
    }

    protected static int removeSessionServer(String mySessionName, String mysessionGroup)
    {
        if (TextUtils.isEmpty(mySessionName) || TextUtils.isEmpty(mysessionGroup))
        {
            Log.e(TAG, "removeSessionServer: invalid param");
            return -1;
        }

        int ret = -1;
        try
        {
            ret = removeSessionServerNative(mySessionName, mysessionGroup);
        }
        catch (UnsatisfiedLinkError e)
        {
            CommonUtils.logLinkError(e, CommonUtils.newBuilderFrom("removeSessionServer:"), TAG);
        }

        return ret;
    }

    /**
     * Mirrors recvData for sending, with the same checks and the same -1 fallback.
     */
    public static long sendData(int channelId, byte[] buf, long offset, long count, int timeout) 
    {
        if ((buf != null) && (channelId >= 0))
        {
            long ret = -1L;

            try 
            {
                ret = sendDataNative(channelId, buf, offset, count, timeout);
            }
            catch (UnsatisfiedLinkError e) 
            {
                CommonUtils.logLinkError(e, CommonUtils.newBuilderFrom("sendData:"), TAG);
            }

            return ret;
        }

        Log.e(TAG, "sendData: invalid param");
        return -1L;
    }

    /**
     * Only the session name is checked; tos is passed to native code unchanged.
     */
    protected static int setTrafficClass(String mySessionName, int tos)
    {
        if (TextUtils.isEmpty(mySessionName))
        {
            Log.e(TAG, "setTrafficClass: invalid param");
            return -1;
        }

        int ret = -1;

        try
        {
            ret = setTrafficClassNative(mySessionName, tos);
        }
        catch(UnsatisfiedLinkError e)
        {
             CommonUtils.logLinkError(e, CommonUtils.newBuilderFrom("setTrafficClass:"), TAG);
        }

        return ret;
    }

    /**
     * getAttrArray flattens the attribute object into the int array that native code takes. A null
     * array is treated like invalid input and returns null.
     */
    protected static Session openSession(String mySessionName, String peerSessionName, String peerDeviceId, String groupId, SessionAttribute sessionAttr)
    {
        if (TextUtils.isEmpty(mySessionName) || TextUtils.isEmpty(peerSessionName) || TextUtils.isEmpty(peerDeviceId) || (groupId == null) || (sessionAttr == null))
        {
            Log.e(TAG, "openSessionEx: invalid param");
            return null;
        }

        int[] attr = sessionAttr.getAttrArray();
        if (attr == null)
        {
            Log.e(TAG, "openSessionEx: getAttrArray return null");
            return null;
        }

        SessionNative ret = null;
        try
        {
            ret = openSessionExNative(mySessionName, peerSessionName, peerDeviceId, groupId, attr);
        }
        catch(UnsatisfiedLinkError e)
        {
            CommonUtils.logLinkError(e, CommonUtils.newBuilderFrom("openSessionEx:"), TAG);
        }

        return ret;
    }
}
