/*
 * Keeps the proxies registered with a CtrlBus grouped by the session they use, so all proxies on a
 * closed session or a lost peer device can be cleaned at once. Every method locks the map. A proxy
 * is filed under its getSession() value at add time, so delete finds it only if the session is
 * unchanged.
 */
package com.huawei.hwddmp;

import android.util.Log;

import com.huawei.hwddmp.sessionservice.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 按session 管理所有远程对象代理
 */
public class RObjectMgr {
    private static final String TAG = "CtrlBus";
    /**
     * A null session is a valid HashMap key. Each set relies on RObject.equals, which compares
     * handles.
     */
    private final Map<Session, Set<RObject>> robjBySession;

    RObjectMgr() {
        this.robjBySession = new HashMap<>();
    }

    public void add(RObject robj) {
        Session session = robj.getSession();
        synchronized (this.robjBySession) {
            if (this.robjBySession.containsKey(session)) {
                this.robjBySession.get(session).add(robj);
            } else {
                Set<RObject> newSet = new HashSet<>();
                newSet.add(robj);
                this.robjBySession.put(session, newSet);
            }
        }
    }


    /**
     * An emptied set is removed, so the map never holds empty entries; an unknown session is
     * ignored.
     */
    public void delete(RObject robject) {
        Session session = robject.getSession();
        synchronized (robjBySession) {
            // 检查session 是否存在
            if (robjBySession.containsKey(session)) {
                robjBySession.get(session).remove(robject);
                if (this.robjBySession.get(session).isEmpty()) {
                    this.robjBySession.remove(session);
                }
            }
        }
    }


    /**
     * Matching sessions are collected first because delete(Session) removes map entries, which
     * must not happen while iterating keySet. deviceId must not be null.
     */
    void deleteByDeviceId(String deviceId) {
        synchronized (this.robjBySession) {
            Log.v(TAG, "releasing proxy by deviceId");
            List<Session> needRemoveKey = new ArrayList<>();
            for (Session session: robjBySession.keySet()) {
                if (session != null && deviceId.equals(session.getPeerDeviceId()) ) {
                    needRemoveKey.add(session);
                }
            }
            for (Session session: needRemoveKey) {
                delete(session);
            }
        }
    }


    /**
     * 删除Session对应的所有Proxy
     *
     * @param session  session
     */
    public void delete(Session session) {
        // clean(false) only notifies recipients and marks each proxy released; the whole entry is
        // dropped afterwards instead of deleting proxies one by one. session must not be null.
        synchronized (this.robjBySession) {
            Log.v(TAG, "releasing proxy by session "+session.toString());
            if (this.robjBySession.containsKey(session) ) {
                Set<RObject> robjects = this.robjBySession.get(session);
                for (RObject proxy: robjects) {
                    Log.v(TAG, "clean proxy: "+proxy.getHandle());
                    proxy.clean(false);
                }
                this.robjBySession.remove(session);
            }
        }
    }
}
