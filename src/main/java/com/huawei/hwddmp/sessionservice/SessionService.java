/*
 * Public static entry point for session handling that forwards each call unchanged to the
 * protected methods of SessionServiceNative, which does the parameter checks and native calls.
 */
package com.huawei.hwddmp.sessionservice;

import com.huawei.hwddmp.servicebus.SessionAttribute;

public class SessionService
{
    /**
     * Returns 0 without a native call when the session was already closed.
     */
    public static int closeSession(Session session)
    {
        return SessionServiceNative.closeSession(session);
    }

    public static int createSessionServer(String mySessionName, String mysessionGroup, ISessionListener sessionListener)
    {
        return SessionServiceNative.createSessionServer(mySessionName, mysessionGroup, sessionListener);
    }

    public static int getErrorCode()
    {
        return SessionServiceNative.getErrorCode();
    }

    public static Session openSession(String mySessionName, String peerSessionName, String peerDeviceId, String groupId, int flags)
    {
        return SessionServiceNative.openSession(mySessionName, peerSessionName, peerDeviceId, groupId, flags);
    }

    public static int removeSessionServer(String mysessionName, String mysessionGroup)
    {
        return SessionServiceNative.removeSessionServer(mysessionName, mysessionGroup);
    }

    /**
     * Variant of openSession that takes a SessionAttribute instead of an int flags value;
     * SessionServiceNative converts it to an int array.
     */
    public static Session openSession(String mySessionName, String peerSessionName, String peerDeviceId, String groupId, SessionAttribute sessionAttr)
    {
        return SessionServiceNative.openSession(mySessionName, peerSessionName, peerDeviceId, groupId, sessionAttr);
    }
}
