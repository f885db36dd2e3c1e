/*
 * Calling side of the remote operations. Each method passes its name, parameter types and
 * arguments to the inherited invoke and unwraps the Integer that comes back. The receiving class
 * is RemoteMethod, so every name and type array here must match a RemoteMethod signature. A null
 * result becomes SEND_TIME_OUT (-1) for the action methods and 0 for the ability and version
 * queries.
 */
package com.huawei.android.notepad.distribute;

import android.content.Context;

import com.huawei.hwddmp.RObject;
import com.huawei.hwddmp.sessionservice.Session;

public class IRemoteMethodProxy extends RObject implements IRemoteMethod {
    public static final int SEND_TIME_OUT = -1;
    private static final String TAG = "IRemoteMethodProxy";

    /**
     * Names the remote class by string and constructs it with its single String argument fixed to
     * "notepad".
     */
    public IRemoteMethodProxy(Context context, String deviceId, String token) {
        super(context, deviceId, token, "notepad", RemoteMethod.class.getName(), new Class[]{String.class}, new Object[]{"notepad"});
    }

    /**
     * Passes the class object instead and forwards serviceName as the RemoteMethod constructor
     * argument.
     */
    public IRemoteMethodProxy(Context context, String deviceId, String token, String serviceName) {
        super(context, deviceId, token, "notepad", RemoteMethod.class, new Class[]{String.class}, new Object[]{serviceName});
    }

    /**
     * Attaches to an already open session and an existing remote object id instead of describing a
     * new one.
     */
    public IRemoteMethodProxy(Context context, Session session, long remoteId) {
        super(context, session, "notepad", remoteId);
    }

    public int addImage(String path, long size, String token) {
        // Long.TYPE stands for addImage's primitive long parameter.
        Object invoke = invoke("addImage", new Class[]{String.class, Long.TYPE, String.class}, new Object[]{path, Long.valueOf(size), token});
        if (invoke == null) {
            return -1;
        }
        return ((Integer) invoke).intValue();
    }

    public int addImageWhitText(String path, long size, String token, String text) {
        Object invoke = invoke("addImageWhitText", new Class[]{String.class, Long.TYPE, String.class, String.class}, new Object[]{path, Long.valueOf(size), token, text});
        if (invoke == null) {
            return -1;
        }
        return ((Integer) invoke).intValue();
    }

    public void cancelAddImage() {
        // The result is discarded, so a failed cancel goes unreported.
        invoke("cancelAddImage", new Class[0], new Object[0]);
    }

    public int getAbility() {
        Object invoke = invoke("getAbility", new Class[0], new Object[0]);
        if (invoke != null) {
            return ((Integer) invoke).intValue();
        }
        // 0 means neither ability bit is set.
        return 0;
    }

    public int getVersion() {
        Object invoke = invoke("getVersion", new Class[0], new Object[0]);
        if (invoke != null) {
            return ((Integer) invoke).intValue();
        }
        // 0 lies below VERSION_1, the lowest version RemoteMethod defines.
        return 0;
    }

    public int scanCamera(String deviceId, String token) {
        Object invoke = invoke("scanCamera", new Class[]{String.class, String.class}, new Object[]{deviceId, token});
        if (invoke == null) {
            return -1;
        }
        return ((Integer) invoke).intValue();
    }

    public int scanCameraWithAgree(String deviceId, String token, String deviceName) {
        Object invoke = invoke("scanCameraWithAgree", new Class[]{String.class, String.class, String.class}, new Object[]{deviceId, token, deviceName});
        if (invoke == null) {
            return -1;
        }
        return ((Integer) invoke).intValue();
    }

    public int takePicture(String deviceId, String token) {
        Object invoke = invoke("takePicture", new Class[]{String.class, String.class}, new Object[]{deviceId, token});
        if (invoke == null) {
            return -1;
        }
        return ((Integer) invoke).intValue();
    }

    public int takePictureWithAgree(String deviceId, String token, String deviceName) {
        Object invoke = invoke("takePictureWithAgree", new Class[]{String.class, String.class, String.class}, new Object[]{deviceId, token, deviceName});
        if (invoke == null) {
            return -1;
        }
        return ((Integer) invoke).intValue();
    }

    public int getAbility(String packageName) {
        Object invoke = invoke("getAbility", new Class[]{String.class}, new Object[]{packageName});
        if (invoke != null) {
            return ((Integer) invoke).intValue();
        }
        return 0;
    }
}
